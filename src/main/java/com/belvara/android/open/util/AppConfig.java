/*
 * Holds static settings with read-only getters: the thumbnail resource id and the app id used for
 * WeChat API and pay requests.
 */
package com.belvara.android.open.util;

public class AppConfig {
    private static int thumbResId;

    public static int getThumbResId() {
        return thumbResId;
    }

    public static String getAppId(){

        return appId;
    }
    private static String appId="";
}
