/*
 * Loads drawables by resource ID against the application context from Router, so callers need no
 * context of their own.
 */
package com.belvara.taofen8.sdk.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.belvara.android.router.core.Router;

public class ResourceUtil {
    public static Drawable getDrawable(@DrawableRes int id){
        return ContextCompat.getDrawable(Router.getApplication(), id);
    }
}
