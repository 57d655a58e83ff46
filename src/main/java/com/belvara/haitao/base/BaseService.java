/*
 * Base for foreground services. On O and later it posts a silent, low-importance notification with
 * id 15 in both onCreate and onStartCommand, and removes it in onDestroy. The static helpers let
 * any Service do the same. startServiceSafely starts a service from an Intent: it first tries to
 * make the Intent explicit through resolveService, otherwise optionally pins it to a package, then
 * picks startForegroundService or startService by API level.
 */
package com.belvara.haitao.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.belvara.haitao.R;

import java.util.List;

public abstract class BaseService extends Service {

    /**
     * Returns an explicit copy only when exactly one installed service matches. Zero or several
     * matches give null. Below Lollipop the Intent is returned unchanged. Example: two matching
     * services give null.
     */
    public static Intent resolveService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageManager pm = context.getPackageManager(); // 获取包管理器
            List<ResolveInfo> infos = pm.queryIntentServices(intent, 0); // 根据intent信息，查询符合该intent的所有服务
            if (infos == null || infos.size() != 1) {
                return null;
            }
            ResolveInfo info = infos.get(0);
            String packageName = info.serviceInfo.packageName;// 得到包名
            String className = info.serviceInfo.name;// 得到类名
            ComponentName componentName = new ComponentName(packageName, className); // 得到对应的componentName
            Intent eintent = new Intent(intent); // 复制原始intent
            eintent.setComponent(componentName); // 替换ComponentName
            return eintent; // 返回合理地达intent
        } else {
            return intent;
        }
    }

    /**
     * Acts only on O and later, the same as startForegroundNotification. The id 15 must stay equal
     * to the id passed to startForeground.
     */
    public static void stopForegroundNotification(Service service) {

        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.stopForeground(true);
            mNotificationManager.cancel(15);
        }
    }

    public static void startForegroundNotification(Service service) {
        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id and name are the same string. Creating a channel with an existing id reuses that
        // channel, so calling this on every start adds no second channel.
        String CHANNEL_ONE_ID = "前台服务";
        String CHANNEL_ONE_NAME = "前台服务";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            // The single-zero pattern, together with disabled vibration and a null sound, keeps
            // the channel silent.
            long vibrate[] = {0};
            mChannel.setVibrationPattern(vibrate);
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(service, CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.hh_ic_launcher_250)
                    .setContentTitle("海狐")
                    .setContentText("服务正在运行")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(null);

            notification.setOnlyAlertOnce(true);
            notification.setVibrate(vibrate);
            notification.setSound(null);
            notification.setPriority(Notification.PRIORITY_MAX);

            service.startForeground(15, notification.build());
        }
    }

    /**
     * Lets subclasses still reach Service's default onStartCommand result, because this class's
     * override returns through here.
     */
    public int superOnStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        // Runs before super.onCreate. It is repeated in onStartCommand because a service started
        // with startForegroundService must call startForeground soon after it starts.
        startForegroundNotification(this);
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification(this);
        return superOnStartCommand(intent, flags, startId);
    }

    /**
     * Any exception from resolving or starting is caught and printed, and null is returned.
     */
    public static ComponentName startServiceSafely(Context context, @NonNull Intent service, String packageName) {

        try {
            Intent intent = resolveService(context, service);
            if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return context.startForegroundService(intent);
                } else {
                    return context.startService(intent);
                }
            } else {
                // Reached only on Lollipop and later, because older versions get the Intent back
                // non-null. An empty packageName leaves the Intent unchanged.
                if (!TextUtils.isEmpty(packageName)) {
                    service.setPackage(packageName);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return context.startForegroundService(service);
                } else {
                    return context.startService(service);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
