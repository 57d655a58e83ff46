/*
 * Turns an incoming push into either an in-app dialog or a system notification, and routes the
 * user to the push's target. showPushDialog attaches to the activity held in
 * BaseActivity.sBaseActivity. When that is null, it falls back to showPushNotification, which
 * builds a PendingIntent into MainTabActivity and posts a notification, first loading the push
 * photo when one is given. One static dialog is shared across calls: a new push that arrives while
 * it is showing rewrites its text and buttons instead of opening a second dialog. Every dismiss
 * path resets the field to null.
 */
package com.belvara.haitao.router;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import app.image.ImageLoader;
import app.image.LoadCallback;

import com.belvara.haitao.R;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.PushContentEntity;
import com.belvara.haitao.data.models.PushEntity;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.utils.EventLogger;

/**
 * 通知推送跳转类
 */

public class PushNotifier {
    /**
     * Holds the dialog currently on screen, or null. Both buttons and the dismiss listener clear
     * it, so the next push can tell whether to reuse it.
     */
    private static AlertDialog pushDialog = null;

    /**
     * A null target is replaced by a fixed default target (type "0", key "index"), so the tap
     * still navigates somewhere.
     */
    public static void openTarget(Context context, NavigatorTargetEntity navigatorTargetEntity) {
        if (navigatorTargetEntity != null) {
            NavigatorManager.dispatch(context, navigatorTargetEntity);
        } else {
            NavigatorTargetEntity fallbackTarget = new NavigatorTargetEntity();
            fallbackTarget.type = "0";
            fallbackTarget.key = "index";
            NavigatorManager.dispatch(context, fallbackTarget);
        }
    }

    public static void showPushNotification(Context context, PushEntity entity) {
        // Pushes without an action target are ignored, since there would be nothing to open.
        if (entity == null || entity.action_target == null) {
            return;
        }
        // The current time cast to int serves as the request code, so each push gets its own
        // PendingIntent; with FLAG_UPDATE_CURRENT, a shared code would overwrite the extras of an
        // earlier notification's intent. The cast keeps only the low 32 bits, so two pushes in the
        // same millisecond share a code.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), MainTabActivity.createIntent(context, entity), PendingIntent.FLAG_UPDATE_CURRENT);
        // Without push content, a generic title and message are shown with the launcher icon, and
        // no image is fetched.
        if (entity.push_content == null) {
            buildNotification(context, BitmapFactory.decodeResource(context.getResources(), R.mipmap.hh_ic_launcher), "提示", "您收到一条新的推送哦, 立即去看看吧?", contentIntent);
            return;
        }
        loadPhotoAndNotify(context, entity.push_content, contentIntent);
    }

    public static void showPushDialog(Context context, PushEntity entity) {
        if (entity == null || entity.action_target == null) {
            return;
        }
        // sBaseActivity owns the dialog window. When it is null there is no activity to attach to,
        // so the push falls back to a system notification.
        if (BaseActivity.sBaseActivity != null) {
            // These defaults stay in place for any title or message that is missing or empty in
            // the push content.
            String mTitle = "提示";
            String mMessage = "您收到一条新的推送哦, 立即去看看吧?";
            if (entity.push_content != null) {
                if (!TextUtils.isEmpty(entity.push_content.title)) {
                    mTitle = entity.push_content.title;
                }
                if (!TextUtils.isEmpty(entity.push_content.message)) {
                    mMessage = entity.push_content.message;
                }
            }
            // Reusing a showing dialog replaces its text and both buttons, so the positive button
            // opens the newest push's target rather than the earlier one.
            if (pushDialog != null && pushDialog.isShowing()) {
                pushDialog.setTitle(mTitle);
                pushDialog.setMessage(mMessage);
                pushDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去看看", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openTarget(BaseActivity.sBaseActivity, entity.action_target);
                        dialog.dismiss();
                        pushDialog = null;
                    }
                });
                pushDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pushDialog = null;
                    }
                });
                // The dismiss listener clears the shared field for dismissals that do not go
                // through a button, such as back or an outside touch.
                pushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pushDialog = null;
                    }
                });
            } else {
                // The builder is given sBaseActivity rather than the passed context, so the dialog
                // belongs to that activity.
                pushDialog = new AlertDialog.Builder(BaseActivity.sBaseActivity)
                        .setTitle(mTitle)
                        .setMessage(mMessage)
                        .setPositiveButton("去看看", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openTarget(BaseActivity.sBaseActivity, entity.action_target);
                                dialog.dismiss();
                                pushDialog = null;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                pushDialog = null;
                            }
                        })
                        .create();
                pushDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pushDialog = null;
                    }
                });
                pushDialog.show();
            }
            // The event is logged whether a new dialog was shown or an existing one was updated,
            // but not on the notification fallback.
            EventLogger.logEvent(10202);
        } else {
            showPushNotification(context, entity);
        }
    }

    /**
     * Posts the notification with an id taken from the current time, so successive pushes add new
     * entries rather than replacing earlier ones. Auto-cancel removes the notification once it is
     * tapped.
     */
    private static void buildNotification(Context context, Bitmap bitmap, String title, String content, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.icon_fox_head)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * The default bitmap is decoded up front so it can be used both when there is no photo and
     * when the asynchronous fetch yields null. When there is a photo, the notification appears
     * only after the load completes.
     */
    private static void loadPhotoAndNotify(final Context context, @NonNull PushContentEntity pushEntity, final PendingIntent pendingIntent) {
        final Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.hh_ic_launcher);
        if (!TextUtils.isEmpty(pushEntity.photo)) {
            ImageLoader.fetchBitmap(context, pushEntity.photo, new LoadCallback<Bitmap>() {
                @Override
                public void onComplete(Bitmap bitmap) {
                    if (bitmap != null) {
                        buildNotification(context, bitmap, pushEntity.title, pushEntity.message, pendingIntent);
                    } else {
                        buildNotification(context, defaultBitmap, pushEntity.title, pushEntity.message, pendingIntent);
                    }
                }
            });
        } else {
            buildNotification(context, defaultBitmap, pushEntity.title, pushEntity.message, pendingIntent);
        }
    }
}
