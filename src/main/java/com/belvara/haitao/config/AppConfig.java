/*
 * Holds app-wide URLs and flags as static fields, built from host when the class initializes.
 * Because static initializers run in textual order, host must be assigned above every URL that
 * uses it. Changing host later does not rebuild apiUrl, expandUrl or the other URLs.
 */
package com.belvara.haitao.config;

public class AppConfig {

    public static String host = "store.example";
    public static String apiUrl = "https://api." + host;
    public static String expandUrl = "http://expand." + host;
    public static boolean debugMode = false;
    public static String pageCenterUrl = WebConfig.mobileHost + "/pageCenter";
    public static int mode = 0;

    static {
        String helpCenterUrl = apiUrl + "/helpCenter.jsp";
    }

    public static final String protocolUrl = "http://www." + host + "/service_protocol.html";
    public static final String privacyUrl = "http://www." + host + "/privacy_policy.html";
    public static final String ruleUrl = "http://www." + host + "/rule_list.html";

    /**
     * Simple class names of network-related exceptions.
     */
    public static final String[] timeoutErrors = new String[]{
            "TimeoutException",
            "UnknownHostException",
            "ConnectException",
            "SocketException",
            "SocketTimeoutException",
            "HttpException",
            "SSLException"
    };
}
