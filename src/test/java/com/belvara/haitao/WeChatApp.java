package com.belvara.haitao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

/**
 * The WeChat app's part, for tests: the app is absent here and the WeChat SDK is the real one.
 * present() lists a com.tencent.mm package signed with the certificate the SDK checks for, so
 * the SDK's install check passes and it sends its requests (recorded as started activities);
 * takeRequest() takes the last one; reply(resp) answers as the WeChat app does: through the
 * SDK's own message channel (MMessageActV2, sent from WeChat's package) to the app's
 * wxapi.WXEntryActivity, and returns the intent the app is started with.
 */
public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    public static void present() throws Exception {
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle(); // where WeChat takes pay requests (the SDK reads it)
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".pay.PayEntryActivity");
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The last request the SDK sent to WeChat (its extras are the request's bundle), or null. */
    public static Intent takeRequest() {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && PACKAGE.equals(i.getComponent().getPackageName())) request = i;
        return request;
    }

    /** WeChat's answer to the app's request, delivered to the app's wxapi.WXEntryActivity. */
    public static Intent reply(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
