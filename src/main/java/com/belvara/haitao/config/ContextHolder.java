/*
 * Keeps one Context in a static field; getContext returns null until setContext has been called.
 */
package com.belvara.haitao.config;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
