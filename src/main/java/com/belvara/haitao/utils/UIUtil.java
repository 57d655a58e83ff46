/*
 * Static UI helpers for a shared loading dialog, alert and upgrade dialogs, density conversions,
 * screen-size lookups and error display. customProgressDialog holds the one loading dialog:
 * launchDialogProgress replaces it, and cancelDialogProgress closes and clears it. showError also
 * calls cancelDialogProgress. The upgrade flow reads UpdateHolder.updateModel and uses SharedPrefs
 * with VerifyUtils.isUpdateable to limit optional prompts to one per calendar day, while
 * isShowForceRequireUpdate limits a forced prompt to once per process. Screen width and height are
 * cached in static fields after the first lookup.
 */
package com.belvara.haitao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belvara.haitao.R;
import com.belvara.haitao.appconfig.UpdateHolder;
import com.belvara.haitao.data.sharedpreferences.SharedPrefs;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.tools.Agent;

public class UIUtil {

    private static ProgressDialog nomalDialog;
    private static ProgressDialog awakeDialog;
    private static ProgressDialog dialog;
    /**
     * The loading dialog on screen, or null; set only by launchDialogProgress and cleared by
     * cancelDialogProgress.
     */
    private static Dialog customProgressDialog;

    /**
     * Cached pixel sizes; 0 means not yet read.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Does nothing for a null or finishing Activity; otherwise closes any earlier loading dialog
     * before showing a new one, so at most one is tracked. The back key can cancel it but a touch
     * outside cannot.
     */
    public static void launchDialogProgress(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (customProgressDialog != null) {
            cancelDialogProgress();
        }
        customProgressDialog = createCustomProgressDialog(activity);
        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }

    public static void cancelDialogProgress() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            try {
                // Exceptions from cancel are swallowed and the field is cleared in every case, so
                // calling this with nothing shown only resets the field.
                customProgressDialog.cancel();
            } catch (Exception e) {
            }
        }
        customProgressDialog = null;
    }

    private static ProgressDialog createProgressDialog(Context context) {
        // Below API 11 the default dialog theme is used; from API 11 on, the Holo light theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new ProgressDialog(context);
        } else {
            return new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        }
    }

    private static Dialog createCustomProgressDialog(Context context) {
        // Inflated with no parent, so the wrap_content params passed to setContentView set the
        // size.
        View v = View.inflate(context, R.layout.hh_dialog_progress_load, null);
        Dialog loadingDialog = new Dialog(context, R.style.hh_loading_dialog);// 创建自定义样式dialog

        loadingDialog.setContentView(v, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }

    /**
     * The dialog is dismissed before the listener runs, and listener is called directly, so it
     * must not be null.
     */
    public static void showDialog(Context context, String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(dialog, which);
                    }
                })
                .create()
                .show();
    }

    /**
     * Same as showDialog plus a cancel button that only dismisses; listener is not called on
     * cancel.
     */
    public static void showDialogHasCancel(Context context, String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(dialog, which);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 3.0, 10.2 dp gives 30.6 + 0.5 = 31.1, so 31 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way in reverse: 31 px at density 3.0 gives 10.33 + 0.5, so 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int setBydp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding: 10.2 dp at density 3.0 gives 30 px, where dip2px gives
        // 31.
        return (int) (dp * scale);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the result grows with larger
        // system fonts.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static volatile boolean isShowForceRequireUpdate = false;//标记是否弹过强制更新
    /**
     * Returns false only when there is no update model; otherwise it returns true whether or not a
     * dialog was shown.
     */
    public static boolean showUpgradeAlertDialog(final Context context, boolean isMustShow) {

        if (UpdateHolder.updateModel == null) {
            return false;
        }

        final boolean isRequired = UpdateHolder.updateModel.code == 203;//是否需要强制更新

        final String title = UpdateHolder.updateModel.title;//升级提示语
        final String downloadUrl = UpdateHolder.updateModel.url;//下载地址


        // Shows when isMustShow is set, when a forced update has not been shown in this process
        // yet, or when an optional update was last prompted on an earlier calendar day; each show
        // stores the current time under update_time, which that daily test reads next time.
        if (isMustShow || (isRequired && !isShowForceRequireUpdate) || (!isRequired && VerifyUtils.isUpdateable(SharedPrefs.get().getLong("update_time")))) {

            SharedPrefs.get().putApply("update_time", System.currentTimeMillis());

            final AlertDialog.Builder updateBuilder = new AlertDialog.Builder(context);
            updateBuilder.setTitle("升级提示");
            updateBuilder.setMessage(title);
            updateBuilder.setCancelable(false);
            // An optional update gets a cancel button and can be dismissed with back; a forced one
            // has only the confirm button, and the flag is set before show so later non-forced
            // calls skip it.
            if (!isRequired) {
                updateBuilder.setCancelable(true);
                updateBuilder.setNegativeButton("取消", null);
            } else {
                isShowForceRequireUpdate = true;
            }
            updateBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // From API 26 the app needs the install-unknown-apps permission; without it a
                    // notice is shown and this click returns before any download starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {//去开启未知应用安装权限 26才有

                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("温馨提示");
                        builder.setMessage("安装新版本需要您的授权，请到允许海狐海淘使用 应用安装 权限");
                        builder.setCancelable(true);
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both notice buttons rebuild the update dialog from the same
                                // builder, so the user returns to the upgrade prompt and must
                                // confirm again to download.
                                AlertDialog updateDialog = updateBuilder.create();
                                updateDialog.setCanceledOnTouchOutside(false);
                                updateDialog.show();

                            }
                        });
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                Intent intents = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                // NEW_TASK allows starting from a non-Activity context; the
                                // package: URI opens the settings page for this app.
                                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                context.startActivity(intents);
                                AlertDialog updateDialog = updateBuilder.create();
                                updateDialog.setCanceledOnTouchOutside(false);
                                updateDialog.show();

                            }
                        });
                        builder.create().show();
                        return;
                    }

                    // Hands the URL and the forced flag to VersionDownloadManager; the alert's
                    // button click closes the dialog itself.
                    VersionDownloadManager.getInstance().downloadApk(downloadUrl, isRequired);
                }
            });

            AlertDialog dialog = updateBuilder.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        return true;
    }

    /**
     * 展示一个更新提示
     */
    public static ProgressDialog showUpgradeProgressDialog(Activity context) {
        // Returns null for a null or finishing Activity; otherwise a non-cancelable horizontal bar
        // from 0 to 100 that the caller advances and dismisses. A failure in show is only logged,
        // and the dialog is still returned.
        if (context == null || context.isFinishing()) return null;
        ProgressDialog dialog = createProgressDialog(context);
        dialog.setMessage(context.getString(R.string.hh_loading));
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgress(0);
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("安装包下载进度");
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;

    }


    /**
     * Reads the default display's metrics on every call, unlike the cached getScreenWidth and
     * getScreenHeight, and returns {width, height} in pixels.
     */
    public static int[] getDeviceMetrics(Activity context) {
        int[] res = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800p）
        res[0] = screenWidth;
        res[1] = screenHeight;
        return res;
    }


    /**
     * 获取手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Only the first non-zero height is kept, and later calls ignore context, so a rotation
        // after the first call is not reflected; "window" is the window service name.
        if (screenHeight == 0) {
            WindowManager windowManager = ((WindowManager) context
                    .getSystemService("window"));
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {

        // Cached the same way as getScreenHeight, using the x size.
        if (screenWidth == 0) {
            WindowManager windowManager = ((WindowManager) context
                    .getSystemService("window"));
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }

        return screenWidth;
    }


    /**
     * A message containing '-' is split at every dash: "500-服务器错误" gives {"500", "服务器错误"}, "1-a-b"
     * gives three parts and a message of only dashes gives an empty array. Any other message gives
     * two parts: code "0" with Chinese text for the two known parser messages, or "999999" with
     * the message unchanged.
     */
    public static String []splitError(String message) {

    	/*======错误码-描述方式=======*/
        String[] codeError = new String[2];
        if (!TextUtils.isEmpty(message) && message.contains("-")) {//code-error
            return message.split("-");
        }
        codeError[0] = "0";
    	/*======错误码-描述方式=======*/

    	/*===转化翻译===*/
        if ("End of input at line 1 column 1".equals(message)) {
            message = "接口请求失败";
        } else if (message != null && message.contains("Expected BEGIN_OBJECT but was STRING")) {
            message = "数据解析失败";//没有返回JSON数据解析出错
        } else {
            codeError[0] = "999999";
        }
		/*===转化翻译===*/
        codeError[1] = message;

        return codeError;
    }

    public static void showError(Context appcontext, Throwable throwable) {
        if (appcontext == null) {
            return;
        }
        cancelDialogProgress();

        // fileterErrror returns true only for a non-null throwable; this branch shows a generic
        // network toast and logs the exception's class name.
        if (fileterErrror(throwable)) {//拦截框架中的错误
            CustomToast.show("网络出错了");
            if (throwable.getClass() != null)
                Agent.onEvent(ContextHolder.getContext(), "network_error", throwable.getClass().getSimpleName());

        } else {
            // An empty message shows nothing. Code 999999, set when splitError recognised nothing,
            // is reported as an error, and any other code is logged as a service event; the toast
            // uses the text part when there are two or more parts.
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                String[] codeError = splitError(throwable.getMessage());
                if (codeError.length > 0 && "999999".equals(codeError[0])) {
                    Agent.reportError(appcontext, throwable);
                } else {
                    Agent.onEvent(appcontext, "service_error1", throwable.getMessage());
                }
                CustomToast.show(codeError.length > 1 ? codeError[1] : throwable.getMessage());
            }
        }
    }

    /**
     * Matches when the exception's simple class name contains any entry of AppConfig.timeoutErrors.
     * Anonymous classes have an empty simple name and never match.
     */
    public static boolean fileterErrror(Throwable throwable) {
        if (throwable == null || throwable.getClass() == null) {
            return false;
        }
        boolean isTrue = false;
        String name = throwable.getClass().getSimpleName();
        if (!TextUtils.isEmpty(name)) {
            // Matching is by substring, and the loop stops at the first entry found in the name.
            for (int i = 0; i < AppConfig.timeoutErrors.length; i++) {
                if (name.contains(AppConfig.timeoutErrors[i])) {
                    isTrue = true;
                    break;
                }
            }
        }
        return isTrue;
    }

    public static void modifyEditTextBottomLine(EditText editText, int colorId) {
        // colorId goes straight to setColorFilter, so it must be a resolved ARGB color, not a
        // resource id; SRC_ATOP tints only the drawable's drawn pixels.
        Drawable background = editText.getBackground();
        background.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            editText.setBackground(background);
        } else {
            editText.setBackgroundDrawable(background);
        }
    }

    /**
     * 不低于api 21(5.0)
     */
    public static boolean gtAPI21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void roundCorner(View view, String color, int degreee) {
        try {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; a string it cannot parse
            // throws, is logged, and leaves the background unchanged. degreee is a corner radius
            // in dp, converted with dip2px.
            int defaultColor = Color.parseColor(color);
            GradientDrawable drawable = new GradientDrawable();
            drawable.mutate();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(defaultColor);
            drawable.setCornerRadius(dip2px(view.getContext(), degreee));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
