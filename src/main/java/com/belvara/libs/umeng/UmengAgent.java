/*
 * Static pass-throughs to MobclickAgent. Each overload forwards its arguments unchanged, for event
 * counts with or without a label and for error reports as text or as a Throwable.
 */
package com.belvara.libs.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Event counting and error reports through the Umeng analytics SDK.
 */
public class UmengAgent {

    public static void onEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

    public static void onEvent(Context context, String id, String label) {
        MobclickAgent.onEvent(context, id, label);
    }

    public static void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    public static void reportError(Context context, Throwable error) {
        MobclickAgent.reportError(context, error);
    }
}
