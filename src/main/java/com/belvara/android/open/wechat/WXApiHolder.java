/*
 * Creates the WeChat API object once with the configured app id, registers it, and returns that
 * same instance on each later call. Only the first call's context reaches the factory.
 */
package com.belvara.android.open.wechat;

import android.content.Context;

import com.belvara.android.open.util.AppConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiHolder {
    static IWXAPI api;

    public static IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, AppConfig.getAppId());
            api.registerApp(AppConfig.getAppId());
        }
        return api;
    }
}
