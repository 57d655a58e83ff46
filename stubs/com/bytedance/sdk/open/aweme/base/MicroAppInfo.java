/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. Only what
 * DouYinEntryActivity uses is here. There is no Douyin app to talk to: share and authorize
 * requests are refused (false), and no result intent is ever recognised.
 */
package com.bytedance.sdk.open.aweme.base;

public class MicroAppInfo {

    private String appTitle;
    private String description;
    private String appId;
    private String appUrl;

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
