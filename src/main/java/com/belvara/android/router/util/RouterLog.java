package com.belvara.android.router.util;

import android.util.Log;

/**
 * The router's log lines.
 */
public class RouterLog {

    private static final String TAG = "Router";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
