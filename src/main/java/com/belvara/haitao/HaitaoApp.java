package com.belvara.haitao;

import android.app.Application;

import app.framework.base.activity.ActivityTracker;

import com.belvara.android.router.core.Router;
import com.belvara.haitao.base.BuglyHelper;
import com.belvara.haitao.base.Config;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.sdk.open.IxlavikAPIFactory;

/**
 * The app's start. The server settings (AppConfig.apiUrl, RC4 and sign keys...) keep their
 * defaults here; the crash SDK starts only once the user accepts the consent panel (SplashActivity).
 */
public class HaitaoApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ContextHolder, SdkConfig.setPartnerId, NetworkStateManager and the chat SDK (SobotHelper), in that order
        IxlavikAPIFactory.createIxlavikAPI(this, "<IXLAVIK_PARTNER_ID>");
        Router.init(this);
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        BuglyHelper.setConfig(new Config.Builder().setName("YOUR_BUGLY_APP_ID").setEnabled(AppConfig.debugMode).build());
    }
}
