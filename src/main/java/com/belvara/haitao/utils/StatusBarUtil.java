/*
 * Static helpers that change an activity's status bar colour, icon darkness, translucency and
 * toolbar inset. Shared static flags carry state across calls and activities: translucentEnabled
 * and translucentDisabled make repeated translucency requests do nothing until resetStatusBarState
 * clears them, and firstRun with colorApplied makes updateStatusBar act on its first call and
 * afterwards only if an earlier attempt succeeded. Dark icons are set through vendor-specific
 * window fields reached by reflection, and the colour is applied only when one of those reflective
 * calls succeeds.
 */
package com.belvara.haitao.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.parse.NumberUtils;

import com.belvara.android.bar.StatusBarCompat;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改状态栏颜色
 */
public class StatusBarUtil {
    static {
        NumberUtils.parseColor("");
    }
    /**
     * Becomes true once a vendor dark-icon call has succeeded and is never reset here, so after
     * that updateStatusBar always reapplies.
     */
    private static boolean colorApplied = false;
    /**
     * True until the first updateStatusBar call, which always attempts to apply.
     */
    private static boolean firstRun = true;
    /**
     * Set when translucency was last switched on; blocks further "on" requests until reset or
     * switched off.
     */
    private static boolean translucentEnabled = false;
    /**
     * Set when translucency was last switched off; both flags false means the next request of
     * either kind goes through.
     */
    private static boolean translucentDisabled = false;

    /**
     * A colour of -1 means "no colour": nothing happens for -1 or below API 21.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        applyStatusBarColor(activity, statusColor);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                activity.getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Reads a vendor flag constant and a flags field of WindowManager.LayoutParams by reflection,
     * sets or clears that bit and writes the attributes back. For example, with bit 0x200 and
     * flags 0x10, dark gives 0x210 and not dark gives 0x10. Returns false when the window is null
     * or any reflective step fails, as on devices without these fields, so callers know whether it
     * took effect.
     */
    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Editing lp alone does not update the window; the attributes must be set back for
                // the change to apply.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarCompat.getStatusBarHeight(context);
    }

    /**
     * 小米MIUI设置状态栏字色为黑色
     */
    private static boolean setMiuiDarkIcon(Window window, boolean dark) {
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On devices without this class, Class.forName throws and the method returns
                // false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags(value, mask) changes only the bits in the mask, so passing the
                // flag sets it and passing 0 clears just that bit.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Call this before a new screen sets translucency; otherwise the flags left by a previous
     * activity make the next request do nothing.
     */
    public static void resetStatusBarState() {
        StatusBarUtil.translucentEnabled = false;
        StatusBarUtil.translucentDisabled = false;
    }

    /**
     * On API 21+ the toolbar is made 48dp plus the status bar height tall and padded at the top by
     * the status bar height, so its content sits below the bar. Example: 48dp = 144 px and a 72 px
     * bar give height 216 and top padding 72.
     */
    public static void adjustToolbarForStatusBar(Activity activity, Toolbar toolbar, boolean showInTranslucentMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int toolbarHeight = ScreenUtil.dpToPx(activity, 48f);
            toolbar.getLayoutParams().height = toolbarHeight + StatusBarUtil.getStatusBarHeight(activity);
            toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
            // Setting the layout params again makes the toolbar pick up the changed height.
            toolbar.setLayoutParams(toolbar.getLayoutParams());
        }
        setTranslucentStatusBar(activity, showInTranslucentMode);
    }

    public static void setTranslucentStatusBar(Activity activity, boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The guard skips a repeated translucent=true request even for a different activity
            // until resetStatusBarState or a false request flips the flags.
            if (translucent && !StatusBarUtil.translucentEnabled) {
                LogUtils.verbose("mIsAlreadySet");
                StatusBarUtil.translucentEnabled = true;
                StatusBarUtil.translucentDisabled = false;
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (!translucent && !StatusBarUtil.translucentDisabled) {
                LogUtils.verbose("mIsAlreadySet");
                StatusBarUtil.translucentEnabled = false;
                StatusBarUtil.translucentDisabled = true;
                // Clearing translucency and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
                // setStatusBarColor take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    /**
     * Example: on a device where neither vendor call succeeds, the first call sets firstRun to
     * false and colorApplied stays false, so every later call does nothing.
     */
    public static void updateStatusBar(Activity activity, int statusBarColor, boolean darkIcon) {
        if (StatusBarUtil.firstRun) {
            applyDarkIconAndColor(activity, statusBarColor, darkIcon);
            StatusBarUtil.firstRun = false;
        } else if (colorApplied) {
            applyDarkIconAndColor(activity, statusBarColor, darkIcon);
        }
    }

    private static void applyStatusBarColor(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColor != -1) {
            activity.getWindow().setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Both vendor paths are tried in turn; the first is not gated by API level, and when both
     * succeed the colour is applied twice.
     */
    private static void applyDarkIconAndColor(Activity activity, int statusBarColor, boolean darkIcon) {
        if (statusBarColor != -1) {
            if (setMeizuDarkIcon(activity.getWindow(), darkIcon)) {
                colorApplied = true;
                applyStatusBarColor(activity, statusBarColor);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (setMiuiDarkIcon(activity.getWindow(), darkIcon)) {
                    colorApplied = true;
                    applyStatusBarColor(activity, statusBarColor);
                }
            }
        }
    }
}
