/*
 * Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. Only what
 * DouYinEntryActivity uses is here. There is no Douyin app to talk to: share and authorize
 * requests are refused (false), and no result intent is ever recognised.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {

    public int errorCode;
    public String errorMsg;

    public void toBundle(Bundle bundle) {
        bundle.putInt("_aweme_open_sdk_params_error_code", errorCode);
        bundle.putString("_aweme_open_sdk_params_error_msg", errorMsg);
    }
}
