/*
 * Handles push SDK callbacks. When a client id arrives, it is stored as the push token. A payload
 * message is parsed into a PushEntity and shown as a dialog when the main page is on top, or as a
 * notification otherwise. The remaining callbacks are left empty.
 */
package com.belvara.haitao.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.lifecycle.page.stack.ActivityTracker;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.belvara.haitao.data.models.PushEntity;
import com.belvara.haitao.router.PushNotifier;
import com.belvara.haitao.appconfig.CommonParams;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;

/**
 * 透传消息处理
 */
public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtils.debug("cid=" + clientId);
        // The old token is read before it is overwritten, so the check below can see whether any
        // token was stored before.
        String oldToken = PrefsWriter.getInstance().getString("public_params_push_token");
        PrefsWriter.getInstance().saveString("public_params_push_token", clientId);
        // Only the first stored token triggers getPublicParams(true). Later client ids just
        // replace the saved value.
        if (TextUtils.isEmpty(oldToken)) {//之前没有保存过 token
            CommonParams.getPublicParams(true);
        }
    }

    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            if (!TextUtils.isEmpty(data)) {
                LogUtils.verbose("data=" + data);
                final PushEntity entity = GsonUtil.fromJson(data, PushEntity.class);
                if (ActivityTracker.getTop().isMainPage()) {
                    // The dialog is posted to the main looper so that it is shown on the UI
                    // thread. The notification branch runs on the calling thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PushNotifier.showPushDialog(context, entity);
                        }
                    });
                } else {
                    PushNotifier.showPushNotification(context, entity);
                }
            }
        }
        // This event is logged for every message, including ones with a null or empty payload.
        EventLogger.logEvent(10201);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

}
