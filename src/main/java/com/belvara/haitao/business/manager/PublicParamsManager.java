/*
 * Builds the common request parameters and device description sent with API calls. Public
 * parameters are cached in a static map that is rebuilt on demand or otherwise only has its time
 * refreshed. Device parameters are computed once and reused.
 */
package com.belvara.haitao.business.manager;

import android.os.Build;
import android.text.TextUtils;

import com.belvara.haitao.data.sharedpreferences.SharedPrefs;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.utils.AppGuard;
import com.belvara.haitao.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class PublicParamsManager {

    private PublicParamsManager() {
        throw new AssertionError("No instance");
    }

    private static Map<String, String> sPublicParams;
    private static Map<String, String> sDeviceParams;

    /**
     * Returns the shared cached map itself, so changes made by callers persist. Without useNew
     * only time changes, so a new cookie, user or push token is picked up only after a call with
     * useNew true.
     */
    public static Map<String, String> restApiPubilcParams(boolean useNew) {
        if (useNew || null == sPublicParams || sPublicParams.isEmpty()) {
            sPublicParams = getPublicParams();
        } else {
            //update time
            sPublicParams.put("time", String.valueOf(System.currentTimeMillis()));
        }
        return sPublicParams;
    }



    public static Map<String, String> getPublicParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cookie", SharedPrefs.get().getString("public_params_cookie"));
        map.put("product_id", "android");
        map.put("product_version", AppGuard.getVersionName());

        // A missing user or id sends an empty user_id rather than leaving the key out.
        if (UserSession.getUser() != null && !TextUtils.isEmpty(UserSession.getUser().user_id)) {
            map.put("user_id", UserSession.getUser().user_id);
        } else {
            map.put("user_id", "");
        }

        map.put("push_token", SharedPrefs.get().getString("public_params_push_token"));
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("idfa", "");
        map.put("channel", AppGuard.getChannel(ContextHolder.getContext()));
        map.put("ua", SdkConfig.getUA("native"));
        return map;
    }

    /**
     * Built on first use and then reused; root status is reported as root or unroot.
     */
    public static Map<String, String> getDevice() {
        if (null != sDeviceParams && !sDeviceParams.isEmpty()) {
            return sDeviceParams;
        }

        Map<String, String> map = new HashMap();
        map.put("device_id", DeviceUtils.getDeviceId(ContextHolder.getContext()));
        map.put("model", Build.MODEL);
        map.put("os", Build.VERSION.RELEASE);
        map.put("device_root", DeviceUtils.isRooted() ? "root": "unroot");
        sDeviceParams = map;
        return sDeviceParams;
    }
}
