/*
 * Runs a settings screen whose rows open other screens, the app store, web pages and the system
 * permission settings from one onClick switch. The image cache size is computed inside an Rx
 * Observable, written to tv_total_cache_size, and recomputed after each clear. The clear-cache and
 * logout confirmations use static listener classes that reach the activity through a
 * WeakReference. The clear listener empties the memory cache at once and the disk cache in an
 * AsyncTask, then calls cacheSizeCalculator again. Account-related controls appear only when
 * SdkConfig reports accounts enabled.
 */
package com.belvara.haitao.ui.activity;

import app.lib.core.permission.PermissionHelper;
import app.image.ImageLoader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.belvara.common.retrofit.SchedulersCompat;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.common.utils.CacheUtil;
import com.belvara.haitao.R;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    // 显示缓存大小
    TextView tv_total_cache_size;

    /**
     * Created once per activity instance and reused by every dialog this screen builds.
     */
    private final ClearCacheDialogListener positiveClearOnClickListener = new ClearCacheDialogListener(this);
    private final LogoutDialogListener positiveQuitOnClickListener = new LogoutDialogListener(this);

    /**
     * Both negative buttons use this class, which only dismisses the dialog.
     */
    private final DismissDialogListener negativeClearOnClickListener = new DismissDialogListener(this, "Setting_清除缓存");
    private final DismissDialogListener negativeQuitOnClickListener = new DismissDialogListener(this, "Setting_退出登录");

    /**
     * 退出登录
     */
    Button btn_setting_quit;

    private TextView tv_setting_check_update;

    /**
     * Emits the size string and then completes, checking isDisposed before each signal so nothing
     * is sent once the subscriber has gone. doCalculatorCache catches its own exceptions and
     * returns an empty string, so a failed size lookup is normally emitted as "" rather than
     * reaching onError.
     */
    private void emitCacheSize(Context context, ObservableEmitter<String> emitter) throws Exception {
        if (emitter.isDisposed()) return;
        String cacheSize = null;
        try {
            cacheSize = doCalculatorCache(context);
            emitter.onNext(cacheSize);
        } catch (Exception e) {
            if (emitter.isDisposed()) return;
            emitter.onError(e);
            return;
        }
        if (emitter.isDisposed()) return;
        emitter.onComplete();
    }

    private void showCacheSize(String size) throws Exception {
        tv_total_cache_size.setText(size);
    }

    /**
     * 总的缓存大小
     */
    public void cacheSizeCalculator(Context context) {
        // The emitter lambda runs once per subscription, so each call recomputes the size; the new
        // subscription replaces mSubscription.
        Observable<String> cacheSizeObservable = Observable.create(emitter -> {
                    emitCacheSize(context, emitter);
                });
        mSubscription = cacheSizeObservable
                .compose(SchedulersCompat.applyNewSchedulers())
                .subscribe(
                        cacheSize -> {
                            showCacheSize(cacheSize);
                        }, throwable -> {
                            // The toast uses the passed context, which every caller here supplies
                            // as the application context.
                            Toast.makeText(context, "啊哦，缓存计算出错了", Toast.LENGTH_SHORT).show();
                        }
                );
    }

    /**
     * Measures the ImageLoader cache directory with CacheUtil.getFileSize and formats it with
     * CacheUtil.getFormatSize. On any exception it prints the stack trace and returns the empty
     * string.
     */
    public String doCalculatorCache(Context context) {
        String cacheSize = "";
        try {
            File cacheDir = ImageLoader.getCacheDir(context);
            long size = CacheUtil.getFileSize(cacheDir);
            cacheSize = CacheUtil.getFormatSize(size);
        } catch (Exception e) {
            e.printStackTrace();
            return cacheSize;
        }
        return cacheSize;
    }

    @Override
    protected int getThemeId() {
        // Style id this screen hands to BaseActivity through the getThemeId override.
        return R.style.hh_transparent_background;
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("设置");

        View tv_setting_info = findViewById(R.id.tv_setting_info);
        View rl_cleancache = findViewById(R.id.rl_cleancache);
        View tv_setting_comment = findViewById(R.id.tv_setting_comment);
        tv_total_cache_size = findViewById(R.id.tv_total_cache_size);
        View tv_setting_about = findViewById(R.id.tv_setting_about);
        View tv_setting_license = findViewById(R.id.tv_setting_license);
        tv_setting_check_update = findViewById(R.id.tv_setting_check_update);
        View tv_setting_debug = findViewById(R.id.tv_setting_debug);
        View tv_setting_logoff = findViewById(R.id.tv_setting_logoff);
        View tv_setting_rule = findViewById(R.id.tv_setting_rule);
        View tv_setting_protocol = findViewById(R.id.tv_setting_protocol);
        View tv_setting_policy = findViewById(R.id.tv_setting_policy);
        View tv_setting_permission = findViewById(R.id.tv_setting_permission);

        tv_setting_info.setOnClickListener(this);
        rl_cleancache.setOnClickListener(this);
        tv_setting_comment.setOnClickListener(this);
        tv_setting_about.setOnClickListener(this);
        tv_setting_license.setOnClickListener(this);
        tv_setting_check_update.setOnClickListener(this);
        tv_setting_debug.setOnClickListener(this);
        tv_setting_logoff.setOnClickListener(this);
        tv_setting_rule.setOnClickListener(this);
        tv_setting_permission.setOnClickListener(this);
        tv_setting_protocol.setOnClickListener(this);
        tv_setting_policy.setOnClickListener(this);

        btn_setting_quit = findViewById(R.id.btn_setting_quit);
        btn_setting_quit.setOnClickListener(this);

        // The quit button and the logoff row share the same SdkConfig check, so neither appears
        // when account features are off.
        btn_setting_quit.setVisibility(SdkConfig.isAccountEnabled() ? View.VISIBLE : View.GONE);
        View ll_setting_logoff = findViewById(R.id.ll_setting_logoff);
        ll_setting_logoff.setVisibility(SdkConfig.isAccountEnabled() ? View.VISIBLE : View.GONE);

        //屏蔽调试按钮
        tv_setting_debug.setVisibility(View.GONE);

    }

    @Override
    protected void initIntent() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_setting_info) {
            Intent intent = new Intent(SettingActivity.this, PersonalProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_cleancache) {
            // Clearing needs confirmation; the positive button hands off to
            // ClearCacheDialogListener.
            new AlertDialog.Builder(this)
                    .setTitle("清除缓存")
                    .setMessage("确定清除缓存吗？")
                    .setPositiveButton("确定", positiveClearOnClickListener)
                    .setNegativeButton("取消", negativeClearOnClickListener)
                    .create().show();
        } else if (id == R.id.tv_setting_comment) {
            //跳转应用市场
            try {
                // The market scheme asks an installed store app to open this package's page. With
                // none installed, startActivity throws ActivityNotFoundException, caught below to
                // show a toast.
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(mAddress));
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SettingActivity.this, "没有找到可以支持的应用市场",
                        Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.tv_setting_about) {
            Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_setting_license) {
            Intent intent = new Intent(SettingActivity.this, LicenseActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_setting_check_update) {
            // A false result means no upgrade dialog was shown, and the app is then reported as
            // already current.
            if (!UIUtil.showUpgradeAlertDialog(this, true)) {
                CustomToast.show("已是最新版本啦!");
            }
        } else if (id == R.id.tv_setting_debug) {
            startActivity(new Intent(SettingActivity.this, DebugActivity.class));
        } else if (id == R.id.btn_setting_quit) {
            new AlertDialog.Builder(this)
                    .setTitle("退出登录")
                    .setMessage("确定退出登录吗？")
                    .setPositiveButton("确定", positiveQuitOnClickListener)
                    .setNegativeButton("取消", negativeQuitOnClickListener)
                    .create().show();
        } else if (id == R.id.tv_setting_rule) {
            // The rule, protocol and policy rows each open LinkActivity with a URL from AppConfig
            // and the same false flag.
            Intent intent = LinkActivity.createIntent(this, AppConfig.ruleUrl, false);
            startActivity(intent);
        } else if (id == R.id.tv_setting_protocol) {
            Intent intent = LinkActivity.createIntent(this, AppConfig.protocolUrl, false);
            startActivity(intent);
        } else if (id == R.id.tv_setting_policy) {
            Intent intent = LinkActivity.createIntent(this, AppConfig.privacyUrl, false);
            startActivity(intent);
        } else if (id == R.id.tv_setting_logoff) {
            //注销
            LogoffActivity.start(this);
        } else if (id == R.id.tv_setting_permission) {
            //权限控制
            PermissionHelper.openPermissionSettings(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_setting);
        // showCacheSize writes to tv_total_cache_size, which initViews assigns, so the views must
        // be bound before the first size is delivered.
        cacheSizeCalculator(getApplicationContext());
    }

    /**
     * Closes the dialog and does nothing more; shared by both negative buttons.
     */
    private static class DismissDialogListener implements DialogInterface.OnClickListener {
        private final WeakReference<SettingActivity> activityRef;

        public DismissDialogListener(SettingActivity activity, String moduleName) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingActivity settingActivity = activityRef.get();
            dialog.dismiss();
        }
    }

    /**
     * Logs out through ActionUtils only while the activity is still reachable. If it has been
     * collected, the click returns without dismissing the dialog.
     */
    private static class LogoutDialogListener implements DialogInterface.OnClickListener {

        private final WeakReference<SettingActivity> activityRef;

        public LogoutDialogListener(SettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingActivity activity = activityRef.get();
            if (activity == null)
                return;
            ActionUtils.logout(activity);
            dialog.dismiss();
        }
    }

    private static class ClearCacheDialogListener implements DialogInterface.OnClickListener{
        private final WeakReference<SettingActivity> activityRef;

        public ClearCacheDialogListener(SettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The weak reference is resolved once, and the AsyncTask below captures this strong
            // local, so the activity stays reachable until the task ends.
            final SettingActivity settingActivity = activityRef.get();
            if (settingActivity == null)
                return;
            // The disk cache is cleared off the main thread. onPostExecute then runs on the main
            // thread to toast and recompute the size shown.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    ImageLoader.clearDiskCache(settingActivity);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Toast.makeText(settingActivity, "缓存清理完成", Toast.LENGTH_SHORT).show();
                    settingActivity.cacheSizeCalculator(settingActivity.getApplicationContext());
                }
            }.execute();

            // Runs right away, before the background disk clear finishes; the dialog is dismissed
            // without waiting for it.
            ImageLoader.clearMemory(settingActivity);
            dialog.dismiss();
        }
    }
}
