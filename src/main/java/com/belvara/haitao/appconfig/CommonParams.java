/*
 * Builds the string parameter maps sent with API requests. Device details are collected once and
 * cached in a static map. buildRequestParams assembles a fresh map from prefs, the user session
 * and app info on every call. getPublicParams caches that map and rebuilds it only when forced or
 * empty; otherwise it just refreshes the timestamp. Both caches are plain static fields with no
 * locking.
 */
package com.belvara.haitao.appconfig;

import android.os.Build;
import android.text.TextUtils;

import com.belvara.haitao.business.manager.PublicParamsManager;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.utils.AppGuard;
import com.belvara.haitao.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

// 公共参数管理类
public class CommonParams {

    /**
     * 公共参数map
     */
    private static Map<String, String> publicParams;
    /**
     * 此参数单独管理
     */
    private static Map<String, String> deviceInfo;

    /**
     * Returns the cached map when it has entries. Otherwise it collects device id, model, OS
     * release and root state, caches them and returns them, so later calls keep the first values
     * even if the device state changes.
     */
    public static Map<String, String> getDeviceInfo() {
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            return deviceInfo;
        }
        Map<String, String> params = new HashMap<>();
        params.put("device_id", DeviceUtils.getDeviceId(ContextHolder.getContext()));   //设备唯一标识
        params.put("model", android.os.Build.MODEL);                           //设备型号
        params.put("os", Build.VERSION.RELEASE);                               //操作系统版本
        params.put("device_root", DeviceUtils.isRooted() ? "root" : "unroot"); //设备是否越狱
        deviceInfo = params;
        return deviceInfo;
    }

    /**
     * Creates a new map on each call, so values such as cookie and push token reflect prefs at
     * call time, and "time" is the build moment in milliseconds.
     */
    public static Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cookie", PrefsWriter.getInstance().getString("public_params_cookie"));
        params.put("product_id", "android");                     //产品类型
        params.put("product_version", AppGuard.getVersionName());   //产品版本号
        // The "user_id" key is always present; it is an empty string when no user is set or the id
        // is empty.
        if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getUser().user_id)) {
            params.put("user_id", UserSession.getUser().user_id);   //用户ID
        } else {
            params.put("user_id", "");
        }
        params.put("push_token", PrefsWriter.getInstance().getString("public_params_push_token"));   //推送token
        params.put("time", String.valueOf(System.currentTimeMillis()));         //时间
        params.put("sign_md5", AppGuard.getSignatureMd5(ContextHolder.getContext()));    //安装包的签名
        params.put("idfa", "");       //iOS设备唯一标识
        params.put("channel", AppGuard.getChannel(ContextHolder.getContext()));           //产品渠道
        params.put("ua", SdkConfig.getUserAgent("native"));
        return params;
    }

    /**
     * 获取全局参数
     *
     * @param force 是否强制刷新
     */
    public static Map<String, String> getPublicParams(boolean force) {
        // The map is rebuilt only on force or when no cache exists. Example: a user who logs in
        // after the first build keeps user_id "" until a caller passes force=true.
        if (force || publicParams == null || publicParams.isEmpty()) {
            publicParams = buildRequestParams();
            PublicParamsManager.restApiPubilcParams(true); // RestUtil signs with this twin's copy
        } else {
            // Mutates the shared cached map in place, so every holder of an earlier returned
            // reference also sees the new time.
            publicParams.put("time", String.valueOf(System.currentTimeMillis()));
        }
        return publicParams;
    }
}
