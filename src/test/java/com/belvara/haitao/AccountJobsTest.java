/*
 * Robolectric tests that drive the login, profile and settings screens by clicking their views,
 * then check UserSession, toasts and the server's JSON data. The helpers play the user and the
 * outside apps. next and nextScreen follow each started activity, weChatAnswers replies to the
 * app's auth request, and partnerSignIn posts the partner's form over real HTTP. Server replies
 * arrive asynchronously, so each test waits with idleUntil before asserting. Every read or write
 * of server data holds the lock on shop.server.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.ui.activity.BindWeChatActivity;
import com.belvara.haitao.ui.activity.DebugActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.LoginMobileActivity;
import com.belvara.haitao.ui.activity.LoginTaofen8Activity;
import com.belvara.haitao.ui.activity.LogoffActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.MessageBoxActivity;
import com.belvara.haitao.ui.activity.ModifyNickActivity;
import com.belvara.haitao.ui.activity.PersonalProfileActivity;
import com.belvara.haitao.ui.activity.SettingActivity;
import com.belvara.haitao.ui.activity.WeChatHasBindElseActivity;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J20-J24, login (mobile, WeChat, partner), profile and settings, from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The rule provides shop.server (its data, recorded calls and weChatCode), the SMS codes
     * issued per mobile, and shop.login to start a test logged in.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The application's shadow records every activity start, which is how the helpers find the
     * screen the app opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- the user's and the outside apps' parts ----

    /** The screen the app starts next. */
    private Activity next() throws Exception {
        return nextScreen().get();
    }

    /**
     * peek does not consume, so idleUntil can poll until a start is recorded. getNext then
     * consumes it, so the following call waits for a new start.
     */
    private ActivityController<? extends Activity> nextScreen() throws Exception {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return StartApp.launch(shadowOf(app).getNextStartedActivity());
    }

    /** The main screen's mine tab, then its settings button. */
    private SettingActivity settingsFromMineTab() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The settings button exists only once the mine tab's content shows; clicking earlier
        // would find null.
        idleUntil(() -> main.findViewById(R.id.mine_set) != null && main.findViewById(R.id.mine_set).isShown());
        // Clearing starts that are already queued makes next() return the settings screen and not
        // something the main tab opened.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.mine_set).performClick();
        return (SettingActivity) next();
    }

    private static AlertDialog dialog() {
        // Dialogs shown through posted work appear only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private LoginMainActivity loginMain() {
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class, LoginMainActivity.createIntent(app, "")).setup().get();
        // Ticks the agreement box; without it the login buttons only toast, as
        // j20_agreementAndMobileNumberAreCheckedFirst shows.
        main.findViewById(R.id.iv_check).performClick();
        return main;
    }

    /** Types the mobile, asks for the code, types the code the "SMS" brought (or code), agrees and taps login. */
    private LoginMobileActivity mobileLogin(LoginMainActivity main, String mobile, String code) throws Exception {
        main.findViewById(R.id.tv_login_mobile).performClick();
        LoginMobileActivity login = (LoginMobileActivity) next();
        ((EditText) login.findViewById(R.id.phonenum)).setText(mobile);
        login.findViewById(R.id.mess_code).performClick();
        // Waits for both conditions: the server has issued a code for this mobile, and the code
        // button has been disabled after the request.
        idleUntil(() -> !shop.smsCode(mobile).isEmpty() && !login.findViewById(R.id.mess_code).isEnabled());
        ((EditText) login.findViewById(R.id.code)).setText(code != null ? code : shop.smsCode(mobile));
        // Ticks the agreement on the mobile screen; the login button stays disabled until then.
        login.findViewById(R.id.check).performClick();
        login.findViewById(R.id.checkAndlogin).performClick();
        return login;
    }

    /** WeChat (present) answers the sign-in request the app just sent: openid's user agrees, or cancels when openid is null. */
    private void weChatAnswers(String openid) throws Exception {
        // Takes the auth request WeChatApp recorded and checks it asks for the user-info scope.
        SendAuth.Req req = new SendAuth.Req(WeChatApp.takeRequest().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        // The reply echoes the request's state, as WeChat's reply does.
        resp.state = req.state;
        resp.errCode = openid == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        // The code comes from the server for this openid, so when the app exchanges it, it
        // resolves to that WeChat user.
        if (openid != null) resp.code = shop.server.weChatCode(openid);
        // The reply intent is launched the way WeChat calls back into the app.
        StartApp.launch(WeChatApp.reply(resp));
    }

    /**
     * The browser's part in the partner login (Robolectric's WebView loads nothing): the page the
     * WebView was sent to is fetched from the partner's host (m.shop.example, here the stand-in on
     * loopback) and its form posted with account and password; the WebView then goes where the
     * page redirects (page callbacks as the engine makes them). Returns the redirect, or null.
     */
    private String partnerSignIn(WebView web, String account, String password) throws Exception {
        // Swapping the partner host for the server's base URL lets a real HTTP fetch reach the
        // local server.
        String url = shadowOf(web).getLastLoadedUrl().replace("https://m.shop.example", shop.server.getBaseUrl());
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        // Takes the hidden callback field from the form's HTML; its value has &amp; escapes,
        // undone before posting.
        Matcher callback = Pattern.compile("name=\"callback\" value=\"([^\"]*)\"").matcher(read(get.getInputStream()));
        assertTrue(callback.find());
        HttpURLConnection post = (HttpURLConnection) new URL(shop.server.getBaseUrl() + "/s/login").openConnection();
        // Redirects are not followed so the 302 Location can be read and handed to the WebView.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // Account and password go unencoded, so the tests pass only plain ASCII values; the
            // callback is URL-encoded.
            out.write(("account=" + account + "&password=" + password + "&callback="
                    + URLEncoder.encode(callback.group(1).replace("&amp;", "&"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Only a 302 counts as a sign-in; any other status, such as a wrong password, returns
        // null.
        String to = post.getResponseCode() == 302 ? post.getHeaderField("Location") : null;
        if (to != null) {
            // Loading the redirect and running the page callbacks lets the screen see the redirect
            // URL, the way it learns the result.
            web.loadUrl(to);
            shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        }
        return to;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    private JsonObject user(String id) {
        // Reads under the server's lock, like every other access to server data in these tests.
        synchronized (shop.server) {
            // Null when no user has that id, which the logoff tests rely on.
            return ShopServer.find(shop.server.data().getAsJsonArray("users"), "user_id", id);
        }
    }

    // ---- J20 mobile login ----

    @Test
    public void j20_mobileLoginWithTheSmsCodeLogsTheUserIn() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Drops the starts made during main tab setup, so next() returns the login screen.
        shadowOf(app).clearNextStartedActivities();
        tabs.findViewById(R.id.tab_mine).performClick(); // logged out: the login screen
        LoginMainActivity main = (LoginMainActivity) next();
        main.findViewById(R.id.iv_check).performClick();
        LoginMobileActivity login = mobileLogin(main, "13800000001", null);

        // Login finishes asynchronously, so the test waits for the session before checking the
        // toast and the screens.
        idleUntil(() -> UserSession.getUser() != null);
        assertEquals(app.getString(R.string.hh_login_success), toast());
        assertEquals("10001", UserSession.getUser().user_id);
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", shop.smsCode("13800000001")); // a code is good for one login
        tabs.findViewById(R.id.tab_mine).performClick();
        // The mine tab shows the name only after it reloads for the new session.
        idleUntil(() -> tabs.findViewById(R.id.mine_name) != null && tabs.findViewById(R.id.mine_name).isShown());
        assertEquals("小白", ((TextView) tabs.findViewById(R.id.mine_name)).getText().toString());
    }

    @Test
    public void j20_wrongCodeIsRefused() throws Exception {
        // "000000" is not the code the server issued.
        LoginMobileActivity login = mobileLogin(loginMain(), "13800000001", "000000");
        idleUntil(() -> "验证码错误".equals(toast()));
        assertNull(UserSession.getUser());
        // The screen stays open so the user can retry.
        assertFalse(login.isFinishing());
    }

    @Test
    public void j20_agreementAndMobileNumberAreCheckedFirst() throws Exception {
        // The agreement is not ticked yet.
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class, LoginMainActivity.createIntent(app, "")).setup().get();
        main.findViewById(R.id.tv_login_mobile).performClick();
        assertEquals("请先勾选同意服务协议及告知书和隐私政策", toast());
        // The refusal happens before any screen is started.
        assertNull(shadowOf(app).peekNextStartedActivity());

        main.findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.tv_login_mobile).performClick();
        LoginMobileActivity login = (LoginMobileActivity) next();
        EditText phone = login.findViewById(R.id.phonenum);
        // Ten digits fail the app's length check, both on the code button and on login.
        phone.setText("1380000000");
        login.findViewById(R.id.mess_code).performClick();
        assertEquals(app.getString(R.string.hh_phonenum_limit), toast());
        // The login button is disabled while the agreement is unticked (asserted below), so the
        // handler is called directly to reach its checks.
        login.onLoginClick(login.findViewById(R.id.checkAndlogin));
        assertEquals(app.getString(R.string.hh_phonenum_limit), toast());
        phone.setText("1380000000x"); // eleven characters pass the app's length check; the server refuses it
        login.findViewById(R.id.mess_code).performClick();
        // This refusal comes from the server's reply, hence the wait.
        idleUntil(() -> "手机号码格式不正确".equals(toast()));
        phone.setText("13800000001");
        ((EditText) login.findViewById(R.id.code)).setText("123456");
        assertFalse(login.findViewById(R.id.checkAndlogin).isEnabled()); // agreement not ticked
        ((EditText) login.findViewById(R.id.code)).setText("");
        // An empty code is refused by the app itself.
        login.onLoginClick(login.findViewById(R.id.checkAndlogin));
        assertEquals(app.getString(R.string.hh_input_code), toast());
        // None of the refused attempts reached the server's login call.
        assertFalse(shop.server.calls().contains("ht.ginza.login"));
    }

    // ---- J21 WeChat login and binding ----

    @Test
    public void j21_weChatLoginMakesTheAccountFromTheWeChatUser() throws Exception {
        // Makes WeChat appear installed to the app.
        WeChatApp.present();
        LoginMainActivity main = loginMain();
        main.findViewById(R.id.tv_login_wechat).performClick();
        weChatAnswers("wx_open_3");

        idleUntil(() -> UserSession.getUser() != null);
        assertEquals("新朋友", UserSession.getUser().user_nick);
        assertEquals("新朋友", UserSession.getUser().user_wechat);
        // The server stores the WeChat union id, while the app's user carries the WeChat nickname.
        assertEquals("wx_union_3", user(UserSession.getUser().user_id).get("user_wechat").getAsString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void j21_newMobileNumberBindsWeChatAndBecomesAnAccount() throws Exception {
        WeChatApp.present();
        LoginMainActivity main = loginMain();
        // A mobile with no account leads to the WeChat binding screen and no session yet.
        LoginMobileActivity login = mobileLogin(main, "13900000009", null);
        BindWeChatActivity bind = (BindWeChatActivity) next();
        assertTrue(login.isFinishing());
        assertNull(UserSession.getUser());

        bind.findViewById(R.id.btn_wechat_bind).performClick();
        weChatAnswers("wx_open_3");
        idleUntil(() -> UserSession.getUser() != null);
        JsonObject made = user(UserSession.getUser().user_id);
        // The new account holds both the mobile and the WeChat binding.
        assertEquals("13900000009", made.get("mobile").getAsString());
        assertEquals("wx_union_3", made.get("user_wechat").getAsString());
        assertTrue(bind.isFinishing() && main.isFinishing());
    }

    @Test
    public void j21_weChatOfAnotherAccountOffersThatAccountsLogin() throws Exception {
        WeChatApp.present();
        mobileLogin(loginMain(), "13900000009", null);
        BindWeChatActivity bind = (BindWeChatActivity) next();
        bind.findViewById(R.id.btn_wechat_bind).performClick();
        weChatAnswers("wx_open_2"); // bound to 10002 already
        // Binding a WeChat that belongs to another account opens the screen offering that
        // account's login.
        WeChatHasBindElseActivity other = (WeChatHasBindElseActivity) next();
        assertNull(UserSession.getUser());

        other.findViewById(R.id.btn_wechat_login).performClick();
        weChatAnswers("wx_open_2");
        idleUntil(() -> UserSession.getUser() != null);
        assertEquals("10002", UserSession.getUser().user_id);
        assertTrue(bind.isFinishing() && other.isFinishing());
        // Logging into the existing account creates no account for the new mobile.
        assertNull(ShopServer.find(shop.server.data().getAsJsonArray("users"), "mobile", "13900000009"));
    }

    @Test
    public void j21_weChatAbsentOrSignInCancelledLogsNobodyIn() throws Exception {
        LoginMainActivity main = loginMain();
        main.findViewById(R.id.tv_login_wechat).performClick();
        // Without WeChat present, the app toasts and sends no request.
        assertEquals(app.getString(R.string.hh_no_wechat), toast());
        assertNull(WeChatApp.takeRequest());

        WeChatApp.present();
        main.findViewById(R.id.tv_login_wechat).performClick();
        // A null openid makes WeChat answer with a user cancel.
        weChatAnswers(null);
        assertEquals("已取消微信登录", toast());
        assertNull(UserSession.getUser());
        assertFalse(main.isFinishing());
    }

    // ---- J22 partner login ----

    @Test
    public void j22_partnerLoginPageLogsTheLinkedAccountIn() throws Exception {
        LoginMainActivity main = loginMain();
        main.findViewById(R.id.tv_login_taofen8).performClick();
        LoginTaofen8Activity partner = (LoginTaofen8Activity) next();
        WebView web = partner.findViewById(R.id.webview_taofen8);

        String to = partnerSignIn(web, "xiaobai", "tf8-pass-1");
        // The redirect reports a linked account with its partner user id, and the app logs in that
        // linked user.
        assertTrue(to, to.contains("exist=yes&tf8UserId=7001"));
        idleUntil(() -> UserSession.getUser() != null);
        assertEquals("10001", UserSession.getUser().user_id);
        assertEquals("小白的淘粉吧", UserSession.getUser().user_taobao);
        assertTrue(partner.isFinishing() && main.isFinishing());
    }

    @Test
    public void j22_partnerPageRefusesAWrongPasswordAndNonMembersAndNewMembersBindWeChat() throws Exception {
        LoginMainActivity main = loginMain();
        main.findViewById(R.id.tv_login_taofen8).performClick();
        LoginTaofen8Activity partner = (LoginTaofen8Activity) next();
        WebView web = partner.findViewById(R.id.webview_taofen8);
        // The wrong password yields no redirect.
        assertNull(partnerSignIn(web, "xiaobai", "wrong"));

        partnerSignIn(web, "shopper", "tf8-pass-3"); // no Taofen8 member
        AlertDialog notMember = dialog();
        assertTrue(notMember.isShowing());
        // Confirming the not-a-member dialog closes the partner screen without any login call.
        notMember.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(partner.isFinishing());
        assertFalse(shop.server.calls().contains("ht.ginza.login"));

        // The login choice screen is still open, so partner login can start again.
        main.findViewById(R.id.tv_login_taofen8).performClick();
        LoginTaofen8Activity again = (LoginTaofen8Activity) next();
        partnerSignIn(again.findViewById(R.id.webview_taofen8), "tf8new", "tf8-pass-2");
        // A partner member with no linked account goes on to WeChat binding, still logged out.
        Activity bind = next();
        assertTrue(bind instanceof BindWeChatActivity);
        assertNull(UserSession.getUser());
    }

    // ---- J23 profile ----

    @Test
    public void j23_profileShowsTheServersUserAndANewNickReachesTheServer() throws Exception {
        shop.login();
        synchronized (shop.server) {
            // Changing the nick on the server only checks that the profile shows the server's
            // value, not the cached one.
            user("10001").addProperty("user_nick", "小白同学"); // changed on another device
        }
        SettingActivity settings = settingsFromMineTab();
        settings.findViewById(R.id.tv_setting_info).performClick();
        // The controller is kept so the profile can be paused and resumed later.
        ActivityController<? extends Activity> profile = nextScreen();
        TextView nick = profile.get().findViewById(R.id.tv_personal_nick);
        idleUntil(() -> "小白同学".equals(nick.getText().toString()));
        assertEquals("小白同学", UserSession.getUser().user_nick);
        assertEquals("小白的淘粉吧", ((TextView) profile.get().findViewById(R.id.tv_personal_taobaouser)).getText().toString());
        // This user has no WeChat, so the WeChat row is hidden.
        assertEquals(View.GONE, profile.get().findViewById(R.id.relative_personal_wechatuser).getVisibility());

        profile.get().findViewById(R.id.relative_personal_nick).performClick();
        ModifyNickActivity modify = (ModifyNickActivity) next();
        EditText field = modify.findViewById(R.id.et_modifynick);
        assertEquals("小白同学", field.getText().toString());
        field.setText("小白白");
        modify.findViewById(R.id.tv_toolbar_right).performClick();
        // The screen finishes only after the server accepts the nick.
        idleUntil(modify::isFinishing);
        assertEquals("小白白", user("10001").get("user_nick").getAsString());
        // Pausing and resuming makes the profile show the new nick.
        profile.pause().resume();
        assertEquals("小白白", nick.getText().toString());
    }

    @Test
    public void j23_emptyNickIsRefusedByTheAppBlankOneByTheServerAndTheProfileNeedsLogin() throws Exception {
        Robolectric.buildActivity(PersonalProfileActivity.class).setup();
        // Without a session, the profile only toasts.
        idleUntil(() -> "请先登录".equals(toast()));

        shop.login();
        ModifyNickActivity modify = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
        EditText field = modify.findViewById(R.id.et_modifynick);
        // An empty nick is refused by the app, so no call is made.
        field.setText("");
        modify.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals("昵称不能为空", toast());
        assertFalse(shop.server.calls().contains("ht.ginza.modifyNick"));
        // A blank nick passes the app's check; the server refuses it with the same toast and
        // stores nothing.
        field.setText("   ");
        modify.findViewById(R.id.tv_toolbar_right).performClick();
        idleUntil(() -> shop.server.calls().contains("ht.ginza.modifyNick") && "昵称不能为空".equals(toast()));
        assertFalse(modify.isFinishing());
        assertEquals("小白", user("10001").get("user_nick").getAsString());
        assertEquals("小白", UserSession.getUser().user_nick);
    }

    // ---- J24 settings ----

    @Test
    public void j24_settingsShowTheCacheSizeClearItCheckForUpdatesAndOpenThePolicy() throws Exception {
        shop.login();
        SettingActivity settings = settingsFromMineTab();
        TextView size = settings.findViewById(R.id.tv_total_cache_size);
        // The cache size is filled in asynchronously.
        idleUntil(() -> size.getText().length() > 0);

        settings.findViewById(R.id.rl_cleancache).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "缓存清理完成".equals(toast()));

        settings.findViewById(R.id.tv_setting_check_update).performClick();
        // The server's latest version is not newer than the app, so no dialog appears.
        assertEquals("已是最新版本啦!", toast());
        synchronized (shop.server) {
            shop.server.data().getAsJsonObject("app").addProperty("latest_version", "5.7");
        }
        settings.findViewById(R.id.tv_setting_info).performClick(); // the next reply brings the update notice
        nextScreen();
        // Waits until the userInfo reply has set UpdateHolder.updateModel, which the update check
        // reads.
        idleUntil(() -> shop.server.calls().contains("ht.ginza.userInfo") && com.belvara.haitao.appconfig.UpdateHolder.updateModel != null);
        settings.findViewById(R.id.tv_setting_check_update).performClick();
        AlertDialog update = dialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本", ((TextView) update.findViewById(android.R.id.message)).getText().toString());

        // Clears earlier starts so the next one is the policy page.
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.tv_setting_policy).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), policy.getComponent().getClassName());
        // The policy opens in LinkActivity, whose WebView loads AppConfig.privacyUrl.
        WebView page = StartApp.launch(policy).get().findViewById(R.id.webview);
        assertEquals(AppConfig.privacyUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void j24_logoutInSettingsEndsTheSessionAndGoesBackToTheMainTabs() throws Exception {
        shop.login();
        SettingActivity settings = settingsFromMineTab();
        // The quit button shows only when logged in.
        assertTrue(settings.findViewById(R.id.btn_setting_quit).isShown());
        settings.findViewById(R.id.btn_setting_quit).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserSession.getUser());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // Opened after logout, the message box loads its sections; the previous user's shipping
        // message must not appear.
        View box = StartApp.launch(new Intent(app, MessageBoxActivity.class)).get().getWindow().getDecorView();
        idleUntil(() -> ShopServerRule.texts(box).contains("订单消息"));
        assertFalse(ShopServerRule.texts(box).contains("您的订单已发货")); // the last user's messages are not shown
    }

    @Test
    public void j24_logoffRemovesTheAccountOnTheServer() throws Exception {
        // Logs in as 10002, who has no unfinished order, so logoff can succeed.
        shop.login("13800000002");
        SettingActivity settings = settingsFromMineTab();
        settings.findViewById(R.id.tv_setting_logoff).performClick();
        LogoffActivity logoff = (LogoffActivity) next();
        logoff.findViewById(R.id.ll_check).performClick();
        logoff.findViewById(R.id.tv_confirm).performClick();

        idleUntil(() -> UserSession.getUser() == null);
        assertEquals("账号已注销", toast());
        assertTrue(logoff.isFinishing());
        // The account is gone from the server's data.
        assertNull(user("10002"));
    }

    @Test
    public void j24_logoffNeedsTheTickAndIsRefusedWhileAnOrderIsOnItsWay() throws Exception {
        shop.login(); // 10001 has a shipped order
        LogoffActivity logoff = Robolectric.buildActivity(LogoffActivity.class).setup().get();
        // Without the tick, the app refuses before calling the server.
        logoff.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请阅读以上内容并点击勾选框", toast());
        assertFalse(shop.server.calls().contains("ht.ginza.logoff"));

        logoff.findViewById(R.id.ll_check).performClick();
        logoff.findViewById(R.id.tv_confirm).performClick();
        // The server refuses while an order is unfinished; the session and account stay.
        idleUntil(() -> "您还有未完成的订单，订单完成后才能注销账号".equals(toast()));
        assertEquals("10001", UserSession.getUser().user_id);
        assertNotNull(user("10001"));
        assertFalse(logoff.isFinishing());
    }

    @Test
    public void j24_debugScreenSwitchesTheApiEnvironmentAndLogsOut() throws Exception {
        shop.login();
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // Kept to check that switching environments builds a new client.
        ApiClient before = ApiClient.getInstance();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        android.widget.RadioButton test = debug.findViewById(R.id.rb_test);
        assertFalse(test.isChecked());
        shadowOf(app).clearNextStartedActivities();

        // Choosing the test environment sets AppConfig.apiUrl to the button's text, replaces the
        // ApiClient, logs out, finishes the debug screen and returns to the main tabs.
        test.performClick();
        assertEquals(test.getText().toString(), AppConfig.apiUrl);
        assertTrue(ApiClient.instance != before);
        assertNull(UserSession.getUser());
        assertTrue(debug.isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
