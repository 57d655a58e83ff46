/*
 * Forwards analytics events and error reports to UmengAgent, but only while SdkConfig reports
 * analytics as enabled. The onEvent overloads only delegate to the track methods, so every path
 * meets the same check.
 */
package com.belvara.haitao.tools;

import android.content.Context;

import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.libs.umeng.UmengAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用戶行為統計代理類
 */
public class Agent {

    /**
     * With SOURCE retention this annotation is dropped at compile time and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventName {}

    public static void trackEventWithLabel(Context context, String id, String label) {
        if (isEnabled()) {
            UmengAgent.onEvent(context, id, label);
        }
    }

    public static void trackEvent(Context context, String id) {
        if (isEnabled()) {
            UmengAgent.onEvent(context, id);
        }
    }

    public static void reportError(Context context, Throwable error) {
        if (isEnabled()) {
            UmengAgent.reportError(context, error);
        }
    }

    /**
     * The enabled check is left to trackEvent rather than repeated here.
     */
    public static void onEvent(Context context, String id) {
        trackEvent(context, id);
    }

    public static void onEvent(Context context, String id, String label) {
        trackEventWithLabel(context, id, label);
    }

    public static void reportError(Context context, String error) {
        if (isEnabled()) {
            UmengAgent.reportError(context, error);
        }
    }

    /**
     * The setting is read on every call rather than cached, so a change applies from the next
     * event onward.
     */
    private static boolean isEnabled() {
        return SdkConfig.isAnalyticsEnabled();
    }
}
