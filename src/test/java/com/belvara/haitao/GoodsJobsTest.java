/*
 * Drives the goods detail, SKU sheet, cart, checkout, size chart and comment screens under
 * Robolectric against the ShopServer that ShopServerRule provides, and checks both what the
 * screens show and what the server records. Helpers open a goods through NavigatorManager the way
 * a goods card does, then loop the main looper with idleUntil until the asynchronous answers have
 * filled the views. Views are found by walking the view tree for an id or an exact text. Tests
 * that edit the server's seed data do so under the server's lock. Outcomes are read back from the
 * server's data, from its list of called methods, from started intents, from toasts and from the
 * latest dialog.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.await;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.GoodsAbridgedEntity;
import com.belvara.haitao.data.models.GoodsCommentEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.SelectGoodsEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.data.models.TrolleyModel;
import com.belvara.haitao.module.comment.CommentDetailActivity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.goodsdetail.SizeActivity;
import com.belvara.haitao.module.searchresult.MallSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.ui.dialog.GoodsInfoDialog;
import com.belvara.haitao.ui.dialog.SharePanelDialog;
import com.belvara.haitao.ui.dialog.SkuSelectDialog;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J12 goods detail, J13 SKU choice / add to cart / buy now / size chart, J14 comments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    /**
     * JUnit makes a new test instance, and so a new rule object, for each test method; tests reach
     * the server only through shop.server and sign in with shop.login().
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Context for NavigatorManager and intents; shadowOf(app) also holds the queue of started
     * activities that open and nextIntent take intents from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- the user's part ----

    /**
     * Opens a goods as every goods card of the app does: its productDetails action through
     * NavigatorManager. The screen is up before the network answers, as on a device.
     */
    private GoodsDetailActivity open(String goodsId) {
        // Same action a card tap carries; the empty sku_seq leaves the SKU choice to the screen,
        // which the price asserts rely on.
        NavigatorTargetEntity action = new NavigatorTargetEntity();
        action.type = "0";
        action.key = "productDetails";
        action.args = "goodsId=" + goodsId + "&sku_seq=";
        NavigatorManager.dispatch2(app, action);
        // dispatch2 only queues a start on the application's shadow, so the intent is popped from
        // that queue here and the activity is built by show.
        return show(shadowOf(app).getNextStartedActivity());
    }

    private GoodsDetailActivity show(Intent intent) {
        // setup() runs create, start and resume, but the goods answer arrives later, so the name
        // view is polled until it has text. Price, mall and comment reads after show then see
        // loaded data. An unknown goods never fills the name, which is why the sold-out test
        // builds that activity directly instead of calling show.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_goods_name);
        idleUntil(() -> name.getText().length() > 0);
        return detail;
    }

    private Intent nextIntent() {
        // Peeking first lets the wait leave the queue untouched; the get then pops it, so each
        // call hands out one started intent and a second call waits for a newer start.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The SKU sheet the last tap opened, once its dimension rows are built. */
    private static SkuSelectDialog skuSheet() {
        // Idling lets the tap's dialog be created and shown before getLatestDialog reads it. The
        // wait for a "66cm" value means this helper only fits goods whose sizes include that
        // value, such as 1011.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SkuSelectDialog);
        idleUntil(() -> value(d, "66cm") != null);
        return (SkuSelectDialog) d;
    }

    /** The SKU value shown as display in the sheet. */
    private static TextView value(Dialog sheet, String display) {
        // Returns the first match in depth-first order, or null rather than throwing, so callers
        // can poll for a value with idleUntil.
        List<TextView> found = new ArrayList<>();
        find(sheet.findViewById(R.id.itemContainer), display, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void find(View v, String text, List<TextView> out) {
        // Exact String.equals match, so "66cm" does not pick up a longer text that merely contains
        // it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, out);
    }

    private static List<String> texts(View v, int id) {
        // Collects, in layout order, the text of every TextView with the given id below v. A
        // RecyclerView has only its bound rows as children, so only those rows are found; the
        // comment tests read the adapter's list instead when they need every item.
        List<String> out = new ArrayList<>();
        texts(v, id, out);
        return out;
    }

    private static void texts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
    }

    private JsonArray cartOf(String userId) {
        // Locked because the tests edit the same JSON under this lock; deepCopy returns a snapshot
        // that later server writes do not change.
        synchronized (shop.server) {
            return shop.server.data().getAsJsonObject("carts").getAsJsonArray(userId).deepCopy();
        }
    }

    private JsonObject sku(String goodsId, String seq) {
        // Returns the server's live SKU object, not a copy, so callers can change stock through
        // it; they do so under the server's lock. A missing goods or seq fails the test with an
        // AssertionError naming both.
        for (var g : shop.server.data().getAsJsonArray("goods"))
            if (goodsId.equals(g.getAsJsonObject().get("goods_id").getAsString()))
                for (var s : g.getAsJsonObject().getAsJsonArray("skus"))
                    if (seq.equals(s.getAsJsonObject().get("seq").getAsString())) return s.getAsJsonObject();
        throw new AssertionError(goodsId + "/" + seq);
    }

    // ---- J12 goods detail ----

    /** Opened by a tap on its search result row, the stand-in answering at its own pace: the content shows with no loading layer and add-to-cart opens the SKU sheet. */
    @Test
    public void j12_goodsDetailShowsTheGoodsItsSkuMallCommentsAndModules() throws Exception {
        shop.login();
        // Starts at the search result screen with that query, so the detail is reached through the
        // real row tap rather than through open.
        Activity results = StartApp.launch(NewSearchActivity.createIntent(app, "连体衣", "", "0", SearchActivity.FROM_HOME)).get();
        idleUntil(() -> CategorySearchJobsTest.goodsTitles(results).contains("暖阳 有机棉连体衣"));
        CategorySearchJobsTest.tap(ShopServerRule.withText(results.findViewById(R.id.rv_results), "暖阳 有机棉连体衣"));
        GoodsDetailActivity detail = show(nextIntent());
        assertEquals("暖阳 有机棉连体衣", text(detail, R.id.tv_goods_name));
        assertEquals("129.00", text(detail, R.id.hh_gd_text8)); // the first sku in stock, 粉色 66cm
        assertEquals("澳洲保税仓", text(detail, R.id.tv_mall_title));
        assertEquals("面料很软，尺码标准", text(detail, R.id.tv_comment_content));
        // The first child of the colour row holds one swatch per colour; goods 1011 has two, 粉色
        // and 蓝色.
        assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.linear_sku_color)).getChildAt(0)).getChildCount());
        // The brand recommendation is requested after the goods itself, so waiting for that call
        // puts the loading-layer check after the screen's later requests too.
        idleUntil(() -> shop.server.calls().contains("ht.panama.recommendBrand"));
        assertFalse(detail.findViewById(R.id.multi_status_view).isShown());
        // Uses the search test's touch helper rather than performClick, so the tap arrives as
        // touch input.
        CategorySearchJobsTest.touch(detail.findViewById(R.id.btn_add_shoppingcart));
        skuSheet().dismiss();

        detail.findViewById(R.id.linear_scroll_scan).performClick(); // to the picture-and-text page
        // Robolectric's paused main looper runs delayed posts only once its clock moves, so 300 ms
        // are advanced to let the page load its modules.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the page loads its modules once it came in
        RecyclerView modules = detail.findViewById(R.id.rv_detail_module);
        idleUntil(() -> modules.getAdapter().getItemCount() > 0);
        View page = detail.findViewById(R.id.frame_goods_detail);
        idleUntil(() -> texts(page, R.id.tv_title).contains("相似推荐"));
        assertTrue(texts(page, R.id.tv_title).contains("尺码对照"));
        // Parameter titles stay in their original language until translated, as the translation
        // test below checks.
        assertEquals(List.of("Material", "Care"), texts(detail.findViewById(R.id.linear_goods_info_en), R.id.tv_info_title));
    }

    @Test
    public void j12_colourSwatchSwitchesPriceAndTheSkuTheSheetOpensWith() {
        shop.login();
        GoodsDetailActivity detail = open("1011");
        ViewGroup swatches = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.linear_sku_color)).getChildAt(0);
        // The second swatch is 蓝色, whose first SKU costs 139.00 against 129.00 for 粉色.
        swatches.getChildAt(1).performClick(); // 蓝色
        assertEquals("139.00", text(detail, R.id.hh_gd_text8));

        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        SkuSelectDialog sheet = skuSheet();
        // The sheet opens on the SKU of the chosen swatch: its colour and the 66cm size are both
        // preselected.
        assertTrue(value(sheet, "蓝色").isSelected());
        assertTrue(value(sheet, "66cm").isSelected());
    }

    @Test
    public void j12_infoDialogAndInfoPageTranslateTheForeignTexts() {
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.tv_goods_detail).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof GoodsInfoDialog);
        TextView desc = info.findViewById(R.id.tv_goods_desc);
        assertEquals("Soft organic cotton romper, snaps at the legs", desc.getText().toString());
        // The translation comes from the server, so the description is polled until the translated
        // text replaces the original.
        info.findViewById(R.id.tv_translate).performClick();
        idleUntil(() -> desc.getText().toString().equals("柔软有机棉连体衣，裆部按扣"));
        info.dismiss();

        View infoPage = detail.findViewById(R.id.linear_goods_info_en);
        // The same view toggles: the first tap translates the parameter titles, the second
        // restores the originals at once with no wait.
        detail.findViewById(R.id.tv_info_translate).performClick(); // type 1: the parameters
        idleUntil(() -> texts(infoPage, R.id.tv_info_title).equals(List.of("材质", "洗涤")));
        detail.findViewById(R.id.tv_info_translate).performClick(); // back to the original
        assertEquals(List.of("Material", "Care"), texts(infoPage, R.id.tv_info_title));
    }

    @Test
    public void j12_shopBrandAndShareEntries() {
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.relative_mall).performClick();
        Intent mall = nextIntent();
        assertEquals(MallSearchActivity.class.getName(), mall.getComponent().getClassName());
        // The mall intent is also built into a screen, to check that it lists that shop's goods.
        Activity mallPage = Robolectric.buildActivity(MallSearchActivity.class, mall).setup().get();
        idleUntil(() -> CategorySearchJobsTest.goodsTitles(mallPage).contains("暖阳 婴儿奶粉 900g")); // the shop's goods

        detail.findViewById(R.id.relative_brand).performClick();
        Intent brand = nextIntent();
        assertEquals(NewSearchActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("暖阳", brand.getStringExtra("key_search"));
        // The brand opens a search with the brand name as key and source type "2".
        assertEquals("2", brand.getStringExtra("key_source_type"));

        // This tap is made only for its side effects; the test goes on if it throws nothing.
        detail.findViewById(R.id.hh_gd_linear4).performClick(); // the tax row of a goods without a tax explanation
        detail.findViewById(R.id.iv_toolbar_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof SharePanelDialog && share.isShowing());
        // Reads the dialog's private field share by reflection, so renaming that field breaks this
        // test.
        ShareEntity entity = ReflectionHelpers.getField(share, "share");
        assertEquals("暖阳 有机棉连体衣", entity.title);
        assertTrue(entity.url, entity.url.endsWith("/hhgProductDetail?goodsId=1011"));
    }

    /** The mall's other goods come in pages of six; each shows once, the last one too. */
    @Test
    public void j12_shopGoodsPagesShowEachGoodsOnceAndOpenTheirDetail() {
        synchronized (shop.server) {
            // Adds four copies of the first goods, with ids 201 to 204 and titles 店内好物1 to 店内好物4,
            // all in mall 2. deepCopy keeps each copy from sharing nested objects, such as its
            // skus, with the original.
            JsonArray goods = shop.server.data().getAsJsonArray("goods");
            for (int i = 1; i <= 4; i++) {
                JsonObject g = goods.get(0).getAsJsonObject().deepCopy();
                g.addProperty("goods_id", "20" + i);
                g.addProperty("title", "店内好物" + i);
                g.addProperty("mall_id", "2");
                goods.add(g);
            }
        }
        GoodsDetailActivity detail = open("1011"); // mall 2 now holds 8 other goods
        ViewPager pages = detail.findViewById(R.id.hh_gd_banner_viewPager);
        // Eight other goods in pages of six give two pages: six on the first and two on the
        // second.
        assertEquals(2, pages.getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < 2; p++) {
            // Both pages are children of the ViewPager because its default offscreen limit of one
            // keeps the page next to the current one alive.
            GridView grid = (GridView) pages.getChildAt(p);
            assertEquals(p == 0 ? 6 : 2, grid.getAdapter().getCount());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) titles.add(((GoodsAbridgedEntity) grid.getAdapter().getItem(i)).title);
        }
        assertEquals(List.of("暖阳 婴儿奶粉 900g", "暖阳 纸尿裤 L码", "麦田 麦卢卡蜂蜜 500g", "麦田 深海鱼油",
                "店内好物1", "店内好物2", "店内好物3", "店内好物4"), titles);

        GridView second = (GridView) pages.getChildAt(1);
        // Index 1 of the second page is its last goods, 店内好物4. The cell is built from the adapter,
        // and the tap is on its root_view, where the click handler sits.
        View cell = second.getAdapter().getView(1, null, second);
        cell.findViewById(R.id.root_view).performClick();
        GoodsDetailActivity other = show(nextIntent());
        assertEquals("店内好物4", text(other, R.id.tv_goods_name));
    }

    @Test
    public void j12_soldOutGoodsCannotBeAddedAndAnUnknownGoodsShowsTheServersWord() {
        GoodsDetailActivity soldOut = open("1010");
        // Goods 1010 is sold out: the add button is disabled and shows the hh_shop_empty text.
        assertFalse(soldOut.findViewById(R.id.btn_add_shoppingcart).isEnabled());
        assertEquals(soldOut.getString(R.string.hh_shop_empty), text(soldOut, R.id.btn_add_shoppingcart));

        NavigatorTargetEntity action = new NavigatorTargetEntity();
        action.type = "0";
        action.key = "productDetails";
        action.args = "goodsId=9999&sku_seq=";
        NavigatorManager.dispatch2(app, action);
        // Built directly, not through show, because an unknown goods never fills the name view;
        // the test instead waits for the server's message as a toast.
        Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idleUntil(() -> "商品不存在或已下架".equals(toast()));
    }

    /** J12: a goods with no vouchers of its own shows its shop's vouchers under the price. */
    @Test
    public void j12_goodsWithoutOwnVouchersShowsItsShopsVouchers() {
        // Keeps the server's own answer so the override only adds a shop voucher to it.
        ShopServer.Method answer = shop.server.method("ht.skytower.goodsDetail4");
        shop.server.on("ht.skytower.goodsDetail4", c -> { // the shop has a voucher for all its goods
            JsonObject model = answer.answer(c).getAsJsonObject();
            JsonArray vouchers = new JsonArray();
            vouchers.add(ShopServer.o("voucher_id", "mv9", "type", "2", "dimension", "subject", "title", "店铺满199减20", "price", "20"));
            model.getAsJsonObject("mall").add("voucher_list", vouchers);
            return model;
        });
        GoodsDetailActivity detail = open("1011"); // the goods itself has no voucher
        RecyclerView vouchers = detail.findViewById(R.id.rv_goods_voucher);
        // Idling first lets the voucher list be laid out before isShown and the row texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vouchers.isShown());
        assertEquals(List.of("店铺满199减20"), texts(vouchers, R.id.tv_voucher));
    }

    /** J12: the status bar is see-through over the goods pictures and solid once they are scrolled away. */
    @Test
    public void j12_statusBarTurnsSolidOnceThePicturesAreScrolledAway() {
        GoodsDetailActivity detail = open("1011");
        View page = detail.findViewById(R.id.scroll_view_slide);
        // Scrolling far down and back to 10 makes the listener see a change in both directions. At
        // 10 the pictures are still in view, so the status bar must be translucent.
        page.scrollTo(0, 100000); // down and back up
        page.scrollTo(0, 10);
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        page.scrollTo(0, 100000);
        // Asserts the page really moved past 300, so the cleared flag is checked with the pictures
        // scrolled away.
        assertTrue(page.getScrollY() > 300);
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    // ---- J13 SKU choice, add to cart, buy now, size chart ----

    @Test
    public void j13_chosenSkuAndCountGoIntoTheServerCartTheCartShows() {
        shop.login();
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        SkuSelectDialog sheet = skuSheet();
        // 80cm has no stock in either colour, so it is disabled before any colour is picked.
        assertFalse(value(sheet, "80cm").isEnabled()); // no stock in any colour
        value(sheet, "蓝色").performClick();
        assertFalse(value(sheet, "73cm").isEnabled()); // 蓝色 73cm is sold out
        value(sheet, "粉色").performClick();
        assertTrue(value(sheet, "73cm").isEnabled());
        value(sheet, "73cm").performClick();
        sheet.findViewById(R.id.increase).performClick();
        assertEquals("2", ((TextView) sheet.findViewById(R.id.count)).getText().toString());
        // On the sheet, btn_add_shoppingcart is the confirm button for both add to cart and buy
        // now.
        sheet.findViewById(R.id.btn_add_shoppingcart).performClick();

        idleUntil(() -> !sheet.isShowing());
        // Confirming first asks the server for the SKU's current state with ht.skytower.skuDetail
        // before adding.
        assertTrue(shop.server.calls().contains("ht.skytower.skuDetail"));
        JsonArray cart = cartOf("10001");
        JsonObject line = cart.get(cart.size() - 1).getAsJsonObject();
        // Joins goods, seq and count so one assert shows all three; 1_2 is the seq the server
        // gives 粉色 73cm, the same seq the sold-out test empties.
        assertEquals("1011/1_2/2", line.get("goods_id").getAsString() + "/" + line.get("sku_seq").getAsString() + "/" + line.get("count").getAsInt());
        assertEquals("5", text(detail, R.id.tv_count)); // 3 in the seed cart + 2
        assertEquals(detail.getString(R.string.hh_buycar_add_success), toast());

        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.skytower.trolley4");
        // Asks the server directly, through the app's ApiClient, so the count is checked beyond
        // the detail's badge.
        TrolleyModel trolley = await(ApiClient.getInstance().getTrolley(params)).values().get(0);
        assertEquals("5", trolley.goods_num);
    }

    @Test
    public void j13_buyNowGoesToCheckoutWithTheChosenSku() {
        shop.login();
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.btn_buy_now).performClick();
        SkuSelectDialog sheet = skuSheet();
        value(sheet, "蓝色").performClick();
        value(sheet, "66cm").performClick();
        // In buy-now mode the confirm button starts checkout instead of adding to the cart.
        sheet.findViewById(R.id.btn_add_shoppingcart).performClick();

        Intent checkout = nextIntent();
        assertEquals(SettleAccountsActivity.class.getName(), checkout.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<SelectTrolleyEntity> list = (ArrayList<SelectTrolleyEntity>) checkout.getSerializableExtra(SettleAccountsActivity.SETTLE_ACCOUNTS_SET);
        assertEquals("2", list.get(0).mall_id);
        SelectGoodsEntity goods = list.get(0).select_goods_list.get(0);
        // 2_1 is the seq of 蓝色 66cm, with the default count of 1; no add-to-cart call is made.
        assertEquals("1011/2_1/1", goods.goods_id + "/" + goods.sku_seq + "/" + goods.buy_count);
        assertFalse(shop.server.calls().contains("ht.ginza.addToShoppingCart"));
    }

    @Test
    public void j13_addToCartAndBuyNowAskForLoginFirst() {
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        assertEquals(LoginMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        detail.findViewById(R.id.btn_buy_now).performClick();
        assertEquals(LoginMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The sheet never opens without a login, so no dialog was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void j13_sheetAsksForEveryDimensionAndKeepsTheCountWithinTheSku() {
        shop.login();
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        SkuSelectDialog sheet = skuSheet();
        value(sheet, "粉色").performClick();
        sheet.findViewById(R.id.btn_add_shoppingcart).performClick();
        // Confirming with the Size row unchosen gives a toast naming that dimension, here "Size",
        // and nothing is sent to the server.
        assertEquals(String.format(detail.getString(R.string.hh_select_sku), "Size"), toast());
        assertFalse(shop.server.calls().contains("ht.skytower.skuDetail"));

        value(sheet, "73cm").performClick(); // 3 in stock
        TextView count = sheet.findViewById(R.id.count);
        // 粉色 73cm has 3 in stock, so four taps stop at 3 and disable increase; four reduce taps
        // stop at 1 and disable reduce.
        for (int i = 0; i < 4; i++) sheet.findViewById(R.id.increase).performClick();
        assertEquals("3", count.getText().toString());
        assertFalse(sheet.findViewById(R.id.increase).isEnabled());
        for (int i = 0; i < 4; i++) sheet.findViewById(R.id.reduce).performClick();
        assertEquals("1", count.getText().toString());
        assertFalse(sheet.findViewById(R.id.reduce).isEnabled());
    }

    @Test
    public void j13_skuSoldOutMeanwhileIsRefusedAndGreyedOut() {
        shop.login();
        GoodsDetailActivity detail = open("1011");
        // Set after the detail has loaded, so the sheet still shows 73cm as available; only the
        // skuDetail check on confirm finds the stock at 0.
        synchronized (shop.server) {
            sku("1011", "1_2").addProperty("stock", 0); // someone bought the last ones
        }
        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        SkuSelectDialog sheet = skuSheet();
        value(sheet, "粉色").performClick();
        value(sheet, "73cm").performClick();
        sheet.findViewById(R.id.btn_add_shoppingcart).performClick();

        idleUntil(() -> "该规格已售罄".equals(toast()));
        // The sheet rebuilds its rows after the refusal, so the old views are not reused; both
        // values are looked up again once they exist.
        idleUntil(() -> value(sheet, "73cm") != null && value(sheet, "粉色") != null);
        value(sheet, "粉色").performClick();
        assertFalse(value(sheet, "73cm").isEnabled());
        assertFalse(shop.server.calls().contains("ht.ginza.addToShoppingCart"));
        // The seed cart of user 10001 holds two lines, and none was added.
        assertEquals(2, cartOf("10001").size());
    }

    @Test
    public void j13_serverRefusesMoreThanTheStockAndTheSheetStays() {
        shop.login();
        synchronized (shop.server) {
            // A line of 3 for 粉色 73cm already uses all of its stock of 3, so adding one more must
            // be refused by the server.
            shop.server.data().getAsJsonObject("carts").getAsJsonArray("10001")
                    .add(com.belvara.stub.server.ShopServer.o("goods_id", "1011", "sku_seq", "1_2", "count", 3, "selected", "1"));
        }
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        SkuSelectDialog sheet = skuSheet();
        value(sheet, "粉色").performClick();
        value(sheet, "73cm").performClick();
        sheet.findViewById(R.id.btn_add_shoppingcart).performClick();

        idleUntil(() -> "库存不足".equals(toast()));
        assertTrue(sheet.isShowing());
        // Index 2 is the line added above, after the two seed lines; its count stays 3.
        assertEquals(3, cartOf("10001").get(2).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void j13_sizeChartFromTheSheetShowsTheSizeTable() {
        shop.login();
        GoodsDetailActivity detail = open("1011");
        detail.findViewById(R.id.btn_add_shoppingcart).performClick();
        SkuSelectDialog sheet = skuSheet();
        List<TextView> links = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) sheet.findViewById(R.id.itemContainer)).getChildCount(); i++) {
            // Each dimension row has a size_name link, and only the Size row shows it.
            TextView link = ((ViewGroup) sheet.findViewById(R.id.itemContainer)).getChildAt(i).findViewById(R.id.size_name);
            if (link.getVisibility() == View.VISIBLE) links.add(link);
        }
        assertEquals(1, links.size()); // only the Size row
        links.get(0).performClick();

        Intent intent = nextIntent();
        assertEquals(SizeActivity.class.getName(), intent.getComponent().getClassName());
        SizeActivity size = Robolectric.buildActivity(SizeActivity.class, intent).setup().get();
        RecyclerView table = size.findViewById(R.id.rv_size);
        // The size table holds one module, so the wait ends when exactly that one has loaded and
        // the status view is gone.
        idleUntil(() -> table.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, size.findViewById(R.id.status).getVisibility());
        assertEquals(List.of("尺码对照"), texts(table, R.id.tv_title));
    }

    // ---- J14 comments ----

    /** The comments the list holds, in order (the screen shows the first few). */
    private static List<String> comments(CommentDetailActivity screen) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's private list by reflection, so every loaded comment is seen, not
        // only the bound rows; renaming mAdapter or mGoodsCommentEntityList breaks this.
        Object adapter = ReflectionHelpers.getField(screen, "mAdapter");
        for (GoodsCommentEntity c : ReflectionHelpers.<List<GoodsCommentEntity>>getField(adapter, "mGoodsCommentEntityList")) out.add(c.comment);
        return out;
    }

    private CommentDetailActivity commentsOf(String goodsId) {
        GoodsDetailActivity detail = open(goodsId);
        // The "more" link starts the comment screen, which is built here from that started intent.
        detail.findViewById(R.id.tv_goods_comment_more).performClick();
        return Robolectric.buildActivity(CommentDetailActivity.class, nextIntent()).setup().get();
    }

    @Test
    public void j14_commentsFromTheDetailByScoreThenNewestFirst() {
        // Goods 1005 has three comments; the default tab orders them by score, then newest first.
        CommentDetailActivity screen = commentsOf("1005");
        RecyclerView list = screen.findViewById(R.id.rv_results);
        idleUntil(() -> comments(screen).size() == 3);
        assertEquals(List.of("宝宝很爱喝，不上火", "日期新鲜", "物流有点慢"), comments(screen));
        assertEquals("宝宝很爱喝，不上火", texts(list, R.id.tv_comment_content).get(0));
        // The first comment also shows its follow-up text.
        assertEquals("回购第三罐了", texts(list, R.id.tv_add_comment_content).get(0));
        assertTrue(screen.findViewById(R.id.tv_tab_def).isSelected());

        // The time tab reorders the list newest first; the wait ends when the first comment
        // changes.
        screen.findViewById(R.id.tv_tab_time).performClick();
        idleUntil(() -> comments(screen).get(0).equals("物流有点慢"));
        assertEquals(List.of("物流有点慢", "日期新鲜", "宝宝很爱喝，不上火"), comments(screen));
        assertEquals("物流有点慢", texts(list, R.id.tv_comment_content).get(0));
        assertTrue(screen.findViewById(R.id.tv_tab_time).isSelected());
    }

    @Test
    public void j14_commentsPageOnUntilAnEmptyPage() {
        synchronized (shop.server) {
            JsonArray all = shop.server.data().getAsJsonArray("comments");
            // Adds 30 comments, 评价10 to 评价39, all score 4, with day i/2 and minute i, so a larger
            // i is always newer and 评价39 is the newest.
            for (int i = 10; i < 40; i++)
                all.add(com.belvara.stub.server.ShopServer.o("goods_id", "1002", "user_id", "10002", "score", "4",
                        "comment", "评价" + i, "comment_time", String.format("2024-03-%02d 10:%02d:00", i / 2, i)));
        }
        CommentDetailActivity screen = commentsOf("1002");
        RecyclerView list = screen.findViewById(R.id.rv_results);
        // The first page brings 24 comments, and the second brings the remaining 6 of the 30.
        idleUntil(() -> comments(screen).size() == 24);

        View refresh = screen.findViewById(R.id.refresh_search);
        swipeToTheEnd(list, refresh); // the next page
        idleUntil(() -> comments(screen).size() == 30);
        swipeToTheEnd(list, refresh); // an empty page
        // The third request gets an empty page; the next swipe must not send a fourth.
        idleUntil(() -> pages() == 3);
        swipeToTheEnd(list, refresh);
        assertEquals(3, pages()); // nothing more is asked after the empty page
        assertEquals(30, comments(screen).size());
        // All scores are equal, so the default order falls back to newest first.
        assertEquals("评价39", comments(screen).get(0));
    }

    /** Scrolls the list to its end and swipes up once more there. */
    private static void swipeToTheEnd(RecyclerView list, View refresh) {
        // Scrolls to the last item so the refresh layout is at its end, idles so the scroll is
        // laid out, then drags upward from 80% to 20% of the layout's height over 100 ms. For a
        // 1000-pixel-tall layout the finger goes 800, 400, 200.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() * 0.8f;
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y / 2, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y / 4, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long pages() {
        // Counts the comment requests the server has seen; each page load is one
        // ht.path.commentDetail call.
        return shop.server.calls().stream().filter("ht.path.commentDetail"::equals).count();
    }
}
