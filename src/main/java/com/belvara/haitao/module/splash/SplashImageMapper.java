/*
 * Adapts SplashActivity.applySplashImage to an RxJava Function, so map() can pass each downloaded
 * bitmap to the activity for display and get the same bitmap back.
 */
package com.belvara.haitao.module.splash;

import android.graphics.Bitmap;

import com.belvara.haitao.data.models.SplashModel;

import io.reactivex.functions.Function;

public final class SplashImageMapper implements Function {
    public final SplashActivity activity;
    public final SplashModel splashModel;

    public SplashImageMapper(SplashActivity activity, SplashModel splashModel)
    {
        this.activity = activity;
        this.splashModel = splashModel;
    }

    @Override
    public final Object apply(Object value) throws Exception
    {
        return this.activity.applySplashImage(this.splashModel, (Bitmap)value);
    }
}
