/*
 * Starts a WeChat OAuth login and delivers its result to an AuthCallBack. auth() first runs
 * check(), which validates the context, the configured app id and the WeChat install, and lazily
 * obtains the IWXAPI from WXApiHolder. It then builds a SendAuth request with a random state,
 * posts registration of a one-shot receiver for the "weichat_reveiver" broadcast, and sends the
 * request. The receiver accepts a result only if its state extra matches the state it was created
 * with, and it unregisters itself after invoking the callback. Every callback is posted through
 * Utils.getMainHandler().
 */
package com.belvara.android.open.tencent.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.belvara.android.open.base.AuthCallBack;
import com.belvara.android.open.base.Utils;
import com.belvara.android.open.util.AppConfig;
import com.belvara.android.open.wechat.WXApiHolder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.security.SecureRandom;

public class WeChatAuthHelper {

    private static final SecureRandom RANDOM = new SecureRandom();

    private IWXAPI api;
    private Context mContext;
    private WeChatReceiver mWeChatReceiver;

    public WeChatAuthHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void auth(AuthCallBack back) {
        if (check(back)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A fresh state per request ties the returned broadcast to this request, and a reply
            // carrying any other state is reported as -1, "error".
            req.state = newState();
            registerWeichatIntentReceivers(req.state, back);
            api.sendReq(req);
        }
    }

    /**
     * Returns 32 lowercase hex characters built from 16 random bytes; %02x renders each byte
     * unsigned and zero-padded, so -1 becomes "ff" and 10 becomes "0a".
     */
    private static String newState() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void registerWeichatIntentReceivers(String state, AuthCallBack back) {
        if (Utils.isValidate(mContext)) {
            if (back != null) {
                Utils.getMainHandler().post(() -> {
                    // A one-element array lets the callback lambda refer to the receiver that is
                    // still being constructed, and clear that reference after unregistering it.
                    final WeChatReceiver[] receiver = new WeChatReceiver[1];
                    receiver[0] = new WeChatReceiver(state, (code, result) -> {
                        back.onAuthCallback(code, result);
                        //释放
                        if (Utils.isValidate(mContext) && receiver[0] != null) {
                            mContext.unregisterReceiver(receiver[0]);
                            // Clears the field only if no later auth() call has replaced it with a
                            // newer receiver.
                            if (mWeChatReceiver == receiver[0]) {
                                mWeChatReceiver = null;
                            }
                            receiver[0] = null;
                        }
                    });
                    mWeChatReceiver = receiver[0];
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("weichat_reveiver");
                    // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app, and
                    // the constant is only available from API 33.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mContext.registerReceiver(mWeChatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mContext.registerReceiver(mWeChatReceiver, intentFilter);
                    }
                });
            }
        }
    }

    /**
     * Returns true when auth may proceed. Otherwise it reports -1 for an invalid context or any
     * thrown exception, -5 for a missing app id, or -3 when WeChat is not installed, and returns
     * false.
     */
    private boolean check(AuthCallBack back) {
        try {
            if (!Utils.isValidate(mContext)) {
                callback(back, -1, "");
                return false;
            }
            if (TextUtils.isEmpty(AppConfig.getAppId())) {
                callback(back, -5, "");
                return false;
            }
            if (api == null) {
                api = WXApiHolder.getApi(mContext);
            }

            if (!api.isWXAppInstalled()) {
                callback(back, -3, "");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(back, -1, e.getMessage());
            return false;
        }
        return true;
    }

    static class WeChatReceiver extends BroadcastReceiver {
        private String state;
        private AuthCallBack authCallBack;

        private WeChatReceiver(String state, AuthCallBack back) {
            this.state = state;
            this.authCallBack = back;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String cachestate = intent.getStringExtra("weichat_result_auth_state");
            // A missing result extra defaults to -1.
            int errorCode = intent.getIntExtra("weichat_result", -1);
            String result = intent.getStringExtra("weichat_result_auth_code");
            if (authCallBack != null) {
                // Called on the stored state, so a missing state extra (null) counts as a mismatch
                // rather than throwing.
                if (!state.equals(cachestate)) {
                    onAuthFinish(-1, "error");
                } else {
                    onAuthFinish(errorCode, result);
                }
            }
        }

        private void onAuthFinish(int code, String data) {
            if (authCallBack != null) {
                Utils.getMainHandler().post(() -> authCallBack.onAuthCallback(code, data));
            }
        }
    }

    private void callback(AuthCallBack back, int code, String data) {
        if (back != null) {
            Utils.getMainHandler().post(() -> back.onAuthCallback(code, data));
        }
    }
}
