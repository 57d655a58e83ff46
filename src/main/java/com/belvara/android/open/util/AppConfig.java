package com.belvara.android.open.util;

/**
 * Static values read by the WeChat classes when registering the API and building pay requests. No
 * setters exist here.
 */
public class AppConfig {
    private static int versionCode;

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getAppId(){

        return appId;
    }
    private static String appId="";
}
