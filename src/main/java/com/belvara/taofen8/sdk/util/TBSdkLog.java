/*
 * Each withTag call makes a new logger that holds its tag. log writes at debug level on every
 * call, without any debug-mode check.
 */
package com.belvara.taofen8.sdk.util;

import android.util.Log;

/**
 * Debug log lines under a tag: TBSdkLog.withTag(tag).log(message).
 */
public class TBSdkLog {

    private final String tag;

    private TBSdkLog(String tag) {
        this.tag = tag;
    }

    public static TBSdkLog withTag(String tag) {
        return new TBSdkLog(tag);
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
