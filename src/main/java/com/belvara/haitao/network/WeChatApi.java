/*
 * Calls the WeChat OAuth endpoints with GET requests through a lazily created Retrofit service.
 * requestTokenApi exchanges a login code for a token, and requestUserApi then fetches user info
 * with that token and the openid. Both build a query map and enqueue the call, handing the raw
 * ResponseBody to the caller's callback. No converter is registered, so parsing the JSON body is
 * left to the callback.
 */
package com.belvara.haitao.network;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class WeChatApi {
    /**
     * OAuth server base; a setting.
     */
    public static String baseUrl = "https://api.weixin.qq.com/";

    private final WeChatService mWebService;
    public static volatile WeChatApi instance;

    public static WeChatApi getIns() {
        if (instance == null) {
            synchronized (WeChatApi.class) {
                if (instance == null) {
                    instance = new WeChatApi();
                }
            }
        }
        return instance;
    }

    public WeChatApi() {
        // A default client: no custom timeouts or interceptors, unlike the upload client.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .build();

        mWebService = restAdapter.create(WeChatService.class);
    }


    public interface WeChatService {
        @GET("sns/oauth2/access_token")
        Call<ResponseBody> requestToken(@QueryMap Map<String, String> params);

        @GET("sns/userinfo")
        Call<ResponseBody> requestUser(@QueryMap Map<String, String> params);
    }

    public void requestTokenApi(String code, Callback<ResponseBody> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("secret", "YOUR_WECHAT_APP_SECRET");
        map.put("code", code);
        // With grant_type fixed to authorization_code, code must be the one-time code from the
        // WeChat login result.
        map.put("grant_type", "authorization_code");
        mWebService.requestToken(map).enqueue(callback);
    }

    public void requestUserApi(String acessToken, String openID, Callback<ResponseBody> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", acessToken);
        map.put("openid", openID);
        // The token and openid are expected from the token response; nothing here checks them for
        // null.
        mWebService.requestUser(map).enqueue(callback);
    }
}
