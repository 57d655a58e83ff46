package com.belvara.android.open.base;

/**
 * App id and app name read by the share and login helpers. Like open.util.AppConfig, the values
 * are empty and have no setters.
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
