/*
 * Lazily created singleton that holds the WeChat SDK api, the current login listener, and the
 * access token and open id from the last token request. Login is a two-step exchange. requestToken
 * trades an auth code for a token and stores openid and access_token. requestUser then uses those
 * stored values to fetch the profile, so it must follow a successful requestToken. WXEntryActivity
 * reads the listener to deliver auth results, and callers set and clear it around a login.
 */
package com.belvara.haitao.wxapi;

import android.util.Log;

import com.belvara.haitao.network.WeChatApi;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.utils.JsonUtils;
import com.belvara.haitao.utils.LogUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WeChatUtil {

    private static WeChatUtil instance;

    private IWXAPI wxApi = null;

    /**
     * While this is null, handleAuthResp in WXEntryActivity returns false and auth results reach
     * no one.
     */
    private WeChatAuthListener listener = null;

    /**
     * Only a successful requestToken fills this and openId, and requestUser reads both; they stay
     * null until then.
     */
    private String accessToken = null;

    private String openId = null;

    private WeChatUtil() {
        LogUtils.warn("WeChatUtil.oncreate");
        // Registers with the same auth app id that WXEntryActivity uses in mode 0, using the
        // context from ContextHolder.
        wxApi = WXAPIFactory.createWXAPI(ContextHolder.getContext(), "YOUR_WECHAT_AUTH_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_AUTH_APP_ID");
    }

    public static WeChatUtil getInstance() {
        if (instance == null) {
            instance = new WeChatUtil();
        }
        return instance;
    }

    public WeChatAuthListener getListener() {
        return listener;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void setListener(WeChatAuthListener listener) {
        this.listener = listener;
    }

    public void requestToken(String code, TokenCallback callback) {
        WeChatApi.getIns().requestTokenApi(code, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        // The body can be read once; a read or parse failure reports a fixed
                        // message.
                        String json = response.body().string();
                        JSONObject object = new JSONObject(json);
                        // A response with no access_token, or a null one, counts as failure and
                        // hands the whole JSON text to the callback.
                        if (!object.isNull("access_token")) {
                            openId = JsonUtils.optString(object, "openid");
                            accessToken = JsonUtils.optString(object, "access_token");
                            callback.onSuccess(object);
                        } else {
                            callback.onFailure(object.toString());
                        }
                        Log.i("Rowan", "requestToken.onResponse");
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        callback.onFailure("Token 请求失败!");
                    }
                } else {
                    // A null response or body, as Retrofit gives for a non-2xx status, reports a
                    // fixed message.
                    callback.onFailure("Token 登录失败!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Rowan", "requestToken.onFailure.body = " + t.getMessage());
                // Network failures pass on the throwable's message, which may be null.
                callback.onFailure(t.getMessage());
            }
        });
    }

    public void requestUser(TokenCallback callback) {
        // Sends the stored token and open id; if no token request has succeeded yet, both are
        // null.
        WeChatApi.getIns().requestUserApi(accessToken, openId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        String json = response.body().string();
                        JSONObject object = new JSONObject(json);
                        if (!object.isNull("openid")) {
                            // Copies the stored access token into the profile JSON, so the
                            // callback receives both in one object.
                            object.put("access_token", accessToken);
                            callback.onSuccess(object);
                        } else {
                            callback.onFailure(object.toString());
                        }
                        Log.i("Rowan", "requestUser.onResponse.body = " + json);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        callback.onFailure("Token 请求失败");
                    }
                } else {
                    callback.onFailure("User 登录失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("Rowan", "requestUser.onFailure.body = " + t.getMessage());
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * After this, auth results that reach WXEntryActivity are not delivered to any listener.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Shared by the token and profile requests: onSuccess gets the parsed response JSON, and
     * onFailure gets either a message or the raw JSON text.
     */
    public interface TokenCallback {
        void onSuccess(JSONObject jsonObject);

        void onFailure(String error);
    }

    /**
     * onSuccess receives the code from the SendAuth response, which is the value requestToken
     * takes.
     */
    public interface WeChatAuthListener {
        void onSuccess(String code);

        void onCancel();

        void onAuthDenied();
    }
}
