/*
 * Converts between dp, sp and pixels and reports usable screen size from display and window
 * metrics. Each conversion goes through getSafeContext, which swaps a null context for the
 * application context after reporting it, so conversions do not fail on null. The size methods get
 * a window manager through getWindowManager and fall back to the application's display metrics
 * when anything throws.
 */
package com.belvara.taofen8.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.belvara.android.router.core.Router;
import com.belvara.android.router.api.Request;
import com.belvara.libs.bugly.CrashReportHelper;
import com.belvara.taofen8.sdk.exception.SdkException;

public class ScreenUtil {
  public static int dpToPx(Context context, float dpValue) {
    // Adding 0.5 before the int cast rounds to nearest: 2 dp at density 2.75 gives 5.5 + 0.5 = 6
    // px.
    final float scale = getDensity(getSafeContext(context));
    return (int) (dpValue * scale + 0.5f);
  }

  public static int dp2px(Context context, float dpValue) {
    return dpToPx(context, dpValue);
  }

  private static Context getSafeContext(Context context) {
    if (context != null) {
      return context;
    }
    // A null context is reported as a non-fatal error but not thrown, so the caller still gets a
    // result.
    CrashReportHelper.postException(new SdkException("TfScreenUtil getContext null"));
    return Router.getApplication();
  }

  public static float getDensity(Context context) {
    return getSafeContext(context).getResources().getDisplayMetrics().density;
  }

  public static float getScaledDensity(Context context) {
    // scaledDensity includes the user's font-size setting, which is why spToPx uses it instead of
    // density.
    return getSafeContext(context).getResources().getDisplayMetrics().scaledDensity;
  }

  public static int getScreenHeight(Context context) {
    try {
      int screenHeight;
      final WindowManager windowManager = getWindowManager(context);
      // A null context does not get here; it throws inside getWindowManager and lands in the
      // catch.
      if (windowManager == null) {
        return context.getResources().getDisplayMetrics().heightPixels;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        final WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
        final WindowInsets windowInsets = windowMetrics.getWindowInsets();
        // On API 30 and later the window bounds include the system bars, so their insets are
        // subtracted whether or not the bars are visible.
        final Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        screenHeight = windowMetrics.getBounds().height() - insets.bottom - insets.top;
      }else {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
      }
      return screenHeight;
    } catch (Exception e) {
      e.printStackTrace();
      return Router.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
  }

  public static int getScreenWidth(Context context) {
    try {
      int screenWidth;
      final WindowManager windowManager = getWindowManager(context);
      if (windowManager == null) {
        return context.getResources().getDisplayMetrics().widthPixels;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        final WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
        final WindowInsets windowInsets = windowMetrics.getWindowInsets();
        final Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
        screenWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
      }else {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
      }
      return screenWidth;
    } catch (Exception e) {
      // Unlike getScreenHeight, a failure here also sends its message through the "bugly" route
      // before falling back.
      Request request = Router.newRoute("bugly");
      request.putString("msg", e.getMessage());
      request.navigate();
      e.printStackTrace();
      return Router.getApplication().getResources().getDisplayMetrics().widthPixels;
    }
  }

  /**
   * An Activity's own window manager is preferred; any other context is asked for the window
   * service.
   */
  private static WindowManager getWindowManager(Context context) {
    if (context instanceof Activity) {
      return ((Activity) context).getWindowManager();
    }
    return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  public static int pxToDp(Context context, float pxValue) {
    // Divides by density and rounds: 100 px at density 2.75 is 36.36 + 0.5, truncated to 36 dp.
    final float scale = getDensity(getSafeContext(context));
    return (int) (pxValue / scale + 0.5f);
  }

  public static int spToPx(Context context, float spValue) {
    final float scale = getScaledDensity(getSafeContext(context));
    return (int) (spValue * scale + 0.5f);
  }
}
