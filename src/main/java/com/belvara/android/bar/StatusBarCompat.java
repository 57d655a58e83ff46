/*
 * Static entry point for the status bar height in pixels; getStatusBarHeight passes the context to
 * StatusBarHelper and returns its result unchanged.
 */
package com.belvara.android.bar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class StatusBarCompat {

    static {
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
    }

    public StatusBarCompat() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int getStatusBarHeight(Context context) {
        return StatusBarHelper.getStatusBarHeight(context);
    }
}
