/*
 * Closes the WeChat callback activity and, for share responses only, rebroadcasts the result code
 * to the rest of the app.
 */
package com.belvara.haitao.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvara.haitao.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * handle weichat result
 */
public class WeChatResultHandler {

    public static void handleResult(Context context, BaseResp resp) {

        if (context == null || resp == null) {
            return;
        }

        // The context must be an Activity, because any other Context fails this cast.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            activity.finish();
        }

        // Any response that is not a share response, such as an auth response, only finishes the
        // activity here.
        if (resp instanceof SendMessageToWX.Resp) {
            LogUtils.warn("SendMessageToWX onResp: " + ((SendMessageToWX.Resp) resp).openId);
            Intent intent = new Intent();
            intent.setAction("hh_wechat_reveiver");
            // The errCode goes out under the "weichat_result" extra with action
            // "hh_wechat_reveiver", and receivers must match both strings exactly.
            intent.putExtra("weichat_result", resp.errCode);
            context.sendBroadcast(intent);
        }
    }
}
