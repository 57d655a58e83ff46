/*
 * Drives the shopping app's cart, checkout and pay, order list, parcel tracking and order comment
 * screens under Robolectric, against the ShopServer that ShopServerRule holds. Each test seeds or
 * changes the server's JSON data, builds or launches screens, taps views and waits with idleUntil
 * until the app's requests have been answered. It then checks the texts on screen, the server's
 * data and the server's list of called methods. The helpers chain into one another: cartTab logs
 * in and opens the cart, checkout builds on it, and myOrders, pick and next follow the activities
 * the app starts, which shadowOf(app) records.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.withText;
import static com.belvara.haitao.ShopServerRule.texts;
import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.module.comment.OrderCommentActivity;
import com.belvara.haitao.napi.NativeAbility;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.PayModel;
import com.belvara.haitao.ui.activity.ExpressActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.MyOrderActivity;
import com.belvara.haitao.ui.activity.OrderDetailActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.ui.activity.SingleTrolleyActivity;
import com.belvara.haitao.ui.dialog.SkuSelectDialog;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.EventCenter;

/** J15-J19, cart, checkout and pay, orders, parcel tracking, order comment, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {
    /**
     * Supplies shop.server, whose data() and calls() the tests read and change; reads and writes
     * of data() are wrapped in synchronized (shop.server) because the app's requests are answered
     * by the same server while a test runs.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The Robolectric application; shadowOf(app) keeps the intents of started activities, which
     * next() consumes and which tests clear right before a tap so the next intent read is the one
     * that tap caused.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen (logged in) on its cart tab. */
    private MainTabActivity cartTab() {
        // Logging in has to come first: with no user, tapping the cart tab starts
        // LoginMainActivity and never asks the server for the cart, as j15_cartTabAsksToLogInFirst
        // checks.
        shop.login();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, MainTabActivity.createIntent(app)).setup().get();
        main.findViewById(R.id.tab_trolley).performClick();
        // Runs the work the tab switch posted; the cart request may still be unanswered here,
        // which is why callers go on to cartList.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private RecyclerView cartList(MainTabActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_trolley);
        // Waits for both an item in the adapter and a bound cb_goods view, because callers tap
        // main.findViewById(R.id.cb_goods) right after and that lookup returns null until a row is
        // laid out.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && main.findViewById(R.id.cb_goods) != null);
        return list;
    }

    /** The stand-in's cart lines of user 10001 (goods_id x count), in order. */
    private List<String> serverCart() {
        // Each line becomes goods_id + "x" + count, so a line {"goods_id":"1004","count":2} reads
        // "1004x2"; the list keeps the server array's order, so tests compare it with List.of in
        // that order.
        List<String> out = new ArrayList<>();
        synchronized (shop.server) {
            for (JsonElement e : shop.server.data().getAsJsonObject("carts").getAsJsonArray("10001"))
                out.add(e.getAsJsonObject().get("goods_id").getAsString() + "x" + e.getAsJsonObject().get("count").getAsString());
        }
        return out;
    }

    /**
     * Casts the view to TextView, so it fails with an exception if the id is missing or names
     * another kind of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j15_cartTabShowsTheServerCartAndPricesTheCheckedLine() throws Exception {
        MainTabActivity main = cartTab();
        cartList(main);
        // The first line shows "x2" at "¥ 99.00"; checking it below gives 2 × 99 = 198, less the
        // 15 shown as saved, which is the 183.00 total asserted next.
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("购物车(3)", "森语 丝绒口红", "x2", "¥ 99.00")));

        main.findViewById(R.id.cb_goods).performClick();
        // Before any line is checked the total ends with "¥ 0"; the priced total arrives only
        // after the server answers the check.
        idleUntil(() -> !text(main, R.id.tv_total_price).endsWith("¥ 0"));
        assertEquals("合计(含运费):  ¥ 183.00", text(main, R.id.tv_total_price));
        assertEquals("已优惠 ¥ 15.00", text(main, R.id.tv_voucher_amount));
        assertEquals("结算(2)", text(main, R.id.btn_settleaccounts));
        assertEquals(" 1", text(main, R.id.tv_gift_num));
        main.findViewById(R.id.tv_gift_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("丝绒口红小样"));
        // The check is also stored on the server: the first cart line's selected flag becomes "1".
        synchronized (shop.server) {
            assertEquals("1", shop.server.data().getAsJsonObject("carts").getAsJsonArray("10001").get(0).getAsJsonObject().get("selected").getAsString());
        }
    }

    @Test
    public void j15_editedCountIsSyncedToTheServerCart() throws Exception {
        MainTabActivity main = cartTab();
        cartList(main);
        main.findViewById(R.id.tv_toolbar_right).performClick();
        // The toolbar label flips to "Done" at once on the click, before any looper work runs.
        assertEquals("Done", text(main, R.id.tv_toolbar_right));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_increase).performClick();
        // The count goes from 2 to 3 on screen only; nothing reaches the server until Done is
        // tapped again.
        assertEquals("3", text(main, R.id.tv_sku_count));
        main.findViewById(R.id.tv_toolbar_right).performClick();

        // Waits for both the sync call and the label back at "Edit", since the label returns only
        // after the sync is answered.
        idleUntil(() -> shop.server.calls().contains("ht.seattle.syncTrolley") && "Edit".equals(text(main, R.id.tv_toolbar_right)));
        // The edited line now reads 3 on the server while the second line is untouched.
        assertEquals(List.of("1004x3", "1010x1"), serverCart());
        idleUntil(() -> texts(main.getWindow().getDecorView()).contains("x3"));
    }

    /** J15: with one goods in the cart in two sizes, the sku edit of the second line opens on that line's size. */
    @Test
    public void j15_skuEditOfTheSecondSizeOfAGoodsOpensOnThatSize() throws Exception {
        // Replaces user 10001's cart with two lines of goods 1011 that differ only in sku_seq, so
        // both rows belong to one goods in two sizes.
        synchronized (shop.server) {
            JsonArray cart = new JsonArray();
            for (String seq : new String[] {"1_1", "1_2"}) cart.add(ShopServer.o("goods_id", "1011", "sku_seq", seq, "count", 1, "selected", "1"));
            shop.server.data().getAsJsonObject("carts").add("10001", cart);
        }
        MainTabActivity main = cartTab();
        RecyclerView list = cartList(main);
        main.findViewById(R.id.tv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> edits = new ArrayList<>();
        // Collects each row's relative_edit_sku view in child order; index 1 is then the second
        // cart line.
        for (int i = 0; i < list.getChildCount(); i++) {
            View edit = list.getChildAt(i).findViewById(R.id.relative_edit_sku);
            if (edit != null) edits.add(edit);
        }
        assertTrue(texts(edits.get(1)).toString().contains("73cm"));
        edits.get(1).performClick();
        // The dialog's size chips come after the sku data is loaded, so the wait needs both the
        // dialog type and a "73cm" view inside it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SkuSelectDialog && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "73cm") != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(withText(sheet, "73cm").isSelected());
        assertTrue(!withText(sheet, "66cm").isSelected());
    }

    @Test
    public void j15_checkedLinesAreDeletedInEditMode() throws Exception {
        MainTabActivity main = cartTab();
        cartList(main);
        main.findViewById(R.id.tv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In edit mode checking a line turns the checkout button into "Delete" instead of pricing
        // the line.
        main.findViewById(R.id.cb_goods).performClick();
        assertEquals("Delete", text(main, R.id.btn_settleaccounts));
        main.findViewById(R.id.btn_settleaccounts).performClick();
        idleUntil(() -> shop.server.calls().contains("ht.ginza.removeFromShoppingCart"));
        // Only the checked 1004 line is gone from the server; 1010x1 remains.
        assertEquals(List.of("1010x1"), serverCart());
        idleUntil(() -> texts(main.getWindow().getDecorView()).contains("购物车(1)"));
        assertTrue(!texts(main.getWindow().getDecorView()).contains("森语 丝绒口红"));
    }

    @Test
    public void j15_lapsedGoodsShowAtTheEndAndAreCleared() throws Exception {
        MainTabActivity main = cartTab();
        RecyclerView list = cartList(main);
        // Scrolls to the list's end so the swipe up below reaches the part of the list where
        // lapsed goods load.
        list.scrollBy(0, 10000); // to the end of the list
        swipeUp(main.findViewById(R.id.swipe_refresh_trolley));
        idleUntil(() -> texts(main.getWindow().getDecorView()).contains("商品1件"));
        // shown() picks the first visible view with this id, since the list may hold more than one
        // view carrying it.
        shown(main.getWindow().getDecorView(), R.id.tv_clear_all_invalid).performClick();
        // Confirms the clearing dialog; without it no removal request is sent.
        positive();

        idleUntil(() -> shop.server.calls().contains("ht.ginza.removeFromShoppingCart"));
        // After clearing, only 1004x2 is left, so the 1010 line was the lapsed goods.
        assertEquals(List.of("1004x2"), serverCart());
    }

    /** J15: closing the cart's notice row leaves the lapsed goods at the end of the list. */
    @Test
    public void j15_closingTheNoticeKeepsTheLapsedGoods() throws Exception {
        // Keeps the current handler before replacing it, so the new handler can still build the
        // normal cart reply and only add trolley_tips to it.
        ShopServer.Method trolley = shop.server.method("ht.skytower.trolley4");
        shop.server.on("ht.skytower.trolley4", c -> { // the server adds a notice to the cart
            JsonObject model = trolley.answer(c).getAsJsonObject();
            model.add("trolley_tips", ShopServer.o("action_name", "满299包邮"));
            return model;
        });
        MainTabActivity main = cartTab();
        RecyclerView list = cartList(main);
        list.scrollBy(0, 10000);
        swipeUp(main.findViewById(R.id.swipe_refresh_trolley));
        idleUntil(() -> texts(main.getWindow().getDecorView()).contains("商品1件"));
        // Back to the top, where the notice row sits, before looking for its close button.
        list.scrollBy(0, -10000);
        shadowOf(Looper.getMainLooper()).idle();
        shown(main.getWindow().getDecorView(), R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!texts(main.getWindow().getDecorView()).contains("满299包邮"));
        // Scrolls to the end again to check the lapsed section is still listed after the notice is
        // closed.
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(main.getWindow().getDecorView()).contains("商品1件"));
    }

    @Test
    public void j15_countOverTheStockIsRefusedAndTheEditStays() throws Exception {
        MainTabActivity main = cartTab();
        cartList(main);
        main.findViewById(R.id.tv_toolbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Raises the count to 3 on screen while the server still has stock for it.
        main.findViewById(R.id.tv_increase).performClick();
        synchronized (shop.server) { // meanwhile the shop sells all but two
            // Lowering stock to 2 after the raise but before Done makes the sync of count 3 fail
            // on the server.
            goodsSku("1004").addProperty("stock", 2);
        }
        main.findViewById(R.id.tv_toolbar_right).performClick();

        idleUntil(() -> "库存不足".equals(toast()));
        // The server cart keeps its old counts and the screen stays in edit mode, so the user can
        // correct the count.
        assertEquals(List.of("1004x2", "1010x1"), serverCart());
        assertEquals("Done", text(main, R.id.tv_toolbar_right));
    }

    @Test
    public void j15_cartTabAsksToLogInFirst() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, MainTabActivity.createIntent(app)).setup().get();
        // Cleared so the intent read after the tap is the one the cart tab started.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tab_trolley).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No cart request was made while logged out.
        assertTrue(!shop.server.calls().contains("ht.skytower.trolley4"));
    }

    @Test
    public void j15_singleCartScreenFromGoodsDetailShowsTheCart() throws Exception {
        shop.login();
        // The "new" extra is passed as the goods detail screen would open it; the test checks this
        // screen shows a back button, unlike the tab.
        Intent intent = new Intent(app, SingleTrolleyActivity.class).putExtra("new", true);
        SingleTrolleyActivity single = Robolectric.buildActivity(SingleTrolleyActivity.class, intent).setup().get();
        idleUntil(() -> texts(single.getWindow().getDecorView()).contains("森语 丝绒口红"));
        assertTrue(single.findViewById(R.id.iv_toolbar_back).isShown());
    }

    /** Logged in, the cart's 1004 line checked and priced, then Checkout: the checkout screen once it has loaded. */
    private SettleAccountsActivity checkout() throws Exception {
        MainTabActivity main = cartTab();
        cartList(main);
        main.findViewById(R.id.cb_goods).performClick();
        idleUntil(() -> !text(main, R.id.tv_total_price).endsWith("¥ 0"));
        // Cleared so next() returns the checkout screen that the tap on btn_settleaccounts starts.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.btn_settleaccounts).performClick();
        SettleAccountsActivity settle = (SettleAccountsActivity) next().get();
        // The checkout total comes from the settleAccounts3 reply; 183.00 matches the cart's
        // priced 1004 line.
        idleUntil(() -> shop.server.calls().contains("ht.skytower.settleAccounts3") && text(settle, R.id.tv_total_price).endsWith("183.00"));
        return settle;
    }

    /** Taps Pay, as a user does: not within a second of the last tap (the screen ignores double taps). */
    private static void tapPay(SettleAccountsActivity settle) {
        // 1100 ms is just over the one second in which the screen ignores a second tap; the wait
        // runs on the wall clock while idleUntil keeps the looper going.
        long calm = System.currentTimeMillis() + 1100;
        idleUntil(() -> System.currentTimeMillis() > calm);
        settle.findViewById(R.id.btn_topay).performClick();
    }

    /** Opens the activity the app starts next. */
    private ActivityController<?> next() throws Exception {
        // Peeking leaves the intent in place while waiting; getNextStartedActivity then takes it
        // so it is not seen twice.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return StartApp.launch(shadowOf(app).getNextStartedActivity());
    }

    /** The pay results posted on the app's bus. */
    public static class PayResults {
        /**
         * Filled on the bus's delivering thread; tests register it before tapping Pay and
         * unregister once an entry arrives.
         */
        final List<PayModel> got = new ArrayList<>();

        @Subscribe
        public void on(PayModel model) {
            got.add(model);
        }
    }

    /**
     * Deep copies let the caller read the orders outside the lock, unaffected by later changes the
     * app's requests make on the server.
     */
    private List<JsonObject> serverOrders(String status) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (shop.server) {
            for (JsonElement e : shop.server.data().getAsJsonArray("orders"))
                if (e.getAsJsonObject().get("status").getAsString().equals(status)) out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    @Test
    public void j16_checkoutPlacesAnUnpaidOrderAndAlipayAnswersUnpaid() throws Exception {
        SettleAccountsActivity settle = checkout();
        assertEquals("张三", text(settle, R.id.tv_receive_name));
        assertEquals("上海上海市浦东新区世纪大道100号", text(settle, R.id.tv_receive_address));
        assertTrue(texts(settle.getWindow().getDecorView()).containsAll(List.of("森语 丝绒口红", "共计2件商品 合计¥183.00 已优惠¥15.00")));
        assertTrue(((CheckBox) settle.findViewById(R.id.cb_alipay)).isChecked());
        PayResults results = new PayResults();
        // Registered before the tap so the pay result posted after it is not missed.
        BusManager.getInstance().register(results);

        tapPay(settle);
        idleUntil(() -> !results.got.isEmpty());
        BusManager.getInstance().unregister(results);
        assertTrue(!results.got.get(0).isSuccess); // the Alipay SDK (no Alipay here) answers unpaid
        List<JsonObject> unpaid = serverOrders("unpaid");
        assertEquals(1, unpaid.size());
        assertEquals("a1", unpaid.get(0).get("address_id").getAsString());
        assertEquals("183.00", unpaid.get(0).get("amount").getAsString());
        // The ordered 1004 line left the server cart even though the order is unpaid.
        assertEquals(List.of("1010x1"), serverCart());
        assertTrue(!settle.isFinishing());
        // No pay callback reaches the server while the order stays unpaid.
        assertTrue(!shop.server.calls().contains("ht.path.payCallback"));
    }

    /** J16: Huabei chosen while the server sent no installments. */
    @Test
    public void j16_huabeiWithoutInstallmentsCanBeChosen() throws Exception {
        SettleAccountsActivity settle = checkout();
        // Tapping the row checks its box even though the server reply carried no installments.
        settle.findViewById(R.id.linear_hua_bei).performClick();
        assertTrue(((CheckBox) settle.findViewById(R.id.cb_hua_bei)).isChecked());
    }

    /** J16: the address picked from the list stays when a coupon choice settles again, and the order goes there. */
    @Test
    public void j16_thePickedAddressStaysWhenTheCouponIsChanged() throws Exception {
        synchronized (shop.server) {
            // Adds a second address a2, a copy of the first that is not the default, so the
            // checkout still opens on a1 and picking a2 is a real change.
            JsonObject other = shop.server.data().getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
            other.addProperty("delivery_address_id", "a2");
            other.addProperty("receiver", "王五");
            other.addProperty("is_default", "no");
            shop.server.data().getAsJsonArray("addresses").add(other);
        }
        SettleAccountsActivity settle = checkout();
        pick(settle, R.id.relative_has_address, "王五");
        assertEquals("王五", text(settle, R.id.tv_receive_name));
        pick(settle, R.id.relative_coupon, "不使用红包");
        // The coupon choice triggers a second settleAccounts3; waiting for the second call and for
        // the latest dialog to close makes sure the screen has redrawn from that reply before the
        // name is checked again.
        idleUntil(() -> Collections.frequency(shop.server.calls(), "ht.skytower.settleAccounts3") == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("王五", text(settle, R.id.tv_receive_name));
        tapPay(settle);
        idleUntil(() -> !serverOrders("unpaid").isEmpty());
        // The order went to the picked address, not to the default a1.
        assertEquals("a2", serverOrders("unpaid").get(0).get("address_id").getAsString());
    }

    /** Taps the row that opens a picker, taps text there and hands the picker's result back. */
    private void pick(SettleAccountsActivity settle, int row, String text) throws Exception {
        settle.findViewById(row).performClick();
        // The checkout started the picker for a result; Robolectric records the intent so the
        // picker can be launched from it here.
        Intent asked = shadowOf(settle).getNextStartedActivityForResult().intent;
        ActivityController<?> picker = StartApp.launch(asked);
        idleUntil(() -> withText(picker.get().getWindow().getDecorView(), text) != null);
        tap(picker.get().getWindow().getDecorView(), text);
        // Gives the picker 200 ms of looper time so its delayed finish runs before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(picker.get().isFinishing());
        // Hands the picker's result code and intent to the checkout screen's result handling,
        // which is how the choice reaches it in this test.
        shadowOf(settle).receiveResult(asked, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
    }

    @Test
    public void j16_weChatPaidResultLeadsToTheOrderListAndTheOrderStaysUnpaid() throws Exception {
        WeChatApp.present();
        synchronized (shop.server) {
            // The same id is asserted below as the pay request's appId, so the app takes it from
            // the server's reply.
            shop.server.data().getAsJsonObject("app").addProperty("wechat_id", "wx5a8e2f0c1d3b4a69");
        }
        SettleAccountsActivity settle = checkout();
        assertTrue(settle.findViewById(R.id.relative_wechat).isShown());
        // Selects the WeChat row instead of the default choice before paying.
        settle.findViewById(R.id.relative_wechat).performClick();
        shadowOf(app).clearNextStartedActivities();
        tapPay(settle);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        PayReq req = new PayReq();
        // Rebuilds the pay request from the extras of the intent the app sent, to read appId and
        // packageValue.
        req.fromBundle(WeChatApp.takeRequest().getExtras());
        assertEquals("wx5a8e2f0c1d3b4a69", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);

        PayResp paid = new PayResp(); // the test's own call: WeChat says it was paid
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The reply carries the request's prepayId back so the app can match it.
        paid.prepayId = req.prepayId;
        StartApp.launch(weChatReplies(paid));
        // Waits for the app to report the result to the server and close the checkout.
        idleUntil(() -> shop.server.calls().contains("ht.path.payCallback") && settle.isFinishing());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The order is still unpaid on the server: the client's paid reply alone does not change
        // it.
        assertEquals(1, serverOrders("unpaid").size());
    }

    @Test
    public void j16_theBestUsableCouponIsTakenAndUsedUpByTheOrder() throws Exception {
        synchronized (shop.server) { // three lipsticks in the cart: 297 - 15 (mall voucher) reaches the 199 coupon
            shop.server.data().getAsJsonObject("carts").getAsJsonArray("10001").get(0).getAsJsonObject().addProperty("count", 3);
        }
        MainTabActivity main = cartTab();
        cartList(main);
        main.findViewById(R.id.cb_goods).performClick();
        // 3 × 99 = 297, less the 15 voucher is 282, less the 20 of the coupon is 262.00.
        idleUntil(() -> text(main, R.id.tv_total_price).endsWith("262.00"));
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.btn_settleaccounts).performClick();
        SettleAccountsActivity settle = (SettleAccountsActivity) next().get();
        idleUntil(() -> text(settle, R.id.tv_total_price).endsWith("262.00"));
        assertEquals("满199减20", text(settle, R.id.tv_coupon_name));
        // 35.00 is the 15 voucher plus the 20 coupon.
        assertEquals("已优惠: ¥ 35.00", text(settle, R.id.tv_voucher_amount));

        tapPay(settle);
        idleUntil(() -> !serverOrders("unpaid").isEmpty());
        assertEquals("262.00", serverOrders("unpaid").get(0).get("amount").getAsString());
        synchronized (shop.server) {
            // The order marks the first coupon as used on the server.
            assertEquals("used", shop.server.data().getAsJsonArray("coupons").get(0).getAsJsonObject().get("status").getAsString());
        }
    }

    @Test
    public void j16_payingNeedsAnAddress() throws Exception {
        synchronized (shop.server) { // user 10001 has no address yet
            // Removes the only address, so the checkout opens in its no-address state.
            shop.server.data().getAsJsonArray("addresses").remove(0);
        }
        SettleAccountsActivity settle = checkout();
        assertTrue(settle.findViewById(R.id.relative_no_address).isShown());
        tapPay(settle);
        // The toast is checked without idling: the address check runs on the tap itself, before
        // any request.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!shop.server.calls().contains("ht.skytower.payment3"));
    }

    @Test
    public void j16_soldOutAtCheckoutSendsTheUserBackToTheCart() throws Exception {
        MainTabActivity main = cartTab();
        cartList(main);
        main.findViewById(R.id.cb_goods).performClick();
        idleUntil(() -> !text(main, R.id.tv_total_price).endsWith("¥ 0"));
        synchronized (shop.server) {
            // Stock drops to 1 after the cart priced 2 lipsticks, so the settle request fails only
            // at checkout.
            goodsSku("1004").addProperty("stock", 1);
        }
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.btn_settleaccounts).performClick();
        SettleAccountsActivity settle = (SettleAccountsActivity) next().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("森语 丝绒口红 库存不足，请返回购物车修改数量"));
        // Counts cart loads before the confirm so the wait below can tell a new load from earlier
        // ones.
        int loads = Collections.frequency(shop.server.calls(), "ht.skytower.trolley4");
        positive();
        // Confirming closes the checkout and the cart is asked for again.
        assertTrue(settle.isFinishing());
        idleUntil(() -> Collections.frequency(shop.server.calls(), "ht.skytower.trolley4") > loads);
    }

    @Test
    public void j16_h5PayAsksGroupPaySignAndAlipayAnswersUnpaid() throws Exception {
        SettleAccountsActivity settle = checkout();
        tapPay(settle);
        idleUntil(() -> !serverOrders("unpaid").isEmpty());
        // The pay_no of the order placed by Pay is the one the H5 pay call passes.
        String payNo = serverOrders("unpaid").get(0).get("pay_no").getAsString();
        List<JSONObject> published = new ArrayList<>();
        // Collects each JSON object published through EventCenter; the pay result comes this way,
        // not over the bus.
        EventCenter.getInstance().addObserver((o, arg) -> published.add((JSONObject) arg));

        // Calls the native pay method directly, as a web page would through the bridge, with
        // amount 183.00 and callback id cb7.
        new NativeAbility().NativE_alipay_context(settle, payNo, "183.00", "", "", "alipay", "alipay", "cb7");
        idleUntil(() -> !published.isEmpty());
        assertTrue(shop.server.calls().contains("ht.path.groupPaySign"));
        // The published result echoes the callback id that was passed in.
        assertEquals("cb7", published.get(0).getString("cbId"));
        assertEquals("1", published.get(0).getString("status")); // unpaid
        assertEquals(1, serverOrders("unpaid").size());
    }

    /** Logged in, Mine tab, then the header's order entry (mine_all_order, mine_not_received...): my orders once listed. */
    private MyOrderActivity myOrders(int entry) throws Exception {
        // Logs in only when no user is set, so a test that logged in earlier, or placed orders
        // first, keeps that session.
        if (UserSession.getUser() == null) shop.login();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, MainTabActivity.createIntent(app)).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The header entry is shown only once the Mine tab has drawn it.
        idleUntil(() -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(entry).performClick();
        MyOrderActivity orders = (MyOrderActivity) next().get();
        // A visible tv_mall means at least one order row has been bound.
        idleUntil(() -> shown(orders.getWindow().getDecorView(), R.id.tv_mall) != null);
        return orders;
    }

    /** Taps the first shown text under root: the touch goes to the view that takes clicks there (it or a parent). */
    static void tap(View root, String text) {
        // Fails with the texts under root listed, which shows what was on screen instead.
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the order tabs on screen. */
    private static View currentPage(MyOrderActivity orders) {
        ViewPager pager = orders.findViewById(R.id.vp_order);
        // ViewPager places pages side by side; the page whose left edge equals the pager's scroll
        // is on screen, e.g. with pages 1080 wide, page 1 has left 1080 when scrollX is 1080.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page on screen");
    }

    /** The order list's row of this goods title: the row view (it opens the order's detail). */
    private static View rowOf(View root, String title) {
        View v = withText(root, title);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Places an unpaid order as the app's checkout does (ht.skytower.settleAccounts3, ht.skytower.payment3): its pay_no. */
    private String placeUnpaidOrder() {
        Map<String, String> settle = new HashMap<>();
        settle.put("method", "ht.skytower.settleAccounts3");
        // Three of goods 1004 from mall 3; with the mall voucher and coupon this prices to 262.00,
        // as the pay-again test checks.
        settle.put("settle_accounts_set", "[{\"mall_id\":\"3\",\"select_goods_list\":[{\"goods_id\":\"1004\",\"sku_seq\":\"1\",\"buy_count\":\"3\"}]}]");
        // The pay_no from the settle reply is what the payment request then pays.
        String payNo = ShopServerRule.await(ApiClient.getInstance().getSettleAccounts(settle)).assertNoErrors().values().get(0).pay_no;
        Map<String, String> pay = new HashMap<>();
        pay.put("pay_no", payNo);
        pay.put("delivery_address_id", "a1");
        // Pays by alipay with address a1; the order stays unpaid on the server.
        pay.put("pay_type", "alipay");
        ShopServerRule.await(ApiClient.getInstance().getPayment(pay)).assertNoErrors();
        return payNo;
    }

    @Test
    public void j17_myOrdersListsTheOrdersAndARowOpensItsDetail() throws Exception {
        MyOrderActivity orders = myOrders(R.id.mine_all_order);
        View page = currentPage(orders);
        idleUntil(() -> texts(page).containsAll(List.of("花溪 氨基酸洁面乳", "待收货")));
        RecyclerView list = page.findViewById(R.id.order_refresh_rv);
        // Scrolls down to bring the second, older order into view.
        list.scrollBy(0, 2000);
        idleUntil(() -> texts(page).containsAll(List.of("暖阳 婴儿奶粉 900g", "已签收")));
        list.scrollBy(0, -2000);
        shadowOf(Looper.getMainLooper()).idle();
        // The unpaid-orders bar stays hidden while no order is unpaid.
        assertTrue(!orders.findViewById(R.id.tv_order_navigator).isShown());

        rowOf(page, "花溪 氨基酸洁面乳").performClick();
        OrderDetailActivity detail = (OrderDetailActivity) next().get();
        idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("订单号: O20240001"));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("收货人: 张三  13800000001", "收货地址: 上海上海市浦东新区世纪大道100号", "包裹已到达上海转运中心", "¥69.00")));
        // The detail's status view is hidden for this order.
        assertTrue(!detail.findViewById(R.id.status).isShown());
        detail.findViewById(R.id.btn_navigator).performClick(); // the bottom button: track the parcel
        assertTrue(next().get() instanceof ExpressActivity);
    }

    @Test
    public void j17_notReceivedTabListsOnlyShippedOrders() throws Exception {
        MyOrderActivity orders = myOrders(R.id.mine_not_received);
        // The not-received entry opens the pager on its second page.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_order)).getCurrentItem());
        idleUntil(() -> texts(currentPage(orders)).contains("查看物流"));
        List<String> shown = texts(currentPage(orders));
        assertTrue(shown.toString(), shown.contains("花溪 氨基酸洁面乳") && !shown.contains("暖阳 婴儿奶粉 900g"));
    }

    @Test
    public void j17_orderFromCheckoutIsUnpaidAndPayAgainReopensItsCheckout() throws Exception {
        shop.login();
        String payNo = placeUnpaidOrder();
        MyOrderActivity orders = myOrders(R.id.mine_all_order);
        idleUntil(() -> texts(orders.getWindow().getDecorView()).contains("待付款"));
        // The order placed first is the one unpaid order the bar reports.
        assertEquals("您有1笔订单待支付", text(orders, R.id.tv_order_navigator));

        shadowOf(app).clearNextStartedActivities();
        tap(currentPage(orders), "去支付");
        SettleAccountsActivity settle = (SettleAccountsActivity) next().get();
        idleUntil(() -> text(settle, R.id.tv_total_price).endsWith("262.00")); // the order's amount, its coupon kept
        assertEquals("满199减20", text(settle, R.id.tv_coupon_name));
        tapPay(settle);
        // Two payment3 calls: one from placeUnpaidOrder and one from paying again here.
        idleUntil(() -> Collections.frequency(shop.server.calls(), "ht.skytower.payment3") == 2);
        assertEquals(1, serverOrders("unpaid").size());
        // Paying again reuses the same pay_no and creates no second order.
        assertEquals(payNo, serverOrders("unpaid").get(0).get("pay_no").getAsString());
    }

    @Test
    public void j17_ordersComeTwelveAPageAndTheNextPageOnSwipingUp() throws Exception {
        synchronized (shop.server) { // a long-time customer: 12 more signed orders
            // Copies the second order twelve times with their own order numbers; days run from 10
            // to 21.
            JsonObject seed = shop.server.data().getAsJsonArray("orders").get(1).getAsJsonObject();
            for (int i = 0; i < 12; i++) {
                JsonObject order = seed.deepCopy();
                order.addProperty("order_no", "O2023" + (1000 + i));
                order.addProperty("create_time", "2023-01-" + (10 + i) + " 10:00:00");
                shop.server.data().getAsJsonArray("orders").add(order);
            }
        }
        MyOrderActivity orders = myOrders(R.id.mine_all_order);
        RecyclerView list = currentPage(orders).findViewById(R.id.order_refresh_rv);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The number of items on the first page, to tell when the second page has been added.
        int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        swipeUp(currentPage(orders).findViewById(R.id.order_refresh));
        // A second list request and more items mean the swipe loaded the next page.
        idleUntil(() -> Collections.frequency(shop.server.calls(), "ht.path.orderMergedList3") >= 2 && list.getAdapter().getItemCount() > firstPage);
        list.scrollBy(0, 100000);
        idleUntil(() -> texts(list).contains("暖阳 婴儿奶粉 900g")); // the oldest order, on page 2
    }

    @Test
    public void j17_anotherUsersOrderIsRefused() throws Exception {
        // A different user's login; order O20240001 is asked for under that session.
        shop.login("13800000002");
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("order_no", "O20240001").putExtra("type", "0");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        idleUntil(() -> "订单不存在".equals(toast()));
        assertTrue(!texts(detail.getWindow().getDecorView()).contains("订单号: O20240001"));
    }

    @Test
    public void j18_trackingFromTheOrderListShowsTheParcelNodes() throws Exception {
        MyOrderActivity orders = myOrders(R.id.mine_not_received);
        // Waits for the tracking button, which appears once the shipped order's row is bound.
        idleUntil(() -> withText(currentPage(orders), "查看物流") != null);
        shadowOf(app).clearNextStartedActivities();
        tap(currentPage(orders), "查看物流");
        ExpressActivity express = (ExpressActivity) next().get();
        idleUntil(() -> texts(express.getWindow().getDecorView()).contains("包裹已到达上海转运中心"));
        assertTrue(shop.server.calls().contains("ht.path.globalExpress2"));
        assertTrue(texts(express.getWindow().getDecorView()).containsAll(List.of("日本仓已发货，等待清关", "订单已提交，等待发货")));
        // The status view stays hidden when the tracking data loaded.
        assertTrue(!express.findViewById(R.id.status).isShown());
    }

    @Test
    public void j18_trackingFromTheOrderDetailCardAsksForThatParcel() throws Exception {
        shop.login();
        Intent intent = new Intent(app, OrderDetailActivity.class).putExtra("order_no", "O20240002").putExtra("type", "0");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The order detail's parcel card shows the latest parcel note; tapping that text opens
        // tracking for the order.
        idleUntil(() -> withText(detail.getWindow().getDecorView(), "已签收，签收人：本人") != null);
        shadowOf(app).clearNextStartedActivities();
        tap(detail.getWindow().getDecorView(), "已签收，签收人：本人");
        ExpressActivity express = (ExpressActivity) next().get();
        idleUntil(() -> texts(express.getWindow().getDecorView()).contains("保税仓已发货"));
    }

    @Test
    public void j18_groupParcelShowsItsCompanyAndNumber() throws Exception {
        shop.login();
        HashMap<String, String> args = new HashMap<>();
        args.put("order_no", "O20240002");
        // is_global "NO" makes the screen ask ht.path.groupExpress instead of globalExpress2.
        args.put("is_global", "NO");
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, ExpressActivity.createIntent(app, args, "")).setup().get();
        idleUntil(() -> texts(express.getWindow().getDecorView()).contains("快递单号：SF1000000002"));
        assertTrue(shop.server.calls().contains("ht.path.groupExpress"));
        assertTrue(texts(express.getWindow().getDecorView()).containsAll(List.of("配送方式：顺丰速运", "已签收，签收人：本人")));
    }

    @Test
    public void j18_unpaidOrderHasNoParcelYet() throws Exception {
        shop.login();
        placeUnpaidOrder();
        HashMap<String, String> args = new HashMap<>();
        // The order number of the order just placed, which has not shipped.
        args.put("order_no", serverOrders("unpaid").get(0).get("order_no").getAsString());
        args.put("is_global", "YES");
        ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, ExpressActivity.createIntent(app, args, "")).setup().get();
        idleUntil(() -> "订单尚未发货".equals(toast()));
    }

    @Test
    public void j19_commentFromTheOrderListIsSavedForTheGoods() throws Exception {
        synchronized (shop.server) { // the signed order's goods not commented yet
            // Removing the first stored comment leaves the signed order's goods without a comment,
            // so the list offers 评价.
            shop.server.data().getAsJsonArray("comments").remove(0);
        }
        MyOrderActivity orders = myOrders(R.id.mine_signed);
        idleUntil(() -> withText(currentPage(orders), "评价") != null);
        shadowOf(app).clearNextStartedActivities();
        tap(currentPage(orders), "评价");
        OrderCommentActivity comment = (OrderCommentActivity) next().get();
        idleUntil(() -> texts(comment.getWindow().getDecorView()).contains("暖阳 婴儿奶粉 900g"));
        // The third score option sets score "3", as the saved comment shows.
        comment.findViewById(R.id.ll_comment_score_3).performClick();
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("奶粉不错，物流一般");
        comment.findViewById(R.id.tv_comment_commit).performClick();

        idleUntil(() -> comment.isFinishing());
        // lastComment reads the comment the server appended last.
        assertEquals("评价成功", toast());
        JsonObject saved = lastComment();
        assertEquals("O20240002", saved.get("order_no").getAsString());
        assertEquals("3", saved.get("score").getAsString());
        assertEquals("奶粉不错，物流一般", saved.get("comment").getAsString());
    }

    @Test
    public void j19_additionalCommentNeedsText() throws Exception {
        synchronized (shop.server) { // commented once, nothing added yet
            // Removing add_comment leaves the order commented once, so the screen opens in its
            // append mode without a score row.
            shop.server.data().getAsJsonArray("comments").get(0).getAsJsonObject().remove("add_comment");
        }
        shop.login();
        OrderCommentActivity comment = openComment("O20240002");
        idleUntil(() -> texts(comment.getWindow().getDecorView()).contains("追加评价"));
        assertTrue(!comment.findViewById(R.id.ll_comment_score).isShown());
        comment.findViewById(R.id.tv_comment_commit).performClick();
        // Empty text is refused on the tap, before any request.
        assertEquals("写点什么吧", toast());
        assertTrue(!shop.server.calls().contains("ht.path.comment"));

        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("回购了");
        comment.findViewById(R.id.tv_comment_commit).performClick();
        idleUntil(() -> comment.isFinishing());
        synchronized (shop.server) {
            assertEquals("回购了", shop.server.data().getAsJsonArray("comments").get(0).getAsJsonObject().get("add_comment").getAsString());
        }
    }

    @Test
    public void j19_fullyCommentedOrderClosesTheScreen() throws Exception {
        shop.login();
        OrderCommentActivity comment = openComment("O20240002");
        idleUntil(() -> comment.isFinishing());
        // Left as seeded, the order has both its comment and its added comment, so the screen
        // closes at once.
        assertEquals("您已评价", toast());
    }

    @Test
    public void j19_notYetSignedOrderCannotBeCommented() throws Exception {
        shop.login();
        OrderCommentActivity comment = openComment("O20240001");
        // The screen stays open for the unsigned order after the toast.
        idleUntil(() -> "订单签收后才能评价".equals(toast()));
        assertTrue(!comment.isFinishing());
    }

    /** The comment screen as the order navigator's orderComment key opens it. */
    private OrderCommentActivity openComment(String orderNo) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        // Dispatches type "0", key orderComment and args "order_no=..." as the navigator does,
        // then takes the screen the app starts.
        NavigatorManager.dispatch(app, "0", "orderComment", "order_no=" + orderNo, "");
        return (OrderCommentActivity) next().get();
    }

    private JsonObject lastComment() {
        synchronized (shop.server) {
            JsonArray all = shop.server.data().getAsJsonArray("comments");
            // The last element is the latest comment; a deep copy can be read outside the lock.
            return all.get(all.size() - 1).getAsJsonObject().deepCopy();
        }
    }

    /** WeChat's answer to the app's pay request, delivered to the app's wxapi.WXPayEntryActivity as the WeChat app does. */
    static Intent weChatReplies(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response's fields go into the bundle the WeChat SDK sends to the app.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The wrapper only overrides getPackageName, so the SDK sees WeChatApp.PACKAGE as the
        // sender while the start still goes through the application.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return WeChatApp.PACKAGE;
            }
        }, args);
        // The start is recorded, not run; the intent is returned for the caller to launch with
        // StartApp.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A user's swipe up over view (from its lower part to its upper part). */
    static void swipeUp(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // Coordinates are in the view's own space since events go straight to it; the finger moves
        // from y 600 to 100 over 200 ms at x 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Taps the positive button of the dialog on top. */
    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the handler the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view with this id under root. */
    static View shown(View root, int id) {
        // isShown also needs every ancestor visible, so a hidden copy of the id is skipped.
        if (root.getId() == id && root.isShown()) return root;
        // Searches depth first in child order and returns the first match; null when none is
        // shown.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        return null;
    }

    private JsonObject goodsSku(String goodsId) {
        // Callers hold the server lock; this reads the goods list without taking it.
        for (JsonElement g : shop.server.data().getAsJsonArray("goods"))
            if (g.getAsJsonObject().get("goods_id").getAsString().equals(goodsId))
                return g.getAsJsonObject().getAsJsonArray("skus").get(0).getAsJsonObject();
        // An unknown goods id fails the test with that id.
        throw new AssertionError(goodsId);
    }
}
