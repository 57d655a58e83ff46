/*
 * Shows an incoming push either as an in-app dialog, when BaseActivity.sBaseActivity is set, or as
 * a system notification. Notifications open MainTabActivity through a PendingIntent built from the
 * push. If the push has a photo, it is loaded first, with the launcher icon as fallback. Only one
 * dialog exists at a time in a static field: a push that arrives while it is showing rewrites its
 * text and buttons. The positive button sends the push's action target through pushNavigator,
 * which substitutes an index target when the target is null.
 */
package com.belvara.haitao.business;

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

import com.belvara.common.glide.GlideUtils;
import com.belvara.haitao.R;
import com.belvara.haitao.business.manager.NavigatorManager;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.PushContentEntity;
import com.belvara.haitao.data.models.PushEntity;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.utils.EventLogger;

public class PushUtil {
    /**
     * Cleared on every button press and dismissal, so the next push builds a fresh dialog instead
     * of updating a closed one.
     */
    private static AlertDialog sAlertDialog;

    private static void toNotification(final Context context, @NonNull final PushContentEntity pushContentEntity,
                                       final PendingIntent pendingIntent) {
        // Decoded up front so it can serve as the fallback when the photo load yields null or
        // there is no photo.
        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.hh_ic_launcher);
        if (!TextUtils.isEmpty(pushContentEntity.photo)) {
            // The notification is posted only after the image callback fires, so posting is
            // delayed until the photo load finishes.
            GlideUtils.getBitmap(context, pushContentEntity.photo, new GlideUtils.OnImageReadyListener() {
                @Override
                public void onImageReady(Bitmap resource) {
                    if (resource != null) {
                        realToNotification(context, resource, pushContentEntity.title, pushContentEntity
                                .message, pendingIntent);
                    } else {
                        realToNotification(context, largeIcon, pushContentEntity.title, pushContentEntity
                                .message, pendingIntent);
                    }
                }
            });
        } else {
            realToNotification(context, largeIcon, pushContentEntity.title, pushContentEntity.message, pendingIntent);
        }
    }

    private static void realToNotification(Context context, Bitmap bitmap, String title, String content,
                                           PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.icon_fox_head)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the current time cast to int, so separate notifications normally get separate
        // ids and do not replace each other. Two posted in the same millisecond would share an id.
        int id = (int) System.currentTimeMillis();
        manager.notify(id, builder.build());
    }

    public static void pushNotification(Context context, PushEntity pushEntity) {
        // A push without action_target is dropped, so later code can rely on a non-null target.
        if (pushEntity == null || pushEntity.action_target == null) {
            return;
        }
        // A time-based request code keeps each PendingIntent distinct; FLAG_UPDATE_CURRENT
        // refreshes the extras if a code ever repeats.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                MainTabActivity.createIntent(context, pushEntity), PendingIntent.FLAG_UPDATE_CURRENT);
        // With no content, a generic title and message are shown with the launcher icon.
        if (pushEntity.push_content == null) {
            realToNotification(context, BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.hh_ic_launcher), "提示", "您收到一条新的推送哦, 立即去看看吧?", pendingIntent);
        } else {
            toNotification(context, pushEntity.push_content, pendingIntent);
        }
    }

    public static void pushPopDialog(final Context context, final PushEntity pushEntity) {
        if (pushEntity == null || pushEntity.action_target == null) {
            return;
        }
        if (BaseActivity.sBaseActivity != null) {
            String title = "提示";
            String content = "您收到一条新的推送哦, 立即去看看吧?";
            if (pushEntity.push_content != null) {
                // Each field overrides its default only when non-empty. For example, an empty
                // title with message "X" shows the default title above "X".
                if (!TextUtils.isEmpty(pushEntity.push_content.title)) {
                    title = pushEntity.push_content.title;
                }
                if (!TextUtils.isEmpty(pushEntity.push_content.message)) {
                    content = pushEntity.push_content.message;
                }
            }
            // Replaces the text and both buttons on the visible dialog so they act on the latest
            // push rather than the earlier one.
            if (sAlertDialog != null && sAlertDialog.isShowing()) {
                sAlertDialog.setTitle(title);
                sAlertDialog.setMessage(content);
                sAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去看看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the activity current at click time, which may differ from the one
                        // the dialog was built on.
                        pushNavigator(BaseActivity.sBaseActivity, pushEntity.action_target);
                        dialog.dismiss();
                        sAlertDialog = null;
                    }
                });
                sAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sAlertDialog = null;
                    }
                });
                // Dismissal by any means, such as back or an outside tap, also clears the shared
                // reference.
                sAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sAlertDialog = null;
                    }
                });
            } else {
                sAlertDialog = new AlertDialog.Builder(BaseActivity.sBaseActivity)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pushNavigator(BaseActivity.sBaseActivity, pushEntity.action_target);
                                dialog.dismiss();
                                sAlertDialog = null;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sAlertDialog = null;
                            }
                        })
                        .create();
                sAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sAlertDialog = null;
                    }
                });
                sAlertDialog.show();
            }
            // Logged whether the dialog was created or updated; the notification path does not log
            // this event.
            EventLogger.logEvent(10202);
        } else {
            pushNotification(context, pushEntity);
        }
    }

    /**
     * A null target is replaced by type "0" with key "index" before dispatch. Pushes reaching here
     * from the dialog always carry a non-null target.
     */
    public static void pushNavigator(Context context, NavigatorTargetEntity navigatorTargetEntity) {
        if (navigatorTargetEntity != null) {
            NavigatorManager.dispatch(context, navigatorTargetEntity);
        } else {
            navigatorTargetEntity = new NavigatorTargetEntity();
            navigatorTargetEntity.type = "0";
            navigatorTargetEntity.key = "index";
            NavigatorManager.dispatch(context, navigatorTargetEntity);
        }
    }
}
