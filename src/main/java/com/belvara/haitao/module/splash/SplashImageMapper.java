package com.belvara.haitao.module.splash;

import android.graphics.Bitmap;

import com.belvara.haitao.data.models.SplashModel;

import io.reactivex.functions.Function;

public final class SplashImageMapper implements Function {
    public final SplashActivity activity;
    public final SplashModel mode;

    public SplashImageMapper(SplashActivity activity, SplashModel mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object value) throws Exception
    {
        return this.activity.applySplashImage(this.mode, (Bitmap)value);
    }
}
