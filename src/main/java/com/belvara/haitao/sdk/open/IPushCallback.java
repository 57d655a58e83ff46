package com.belvara.haitao.sdk.open;

import android.content.Intent;

/**
 * 推送回调接口: code 1000 comes with the Intent to start; other codes report a failure.
 */
public interface IPushCallback {
    void pushCallback(int code, Intent data);
}
