/*
 * Downloads an APK from a link into the app's download directory and, when the transfer is done,
 * opens the system installer for it. Progress shows either in a dialog on the main tab screen or
 * in an ongoing notification. startUpdate picks the progress surface and records it in useDialog,
 * then downloadApk starts the transfer. The download listener shares the notification builder,
 * manager, dialog and the isDownloading flag with the rest of the class. On completion the
 * notification is cancelled and installApk builds an ACTION_VIEW intent for the file. One lazily
 * created instance holds this state between calls.
 */
package com.belvara.haitao.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.framework.base.activity.ActivityTracker;
import app.framework.base.storage.StorageUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.network.Downloader;
import com.belvara.haitao.network.OkHttpDownLoader;
import com.belvara.haitao.network.IxlaVikOkClientInstance;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.ui.activity.MainTabActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppUpdater {
    /**
     * Created on the first getInstance call and reused afterwards, so notification and dialog
     * state carry over from one update to the next.
     */
    private static AppUpdater sInstance;

    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Set to true on every progress callback and back to false on completion or failure;
     * startUpdate ignores new requests while it is true.
     */
    private boolean isDownloading;
    private ProgressDialog progressDialog;
    /**
     * Chosen per startUpdate call and read by the progress callback to decide between updating the
     * dialog and updating the notification.
     */
    private boolean useDialog;

    private AppUpdater() {

    }

    public static AppUpdater getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdater();
        }
        return sInstance;
    }

    /**
     * useDialog is written before the guard, so even a call that returns early sets the mode that
     * the callbacks of a running download will use.
     */
    public void startUpdate(String downloadLink, boolean useDialogDownload) {
        useDialog = useDialogDownload;
        // An empty or null link, or a download that has already reported progress, ends the call
        // with no effect.
        if (TextUtils.isEmpty(downloadLink) || isDownloading) {
            return;
        }
        if (useDialogDownload) {
            // The dialog needs the main tab activity. If none exists, no dialog is shown and no
            // notification is built either, so the download runs without visible progress.
            MainTabActivity cur = MainTabActivity.instance;
            if (cur != null) {
                progressDialog = UIUtil.showUpgradeProgressDialog(cur);
            }
        } else {
            initNotification(ContextHolder.getContext());
        }
        downloadApk(downloadLink);
    }

    /**
     * On Android O and later, a notification posted to a channel that does not exist is not shown,
     * so the channel matching the builder's id is created here, with low importance, no lights and
     * no vibration.
     */
    private void initNotification(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "haitao_update");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "haitao_update";
            String channelName = "淘粉吧";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("淘粉吧正在升级");
            channel.enableLights(false);
            channel.enableVibration(false);

            mNotificationManager.createNotificationChannel(channel);
        }

        // Ongoing, so the user cannot dismiss it while downloading; the progress callback replaces
        // the content text with the current percentage.
        mNotificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon_fox_head)
                .setContentTitle("下载升级包...")
                .setContentText("下载中...")
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.hh_ic_launcher));
    }

    /**
     * Every update writes to the same file name in the download directory. createNewFile returns
     * false without throwing when that file already exists.
     */
    private void downloadApk(String downloadLink) {
        OkHttpDownLoader fileDownloader = new OkHttpDownLoader(IxlaVikOkClientInstance.getInstance());
        final File apkFile = new File(StorageUtils.getDownloadDir(ContextHolder.getContext()), "ixlavik.apk");
        try {
            apkFile.createNewFile();
            fileDownloader.download(downloadLink, apkFile, new Downloader.ProgressListener() {
                @Override
                public void onProgressUpdate(int progress, boolean done) {
                    isDownloading = true;
                    if (!useDialog) {
                        if (mNotificationBuilder != null && mNotificationManager != null) {
                            // The bar maximum is 100, so progress is read as a percentage: 42
                            // fills the bar to 42 of 100 and puts 42 into the text.
                            mNotificationBuilder.setContentText("下载中" + progress + "%...").setProgress(100, progress, false);
                            // The same id 291 is cancelled on completion and on failure; the three
                            // places must agree.
                            mNotificationManager.notify(291, mNotificationBuilder.build());
                        }
                    } else if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    if (done) {
                        isDownloading = false;
                        if (mNotificationBuilder != null && mNotificationManager != null) {
                            mNotificationManager.cancel(291);
                        }
                        // Installation starts straight from the callback once done is reported,
                        // after the notification is removed.
                        installApk(apkFile.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    isDownloading = false;
                    // A Toast needs a Looper thread, so the failure message is posted to the main
                    // looper whatever thread reports the failure.
                    new Handler(Looper.getMainLooper()).post(() -> showDownloadFailed());
                }

                private void showDownloadFailed() {
                    if (mNotificationBuilder != null && mNotificationManager != null) {
                        mNotificationManager.cancel(291);
                    }
                    Toast.makeText(ContextHolder.getContext(), "下载安装包失败..", Toast.LENGTH_SHORT).show();
                }

            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ContextHolder.getContext(), "下载安装包失败..", Toast.LENGTH_SHORT).show();
        }
    }

    private void installApk(String apkFilePath) {
        File file = new File(apkFilePath);
        if (!file.exists()) {
            return;
        }
        try {
            // The tracked current activity is used both to query the package manager and to start
            // the installer; if it is null, the NPE is caught below.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(ContextHolder.getContext(),
                        ContextHolder.getContext().getPackageName() + ".provider", file);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                Uri uri = Uri.fromFile(file);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // setFlags replaces all flags, so this branch carries only NEW_TASK and the N+
                // branch carries only the read grant.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The installer is started only when some activity resolves the intent, which avoids
            // ActivityNotFoundException.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(install, 0);
            if (resInfoList.size() > 0) {
                activity.startActivity(install);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
