package com.belvara.android.open.base;

/**
 * The QQ app id, and the app name that the WeChat share helper puts in its descriptions. Like
 * open.util.AppConfig, the values are empty and have no setters.
 */
public class OpenConfig {

    private static String qqAppId = "";
    private static String appName = "";

    public static String getQQAppId() {
        return qqAppId;
    }

    public static String getAppName() {
        return appName;
    }
}
