/*
 * Downloads an update APK into the app's storage directory and then hands it to the system
 * installer. One shared instance holds the download state. downloadApk records the URL and whether
 * the upgrade is forced, then shows either a progress dialog on the main tab activity (forced) or
 * a status-bar notification (optional) before calling beginDownload. Downloader callbacks update
 * the dialog or the notification through toNotify, and completion or failure clears mIsDownloading
 * so a later call can start again. On completion, install builds a view intent for the file, using
 * a content URI on Android N and later.
 */
package com.belvara.haitao.utils;

import android.app.Notification;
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

import com.belvara.common.utils.PathUtil;
import com.belvara.haitao.R;
import com.belvara.haitao.network.Downloader;
import com.belvara.haitao.network.IxlaVikOkClientInstance;
import com.belvara.haitao.network.OkHttpDownLoader;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.ui.activity.MainTabActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VersionDownloadManager {
    private static final int NOTIFICATION_ID = 291;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VersionDownloadManager sInstance;
    /**
     * Set only for forced upgrades, and only when MainTabActivity.instance is non-null, so
     * progress updates check it for null.
     */
    private ProgressDialog progressDialog;
    private String mUrl;
    /**
     * Selects where progress goes: true sends it to progressDialog, false to the notification.
     */
    private boolean mIsRequire;
    /**
     * Passed to every notify call, so each toNotify replaces the same notification.
     */
    int id = 1;
    /**
     * Blocks a second download while one is running; set before beginDownload, cleared on
     * completion or failure.
     */
    private boolean mIsDownloading;

    private VersionDownloadManager() {

    }

    public static VersionDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new VersionDownloadManager();
        }
        return sInstance;
    }

    /**
     * Both are assigned only by notificationDownload, and toNotify does nothing while either is
     * null, so a forced upgrade posts no notification.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;


    /**
     * Only prepares the builder with title and initial text; nothing is shown until the first
     * toNotify call.
     */
    private void notificationDownload(Context context) {
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("下载升级包...").setContentText("下载中...")
                .setSmallIcon(R.drawable.icon_fox_head)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.hh_ic_launcher));
    }

    /**
     * 下载APK
     *
     * @param url       下载的链接
     * @param isRequire 是否强制升级
     */
    public void downloadApk(String url, boolean isRequire) {
        this.mUrl = url;
        this.mIsRequire = isRequire;
        // An empty URL or a running download turns the call into a no-op, but mUrl and mIsRequire
        // are still overwritten, and the running download's callbacks read mIsRequire.
        if (!TextUtils.isEmpty(url) && !mIsDownloading) {
            if (isRequire) {
                if (MainTabActivity.instance != null) {
                    progressDialog = UIUtil.showUpgradeProgressDialog(MainTabActivity.instance);
                }
            } else {
                notificationDownload(ContextHolder.getContext());
            }
            mIsDownloading = true;
            beginDownload(url);
        }
    }

    private void beginDownload(String url) {
        OkHttpDownLoader downLoader = new OkHttpDownLoader(IxlaVikOkClientInstance.getInstance());
        // A fixed file name, so each download overwrites the previous package.
        final File file = new File(PathUtil.getHaitaoPath(ContextHolder.getContext()), "ixlavik.apk");
        try {
            // An existing file is kept (createNewFile returns false); an IOException here is
            // reported through the catch block below.
            file.createNewFile();
            downLoader.download(url, file, new Downloader.ProgressListener() {

                @Override
                public void onProgressUpdate(int progress, boolean isDownLoadComplete) {
                    mIsDownloading = true;
                    if (!mIsRequire) {
                        toNotify(true, progress, null);
                    } else if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    // On the final callback the progress is applied first, then the notification
                    // switches to a finished message and the installer starts.
                    if (isDownLoadComplete) {
                        mIsDownloading = false;
                        toNotify(false, 0, "下载完成, 点击即可安装");
                        install(file.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    mIsDownloading = false;
                    // Posted to the main looper so the Toast and notification run on the UI thread
                    // whichever thread delivers the failure.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ContextHolder.getContext(), "下载安装包失败..", Toast.LENGTH_SHORT).show();
                            toNotify(false, 0, "下载失败, 请重试...");
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            mIsDownloading = false;
            // This path runs on the caller's thread without posting.
            Toast.makeText(ContextHolder.getContext(), "下载安装包失败..", Toast.LENGTH_SHORT).show();
            toNotify(false, 0, "下载失败, 请重试...");
        }
    }

    /**
     * With isProgress true, progress 42 gives the text 下载中42%... and a bar at 42 of 100; with
     * false, the given text is shown and a max of 0 removes the bar.
     */
    private void toNotify(boolean isProgress, int progress, String downloadContentText) {
        if (mBuilder != null && mNotifyManager != null) {
            if (isProgress) {
                mBuilder.setContentText("下载中" + progress + "%...").setProgress(100, progress, false);
            } else {
                mBuilder.setContentText(downloadContentText).setProgress(0, 0, false);
            }
            Notification notification = mBuilder.build();
            mNotifyManager.notify(id, notification);
        }
    }

    /**
     * 安装APK
     */
    private void install(String filePath) {
        File file = new File(filePath);
        // A missing file returns silently without any message.
        if (!file.exists()) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = FileProvider.getUriForFile(ContextHolder.getContext(), ContextHolder.getContext().getPackageName() + ".provider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The installer starts only if some activity resolves the intent; otherwise nothing
            // happens, and any exception is only printed.
            List<ResolveInfo> apps = ContextHolder.getContext().getPackageManager().queryIntentActivities(intent, 0);
            if (apps.size() > 0) {
                ContextHolder.getContext().startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
