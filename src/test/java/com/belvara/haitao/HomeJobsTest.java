/*
 * Drives the shop app under Robolectric from its launcher intent to the main tabs, then checks the
 * home feed, pop-ups, channel pages, the hobuy tab and the crazy-sale pop-up against the local
 * shop server held by the ShopServerRule rule. A test may first edit the server's JSON data while
 * holding the server's monitor, then calls start(), which walks through the consent, splash and
 * guide screens and leaves the controller of the front screen in the screen field. The open() and
 * lastStarted() helpers follow the intents the app fires, while pageOn() and read() drive the
 * RecyclerView feeds with scrolls and synthetic touch gestures and idle the main looper so posted
 * work runs. Assertions read view texts, started intents, dialogs and the server's log of called
 * methods.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.withText;
import static com.belvara.haitao.ShopServerRule.texts;
import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvara.common.views.loopviewpager.LoopViewPager;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.FoxFindCouponModel;
import com.belvara.haitao.module.crazysale.CrazySaleActivity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.home.BeautyActivity;
import com.belvara.haitao.module.home.GlobalDiscountListActivity;
import com.belvara.haitao.module.home.HobuyActivity;
import com.belvara.haitao.module.home.HomeFragment;
import com.belvara.haitao.module.home.TopGoods2Activity;
import com.belvara.haitao.module.main.MainHobuyFragment;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.activity.GuideActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.LuckyMoneyActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.dialog.FoxCouponDialog;
import com.belvara.haitao.ui.dialog.PopViewDialog;
import com.belvara.haitao.ui.dialog.SharePanelDialog;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.business.FoxUtil;
import com.belvara.haitao.ui.views.business.FoxView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.stub.server.ShopServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import app.framework.base.activity.ActivityTracker;
import pl.droidsonroids.gif.GifIOException;

/** J3-J6: the home feed, the channel pages, the hobuy tab and the crazy sale, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeJobsTest.ShadowGifDecoder.class)
public class HomeJobsTest {
    /**
     * A fresh shop server for each test: data() is the JSON it answers from and can be edited in
     * place, and calls() is the ordered log of method names it has served.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The application whose package manager gives the launch intent and whose shadow keeps the
     * queue of started activities that open(), lastStarted() and waitForSaleStart() read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the screen in front; start() and open() replace it, and the lifecycle steps in
     * the tests (configuration change, pause, stop, restart) are driven through it.
     */
    private ActivityController<?> screen;

    @Test
    public void j3_homeFeedPagesThroughThemesThenChoiceGoods() throws Exception {
        View feed = start().findViewById(R.id.home_refresh);
        // The first theme title shows only once the first feed page has bound, so paging starts
        // from a loaded feed.
        idleUntil(() -> texts(feed).contains("美妆个护"));
        pageOn(feed);
        assertTrue(read(feed).contains("花溪 保湿面霜"));
        pageOn(feed);
        assertTrue(read(feed).contains("全球优惠"));
        pageOn(feed);
        assertTrue(read(feed).contains("麦田专场"));
        pageOn(feed);
        assertTrue(read(feed).contains("No more items"));
        // The initial load plus four page requests make five feed calls, and the expected list
        // fixes their order as three theme pages followed by two choice-goods pages; startsWith
        // also counts method names that carry a suffix.
        assertEquals(List.of("ht.skytower.startup8", "ht.skytower.startup8", "ht.skytower.startup8", "ht.skytower.choiceGoods", "ht.skytower.choiceGoods"),
                shop.server.calls().stream().filter(m -> m.startsWith("ht.skytower.startup8") || m.startsWith("ht.skytower.choiceGoods")).collect(Collectors.toList()));
    }

    @Test
    public void j3_homeShowsPopupSnowFloatingButtonAndFloorBanner() throws Exception {
        // Edits the server data while holding the server's monitor, as every data edit and read in
        // these tests does.
        synchronized (shop.server) {
            // A deep copy of the first pop-up, so changing its id leaves the original entry
            // intact; with a new popview_id the app treats it as a pop-up it has not recorded yet.
            JsonObject pop = shop.server.data().getAsJsonArray("popviews").get(0).getAsJsonObject().deepCopy();
            pop.addProperty("popview_id", "pv-new");
            shop.server.data().getAsJsonArray("popviews").add(pop);
        }
        MainTabActivity main = start();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PopViewDialog && ShadowDialog.getLatestDialog().isShowing());
        // The app stores the id of the pop-up it showed in prefs, so this proves the added pop-up
        // was the one shown.
        assertEquals("pv-new", PrefsWriter.getInstance().getString("popview_id"));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Once the pop-up is closed, the snow effect must be visible on the home page.
        assertTrue(main.findViewById(R.id.snow_view).isShown());
        TextView floor = main.findViewById(R.id.tv_floor);
        idleUntil(floor::isShown);
        assertEquals("美妆节 大牌低至7折", floor.getText().toString());
        ViewGroup frame = main.findViewById(R.id.fl_root);
        // The floating button is the last child of fl_root, and tapping it opens the lucky-money
        // screen.
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        // lastStarted() drains the started-activity queue, so the floor click below is judged on
        // its own intent.
        assertEquals(LuckyMoneyActivity.class.getName(), lastStarted().getComponent().getClassName());
        floor.performClick();
        assertEquals(BeautyActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /** J3: a new pop-up that comes in while the user is on another tab waits there, also when the user leaves and comes back, and shows on the home tab. */
    @Test
    public void j3_popupThatComesInOnAnotherTabWaitsForTheHomeTab() throws Exception {
        MainTabActivity main = start();
        // Waits for the first pop-up and closes it, so only the one added later can show again.
        idleUntil(this::popupShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        main.findViewById(R.id.tab_category).performClick();
        synchronized (shop.server) {
            JsonObject pop = shop.server.data().getAsJsonArray("popviews").get(0).getAsJsonObject().deepCopy();
            pop.addProperty("popview_id", "pv-new");
            shop.server.data().getAsJsonArray("popviews").add(pop);
        }
        // Switching the qualifiers to landscape and then calling configurationChange() rebuilds
        // the activity, and the rebuilt one starts on the category tab.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(); // the user turns the phone: the main screen is made again on the category tab
        // Two pop-up requests: one from the first start and one from the rebuilt screen, whose
        // answer now holds the new pop-up.
        idleUntil(() -> calls("ht.path.popview") == 2);
        // Lets three seconds of wall time pass while idling, so work that was posted with a delay
        // gets a chance to show the pop-up if it would.
        long until = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > until);
        screen.pause().stop();
        // A round trip through the background, after which the app asks again with the user still
        // on the category tab.
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("pop-up over the category tab", popupShown());
        // The pop-up that was held back must show as soon as the home tab is selected.
        screen.get().findViewById(R.id.tab_home).performClick();
        idleUntil(this::popupShown);
        assertEquals("pv-new", PrefsWriter.getInstance().getString("popview_id"));
    }

    /** J3: a pop-up whose image comes without its size shows all the same. */
    @Test
    public void j3_popupWithoutItsImageSizeStillShows() throws Exception {
        synchronized (shop.server) {
            JsonObject pop = shop.server.data().getAsJsonArray("popviews").get(0).getAsJsonObject().deepCopy();
            pop.addProperty("popview_id", "pv-new");
            // Empty strings in place of the image's width and height.
            pop.getAsJsonObject("image").addProperty("width", "");
            pop.getAsJsonObject("image").addProperty("height", "");
            shop.server.data().getAsJsonArray("popviews").add(pop);
        }
        start();
        // Both conditions must hold at the same time: a pop-up is showing and it is the added one,
        // not the original.
        idleUntil(() -> popupShown() && "pv-new".equals(PrefsWriter.getInstance().getString("popview_id")));
    }

    /** J3: a pull-down on the feed shows the limited-time activities that the server has now. */
    @Test
    public void j3_pullDownShowsTheNewLimitedTimeActivities() throws Exception {
        // Kept by reference inside the theme, so adding to this array later under the lock changes
        // what the server answers without rebuilding the theme.
        JsonArray activities = new JsonArray();
        synchronized (shop.server) {
            JsonObject theme = JsonParser.parseString("{\"id\":\"t0\",\"type\":\"limit_activity\",\"title\":\"限时活动\"}").getAsJsonObject();
            theme.add("limit_time_activities", activities);
            activities.add(JsonParser.parseString("{\"activity_id\":\"a1\",\"img\":{\"image_url\":\"{base}/img/act_600x300.png\"}}"));
            // Replaces the second theme of the home data with the limited-time theme.
            shop.server.data().getAsJsonObject("home").getAsJsonArray("themes").set(1, theme);
        }
        MainTabActivity main = start();
        idleUntil(() -> main.findViewById(R.id.home_head_activities) != null && main.findViewById(R.id.home_head_activities).isShown());
        LoopViewPager pager = main.findViewById(R.id.home_head_activities);
        // getRealCount() counts the activities themselves, not the extra pages a looping pager may
        // add.
        assertEquals(1, pager.getRealCount());
        synchronized (shop.server) {
            activities.add(JsonParser.parseString("{\"activity_id\":\"a2\",\"img\":{\"image_url\":\"{base}/img/act2_600x300.png\"}}"));
        }
        // MotionEvent times use the uptime clock, so the gesture is stamped from
        // SystemClock.uptimeMillis(); the feed call count taken here is the baseline for the
        // refresh.
        long feedCalls = feedCalls(), t = SystemClock.uptimeMillis();
        View refresh = main.findViewById(R.id.home_lx_refresh);
        // A downward drag from y 100 to y 900 on the refresh layout is a pull-to-refresh, which
        // asks the server for the feed again.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 900, 0));
        idleUntil(() -> feedCalls() > feedCalls);
        // The same pager object must pick up the second activity from the new answer.
        idleUntil(() -> pager.getRealCount() == 2);
    }

    /**
     * True only while the latest dialog is a PopViewDialog that is still showing.
     */
    private boolean popupShown() {
        return ShadowDialog.getLatestDialog() instanceof PopViewDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void j3_categoryStripSwitchesTheFeedToAChannel() throws Exception {
        MainTabActivity main = start();
        View feed = main.findViewById(R.id.home_refresh);
        idleUntil(() -> texts(feed).contains("美妆个护"));
        ViewGroup strip = main.findViewById(R.id.ll_category);
        // The strip lists the channels in server order, with the recommended one first.
        assertEquals(List.of("推荐", "美妆", "母婴", "食品"), texts(strip));
        strip.getChildAt(2).performClick();
        // The third entry is the mother-and-baby channel, whose goods replace the recommended
        // themes in the same feed view.
        idleUntil(() -> texts(feed).contains("奶粉"));
        assertTrue(texts(feed).containsAll(List.of("纸尿裤", "童装")));
        assertFalse(texts(feed).contains("美妆个护"));
        // Child 1 of each strip entry is its selection mark: visible on the chosen entry, hidden
        // on the first one.
        assertTrue(((ViewGroup) strip.getChildAt(2)).getChildAt(1).isShown());
        assertFalse(((ViewGroup) strip.getChildAt(0)).getChildAt(1).isShown());
        // The strip must be laid out entirely above the home frame, with its bottom no lower than
        // the frame's top.
        assertTrue(main.findViewById(R.id.hsv_category).getBottom() <= main.findViewById(R.id.fl_root).getTop());
    }

    @Test
    public void shell_bottomTabsShowTheirWordsAndTheSelectedOne() throws Exception {
        MainTabActivity main = start();
        assertEquals(List.of("Home", "Deals", "Categories", "Cart", "Me"), texts(main.findViewById(R.id.maintab_view)));
        int[] tabs = {R.id.tab_home, R.id.tab_hobuy, R.id.tab_category, R.id.tab_trolley, R.id.tab_mine};
        // Every tab must have been laid out with a width, so none is squeezed out of the bar.
        for (int tab : tabs) assertTrue(main.findViewById(tab).getWidth() > 0);
        // The text colour of the selected Home tab is the reference, and the unselected Categories
        // tab must differ from it.
        int home = withText(main.findViewById(R.id.tab_home), "Home").getCurrentTextColor();
        assertTrue(home != withText(main.findViewById(R.id.tab_category), "Categories").getCurrentTextColor());
        main.findViewById(R.id.tab_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tab switch, Categories takes the colour that Home had while it was selected.
        assertEquals(home, withText(main.findViewById(R.id.tab_category), "Categories").getCurrentTextColor());
    }

    @Test
    public void j3_twoColumnThemeShowsBothImages() throws Exception {
        synchronized (shop.server) {
            // In each banner's action arg, the goods id comes before the comma, so tapping the
            // right image must open goods 1006.
            JsonObject theme = JsonParser.parseString("{\"id\":\"t0\",\"type\":\"2col\",\"banners\":[{\"image_url\":\"{base}/img/l_540x300.png\",\"action\":{\"type\":\"goods_detail\",\"arg\":\"1002,1\"}},"
                    + "{\"image_url\":\"{base}/img/r_540x300.png\",\"action\":{\"type\":\"goods_detail\",\"arg\":\"1006,1\"}}]}").getAsJsonObject();
            shop.server.data().getAsJsonObject("home").getAsJsonArray("themes").set(1, theme);
        }
        MainTabActivity main = start();
        idleUntil(() -> main.findViewById(R.id.iv_banner_left) != null && main.findViewById(R.id.iv_banner_left).isShown());
        assertTrue(main.findViewById(R.id.iv_banner_right).isShown());
        main.findViewById(R.id.iv_banner_right).performClick();
        assertEquals("1006", lastStarted().getStringExtra("goods_id"));
    }

    @Test
    public void j3_foxCouponOnTheFeedGoesToTheLoggedInUserOnce() throws Exception {
        // Logs in before the start, so the fox coupon can be issued to that user.
        shop.login();
        MainTabActivity main = start();
        View feed = main.findViewById(R.id.home_refresh);
        idleUntil(() -> texts(feed).contains("美妆个护"));
        // The fox appears only after the feed has been paged once.
        pageOn(feed);
        FoxView fox = fox(main);
        fox.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FoxCouponDialog);
        assertEquals("10.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_find_money)).getText().toString());
        TextView validity = ShadowDialog.getLatestDialog().findViewById(R.id.tv_find_time);
        // The expiry text ends with this suffix only once the countdown has written its first
        // value.
        idleUntil(() -> validity.getText().toString().endsWith(" 后即将过期")); // the validity countdown runs
        // Counts fox coupons stored for user 10001: exactly one after the first claim.
        assertEquals(1, foxCoupons("10001"));
        // Asks the API directly with type 1; after the claim the server answers that the fox is no
        // longer to be shown.
        FoxFindCouponModel again = ShopServerRule.await(ApiClient.getInstance().getFoxFindCoupon(new HashMap<>(Map.of("type", "1")))).values().get(0);
        assertEquals("NO", again.is_show_fox);
        // A second claim reaches the server, shown by the second receive call, but the coupon
        // count for the user stays at one.
        FoxUtil.receiveFoxCoupon(main, () -> { });
        idleUntil(() -> shop.server.calls().stream().filter("ht.path.receiveFoxCoupon"::equals).count() == 2);
        assertEquals(1, foxCoupons("10001"));
    }

    @Test
    public void j3_foxTapWhenLoggedOutAsksForLogin() throws Exception {
        MainTabActivity main = start();
        View feed = main.findViewById(R.id.home_refresh);
        idleUntil(() -> texts(feed).contains("美妆个护"));
        pageOn(feed);
        fox(main).performClick();
        assertEquals(LoginMainActivity.class.getName(), lastStarted().getComponent().getClassName());
        // A logged-out tap must not claim a coupon at all.
        assertFalse(shop.server.calls().contains("ht.path.receiveFoxCoupon"));
    }

    @Test
    public void j3_homeFeedErrorShowsTheServersMessage() throws Exception {
        // Replaces the feed handler with one that fails with a code and a message; the message has
        // to reach the user as a toast.
        shop.server.on("ht.skytower.startup8", c -> {
            throw new ShopServer.Fail("500", "首页维护中");
        });
        start();
        idleUntil(() -> "首页维护中".equals(toast()));
    }

    @Test
    public void j4_beautyPageShowsItsOwnChannel() throws Exception {
        MainTabActivity main = start();
        TextView floor = main.findViewById(R.id.tv_floor);
        idleUntil(floor::isShown);
        floor.performClick();
        Activity beauty = open();
        assertTrue(beauty instanceof BeautyActivity);
        View feed = beauty.findViewById(R.id.home_refresh);
        // The beauty channel fills two entry images and leaves the third hidden.
        idleUntil(() -> beauty.findViewById(R.id.iv_item2) != null && beauty.findViewById(R.id.iv_item2).isShown());
        assertFalse(beauty.findViewById(R.id.iv_item3).isShown());
        assertTrue(texts(beauty.findViewById(R.id.toolbar)).contains("Beauty"));
        // A channel page has no category strip entries of its own.
        assertEquals(0, ((ViewGroup) beauty.findViewById(R.id.ll_category)).getChildCount());
        beauty.findViewById(R.id.iv_item1).performClick();
        // The first entry image leads to search.
        assertEquals(NewSearchActivity.class.getName(), lastStarted().getComponent().getClassName());
        pageOn(feed);
        assertTrue(read(feed).contains("花溪 保湿面霜"));
        // Goods from the mother-and-baby channel must not appear in the beauty feed.
        assertFalse(read(feed).contains("暖阳 婴儿奶粉 900g"));
    }

    @Test
    public void j4_channelsRowOpensGlobalDiscounts() throws Exception {
        View feed = start().findViewById(R.id.home_refresh);
        idleUntil(() -> texts(feed).contains("美妆个护"));
        pageOn(feed);
        pageOn(feed);
        ((View) withText(feed, "全球优惠").getParent()).performClick();
        Activity page = open();
        assertTrue(page instanceof GlobalDiscountListActivity);
        View list = page.findViewById(R.id.home_refresh);
        idleUntil(() -> texts(list).contains("日本直邮"));
        assertTrue(texts(list).containsAll(List.of("韩国直邮", "澳洲保税仓")));
        // The second text is a discount line, for example "12件直降 低至3.5折": a count, then a discount
        // with one decimal digit.
        assertTrue(texts(list).get(1).matches("\\d+件直降 低至\\d\\.\\d折"));
    }

    @Test
    public void j4_topGoods2ListsHobuyGoodsAndShares() throws Exception {
        // Built directly with setup() rather than reached through start(), so no home feed or
        // pop-up runs first.
        ActivityController<TopGoods2Activity> page = Robolectric.buildActivity(TopGoods2Activity.class).setup();
        View list = page.get().findViewById(R.id.home_refresh);
        idleUntil(() -> texts(list).contains("深层补水，适合干性肌肤"));
        assertTrue(texts(list).containsAll(List.of("139", "轻薄服帖", "169")));
        page.get().findViewById(R.id.iv_toolbar_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePanelDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j5_hobuyTabHasAPagePerTag() throws Exception {
        MainTabActivity main = start();
        main.findViewById(R.id.tab_hobuy).performClick();
        // Runs the tab switch's fragment transaction now, so the hobuy fragment and its view exist
        // before they are looked up.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment hobuy = hobuyTab(main);
        View page = hobuy.getView();
        TabLayout tabs = page.findViewById(R.id.tabs);
        // the tab asks twice on its first show (onResume, then onHiddenChanged: it was hidden before it was
        // added); each answer builds the pager again on its first tab, so a tag is picked after both
        int[] builds = {0};
        ((ViewPager) page.findViewById(R.id.viewpager)).addOnAdapterChangeListener((pager, before, after) -> builds[0]++);
        // Waits for both pager builds and the four tags, so the page checks below do not run
        // against a pager about to be replaced.
        idleUntil(() -> builds[0] == 2 && tabs.getTabCount() == 4);
        assertEquals("全部 美妆 母婴 食品", IntStream.range(0, 4).mapToObj(i -> tabs.getTabAt(i).getText().toString()).collect(Collectors.joining(" ")));
        // Pages are built lazily, so tagPage() is null until the pager creates them and the check
        // waits for both the page and its text.
        idleUntil(() -> tagPage(hobuy, 0) != null && texts(tagPage(hobuy, 0)).contains("深层补水，适合干性肌肤"));
        tabs.getTabAt(2).select();
        idleUntil(() -> tagPage(hobuy, 2) != null && texts(tagPage(hobuy, 2)).contains("1段，0-6个月"));
        // The third tag's page holds only its own goods, not the skincare line from the first tag.
        assertFalse(texts(tagPage(hobuy, 2)).contains("深层补水，适合干性肌肤"));
    }

    @Test
    public void j5_hobuyPageFromTheChannelsRowPinsItsGoodsAndTag() throws Exception {
        View feed = start().findViewById(R.id.home_refresh);
        idleUntil(() -> texts(feed).contains("美妆个护"));
        pageOn(feed);
        pageOn(feed);
        ((View) withText(feed, "海外折扣").getParent()).performClick();
        Activity hobuy = open();
        assertTrue(hobuy instanceof HobuyActivity);
        TabLayout tabs = hobuy.findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() == 4);
        // Opened from the feed, the page starts on the tag carried by the channel row (index 2),
        // not on the first tag.
        assertEquals(2, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        Fragment frame = ((FragmentActivity) hobuy).getSupportFragmentManager().findFragmentById(R.id.hobuy_fragment);
        idleUntil(() -> tagPage(frame, 0) != null && texts(tagPage(frame, 0)).contains("139"));
        // On the first tag, the pinned goods comes first, so its price is the first text of the
        // page.
        assertEquals("268", texts(tagPage(frame, 0)).get(0));
    }

    @Test
    public void j5_hobuyErrorOffersARetryThatLoads() throws Exception {
        // Reads the server's private handler map by reflection to keep the normal hobuy handler,
        // so it can be put back for the retry.
        ShopServer.Method answer = ReflectionHelpers.<Map<String, ShopServer.Method>>getField(shop.server, "methods").get("ht.skytower.hobuy");
        shop.server.on("ht.skytower.hobuy", c -> {
            throw new ShopServer.Fail("500", "稍后再试");
        });
        MainTabActivity main = start();
        main.findViewById(R.id.tab_hobuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = hobuyTab(main).getView();
        MultiStatusView status = page.findViewById(R.id.status);
        // The status view switches to its error state, and the server's message is shown as a
        // toast.
        idleUntil(status::isError);
        assertEquals("稍后再试", toast());
        // Restores the normal handler before tapping retry, so the reload succeeds and fills the
        // four tags.
        shop.server.on("ht.skytower.hobuy", answer);
        withText(status, "网络貌似不太给力点此重试").performClick();
        TabLayout tabs = page.findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() == 4);
    }

    @Test
    public void j6_backInTheForegroundTheSaleIsReloadedPopsUpAndSells() throws Exception {
        // The sale starts one minute after the data is served.
        sale("start_in_minutes", 1);
        start();
        idleUntil(() -> calls("ht.path.crazySale") == 1);
        screen.pause().stop();
        // Changes the title while the app is in the background, so the reload on return must carry
        // the new title.
        sale("goods_list_title", "午夜疯抢");
        screen.restart().start().resume();
        // The second sale request comes from returning to the foreground.
        idleUntil(() -> calls("ht.path.crazySale") == 2);
        // The pop-up is started as the sale's start time approaches, so the clock is advanced
        // until some screen is started.
        waitForSaleStart();
        Activity sale = open();
        assertTrue(sale instanceof CrazySaleActivity);
        assertEquals("距开抢", ((TextView) sale.findViewById(R.id.tv_cd_title)).getText().toString());
        // Four seconds on the main looper let the countdown finish, after which the goods block
        // takes its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View goods = sale.findViewById(R.id.goods_root);
        assertTrue(goods.isShown());
        assertTrue(texts(goods).containsAll(List.of("午夜疯抢", "花溪 氨基酸洁面乳")));
        sale.findViewById(R.id.tv_buy).performClick();
        Intent detail = lastStarted();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("goods_id"));
        // Buying opens the goods detail for goods 1002 and finishes the sale screen.
        assertTrue(sale.isFinishing());
    }

    @Test
    public void j6_aSaleThatHasStartedPopsNothing() throws Exception {
        // A start time one minute in the past: the sale is already running.
        sale("start_in_minutes", -1);
        start();
        idleUntil(() -> calls("ht.path.crazySale") == 1);
        screen.pause().stop();
        screen.restart().start().resume();
        idleUntil(() -> calls("ht.path.crazySale") == 2);
        waitForSaleStart();
        Intent started = lastStarted();
        // Passes when nothing was started or when whatever was started is not the sale screen.
        assertTrue(started == null || !CrazySaleActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    /** J6: a goods detail opened and closed before the start: the sale still pops up over the main tabs. */
    @Test
    public void j6_theSalePopsUpAfterAGoodsDetailIsClosed() throws Exception {
        sale("start_in_minutes", 1);
        start();
        idleUntil(() -> calls("ht.path.crazySale") == 1);
        screen.pause().stop();
        screen.restart().start().resume();
        idleUntil(() -> calls("ht.path.crazySale") == 2);
        // Replays the Android order of a screen switch: main is paused, the detail is created and
        // resumed, then main stops; closing reverses it with the detail paused, main restarted and
        // resumed, then the detail stopped and destroyed.
        ActivityController<?> main = screen.pause();
        ActivityController<GoodsDetailActivity> detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                GoodsDetailActivity.createIntent(app, "1001", null, null, null)).setup();
        main.stop();
        detail.get().finish();
        detail.pause();
        main.restart().start().resume();
        detail.stop().destroy();
        // Drops intents left in the queue by the detail and the round trips, so the wait below
        // reacts only to a later start.
        shadowOf(app).clearNextStartedActivities();
        waitForSaleStart();
        assertTrue(open() instanceof CrazySaleActivity);
    }

    /** Lets the clock run (5 s steps, up to 2 minutes) until the app starts a screen. */
    private void waitForSaleStart() throws InterruptedException {
        // At most 24 steps of 5 seconds, which covers the two minutes; it stops as soon as any
        // started activity is queued.
        for (int i = 0; i < 24 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // A short real sleep, so work running on other threads, such as server answers, can
            // reach the looper between steps.
            Thread.sleep(50);
        }
    }

    private void sale(String key, Object value) {
        synchronized (shop.server) {
            // Gson turns the value into a JSON tree, so a number stays a number and a string stays
            // a string in the sale object.
            shop.server.data().getAsJsonObject("crazy_sale").add(key, new Gson().toJsonTree(value));
        }
    }

    private long calls(String method) {
        // Counts exact matches only, so a method name with a suffix is not counted.
        return shop.server.calls().stream().filter(method::equals).count();
    }

    // ---- the start and user gestures ----

    /** From the launcher, as a user goes: consent, splash ad skipped, guide, the main tabs with the home feed. */
    private MainTabActivity start() throws Exception {
        // state an earlier start in this JVM left in the process: the fox on show, the started activities
        ReflectionHelpers.setStaticField(HomeFragment.class, "mFoxView", null);
        // Resets the tracker's count of started activities, which an earlier start in this JVM may
        // have left above zero.
        ReflectionHelpers.setField(ActivityTracker.getInstance(), "startedCount", 0);
        screen = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View consent = screen.get().findViewById(R.id.tf_btn_confirm);
        // The consent button is shown only on some starts; the flow continues the same way without
        // it.
        if (consent != null && consent.isShown()) consent.performClick();
        // StartApp.next moves on to the screen the current one started.
        screen = StartApp.next(app, screen);
        if (screen.get() instanceof GuideActivity) {
            ((ViewPager) screen.get().findViewById(R.id.vp_guide)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            screen.get().findViewById(R.id.btn_guide3_start).performClick();
            screen = StartApp.next(app, screen);
        }
        return (MainTabActivity) screen.get();
    }

    /** Scrolls a feed to its end and swipes up there, as a user asks for the next page; waits for the page (or the end). */
    private void pageOn(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Up to 30 scrolls of 2000 pixels bring the list to its end; each idle lets new items
        // bind.
        for (int i = 0; i < 30 && rv.canScrollVertically(1); i++) {
            rv.scrollBy(0, 2000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The item count and the feed call count are taken before the gesture, as baselines for
        // both waits below.
        int items = rv.getAdapter().getItemCount();
        long feedCalls = feedCalls();
        LxRefresh refresh = (LxRefresh) list.getParent();
        long t = SystemClock.uptimeMillis();
        // An upward swipe from y 300 to y 20 at the end of the list is the load-more gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20, 0));
        idleUntil(() -> feedCalls() > feedCalls);
        long until = System.currentTimeMillis() + 3000;
        // Waits until the items change or three seconds pass; at the end of the feed the request
        // may add nothing new, and the wait must still end.
        idleUntil(() -> rv.getAdapter().getItemCount() != items || System.currentTimeMillis() > until);
        // Scrolls to the new end, so the freshly loaded page is bound and shown.
        for (int i = 0; i < 30 && rv.canScrollVertically(1); i++) {
            rv.scrollBy(0, 2000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity the current screen started last. */
    private Activity open() throws Exception {
        // Waits for a started intent, then launches the last one as the new front screen.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        screen = StartApp.launch(lastStarted());
        return screen.get();
    }

    /** The intent of the activity started last (the ones before it are dropped). */
    private Intent lastStarted() {
        Intent last = null;
        // Drains the whole queue and keeps only the last intent; null when nothing was started.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) last = next;
        return last;
    }

    /** The fox the feed hid in the home page, once it has faded in. */
    private FoxView fox(MainTabActivity main) {
        ViewGroup root = main.findViewById(R.id.root);
        // The feed adds the fox as the last child of the root, and the extra 1100 ms let its
        // fade-in finish before isShown() is checked.
        idleUntil(() -> root.getChildAt(root.getChildCount() - 1) instanceof FoxView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        FoxView fox = (FoxView) root.getChildAt(root.getChildCount() - 1);
        assertTrue(fox.isShown());
        return fox;
    }

    private long foxCoupons(String userId) {
        synchronized (shop.server) {
            // Counts coupons whose user id and template id both match; the lock keeps the count
            // from overlapping an edit made by the server.
            int n = 0;
            for (JsonElement c : shop.server.data().getAsJsonArray("coupons"))
                if (userId.equals(ShopServer.str(c.getAsJsonObject(), "user_id")) && "fox".equals(ShopServer.str(c.getAsJsonObject(), "template_id"))) n++;
            return n;
        }
    }

    /** The page of the hobuy tab at index (null until it is built). */
    private static View tagPage(Fragment hobuy, int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<index>", so a page can
        // be looked up by its index.
        Fragment tab = hobuy.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        return tab == null ? null : tab.getView();
    }

    private Fragment hobuyTab(MainTabActivity main) {
        // The main screen adds the hobuy tab under the tag MainHobuyFragment.ARG_POSITION.
        return main.getSupportFragmentManager().findFragmentByTag(MainHobuyFragment.ARG_POSITION);
    }

    /** The feed pages asked so far. */
    private long feedCalls() {
        // Any of the three methods counts as a feed page: home themes, choice goods or hobuy
        // goods.
        return shop.server.calls().stream().filter(m -> m.equals("ht.skytower.startup8") || m.equals("ht.skytower.choiceGoods") || m.equals("ht.skytower.hobuy")).count();
    }

    /** All the texts of a list, read from its top to its end as a user scrolls through it. */
    private static List<String> read(View list) {
        RecyclerView rv = (RecyclerView) list;
        // Starts from the top, so texts above the current position are read as well.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A LinkedHashSet keeps the texts in the order they were first seen and drops the repeats
        // that overlapping scroll steps produce.
        LinkedHashSet<String> seen = new LinkedHashSet<>(texts(rv));
        for (int i = 0; i < 60 && rv.canScrollVertically(1); i++) {
            // Steps of half the list height make each step overlap the one before; Math.max keeps
            // a step of at least one pixel if the height is zero, and 60 steps bound the walk.
            rv.scrollBy(0, Math.max(1, rv.getHeight() / 2));
            shadowOf(Looper.getMainLooper()).idle();
            seen.addAll(texts(rv));
        }
        return new ArrayList<>(seen);
    }

    /**
     * android-gif-drawable's native decoder can't load on the JVM (a GifDrawable built from
     * downloaded bytes, e.g. the fox's icon, would end the process): here it answers what it
     * answers on a device for bytes that are no GIF (the images of the stand-in server are PNGs):
     * GifIOException NOT_GIF_FILE, which the app's download paths take as a failed download.
     */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifDecoder {
        /**
         * An empty static initializer, so loading the class does not try to load the native
         * library.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static long openByteArray(byte[] bytes) throws IOException {
            // Builds the exception through its static factory by reflection and throws it, so
            // every byte-array decode fails the way the comment above describes.
            throw ReflectionHelpers.<GifIOException>callStaticMethod(GifIOException.class, "fromCode", ReflectionHelpers.ClassParameter.from(int.class, 103));
        }
    }
}
