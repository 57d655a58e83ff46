/*
 * Drives the app from its real entry points under Robolectric, against ShopServerRule's server,
 * and checks where each path leads. Deep links resolve through the manifest to MainTabActivity, H5
 * pages in LinkActivity call native abilities through the WebView bridge, sharing makes a round
 * trip through WXEntryActivity and the WeChatApp helper, and the goods gallery opens
 * PreviewActivity. Most tests start a screen with StartApp.launch and then take the next started
 * intent with nextStarted, which waits because the app works on the main looper and in the
 * background. The H5 helpers share the fields page, web, pageUrl and pageScreen: openPage, or
 * equivalent setup, must set them before js, answer or share read them. Bridge calls go straight
 * to the WebView's client as native-server URLs, and replies are read back as the javascript: URL
 * the WebView last loaded.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.home.HobuyActivity;
import com.belvara.haitao.module.main.MainCategoryFragment;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.services.ApiRequestService;
import com.belvara.haitao.ui.activity.ActionLinkHaitaoActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.LoginMobileActivity;
import com.belvara.haitao.ui.activity.LuckyMoneyActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.MyOrderActivity;
import com.belvara.haitao.ui.activity.PreviewActivity;
import com.belvara.haitao.ui.activity.ReceiveCouponActivity;
import com.belvara.haitao.ui.dialog.SharePanelDialog;
import com.belvara.haitao.utils.CookieUtils;
import com.belvara.haitao.wxapi.WXEntryActivity;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import uk.co.senab.photoview.PhotoView;

/**
 * J2 deep links and routing, J38 H5 pages with the JS bridge, J39 image preview, J40 share,
 * from the app's own entries against the stand-in shop server (and its web site, WebConfig.mobileHost).
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingWebShareJobsTest {
    /**
     * Gives each test its own server and seed data. Tests that need the signed-in user 10001 call
     * shop.login() first.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call consumes one start intent. Peeking first lets idleUntil run the looper until some
     * activity has been started.
     */
    private Intent nextStarted() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of the last toast (the app's CustomToast shows it in its own view). */
    private static String customToast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet. Otherwise it reads the text from tips_msg
        // inside the toast's own view.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tips_msg)).getText().toString();
    }

    /** A link ht-client://{json} opened from outside: the system resolves it through the manifest to the main screen. */
    private MainTabActivity openLink(String json) throws Exception {
        // The JSON target is URL-encoded after the ht-client scheme. Resolving the intent through
        // the package manager and pinning the class that comes back follows the system's choice,
        // so a manifest that stops routing the scheme makes the test fail here.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ht-client://" + URLEncoder.encode(json, "UTF-8")));
        ResolveInfo to = app.getPackageManager().resolveActivity(view, 0);
        view.setClassName(app, to.activityInfo.name);
        return (MainTabActivity) StartApp.launch(view).get();
    }

    /**
     * Quotes inside args are escaped, so an args value that is itself JSON stays one string. For
     * example, target("0","topGoods","tag_id=2") gives
     * {"type":"0","key":"topGoods","args":"tag_id=2"}.
     */
    private static String target(String type, String key, String args) {
        return "{\"type\":\"" + type + "\",\"key\":\"" + key + "\",\"args\":\"" + args.replace("\"", "\\\"") + "\"}";
    }

    // ---- J2 deep links and routing ----

    @Test
    public void j2_htClientLinkOpensThePageItsTargetNames() throws Exception {
        openLink(target("0", "topGoods", "tag_id=2"));
        Intent next = nextStarted();
        // The key topGoods opens HobuyActivity, and tag_id=2 from args arrives as its own string
        // extra "2".
        assertEquals(HobuyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("tag_id"));
    }

    @Test
    public void j2_splashAdTapRunsItsBannerActionOnTheMainScreen() throws Exception {
        // Starts from the launcher intent, so the splash runs as it does on a cold start.
        ActivityController<?> screen = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screen.get().findViewById(R.id.tf_btn_confirm).performClick();
        TextView skip = screen.get().findViewById(R.id.tv_splash_skip);
        // The ad is tapped only once the skip label is visible and holds nothing but digits, which
        // means its countdown is running.
        idleUntil(() -> skip.isShown() && skip.getText().toString().matches("\\d+"));
        screen.get().findViewById(R.id.iv_splash_bg).performClick();

        // The tap first starts MainTabActivity. Only launching that intent opens the goods page
        // with goods_id 1001 and sku_seq 1, so the banner action travels inside the main screen's
        // intent.
        Intent main = nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        StartApp.launch(main);
        Intent goods = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1001", goods.getStringExtra("goods_id"));
        assertEquals("1", goods.getStringExtra("sku_seq"));
    }

    @Test
    public void j2_tabJumpSwitchesTheOpenMainScreenAndTheCartAsksForLogin() throws Exception {
        ActivityController<MainTabActivity> main = (ActivityController<MainTabActivity>) StartApp.launch(MainTabActivity.createIntent(app));
        // newIntent reaches the screen that is already open: tab 2 shows the fragment tagged
        // MainCategoryFragment.ARG_POSITION.
        main.newIntent(MainTabActivity.createIntent(app, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag(MainCategoryFragment.ARG_POSITION).isVisible());

        main.newIntent(MainTabActivity.createIntent(app, 3));
        // While signed out, tab 3 starts LoginMainActivity, and the earlier fragment stays
        // visible, so the refused switch leaves the screen where it was.
        assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag(MainCategoryFragment.ARG_POSITION).isVisible());
    }

    @Test
    public void j2_unknownKeyOpensTheShopsPageWithCookieAuth() throws Exception {
        // Signs in so that the page link carries this user's cookie id.
        shop.login();
        openLink(target("0", "crazySaleRemind", "from=sms"));
        Intent link = nextStarted();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        LinkActivity page = (LinkActivity) StartApp.launch(link).get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // An unknown key becomes a page on WebConfig.mobileHost, reached through
        // /auth/writeCookie. Its os_cookie_id is CookieUtils.encode("10001") URL-encoded, and more
        // parameters follow the trailing &.
        assertTrue(loaded, loaded.startsWith(WebConfig.mobileHost + "/auth/writeCookie?os_cookie_id=" + URLEncoder.encode(CookieUtils.encode("10001"), "UTF-8") + "&"));

        // the WebView follows the site's cookie auth to the page, which knows the user
        HttpURLConnection auth = (HttpURLConnection) new URL(loaded).openConnection();
        // Redirects are followed by hand, because the 302's Location and Set-Cookie must both be
        // read and the cookie sent on.
        auth.setInstanceFollowRedirects(false);
        assertEquals(302, auth.getResponseCode());
        // The redirect goes to key.html with the link's args as the query, here
        // /crazySaleRemind.html?from=sms.
        assertEquals(WebConfig.mobileHost + "/crazySaleRemind.html?from=sms", auth.getHeaderField("Location"));
        HttpURLConnection html = (HttpURLConnection) new URL(auth.getHeaderField("Location")).openConnection();
        // Only the name=value part before the first semicolon is sent back, as a browser does.
        html.setRequestProperty("Cookie", auth.getHeaderField("Set-Cookie").split(";")[0]);
        // The \A delimiter makes Scanner return the whole body in one next().
        String body = new Scanner(html.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The page names the signed-in user, which shows that the session writeCookie set belongs
        // to user 10001.
        assertTrue(body.contains("<p id=\"user\">小白</p>"));
    }

    @Test
    public void j2_loginGatedTargetOpensLoginInstead() throws Exception {
        // Here args is itself JSON carrying extra_login_data. While signed out, the myOrder target
        // starts LoginMainActivity with that value as EXTRA_LOGIN_DATA.
        openLink(target("0", "myOrder", "{\"extra_login_data\":\"myOrder\"}"));
        Intent next = nextStarted();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("myOrder", next.getStringExtra("EXTRA_LOGIN_DATA"));
        // No second start is pending, so the gated page itself was not opened as well.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void j2_serverCallTargetCallsTheMethodItsKeyNames() throws Exception {
        shop.login();
        // Uses the remind target from the server's first page entry, so the link is exactly the
        // one the site hands out.
        String remind = shop.server.data().getAsJsonObject("web").getAsJsonArray("pages").get(0).getAsJsonObject().get("remind").toString();
        openLink(remind);
        JsonArray reminders = shop.server.data().getAsJsonObject("web").getAsJsonArray("sale_reminders");
        // A server call target opens no screen. Its effect is one sale_reminders entry, for user
        // 10001 and goods 1002, awaited because the call is asynchronous.
        idleUntil(() -> reminders.size() == 1);
        assertEquals("10001", reminders.get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals("1002", reminders.get(0).getAsJsonObject().get("goods_id").getAsString());
    }

    @Test
    public void j2_copyTargetPutsItsTextOnTheClipboard() throws Exception {
        // A type 2 copy target runs at once, with no screen: its args text goes to the clipboard
        // and the custom toast confirms it.
        openLink(target("2", "copy", "HT-618"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HT-618", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", customToast());
    }

    @Test
    public void j2_couponTargetsOpenTheOverlayOrReceiveInTheService() throws Exception {
        // Key 1000 opens ReceiveCouponActivity, with args parsed into the HashMap extra
        // map_params, here coupon_id t2.
        openLink(target("2", "1000", "coupon_id=t2"));
        Intent next = nextStarted();
        assertEquals(ReceiveCouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", ((HashMap<?, ?>) next.getSerializableExtra("map_params")).get("coupon_id"));

        shop.login();
        // While signed in, key 1001 starts ApiRequestService instead. Robolectric only records
        // started services, so the test builds that service from the recorded intent and runs it,
        // then waits for the toast and a coupon with template_id t2 on the server.
        openLink(target("2", "1001", "coupon_id=t2"));
        Intent service = ShopServerRule.startedService(ApiRequestService.class);
        Robolectric.buildService(ApiRequestService.class, service).create().startCommand(0, 1);
        idleUntil(() -> "领到红包啦~".equals(customToast()));
        assertNotNull(ShopServer.find(shop.server.data().getAsJsonArray("coupons"), "template_id", "t2"));
    }

    @Test
    public void j2_floorTargetScrollsTheOpenHomeToItsFloor() throws Exception {
        ActivityController<?> main = StartApp.launch(MainTabActivity.createIntent(app));
        RecyclerView home = main.get().findViewById(R.id.home_refresh);
        // The feed is taller than the screen once its pictures are in.
        idleUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1 && home.canScrollVertically(1));
        // Reads the view tv_floor before sending the floor target, so its alpha can be checked
        // after the scroll.
        View floor = main.get().findViewById(R.id.tv_floor);
        // The feed must start at the top and be able to scroll down, or a scroll to the floor
        // could not be seen.
        assertFalse(home.canScrollVertically(-1));
        // type=category_nav&offset=1 names the floor. It arrives as a fresh ht-client link through
        // newIntent on the open main screen.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ht-client://" + URLEncoder.encode(target("2", "1002", "type=category_nav&offset=1"), "UTF-8"))));
        assertTrue(home.getLayoutManager().isSmoothScrolling());
        // One second of looper time lets the smooth scroll run. Afterwards the feed has left the
        // top and tv_floor is fully transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.canScrollVertically(-1));
        assertEquals(0f, floor.getAlpha(), 0f);
    }

    @Test
    public void j2_pushTrampolineOpensTheMainScreenThenItsTarget() throws Exception {
        // The push trampoline finishes at once and starts MainTabActivity. The action_target
        // inside push_action is handed on, and launching that intent opens LuckyMoneyActivity for
        // the myCoupon key.
        Intent push = new Intent(app, ActionLinkHaitaoActivity.class).putExtra("push_action", "{\"action_target\":" + target("0", "myCoupon", "") + "}");
        assertTrue(StartApp.launch(push).get().isFinishing());
        Intent main = nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        StartApp.launch(main);
        assertEquals(LuckyMoneyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A push_action that is not JSON still leads to the main screen, but without the
        // PUSH_ACTION extra.
        StartApp.launch(new Intent(app, ActionLinkHaitaoActivity.class).putExtra("push_action", "not json"));
        main = nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra(MainTabActivity.PUSH_ACTION));
    }

    // ---- J38 H5 pages: LinkActivity's WebView, JsBridge, NativeAbility ----

    private ActivityController<?> pageScreen;
    /**
     * Set by openPage, or by hand where a test opens its page another way, and read by js, answer
     * and share. JUnit makes a new instance for each test, so they start unset every time.
     */
    private LinkActivity page;
    private WebView web;
    private String pageUrl;

    /** The shop's page key, opened by a link on the main screen once the start's instant has stored the domain list. */
    private LinkActivity openPage(String key) throws Exception {
        openLink(target("0", key, "from=app"));
        Intent link = nextStarted();
        // The domain list comes from the server after start. Launching the page only once it is
        // stored matters, because abilities depend on that list, as
        // j38_pageOffTheDomainListGetsNoAbilities shows.
        idleUntil(() -> !TextUtils.isEmpty(PrefsWriter.getInstance().getString("domain_list")));
        pageScreen = StartApp.launch(link);
        page = (LinkActivity) pageScreen.get();
        web = page.findViewById(R.id.webview);
        // The URL the app is expected to load for key, for example
        // mobileHost/crazySaleRemind.html?from=app. js restores it, and share sends it as the
        // shared link.
        pageUrl = WebConfig.mobileHost + "/" + key + ".html?from=app";
        return page;
    }

    /**
     * The page's script calls an ability (location = native-server://api/NAME?d=JSON[&cb=ID], as the
     * page's BelvaraJSBridge.call does); the WebView hands that URL to the app's WebViewClient.
     */
    private void js(String name, String d, String cb) throws Exception {
        // a WebView stays on its page when the app answers through a javascript: URL; Robolectric's takes it as the page's URL
        if (web.getUrl().startsWith("javascript:")) web.loadUrl(pageUrl);
        // d is URL-encoded with spaces as %20 instead of +, so {"a":1} becomes %7B%22a%22%3A1%7D.
        // The &cb part is added only when the call wants an answer.
        String url = "native-server://api/" + name + "?d=" + URLEncoder.encode(d, "UTF-8").replace("+", "%20") + (cb == null ? "" : "&cb=" + cb);
        // true means the app's client takes the URL itself instead of letting the WebView load it.
        // Idling afterwards lets the ability run.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer the app sent the page for callback id cb: javascript:window.BelvaraJSBridge.callback(cb, result). */
    private JSONObject answer(String cb) throws Exception {
        String prefix = "javascript:window.BelvaraJSBridge.callback(" + cb + ",";
        // Only the last loaded URL is looked at, so each answer must be read before the next call
        // replaces it.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith(prefix));
        String url = shadowOf(web).getLastLoadedUrl();
        // Parses everything between the prefix and the final ')' as JSON. For cb 1,
        // callback(1,{...}) gives {...}, which must echo cbId 1.
        JSONObject result = new JSONObject(url.substring(prefix.length(), url.length() - 1));
        assertEquals(cb, result.getString("cbId"));
        return result;
    }

    @Test
    public void j38_pageAbilitiesShowAndAnswer() throws Exception {
        openPage("crazySaleRemind");
        // webTitle sets the toolbar text. toast goes through the plain Toast, which is why
        // ShadowToast's text works here and not customToast.
        js("webTitle", "{\"title\":\"限时疯抢\"}", null);
        assertEquals("限时疯抢", ((TextView) page.findViewById(R.id.tv_toolbar_link_text)).getText().toString());
        js("toast", "{\"msg\":\"你好\"}", null);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // alert takes callback 1. Pressing the positive button answers with clickIndex 1.
        js("alert", "{\"title\":\"提示\",\"message\":\"确定吗?\",\"cancelButtonText\":\"取消\",\"OKButtonText\":\"确定\"}", "1");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", answer("1").getString("clickIndex"));

        // With time 0 the notification is already posted after a plain idle, with its content as
        // EXTRA_TEXT, and the ability answers YES.
        js("scheduleNotification", "{\"time\":\"0\",\"content\":\"开抢啦\"}", "2");
        assertEquals("YES", answer("2").getString("status"));
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("开抢啦", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Even with an empty rectangle, font size and view id, screenshot answers with non-empty
        // binaryEncode data.
        js("screenshot", "{\"parentRect\":\"\",\"parentFontSize\":\"\",\"viewId\":\"\"}", "3");
        assertFalse(TextUtils.isEmpty(answer("3").getString("binaryEncode")));
    }

    @Test
    public void j38_pageAbilitiesNavigate() throws Exception {
        shop.login();
        openPage("crazySaleRemind");
        String remind = shop.server.data().getAsJsonObject("web").getAsJsonArray("pages").get(0).getAsJsonObject().get("remind").toString();
        // actionJump runs dispatchJson like a link would. With the server's remind target, it
        // records one reminder.
        js("actionJump", new JSONObject().put("dispatchJson", remind).toString(), null);
        JsonArray reminders = shop.server.data().getAsJsonObject("web").getAsJsonArray("sale_reminders");
        idleUntil(() -> reminders.size() == 1);

        // openUrl loads the address in this same WebView.
        js("openUrl", "{\"webUrl\":\"" + WebConfig.mobileHost + "/rules.html\"}", null);
        assertEquals(WebConfig.mobileHost + "/rules.html", web.getUrl());

        // push with viewController MyOrder starts MyOrderActivity, after which this page finishes.
        js("push", "{\"viewController\":\"MyOrder\",\"params\":\"\"}", null);
        assertEquals(MyOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        idleUntil(() -> page.isFinishing());
    }

    @Test
    public void j38_loginAbilityLogsInThroughTheAppAndAnswersWithTheCookieUrl() throws Exception {
        openPage("crazySaleRemind");
        // loginExtra is a query string. Its extra_login_data=remind becomes the login screen's
        // EXTRA_LOGIN_DATA.
        js("login", new JSONObject().put("loginExtra", "from=h5&extra_login_data=remind").put("nextUrl", pageUrl).toString(), "4");
        Intent login = nextStarted();
        assertEquals("remind", login.getStringExtra("EXTRA_LOGIN_DATA"));
        LoginMainActivity main = (LoginMainActivity) StartApp.launch(login).get();
        // Walks the real login UI: iv_check first, then mobile login, phone number, SMS code,
        // check, then checkAndlogin.
        main.findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.tv_login_mobile).performClick();
        LoginMobileActivity mobile = (LoginMobileActivity) StartApp.launch(nextStarted()).get();
        ((EditText) mobile.findViewById(R.id.phonenum)).setText("13800000001");
        mobile.findViewById(R.id.mess_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has one for this
        // number before typing it.
        idleUntil(() -> !shop.smsCode("13800000001").isEmpty());
        ((EditText) mobile.findViewById(R.id.code)).setText(shop.smsCode("13800000001"));
        mobile.findViewById(R.id.check).performClick();
        mobile.findViewById(R.id.checkAndlogin).performClick();

        // The answer to cb 4 carries the user. Its wirteCookieUrl starts with the writeCookie
        // address for user 10001 and contains nextUrl encoded, so the page returns where it was.
        JSONObject user = answer("4");
        assertEquals("10001", user.getString("userId"));
        assertEquals("小白", user.getString("userNick"));
        assertTrue(user.getString("wirteCookieUrl").startsWith(WebConfig.mobileHost + "/auth/writeCookie?os_cookie_id=" + URLEncoder.encode(CookieUtils.encode("10001"), "UTF-8")));
        assertTrue(user.getString("wirteCookieUrl").contains(URLEncoder.encode(pageUrl, "UTF-8")));
    }

    @Test
    public void j38_payAbilityAnswersUnpaid() throws Exception {
        openPage("crazySaleRemind");
        // With no payment made, pay answers cb 5 with status 1.
        js("pay", "{\"goodsType\":\"group\",\"payData\":\"out_trade_no=O20240001&total_amount=69.00\",\"payWith\":\"alipay\",\"extra\":\"\"}", "5");
        assertEquals("1", answer("5").getString("status"));
    }

    @Test
    public void j38_pageOffTheDomainListGetsNoAbilities() throws Exception {
        String offList = WebConfig.mobileHost.replace("127.0.0.1", "localhost") + "/crazySaleRemind.html";
        // The wap key opens the url given in args, so the off-list page loads in LinkActivity.
        openLink(target("0", "wap", "{\"url\":\"" + offList + "\"}"));
        Intent link = nextStarted();
        idleUntil(() -> !TextUtils.isEmpty(PrefsWriter.getInstance().getString("domain_list")));
        page = (LinkActivity) StartApp.launch(link).get();
        web = page.findViewById(R.id.webview);
        pageUrl = offList;
        js("webTitle", "{\"title\":\"限时疯抢\"}", null);
        // The toolbar stays empty, so the bridge ignored webTitle from a page off the list.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_toolbar_link_text)).getText().toString());
    }

    /** J38: a bridge link with a return address in its query is the app's to take, not a page for the WebView to load. */
    @Test
    public void j38_bridgeLinkWithAnAddressInItsQueryStaysWithTheApp() throws Exception {
        openPage("crazySaleRemind");
        // An ht-bridge URL whose query holds a full page address must still return true, so the
        // app keeps it and the WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ht-bridge://page/goodsDetail.html?back=" + pageUrl));
    }

    @Test
    public void j38_abilityCalledWithArgumentsItDoesNotTakeAnswersAnError() throws Exception {
        openPage("crazySaleRemind");
        // toRoot given a tabTag it does not take answers cb 6 with errorCode -1.
        js("toRoot", "{\"tabTag\":\"1\"}", "6");
        assertEquals("-1", answer("6").getString("errorCode"));
    }

    @Test
    public void j38_closingOnePageKeepsTheOthersAnswered() throws Exception {
        openPage("crazySaleRemind");
        ActivityController<?> first = pageScreen;
        // Opens a second page, for the key rules, through actionJump, and then destroys the first
        // one.
        js("actionJump", new JSONObject().put("dispatchJson", target("0", "rules", "")).toString(), null);
        LinkActivity second = (LinkActivity) StartApp.launch(nextStarted()).get();
        first.pause().stop().destroy();

        page = second;
        web = second.findViewById(R.id.webview);
        // rules was given empty args, so its URL ends in a bare ?.
        pageUrl = WebConfig.mobileHost + "/rules.html?";
        // The second page must still answer after the first is destroyed, so closing one
        // LinkActivity must not cut the bridge of another.
        js("scheduleNotification", "{\"time\":\"0\",\"content\":\"开抢啦\"}", "7");
        assertEquals("YES", answer("7").getString("status"));
    }

    // ---- J40 share: SharePanelDialog -> SharePresenter -> wxapi.WXEntryActivity -> WeChat -> "hh_wechat_reveiver" ----

    /** The page's share: the share icon asks the page (nativeToH5), whose script calls the share ability; the panel opens. */
    private SharePanelDialog share(String cb) throws Exception {
        // The share icon only asks the page, through nativeToH5. The test then plays the page's
        // part and calls the share ability with its data, and the SharePanelDialog must be
        // showing.
        page.findViewById(R.id.iv_link_to_share).performClick();
        assertEquals("javascript:window.BelvaraJSBridge.nativeToH5({\"key\":\"nativeShare\"})", shadowOf(web).getLastLoadedUrl());
        // imgUrl points at the server, so the thumbnail can really be downloaded.
        js("share", new JSONObject().put("url", pageUrl).put("title", "限时疯抢 开抢提醒").put("imgUrl", shop.server.getBaseUrl() + "/img/share_200x200.png")
                .put("desc", "开抢提醒").put("show_flag", "1").toString(), cb);
        SharePanelDialog panel = (SharePanelDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return panel;
    }

    /** The share request WXEntryActivity sends to WeChat once the share image is in. */
    private SendMessageToWX.Req sentToWeChat() throws Exception {
        // Choosing a target in the panel starts WXEntryActivity. Launching it sends the request
        // once the image is in, which shows up as another started activity.
        Intent entry = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        StartApp.launch(entry);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Only peeked above; the request is rebuilt from the extras of the intent that
        // WeChatApp.takeRequest hands back.
        return new SendMessageToWX.Req(WeChatApp.takeRequest().getExtras());
    }

    /** WeChat's answer, delivered to the app's WXEntryActivity. */
    private void weChatAnswers(SendMessageToWX.Req req, int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Copies the request's transaction into the response, and WeChatApp.reply turns it into
        // the intent WXEntryActivity receives.
        resp.transaction = req.transaction;
        StartApp.launch(WeChatApp.reply(resp));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j40_shareToAChatGoesToWeChatAndItsAnswerReachesThePage() throws Exception {
        // WeChatApp.present() is what lets the share go out.
        // j40_withoutWeChatTheShareSaysItIsNotInstalled shows the outcome without it.
        WeChatApp.present();
        openPage("crazySaleRemind");
        SharePanelDialog panel = share("8");
        panel.findViewById(R.id.wechat_friend).performClick();

        SendMessageToWX.Req req = sentToWeChat();
        // wechat_friend maps to the chat scene. The page URL becomes the web page object, and the
        // non-empty thumbData shows the imgUrl picture was fetched.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(pageUrl, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("限时疯抢 开抢提醒", req.message.title);
        assertTrue(req.message.thumbData.length > 0);

        // ERR_OK reaches the page as channel weChat with status 0. It also closes the panel and
        // shows the custom toast.
        weChatAnswers(req, BaseResp.ErrCode.ERR_OK);
        JSONObject result = answer("8");
        assertEquals("weChat", result.getString("channel"));
        assertEquals("0", result.getString("status"));
        assertFalse(panel.isShowing());
        assertEquals("分享成功", customToast());
    }

    @Test
    public void j40_shareToMomentsCancelledInWeChatAnswersCancelled() throws Exception {
        WeChatApp.present();
        openPage("crazySaleRemind");
        share("9").findViewById(R.id.wechat_monents).performClick();
        SendMessageToWX.Req req = sentToWeChat();
        // wechat_monents maps to the timeline scene. ERR_USER_CANCEL then answers channel
        // weChatMoments with status 1.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

        weChatAnswers(req, BaseResp.ErrCode.ERR_USER_CANCEL);
        JSONObject result = answer("9");
        assertEquals("weChatMoments", result.getString("channel"));
        assertEquals("1", result.getString("status"));
        assertEquals("分享已取消", customToast());
    }

    @Test
    public void j40_withoutWeChatTheShareSaysItIsNotInstalled() throws Exception {
        openPage("crazySaleRemind");
        share("10").findViewById(R.id.wechat_friend).performClick();
        // Without present(), WXEntryActivity still starts, but it only shows a plain toast and no
        // request is handed to WeChatApp.
        StartApp.launch(nextStarted());
        idleUntil(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(WeChatApp.takeRequest());
    }

    // ---- J39 image preview ----

    @Test
    public void j39_goodsGalleryTapOpensThePreviewAndATapClosesIt() throws Exception {
        openLink(target("0", "productDetails", "goodsId=1001&sku_seq=1"));
        GoodsDetailActivity detail = (GoodsDetailActivity) StartApp.launch(nextStarted()).get();
        ViewPager gallery = detail.findViewById(R.id.gallery);
        // The gallery fills from the server's goods data, so the test waits for both pages and a
        // child view before tapping.
        idleUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2 && gallery.getChildCount() > 0);
        gallery.getChildAt(0).performClick();

        Intent open = nextStarted();
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        // photolist holds the gallery's two image URLs, under the server's /img/ path.
        List<String> photos = open.getStringArrayListExtra("photolist");
        assertEquals(2, photos.size());
        assertTrue(photos.get(0).startsWith(shop.server.getBaseUrl() + "/img/"));
        PreviewActivity preview = (PreviewActivity) StartApp.launch(open).get();
        TextView count = preview.findViewById(R.id.count);
        assertEquals("1/2", count.getText().toString());
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The preview shows iv_show first and switches to the pager over time, so the looper is
        // advanced by 800 ms, not merely idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.iv_show).getVisibility());
        // Moving to the second page updates the counter from 1/2 to 2/2.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", count.getText().toString());

        View photo = pager.getChildAt(0);
        assertTrue(photo instanceof PhotoView);
        long now = SystemClock.uptimeMillis();
        // A single tap at one point, DOWN and then UP 50 ms later, with 500 ms of looper time
        // afterwards so the tap is not taken for the start of a double tap, closes the preview.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(preview.isFinishing());
    }
}
