/*
 * Reads the status bar height in pixels from the platform's "status_bar_height" dimension
 * resource. When that gives nothing, on API 30 and later it reads the top status-bar inset of the
 * current window metrics instead. Any exception is printed, and the method then returns whatever
 * height it had found before the failure.
 */
package com.belvara.android.bar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 获取StatusBar高度
 */
public class StatusBarHelper {

    /**
     * Looks up a dimension in the "android" package by name. An unknown name gives id 0, so the
     * method returns 0 instead of throwing.
     */
    public static int getDimenByName(Resources resources, String name) {
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            statusBarHeight = getDimenByName(context.getResources(), "status_bar_height");
            if (statusBarHeight <= 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    //Android11使用WindowManager#getCurrentWindowMetrics()获取状态栏高度
                    Insets insets = wm.getCurrentWindowMetrics().getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
                    return insets.top;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
