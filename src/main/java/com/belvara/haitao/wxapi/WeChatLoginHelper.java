/*
 * Runs a WeChat OAuth login. login() checks that WeChat is installed, registers an AuthCallback on
 * the shared WeChatUtil singleton and sends an authorization request. The code WeChat returns then
 * passes through AuthCallback, AccessTokenCallback and UserInfoCallback, and each of these
 * forwards failures to the caller's LoginCallback. The registered listener stays on the singleton
 * until a failed send or logout() clears it.
 */
package com.belvara.haitao.wxapi;

import android.content.Context;

import com.belvara.haitao.R;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * weichat login helper
 */
public class WeChatLoginHelper {

    private Context context;
    private LoginCallback callback;

    public WeChatLoginHelper(Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * login with weichat
     */
    public void login() {

        // Sets the shared AppConfig.mode flag to 0 first, so it is reset even when the install
        // check below fails.
        AppConfig.mode = 0;

        // onLoginStart fires before the install check, so when WeChat is missing the caller sees a
        // start immediately followed by onFailure.
        callback.onLoginStart();

        IWXAPI api = WeChatUtil.getInstance().getWxApi();

        if (!api.isWXAppInstalled()) {
            callback.onFailure(context.getString(R.string.hh_no_wechat));
            return;
        }

        // The listener must be registered before sendReq so that WeChat's authorization response
        // has a receiver.
        WeChatUtil.getInstance().setListener(new AuthCallback());

        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access, which the later requestUser step
        // depends on.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";

        // The return value is logged; a failed send is reported through onFailure.
        boolean sendFlag = api.sendReq(req);
        LogUtils.logPair("sailor", "weixin send flag: " + sendFlag);
        if (!sendFlag) {
            // Removes the listener after a failed send so this AuthCallback cannot handle a later,
            // unrelated response.
            WeChatUtil.getInstance().clearListener();
            callback.onFailure("auth request send fail");
        }
    }

    /**
     * clear listener
     */
    public  void logout(){
        // Only detaches the auth listener from the singleton; no login state or token is touched
        // here.
        WeChatUtil.getInstance().clearListener();
    }

    /**
     * weichat login callback
     */
    public interface LoginCallback {
        /**
         * login onStart
         */
        void onLoginStart();

        /**
         * weichat login onSuccess with result json object
         *
         * @param jsonObject user info
         */
        void onSuccess(JSONObject jsonObject);

        /**
         * weichat login onFailure with msg
         *
         * @param msg failure message
         */
        void onFailure(String msg);

        /**
         * weichat login cancel
         */
        void onCancel();
    }

    /**
     * auth callback
     */
    class AuthCallback implements WeChatUtil.WeChatAuthListener {

        @Override
        public void onSuccess(String code) {
            LogUtils.warn("WXCallback onSuccess: " + code);
            // The chain runs code, then token, then user info, and only the user-info step reaches
            // LoginCallback.onSuccess.
            WeChatUtil.getInstance().requestToken(code, new AccessTokenCallback());
        }

        /**
         * A denied authorization reaches the caller as onFailure with a fixed message, while a
         * user cancel goes to onCancel instead.
         */
        @Override
        public void onAuthDenied() {
            LogUtils.warn("WXCallback onFailure");
            callback.onFailure("auth fail");
        }

        @Override
        public void onCancel() {
            LogUtils.warn("WXCallback onCancel");
            callback.onCancel();
        }
    }

    /**
     * accessToken callback
     */
    class AccessTokenCallback implements WeChatUtil.TokenCallback {

        @Override
        public void onSuccess(JSONObject token) {
            // The token JSON is only logged; requestUser below is called without it.
            LogUtils.warn("WXAccessTokenCallback onSuccess: " + token.toString());
            WeChatUtil.getInstance().requestUser(new UserInfoCallback());
        }

        @Override
        public void onFailure(String msg) {
            LogUtils.warn("WXAccessTokenCallback onFailure");
            // Token errors are passed on unchanged, so the caller receives whatever message
            // WeChatUtil produced.
            callback.onFailure(msg);
        }
    }

    /**
     * userInfo callback
     */
    class UserInfoCallback implements WeChatUtil.TokenCallback {

        @Override
        public void onSuccess(JSONObject user) {
            LogUtils.warn("WXUserCallback onSuccess: " + user.toString());
            // Hands the user-info JSON to the caller as it is, ending the chain.
            callback.onSuccess(user);
        }

        @Override
        public void onFailure(String msg) {
            LogUtils.warn("WXUserCallback onFailure: " + msg);
            callback.onFailure(msg);
        }
    }

}
