/*
 * Exercises the coupon, group-buy, mine-tab, message-box and customer-service journeys against a
 * stub shop server owned by the rule. Most tests log in through shop.login, build or launch
 * screens with Robolectric, and use idleUntil or waitFor until the app's requests have landed.
 * Each test then checks both the UI and the server's data. Any read of that data goes through a
 * helper that holds the lock on shop.server. Screens opened by navigation are found with started,
 * which consumes the application's queue of started intents, so each intent can be claimed once.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.module.main.mine.MainMineFragment;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.services.ApiRequestService;
import com.belvara.haitao.ui.activity.AddressActivity;
import com.belvara.haitao.ui.activity.ContactServerActivity;
import com.belvara.haitao.ui.activity.GroupActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.LuckyMoneyActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.MessageBoxActivity;
import com.belvara.haitao.ui.activity.MyOrderActivity;
import com.belvara.haitao.ui.activity.PersonalProfileActivity;
import com.belvara.haitao.ui.activity.ReceiveCouponActivity;
import com.belvara.haitao.ui.activity.SettingActivity;
import com.belvara.haitao.ui.dialog.RedeemDialog;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonObject;
import com.sobot.chat.SobotApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J27 coupons, J28 receiving coupons, J29 group buy, J30 mine tab, J31 message box, J32 customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own rule and server;
     * shop.server records call names and holds the data the helpers inspect.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Robolectric's application for the running test, used to build intents and to read the
     * activities and services the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- J27 coupons and redeem codes ----

    @Test
    public void j27_couponListAndARedeemCodeThatAddsACoupon() throws Exception {
        // Logs in as the default user, whom the checks below identify as user 10001.
        shop.login();
        ActivityController<LuckyMoneyActivity> coupons = Robolectric.buildActivity(LuckyMoneyActivity.class, new Intent(app, LuckyMoneyActivity.class)).setup();
        RecyclerView list = coupons.get().findViewById(R.id.rv_luckymoney);
        // The wait needs both two coupons in the adapter and a laid-out row, since getChildAt(0)
        // before layout would give no view.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        assertEquals("满199减20", ((TextView) list.getChildAt(0).findViewById(R.id.tv_luckymoney_name)).getText().toString());

        // The code is typed in lower case, while the server record checked at the end is keyed
        // WELCOME10.
        RedeemDialog redeem = openRedeem(coupons.get());
        ((EditText) redeem.findViewById(R.id.et_redeem)).setText("welcome10");
        redeem.findViewById(R.id.tv_to_redeem).performClick();
        // A successful redeem grows the list from two to three coupons, closes the dialog and
        // marks the code as used by user 10001.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("兑换成功，红包已放入你的账户", toast());
        assertFalse(redeem.isShowing());
        assertEquals("10001", redeemCode("WELCOME10").get("used_by").getAsString());
    }

    @Test
    public void redeemRefusesEmptyUnknownAndUsedCodes() throws Exception {
        shop.login();
        ActivityController<LuckyMoneyActivity> coupons = Robolectric.buildActivity(LuckyMoneyActivity.class, new Intent(app, LuckyMoneyActivity.class)).setup();
        // Waits for the coupon-list request so the first load has finished before the dialog is
        // opened.
        idleUntil(() -> shop.server.calls().contains("ht.skytower.getCouponList2"));
        RedeemDialog redeem = openRedeem(coupons.get());
        // An empty field must not reach the server; idling first gives any request the chance to
        // be recorded before the call list is checked.
        redeem.findViewById(R.id.tv_to_redeem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.server.calls().contains("ht.path.redeem"));

        // Each pair is a code and its expected toast: one unknown to the server, one already used;
        // in both cases the dialog stays open for another try.
        for (String[] c : new String[][]{{"NOSUCH1", "兑换码不存在，请检查后再试"}, {"SPRING5", "该兑换码已被使用"}}) {
            ((EditText) redeem.findViewById(R.id.et_redeem)).setText(c[0]);
            redeem.findViewById(R.id.tv_to_redeem).performClick();
            idleUntil(() -> c[1].equals(toast()));
            assertTrue(redeem.isShowing());
        }
        // The used code still belongs to user 10002, so the failed attempt by 10001 did not take
        // it over.
        assertEquals("10002", redeemCode("SPRING5").get("used_by").getAsString());
    }

    @Test
    public void couponPickedForCheckoutIsReturned() throws Exception {
        shop.login();
        // coupon_status 1 with total_money 250 opens the list for picking; its first row is the
        // no-coupon choice, so two rows leave one coupon to pick.
        Intent pick = new Intent(app, LuckyMoneyActivity.class).putExtra("coupon_status", "1").putExtra("total_money", "250");
        ActivityController<LuckyMoneyActivity> coupons = Robolectric.buildActivity(LuckyMoneyActivity.class, pick).setup();
        RecyclerView list = coupons.get().findViewById(R.id.rv_luckymoney);
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("不使用红包", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(1).performClick();
        assertTrue(coupons.get().isFinishing());
        assertEquals(3, shadowOf(coupons.get()).getResultCode());
        assertEquals("v1", shadowOf(coupons.get()).getResultIntent().getStringExtra("user_coupon_id"));
    }

    // ---- J28 receiving coupons ----

    @Test
    public void j28_couponFromANavigatorTargetIsReceivedOnce() throws Exception {
        shop.login();
        Activity main = mainTab().get();
        // Target 1000 with coupon_id=t2 leads to ReceiveCouponActivity; started fetches that
        // intent and StartApp.launch runs it.
        NavigatorManager.dispatch(main, "2", "1000", "coupon_id=t2", "");
        ActivityController<?> got = StartApp.launch(started(ReceiveCouponActivity.class));
        idleUntil(() -> got.get().findViewById(R.id.linear_content).getVisibility() == View.VISIBLE);
        assertEquals("恭喜你, 成功领取总共30元红包!", ((TextView) got.get().findViewById(R.id.tv_coupon_value)).getText().toString());
        assertEquals("领到红包啦~", toast());
        assertEquals(1, couponsOf("10001", "t2"));

        // A second receive of the same template closes the screen with a toast and writes nothing,
        // so the count stays at one.
        NavigatorManager.dispatch(main, "2", "1000", "coupon_id=t2", "");
        ActivityController<?> again = StartApp.launch(started(ReceiveCouponActivity.class));
        idleUntil(() -> again.get().isFinishing());
        assertEquals("红包已经在你账户里咯", toast());
        assertEquals(1, couponsOf("10001", "t2"));
    }

    @Test
    public void j28_freshmanCouponsGoToANewUserOnce() throws Exception {
        // A second phone number, which the checks below see as user 10002 and which is treated as
        // a new user.
        shop.login("13800000002");
        Activity main = mainTab().get();
        ActionUtils.handleAction(main, freshmanAction(), false);
        ActivityController<?> got = StartApp.launch(started(ReceiveCouponActivity.class));
        idleUntil(() -> got.get().findViewById(R.id.linear_content).getVisibility() == View.VISIBLE);
        assertEquals("恭喜你, 成功领取总共15元红包!", ((TextView) got.get().findViewById(R.id.tv_coupon_value)).getText().toString());
        assertEquals(1, couponsOf("10002", "t1"));

        // Repeating the freshman action for the same user is refused and the screen finishes.
        ActionUtils.handleAction(main, freshmanAction(), false);
        ActivityController<?> again = StartApp.launch(started(ReceiveCouponActivity.class));
        idleUntil(() -> again.get().isFinishing());
        assertEquals("你已领过新人红包啦", toast());
    }

    @Test
    public void freshmanCouponsAreNotForAUserWithOrders() throws Exception {
        shop.login();
        // Built from createIntent with no coupon id, the screen takes the freshman path, which
        // refuses user 10001 and writes no t1 coupon.
        ActivityController<?> got = StartApp.launch(ReceiveCouponActivity.createIntent(app));
        idleUntil(() -> got.get().isFinishing());
        assertEquals("目前没有新人红包可供领取", toast());
        assertEquals(0, couponsOf("10001", "t1"));
    }

    @Test
    public void j28_receiveCouponActionOfTheRequestService() throws Exception {
        shop.login();
        Activity main = mainTab().get();
        // Target 1001 receives through ApiRequestService instead of a screen; runService checks
        // the RECEIVE_COUPON action and runs the service.
        NavigatorManager.dispatch(main, "2", "1001", "coupon_id=t2", "");
        runService();
        idleUntil(() -> "领到红包啦~".equals(toast()));
        assertEquals(1, couponsOf("10001", "t2"));

        // Template t3 gets the no-coupon toast and adds nothing to the server data.
        NavigatorManager.dispatch(main, "2", "1001", "coupon_id=t3", "");
        runService();
        idleUntil(() -> "目前没有红包可供领取".equals(toast()));
        assertEquals(0, couponsOf("10001", "t3"));
    }

    @Test
    public void receivingACouponLoggedOutShowsTheServersAnswer() throws Exception {
        // Without a login, the toast carries the server's own refusal text.
        Activity main = mainTab().get();
        NavigatorManager.dispatch(main, "2", "1001", "coupon_id=t2", "");
        runService();
        idleUntil(() -> "请先登录".equals(toast()));
        assertEquals(0, couponsOf("10001", "t2"));
    }

    // ---- J29 group buy ----

    @Test
    public void j29_groupBuyPageWithItsFlashSaleCountdown() throws Exception {
        Activity main = mainTab().get();
        // Target 0 with argument group opens GroupActivity.
        NavigatorManager.dispatch(main, "0", "group", "", "");
        ActivityController<?> group = StartApp.launch(started(GroupActivity.class));
        waitFor(group.get(), () -> texts(group.get()).contains("今日优品") && texts(group.get()).stream().anyMatch(t -> t.startsWith("距结束00:5")));
        List<String> shown = texts(group.get());
        assertTrue(shown.contains("3人团 | 去开团 >"));
        assertTrue(shown.contains("热门"));
        com.google.android.material.tabs.TabLayout tabs = group.get().findViewById(R.id.tab);
        // The tab count is one more than the number of distinct top-level categories holding a
        // group-package goods item.
        assertEquals(1 + categoriesWithPackages(), tabs.getTabCount());

        // Advancing the clock by 61 minutes runs the flash sale out; afterwards the countdown and
        // the group entry are gone while the page's main heading remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        idleUntil(() -> texts(group.get()).stream().noneMatch(t -> t.startsWith("距结束")) && !texts(group.get()).contains("3人团 | 去开团 >"));
        assertTrue(texts(group.get()).contains("今日优品"));
    }

    // ---- J30 mine tab ----

    @Test
    public void j30_mineTabShowsTheUserAndOpensItsEntries() throws Exception {
        shop.login();
        ActivityController<MainTabActivity> main = mainTab();
        main.get().findViewById(R.id.tab_mine).performClick();
        // The mine list fills after its requests return, so the wait needs the nickname and more
        // than six items before rows are read.
        waitFor(main.get(), () -> texts(main.get()).contains("小白") && main.get().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 6);
        RecyclerView mine = main.get().findViewById(R.id.recycler_view);
        assertTrue(texts(main.get()).contains("ID: 10001"));
        // Rows further down are only bound once scrolled to, so scrolledTexts visits every
        // position to gather them.
        List<String> rows = scrolledTexts(main.get(), mine);
        assertTrue(rows.contains("我的优惠券"));
        assertTrue(rows.contains("猜你喜欢"));
        // Scrolling back to the top brings the coupon marker and the entry views back into the
        // window so they can be found and clicked.
        mine.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().findViewById(R.id.iv_luckymoney_spot).isShown());

        // Each pair is a view id and the activity its click must start; two ids both lead to the
        // order list.
        Object[][] entries = {{R.id.mine_address, AddressActivity.class}, {R.id.mine_lucky_money, LuckyMoneyActivity.class},
                {R.id.mine_set, SettingActivity.class}, {R.id.iv_mine_modifyuserinfo, PersonalProfileActivity.class},
                {R.id.mine_call_server, ContactServerActivity.class}, {R.id.mine_all_order, MyOrderActivity.class},
                {R.id.mine_not_received, MyOrderActivity.class}};
        for (Object[] e : entries) {
            main.get().findViewById((Integer) e[0]).performClick();
            assertNotNull(started((Class<?>) e[1]));
        }
    }

    @Test
    public void mineTabAsksForLoginFirst() throws Exception {
        // Logged out, tapping the mine tab starts the login screen and never adds the mine
        // fragment.
        ActivityController<MainTabActivity> main = mainTab();
        main.get().findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(LoginMainActivity.class));
        assertEquals(null, main.get().getSupportFragmentManager().findFragmentByTag(MainMineFragment.ARG_POSITION));
    }

    // ---- J31 message box ----

    @Test
    public void j31_messageBoxListsItsBoxesWithUnreadCounts() throws Exception {
        shop.login();
        // Dispatch is given the application here, not an activity.
        NavigatorManager.dispatch(app, "0", "messageBox", "", "");
        ActivityController<?> box = StartApp.launch(started(MessageBoxActivity.class));
        RecyclerView rows = box.get().findViewById(R.id.rv_message);
        // Three boxes are expected. The order box has one unread message and its latest summary,
        // and the third box shows no badge.
        idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("客服消息", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("订单消息", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals("您的订单已发货", text(rows.getChildAt(1), R.id.tv_summary));
        assertEquals("1", text(rows.getChildAt(1), R.id.tv_badge));
        assertEquals("暂无新消息", text(rows.getChildAt(2), R.id.tv_summary));
        assertFalse(rows.getChildAt(2).findViewById(R.id.tv_badge).isShown());

        rows.getChildAt(1).performClick();
        assertNotNull(started(MyOrderActivity.class));
    }

    // ---- J32 customer service ----

    @Test
    public void j32_contactPageChatDiallerAndWeChatAccount() throws Exception {
        shop.login();
        // The chat SDK's unread count is set before the screen is built, so the badge reads 3 once
        // setup returns.
        SobotApi.setUnreadMsg(3);
        ActivityController<ContactServerActivity> contact = Robolectric.buildActivity(ContactServerActivity.class, new Intent(app, ContactServerActivity.class)).setup();
        TextView badge = contact.get().findViewById(R.id.tv_count);
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());
        // The service hours arrive after setup, so they are waited for rather than read at once.
        idleUntil(() -> "09:00-21:00".equals(text(contact.get().getWindow().getDecorView(), R.id.customer_time)));

        contact.get().findViewById(R.id.tv_contact_qq).performClick();
        // After the chat is opened and the screen paused and resumed, the badge must be hidden.
        contact.pause().resume();
        assertFalse(badge.isShown());

        // The call button sends a dial intent for the configured number; ACTION_DIAL only opens
        // the dialler.
        contact.get().findViewById(R.id.tv_contact_call).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getData().toString());

        // The WeChat row copies the account name to the clipboard and confirms with a toast.
        contact.get().findViewById(R.id.relative_contact_wecaht).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_service_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信服务号已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static void waitFor(Activity activity, java.util.function.BooleanSupplier pass) {
        // Replaces a timeout from idleUntil with one listing the screen's visible texts, so a
        // failed wait shows what was on screen.
        try {
            idleUntil(pass);
        } catch (AssertionError e) {
            throw new AssertionError("timed out; shown: " + texts(activity));
        }
    }

    /**
     * setup() takes the main screen through create, start and resume so its views and tabs are
     * usable.
     */
    private ActivityController<MainTabActivity> mainTab() {
        return Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup();
    }

    /** The first activity of this class started since the last look (others started meanwhile are skipped). */
    private Intent started(Class<?> type) {
        // Consumes started intents until one matches; intents without a component are skipped, and
        // an empty queue fails the test.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /**
     * The dialog opened by the toolbar's right button is taken as the latest dialog shown.
     */
    private static RedeemDialog openRedeem(Activity coupons) {
        coupons.findViewById(R.id.tv_toolbar_right).performClick();
        return (RedeemDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Builds an image action whose inner action has type freshmanCoupon and an empty arg, as the
     * freshman entry would pass.
     */
    private static ActionImageEntity freshmanAction() {
        ActionImageEntity action = new ActionImageEntity();
        action.action = new ActionEntity();
        action.action.type = "freshmanCoupon";
        action.action.arg = "";
        return action;
    }

    private void runService() {
        Intent intent = ShopServerRule.startedService(ApiRequestService.class);
        assertEquals("RECEIVE_COUPON", intent.getAction());
        // Runs one start command with flags 0 and start id 1 on a freshly created service.
        Robolectric.buildService(ApiRequestService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Counts server coupons matching both user and template; every read of the server data here is
     * done under its lock.
     */
    private int couponsOf(String userId, String templateId) {
        int n = 0;
        synchronized (shop.server) {
            for (com.google.gson.JsonElement e : shop.server.data().getAsJsonArray("coupons")) {
                JsonObject cp = e.getAsJsonObject();
                if (userId.equals(ShopServer.str(cp, "user_id")) && templateId.equals(ShopServer.str(cp, "template_id"))) n++;
            }
        }
        return n;
    }

    /**
     * Returns the redeem code record matched on its code field.
     */
    private JsonObject redeemCode(String code) {
        synchronized (shop.server) {
            return ShopServer.find(shop.server.data().getAsJsonArray("redeem_codes"), "code", code);
        }
    }

    private int categoriesWithPackages() {
        java.util.Set<String> names = new java.util.HashSet<>();
        synchronized (shop.server) {
            for (com.google.gson.JsonElement p : shop.server.data().getAsJsonObject("group").getAsJsonArray("packages")) {
                // For each package, the goods is looked up and every top-level category whose tree
                // holds its category is added. The set drops duplicates, so two packages under one
                // category count once.
                JsonObject goods = ShopServer.find(shop.server.data().getAsJsonArray("goods"), "goods_id", ShopServer.str(p.getAsJsonObject(), "goods_id"));
                for (com.google.gson.JsonElement cat : shop.server.data().getAsJsonArray("categories"))
                    if (inTree(cat.getAsJsonObject(), ShopServer.str(goods, "category_id"))) names.add(ShopServer.str(cat.getAsJsonObject(), "category_id"));
            }
        }
        return names.size();
    }

    /**
     * Depth-first search through next_categories; a category without that key is a leaf.
     */
    private static boolean inTree(JsonObject cat, String id) {
        if (id.equals(ShopServer.str(cat, "category_id"))) return true;
        if (cat.has("next_categories"))
            for (com.google.gson.JsonElement sub : cat.getAsJsonArray("next_categories")) if (inTree(sub.getAsJsonObject(), id)) return true;
        return false;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown while the list is scrolled through from its top to its end. */
    private static List<String> scrolledTexts(Activity activity, RecyclerView list) {
        // Scrolls one position at a time and idles so each row is bound; the whole window is read
        // each step, so texts repeat.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            out.addAll(texts(activity));
        }
        return out;
    }

    /** The texts of the shown TextViews of the activity's window. */
    private static List<String> texts(Activity activity) {
        // Collects from the window's decor view so dialogs aside, everything in the activity
        // window is included.
        return ShopServerRule.texts(activity.getWindow().getDecorView());
    }

}
