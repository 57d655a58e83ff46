package com.belvara.haitao.sdk;

import android.text.TextUtils;

import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.AppGuard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 此类为内部使用，外部请不要使用该类的相关功能
 * 该类用来配置平台信息、userAgent数据等
 */
public class SdkConfig {
    /**
     * 平台标记，1 个 partner id 对应 1 个平台
     * 此 Annotation 仅限内部使用
     * Identifier of platform
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Platform {
    }
    /**
     * Identifier of page.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Page {
    }

    /**
     * NativeAPI 取值 "yes" 或 "no"
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NativeAPI {
    }

    /**
     * Both stay null until setPartnerId runs; buildUserAgent and isIxlavik throw until then.
     */
    private static String platform = null;
    private static String partnerId = null;
    /**
     * 一旦传入过 "no"，之后全程强制为 h5
     */
    private static boolean h5Forced = false;

    public static String getPartnerId() {
        return partnerId;
    }

    /**
     * @return 平台标志 {@link Platform}
     */
    public static String getPlatform() {
        return platform;
    }

    /**
     * 获取设定好的 userAgent, 如果该 APP 使用 sdk 功能，并且需要请求数据，请在 HTTP 请求中使用该方法返回的字符串
     *
     * @param page 所属页面
     * @return userAgent
     */
    public static String getUserAgent(@Page String page) {
        return buildUserAgent(page, null);
    }

    /**
     * 该方法为内部使用，不建议在项目中使用
     */
    public static String buildUserAgent(@Page String page, @NativeAPI String goNative) {
        // Platform and partnerId are set together by setPartnerId, so both checks fail when that
        // call is missing. An empty string throws NullPointerException just like null.
        if (TextUtils.isEmpty(platform)) {
            throw new NullPointerException("platform is null, call setPartnerId plz");
        }
        if (TextUtils.isEmpty(partnerId)) {
            throw new NullPointerException("partnerId is null, call setPartnerId plz");
        }
        if (TextUtils.isEmpty(page)) {
            throw new NullPointerException("Ixlavik page belong is null");
        }
        // A null or empty goNative counts as "yes".
        if (TextUtils.isEmpty(goNative)) {
            goNative = "yes";
        }
        // "no" in any case latches h5Forced for the life of the process. After that, every call
        // returns page h5 and NativeAPI no, whatever arguments are passed.
        if ("no".equalsIgnoreCase(goNative)) {
            h5Forced = true;
        }
        if (h5Forced) {
            page = "h5";
            goNative = "no";
        }
        // Example: with page "home", platform "ixlavik" and no forcing, this gives "... Ixlavik/home
        // Host/ixlavik Device/android ... NativeAPI/yes ...". DeviceCookie is whatever is saved
        // under public_params_cookie.
        return String.format("DeviceCookie/%s Ixlavik/%s Host/%s Device/%s PartnerId/%s InstallChannel/%s NativeAPI/%s Version/%s",
                PrefsWriter.getInstance().getString("public_params_cookie"),
                page, platform, "android", partnerId, AppGuard.getChannel(ContextHolder.getContext()), goNative, AppGuard.getVersionName());
    }

    /**
     * 是否为外链角色
     *
     * @return true 是外链角色
     */
    public static boolean isExternal() {
        // Returns false rather than throwing when no platform is set, unlike isIxlavik. isTf8
        // behaves the same way.
        return "external".equals(SdkConfig.getPlatform());
    }

    /**
     * 平台是否为 ixlavik
     */
    public static boolean isIxlavik() {
        if (TextUtils.isEmpty(platform)) {
            throw new NullPointerException("platform is null, call setPartnerId plz");
        }
        return "ixlavik".equals(SdkConfig.getPlatform());
    }

    /**
     * 平台是否为 tf8
     */
    public static boolean isTf8() {
        return "tf8".equals(SdkConfig.getPlatform());
    }

    public static boolean isTF8() {
        return isTf8();
    }

    public static String getUA(@Page String page) {
        return getUserAgent(page);
    }

    /**
     * The app runs as its own app (platform ixlavik) rather than inside a partner app. These
     * older names all ask that; unlike isIxlavik they answer false before setPartnerId.
     */
    public static boolean isAppMode() {
        return "ixlavik".equals(platform);
    }

    public static boolean isStandalone() {
        return "ixlavik".equals(platform);
    }

    public static boolean isStandaloneApp() {
        return "ixlavik".equals(platform);
    }

    public static boolean isMainApp() {
        return "ixlavik".equals(platform);
    }

    public static boolean isInIxlavik() {
        return "ixlavik".equals(platform);
    }

    public static boolean isProtocolRequired() {
        return "ixlavik".equals(platform);
    }

    public static boolean isAccountEnabled() {
        return "ixlavik".equals(platform);
    }

    public static boolean isAnalyticsEnabled() {
        return "ixlavik".equals(platform);
    }

    public static boolean isDebug() {
        return AppConfig.debugMode;
    }

    /**
     * 内部使用，不允许项目使用
     */
    public static void setPartnerId(String packageName, String newPartnerId) {
        // partnerId is stored as given. The platform depends on the package name and id together,
        // so a known package with a different id, or a known id in another package, becomes
        // external.
        partnerId = newPartnerId;
        if ("com.belvara.haitao".equals(packageName) && "<IXLAVIK_PARTNER_ID>".equals(newPartnerId)) {
            setPlatform("ixlavik");
        } else if (("com.belvara.taofen8".equals(packageName) || "com.haomaiyi.fittingroom".equals(packageName)) && "<TF8_PARTNER_ID>".equals(newPartnerId)) {
            setPlatform("tf8");
        } else {
            setPlatform("external");
        }
    }

    private static void setPlatform(@Platform String platform) {
        SdkConfig.platform = platform;
    }

}
