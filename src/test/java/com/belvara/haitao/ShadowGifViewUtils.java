package com.belvara.haitao;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable's native library can't load on the JVM: a GifImageView with a src in a
 * layout would fail there. Here GifViewUtils.setResource answers "not a gif", so the view shows
 * the resource as a plain ImageView does (registered for all tests in robolectric.properties).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
