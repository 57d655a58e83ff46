/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. Only what
 * DouYinEntryActivity uses is here. There is no Douyin app to talk to: share and authorize
 * requests are refused (false), and no result intent is ever recognised.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    /** No Douyin result intent exists here, so none is handled. */
    public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
        return false;
    }

    /** The Douyin app is not there: the share is refused. */
    public boolean share(Share.Request request) {
        return false;
    }

    /** The Douyin app is not there: the authorization is refused. */
    public boolean authorize(Authorization.Request request) {
        return false;
    }
}
