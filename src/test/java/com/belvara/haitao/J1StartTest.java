/*
 * Drives a first launch through Robolectric against the stub shop server that the rule sets up for
 * each test. The test goes from the launcher intent through the consent panel, the splash screen
 * and the guide to the main tab screen. At each hand-off, StartApp.next swaps the controller in
 * `screen` for a new one. Waits go through idleUntil, and server-side effects are read from
 * shop.server's recorded calls and data.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.manager.MessageManager;
import com.belvara.haitao.module.main.MainHobuyFragment;
import com.belvara.haitao.module.main.MainHomeFragment;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.activity.GuideActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1 Start: launcher -> consent panel -> splash ad with its skip countdown -> guide -> the five main tabs; instant lands. */
@RunWith(RobolectricTestRunner.class)
public class J1StartTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void j1_firstStartFromTheLauncherReachesTheMainTabs() throws Exception {
        // Seeds the server's app config with a marked WeChat id so the main screen's later wait
        // can tell the value came from this server's answer.
        shop.server.data().getAsJsonObject("app").addProperty("wechat_id", "wx-from-instant");
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's launcher intent, the same intent a tap on the app icon sends, so the
        // launcher activity and its consent panel come up first.
        ActivityController<?> screen = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        View consent = screen.get().findViewById(R.id.fl_protocol);
        assertEquals(View.VISIBLE, consent.getVisibility());
        // Confirming consent must hide the panel at once, with no looper idling in between.
        screen.get().findViewById(R.id.tf_btn_confirm).performClick();
        assertEquals(View.GONE, consent.getVisibility());

        TextView skip = screen.get().findViewById(R.id.tv_splash_skip);
        // The skip label showing only digits means the splash countdown is running; waiting for it
        // also gives the splash request time to be recorded.
        idleUntil(() -> skip.isShown() && skip.getText().toString().matches("\\d+"));
        // The splash request must be the very first server call, made after consent and before
        // anything else.
        assertEquals("ht.path.splash", shop.server.calls().get(0));
        skip.performClick();
        // The controller is replaced with the one StartApp.next returns after the skip; the
        // assertion below requires it to be the guide.
        screen = StartApp.next(app, screen);
        assertTrue(screen.get() instanceof GuideActivity);

        ((ViewPager) screen.get().findViewById(R.id.vp_guide)).setCurrentItem(2);
        // Item 2 is the third page, zero-based; idling lets the page change settle before its
        // start button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.btn_guide3_start).performClick();
        screen = StartApp.next(app, screen);
        MainTabActivity main = (MainTabActivity) screen.get();

        // The seeded WeChat id reaching WebConfig shows the startup config answer was applied.
        idleUntil(() -> "wx-from-instant".equals(WebConfig.wechatAppId));
        // The domain list is stored as a JSON array string holding the loopback host the stub
        // server answers on.
        assertEquals("[\"127.0.0.1\"]", PrefsWriter.getInstance().getString("domain_list"));
        // The unread count is kept as a string, so it is compared with "0" rather than 0.
        assertEquals("0", MessageManager.sIxlavikUnreadCount);
        assertTrue(main.findViewById(R.id.tv_red_point).isShown());
        for (int tab : new int[]{R.id.tab_home, R.id.tab_hobuy, R.id.tab_category, R.id.tab_trolley, R.id.tab_mine})
            assertTrue(main.findViewById(tab).isShown());
        // Home is the visible fragment by default; after the hobuy tab is tapped and the looper
        // idled, the hobuy fragment must be the visible one.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainHomeFragment.ARG_POSITION).isVisible());
        main.findViewById(R.id.tab_hobuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainHobuyFragment.ARG_POSITION).isVisible());
    }
}
