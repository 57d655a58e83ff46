/*
 * Static web settings; mobileHost is built from AppConfig.host when this class initializes.
 */
package com.belvara.haitao.config;

public class WebConfig {
    public static String mobileHost = "http://m." + AppConfig.host;
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
}
