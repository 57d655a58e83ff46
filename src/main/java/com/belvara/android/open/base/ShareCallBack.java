package com.belvara.android.open.base;

/**
 * Result of a share: 1 success, 0 cancelled, negative for errors; with a message.
 */
public interface ShareCallBack {

    void onShareCallback(int code, String result);
}
