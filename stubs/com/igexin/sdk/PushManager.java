package com.igexin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the Getui push SDK, which no registry serves. It connects to no push server.
 * initialize keeps the context; deliverClientId / deliverPayload (for a test or the start) hand a
 * client id or a pass-through payload to the app's intent service, the GTIntentService subclass
 * registered in the manifest, as the SDK does when its server answers.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void deliverClientId(String clientId) {
        GTIntentService service = INSTANCE.findIntentService();
        if (service != null) {
            service.onReceiveClientId(INSTANCE.context, clientId);
        }
    }

    public static void deliverPayload(byte[] payload) {
        GTIntentService service = INSTANCE.findIntentService();
        if (service != null) {
            service.onReceiveMessageData(INSTANCE.context, new GTTransmitMessage(payload));
        }
    }

    /**
     * Null before initialize, or when the manifest registers no GTIntentService subclass.
     */
    private GTIntentService findIntentService() {
        if (context == null) {
            return null;
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    Class<?> type = Class.forName(info.name);
                    if (GTIntentService.class.isAssignableFrom(type)) {
                        return (GTIntentService) type.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
