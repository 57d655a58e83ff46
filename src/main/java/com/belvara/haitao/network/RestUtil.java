/*
 * Builds the signed parameter pair the REST service expects. Each method packs the operation data,
 * the public parameters from PublicParamsManager and the device info into one JSON string under
 * "requestData". It then adds an MD5 "sign" computed over that string, the public "time" value and
 * SIGN_KEY. The overloads differ in how the operation arrives (a map serialized here, or a ready
 * string) and in whether requestData is URL-encoded after signing, as the upload variant does for
 * UploadApi.
 */
package com.belvara.haitao.network;

import com.belvara.haitao.business.manager.PublicParamsManager;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RestUtil {
    /**
     * Appended last to every MD5 input in this class and never sent itself; since it is public and
     * not final, a change affects all later signs.
     */
    public static String SIGN_KEY = "YOUR_SIGN_KEY";

    public static Map<String, String> dealParams(Map<String, String> paramsMap) {
        Map<String, String> requestDataMap = new HashMap<>();
        // The operation map becomes a JSON string, so requestData holds JSON strings nested as
        // values rather than nested objects.
        requestDataMap.put("operation", GsonUtil.toJson(paramsMap));
        // One call feeds both "common" and the "time" used in the sign, so the signed time always
        // matches the one sent.
        Map<String, String> restApiPubilcParams = PublicParamsManager.restApiPubilcParams(false);
        requestDataMap.put("common", GsonUtil.toJson(restApiPubilcParams));
        requestDataMap.put("device", GsonUtil.toJson(PublicParamsManager.getDevice()));
        String requestData = GsonUtil.toJson(requestDataMap);
        // Plain concatenation with no separators: JSON, then time, then key.
        String sign = Md5Utils.md5(requestData + restApiPubilcParams.get("time") + SIGN_KEY);

        Map<String, String> params = new HashMap<>();
        params.put("requestData", requestData);
        params.put("sign", sign);
        return params;
    }

    public static Map<String, String> dealParamsUpload(Map<String, String> paramsMap) {
        Map<String, String> requestDataMap = new HashMap<>();
        requestDataMap.put("operation", GsonUtil.toJson(paramsMap));
        Map<String, String> restApiPubilcParams = PublicParamsManager.restApiPubilcParams(false);
        requestDataMap.put("common", GsonUtil.toJson(restApiPubilcParams));
        requestDataMap.put("device", GsonUtil.toJson(PublicParamsManager.getDevice()));
        String requestData = GsonUtil.toJson(requestDataMap);
        String sign = Md5Utils.md5(requestData + restApiPubilcParams.get("time") + SIGN_KEY);
        try {
            // Encoding happens after signing, so the sign covers the raw JSON; on failure the
            // unencoded string is sent.
            requestData = URLEncoder.encode(requestData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("requestData", requestData);
        params.put("sign", sign);
        return params;
    }

    public static Map<String, String> dealParams(String operationStr) {
        Map<String, String> requestDataMap = new HashMap<>();
        // Inserted verbatim, unlike the map overload, so the caller must pass already serialized
        // JSON.
        requestDataMap.put("operation", operationStr);
        Map<String, String> restApiPubilcParams = PublicParamsManager.restApiPubilcParams(false);
        requestDataMap.put("common", GsonUtil.toJson(restApiPubilcParams));
        requestDataMap.put("device", GsonUtil.toJson(PublicParamsManager.getDevice()));
        String requestData = GsonUtil.toJson(requestDataMap);
        String sign = Md5Utils.md5(requestData + restApiPubilcParams.get("time") + SIGN_KEY);

        Map<String, String> params = new HashMap<>();
        params.put("requestData", requestData);
        params.put("sign", sign);
        return params;
    }
}
