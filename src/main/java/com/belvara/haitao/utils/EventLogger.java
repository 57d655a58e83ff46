/*
 * Builds analytics log entries and hands them to TraceLogger. The item and search variants gather
 * user id, cookie, source URL, timestamp and item list into a JSON string that becomes the param
 * value of sendLog. sendLog puts it into a second map of cookie, device, product, version and
 * channel fields, serializes that map with GsonUtil, URL-encodes it as UTF-8 and logs the result.
 * A signed-in user from UserSession supplies id and cookie; otherwise the stored
 * public_params_cookie is used with an empty user id.
 */
package com.belvara.haitao.utils;

import android.text.TextUtils;

import com.belvara.haitao.api.TraceLogger;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.sdk.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogger {

    /**
     * Sends an entry for the given id with no event payload.
     */
    public static void logEvent(int logId) {
        sendLog(logId, "");
    }

    public static void logEventWithItems(int logId, String url, List<Object> goodsList) {
        String user_id;
        String cookie;
        // Milliseconds since the epoch, sent as text.
        String nowTime = String.valueOf(System.currentTimeMillis());
        UserEntity user = UserSession.getUser();
        if (user != null) {
            user_id = user.user_id;
            cookie = user.local_user_id_cookie;
        } else {
            cookie = PrefsWriter.getInstance().getString("public_params_cookie");
            user_id = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("cookie", cookie);
        params.put("user_id", user_id);
        params.put("from", url);
        params.put("time", nowTime);
        params.put("items", goodsList);

        // The payload is serialized here on its own, so it ends up as a JSON string nested inside
        // the outer JSON object that sendLog builds.
        String json = JsonUtils.toJson(params);

        sendLog(logId, json);
    }

    /**
     * Same fields as logEventWithItems plus the search keyword and its source type.
     */
    public static void logSearchEvent(int logId, String url, String word, String words_from, List<Object> goodsList) {
        String user_id;
        String cookie;
        String nowTime = String.valueOf(System.currentTimeMillis());
        UserEntity user = UserSession.getUser();
        if (user != null) {
            user_id = user.user_id;
            cookie = user.local_user_id_cookie;
        } else {
            cookie = PrefsWriter.getInstance().getString("public_params_cookie");
            user_id = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("cookie", cookie);
        params.put("user_id", user_id);
        params.put("from", url);
        params.put("time", nowTime);
        params.put("items", goodsList);
        params.put("keyword", word);
        params.put("source_type", words_from);

        String json = JsonUtils.toJson(params);

        sendLog(logId, json);
    }

    public static void sendLog(int logId, String param) {
        Map<String, String> params = new HashMap<>();
        params.put("cookie", UserSession.getUser() != null ? UserSession.getUser().local_user_id_cookie : PrefsWriter.getInstance().getString("public_params_cookie"));
        // The same stored cookie fills device and device_id; device is always set, while device_id
        // is added only when the stored value is non-empty.
        params.put("device", PrefsWriter.getInstance().getString("public_params_cookie"));
        params.put("method", "addLogZoom");
        params.put("namespace", "native");
        params.put("logId", String.valueOf(logId));
        params.put("param", param);
        params.put("productId", "Android");
        params.put("productVersion", AppGuard.getVersionName());
        params.put("", "global");
        params.put("channel", SdkConfig.getUserAgent("native"));
        String deviceId = PrefsWriter.getInstance().getString("public_params_cookie");
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        String json = GsonUtil.toJson(params);
        try {
            // If encoding fails, the exception is printed and the unencoded JSON is logged
            // instead.
            json = URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TraceLogger.getInstance().log(json);

    }
}
