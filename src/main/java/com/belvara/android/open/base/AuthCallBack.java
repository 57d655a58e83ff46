package com.belvara.android.open.base;

/**
 * Result of a third-party login: a code (negative for errors) and the auth code or message.
 */
public interface AuthCallBack {

    void onAuthCallback(int code, String result);
}
