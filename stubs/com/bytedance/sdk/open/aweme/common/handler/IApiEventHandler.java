/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. Only what
 * DouYinEntryActivity uses is here. There is no Douyin app to talk to: share and authorize
 * requests are refused (false), and no result intent is ever recognised.
 */
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
