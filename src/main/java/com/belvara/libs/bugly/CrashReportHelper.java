/*
 * Configures Bugly crash reporting. init() copies the fields of a CrashConfig, built through its
 * Builder, into a UserStrategy, attaches an optional crash callback and starts the library.
 * postException and setUserId pass data straight through to CrashReport.
 */
package com.belvara.libs.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * bugly
 */
public class CrashReportHelper {

    /**
     * init bugly crash report
     *
     * @param context  context
     * @param config   crash report config
     * @param callback crash handle callback
     */
    public static void init(Context context, CrashConfig config, BuglyCrashCallback callback) {

        // With a null config, Bugly is never initialised and the call returns without any error.
        if (config == null) {
            return;
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        // A delay of zero or less leaves the library's own report delay in place.
        if (config.reportDelay > 0) {
            strategy.setAppReportDelay(config.reportDelay);
        }
        // Empty or null strings are skipped, so Builder fields that were never set keep the
        // library defaults.
        if (!TextUtils.isEmpty(config.channel)) {
            strategy.setAppChannel(config.channel);
        }

        // Applied unconditionally, so it is false when the Builder never called uploadProcess.
        strategy.setUploadProcess(config.uploadProcess);

        if (!TextUtils.isEmpty(config.version)) {
            strategy.setAppVersion(config.version);
        }

        if (!TextUtils.isEmpty(config.packageName)) {
            strategy.setAppPackageName(config.packageName);
        }

        if (!TextUtils.isEmpty(config.deviceId)) {
            strategy.setDeviceID(config.deviceId);
        }

        if (!TextUtils.isEmpty(config.deviceModel)) {
            strategy.setDeviceModel(config.deviceModel);
        }

        if (callback != null) {
            strategy.setCrashHandleCallback(callback);
        }

        // debugMode is used twice, here as the library's debug flag and below as the
        // development-device flag.
        CrashReport.initCrashReport(context, config.appId, config.debugMode, strategy);

        CrashReport.setIsDevelopmentDevice(context, config.debugMode);
    }

    /**
     * post exception
     *
     * @param throwable caught exception
     */
    public static void postException(Throwable throwable) {

        // A null throwable is ignored instead of being posted.
        if (throwable == null) {
            return;
        }

        CrashReport.postCatchedException(throwable);
    }


    /**
     * user id
     *
     * @param userId user id
     */
    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * The fields are private and are filled only through the Builder; init reads them directly as
     * the enclosing class.
     */
    public static class CrashConfig {

        private String appId;
        private long reportDelay;
        private String channel;
        private boolean uploadProcess;
        private String version;
        private String packageName;
        private boolean debugMode;
        private String deviceId;
        private String deviceModel;

        public static class Builder {

            /**
             * build() returns this same instance every time, so Builder calls made after build()
             * still change a config that was already handed out.
             */
            private final CrashConfig config = new CrashConfig();

            public static Builder create() {
                return new Builder();
            }

            public CrashConfig build() {
                return config;
            }

            public Builder channel(String channel) {
                config.channel = channel;
                return this;
            }

            public Builder appId(String appId) {
                config.appId = appId;
                return this;
            }

            public Builder reportDelay(long reportDelay) {
                config.reportDelay = reportDelay;
                return this;
            }

            public Builder version(String version) {
                config.version = version;
                return this;
            }

            public Builder debugMode(boolean debugMode) {
                config.debugMode = debugMode;
                return this;
            }

            public Builder uploadProcess(boolean uploadProcess) {
                config.uploadProcess = uploadProcess;
                return this;
            }

        }
    }

    /**
     * Adds nothing to CrashHandleCallback; callers subclass it to override crash handling hooks.
     */
    public static class BuglyCrashCallback extends CrashReport.CrashHandleCallback {
    }

}
