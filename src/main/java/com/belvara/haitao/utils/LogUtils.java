package com.belvara.haitao.utils;

import android.util.Log;

import com.belvara.haitao.config.AppConfig;

import java.util.Map;

/**
 * The app's one log helper. Writes to logcat only in debug mode (AppConfig.debugMode).
 */
public class LogUtils {

    private static final String TAG = "haitao";

    public static void verbose(String msg) {
        if (AppConfig.debugMode) Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (AppConfig.debugMode) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (AppConfig.debugMode) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        if (AppConfig.debugMode) Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (AppConfig.debugMode) Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs msg under the caller's own tag.
     */
    public static void logPair(String tag, String msg) {
        if (AppConfig.debugMode) Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs each entry of a request-parameter map as key=value.
     */
    public static void printMap(Map<?, ?> map) {
        if (!AppConfig.debugMode || map == null) return;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Log.d(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }
}
