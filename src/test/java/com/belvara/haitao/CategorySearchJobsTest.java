/*
 * Robolectric tests that drive the category tab, brand list, search input, search results and
 * group search screens through view clicks, key actions and dispatched touches, with data served
 * by the ShopServer that ShopServerRule provides. Most tests follow one order: launch or click
 * into a screen, idle the main looper until its data shows, act on it, then call opened() to catch
 * and launch whatever activity it started. opened() consumes the recorded start, so each screen
 * that starts another must be followed by exactly one opened() before the next start is read. Some
 * tests change the server before the screen loads, by editing its data() or swapping a method's
 * handler with on(), and later read its calls() to count requests.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.withText;
import static com.belvara.haitao.ShopServerRule.texts;
import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.config.SearchHistory;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.discovery.search.DiscoverySearchResultActivity;
import com.belvara.haitao.module.brand.BrandListActivity;
import com.belvara.haitao.module.category.SecondCategoryActivity;
import com.belvara.haitao.module.groupsearch.GroupSearchActivity;
import com.belvara.haitao.module.groupsearch.GroupSearchPlaceholder;
import com.belvara.haitao.module.home.MainCategoryActivity;
import com.belvara.haitao.module.main.MainCategoryFragment;
import com.belvara.haitao.module.main.MainHomeFragment;
import com.belvara.haitao.module.searchinput.InputActivity;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.module.searchresult.MallSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J7-J11, the category tab, the brand list, search input, search results and group-buy search, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CategorySearchJobsTest {
    /**
     * Tests reach the server through shop.server: calls() lists the method names asked for, data()
     * holds the JSON the answers are built from, and on() replaces a method's handler.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * The application's shadow records started activities and popup windows, which opened(),
     * sortWindow() and several asserts read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The activity the screen started (waits for it), opened. */
    private ActivityController<?> opened() throws Exception {
        // Peeking leaves the start recorded; getNextStartedActivity then consumes it, so a later
        // opened() waits for the next screen instead of relaunching this one.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return StartApp.launch(shadowOf(app).getNextStartedActivity());
    }

    /** Taps view as a user does: the click lands on view or the nearest ancestor that takes clicks. */
    static void tap(View view) {
        // Walks up the parents until one has a click listener; if none has, the loop stops at the
        // root, whose parent is not a View, and clicks that. For example, a tapped name inside a
        // brand cell clicks the cell layout holding the listener.
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** The goods titles the search result list shows. */
    static List<String> goodsTitles(Activity search) {
        List<String> out = new ArrayList<>();
        // Each row of rv_results may hold two cells, item1 and item2, so titles come row by row,
        // left before right. Only attached rows are read, so goods scrolled out of view are
        // missing, and a hidden second cell in a short last row is skipped by isShown().
        RecyclerView rv = search.findViewById(R.id.rv_results);
        for (int i = 0; i < rv.getChildCount(); i++)
            for (int id : new int[]{R.id.item1, R.id.item2}) {
                View item = rv.getChildAt(i).findViewById(id);
                if (item != null && item.isShown()) out.add(((TextView) item.findViewById(R.id.tv_goods_name)).getText().toString());
            }
        return out;
    }

    /** The category tab of a main screen, loaded. */
    private View categoryTab() {
        // setup() runs the activity to resumed; the tab click queues a fragment change that only
        // runs once the looper idles, which is why the fragment is looked up after idle().
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().findFragmentByTag(MainCategoryFragment.ARG_POSITION).getView();
        // The grid must have at least one child before callers read or tap its cells.
        idleUntil(() -> tab.findViewById(R.id.rec_categoryandbrand) != null && ((ViewGroup) tab.findViewById(R.id.rec_categoryandbrand)).getChildCount() > 0);
        return tab;
    }

    /** The brand names the brand list shows, in order. */
    static List<String> brands(Activity list) {
        List<String> out = new ArrayList<>();
        // Reads only attached rows, so on a list taller than its window the names below the fold
        // are not returned.
        RecyclerView rv = list.findViewById(R.id.rv_brand);
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_brand)).getText().toString());
        return out;
    }

    /** Types text into the field and presses the keyboard's search key. */
    static void search(EditText field, String text) {
        // No looper idling here: the editor action runs its listener at once, and callers idle or
        // call opened() afterwards to see its effect.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the keyword input of a search result screen, as a tap on its search box does. */
    private ActivityController<?> inputOf(Activity results) throws Exception {
        // The click starts the input screen for a result; returnResult() later reads that recorded
        // request from the results activity.
        results.findViewById(R.id.actv_keyword).performClick();
        ActivityController<?> input = opened();
        assertTrue(input.get() instanceof InputActivity);
        return input;
    }

    /** Hands the input screen's result back to the screen that asked for it, as the system does. */
    private static void returnResult(Activity results, Activity input) {
        // Consumes the recorded for-result start so receiveResult can pass its request code back;
        // it must run after the input screen has set its result.
        Intent asked = shadowOf(results).getNextStartedActivityForResult().intent;
        shadowOf(results).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** The keyword search result screen, as the search input opens it, once its first page shows. */
    private Activity results(String keyword) throws Exception {
        // Opens with the keyword, empty and "0" arguments and the home source. Waiting for
        // pictures too matters because each arrival lays the screen out again and would move views
        // under later taps.
        Activity results = StartApp.launch(NewSearchActivity.createIntent(app, keyword, "", "0", SearchActivity.FROM_HOME)).get();
        idleUntil(() -> !goodsTitles(results).isEmpty() && imagesLoaded(results));
        return results;
    }

    /** Whether every goods picture shown has arrived (each arrival lays the screen out again). */
    static boolean imagesLoaded(Activity results) {
        // A shown cell with no drawable yet means not loaded; an empty list yields true, which is
        // why results() also needs at least one title.
        RecyclerView rv = results.findViewById(R.id.rv_results);
        for (int i = 0; i < rv.getChildCount(); i++)
            for (int id : new int[]{R.id.item1, R.id.item2}) {
                View item = rv.getChildAt(i).findViewById(id);
                if (item != null && item.isShown() && ((ImageView) item.findViewById(R.id.iv_goods_avatar)).getDrawable() == null) return false;
            }
        return true;
    }

    /** A finger's tap on view (down and up at its centre), dispatched to its window as the system does. */
    static void touch(View view) {
        // Centre in window coordinates: a view at (40, 100) sized 200 x 60 gives (140, 130).
        // Dispatching from the root lets the window's own touch handling, such as a popup's, see
        // the event.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a choice of the sort bar and returns the goods shown once the results it asked for arrived (its loading dialog closed). */
    private List<String> choose(Activity results, View choice) {
        // The sort choice must show a loading dialog before returning; the assert fails if it does
        // not.
        tap(choice);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        // After the dialog closes, 20 ms more lets the list lay out the new goods before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return goodsTitles(results);
    }

    /** Opens the sort window of a filter (brand or category) and returns its content once shown. */
    private View sortWindow(Activity results, int filter) {
        idleUntil(() -> imagesLoaded(results));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen settles (pending frames run)
        // The filter buttons sit inside the result list, so they are found through rv_results
        // rather than the activity.
        tap(((RecyclerView) results.findViewById(R.id.rv_results)).findViewById(filter));
        // Polls in 10 ms steps for at most 1000 ms, i.e. 100 steps, until the app's latest popup
        // is showing.
        for (int ms = 0; ms < 1000 && !(shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()); ms += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the window opens 100 ms after the tap
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // The content view's root is the popup's own top view, which is measured at the screen's
        // width and the window's height.
        View root = window.getContentView().getRootView();
        // laid out here rather than on the next frame: that frame also lays out the screen, whose app bar then closes the window
        root.measure(View.MeasureSpec.makeMeasureSpec(results.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // The content view, not its root, is returned so callers' findViewById searches the
        // window's own layout.
        return window.getContentView();
    }

    /** A finger's swipe up over view. */
    static void swipeUp(View view) {
        // Coordinates are relative to the view, since events go to it directly: a 360 x 640 view
        // gives a press at (180, 320) moving to y 170 at 20 ms and lifting at y 20 at 40 ms.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y - 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A swipe to the end of the list (pictures arriving on the way make it longer); true once at its end. */
    static boolean scrolledToEnd(RecyclerView rv) {
        // One large scroll lands at the current end; pictures arriving afterwards can lengthen the
        // list, so callers repeat this inside idleUntil until the list cannot scroll further down.
        rv.scrollBy(0, 1_000_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return !rv.canScrollVertically(1);
    }

    @Test
    public void j7_categoryTabShowsTheCategoriesAndATapOpensTheirGoods() throws Exception {
        // The tab's grid is filled before this returns, so its category strip can be read at once.
        View tab = categoryTab();
        assertEquals(List.of("美妆个护", "母婴", "食品保健"), texts(tab.findViewById(R.id.category_tabs)));

        // Tapping a second-level category starts the keyword result screen, which opened()
        // launches.
        tap(withText(tab, "面部护理"));
        ActivityController<?> search = opened();
        assertTrue(search.get() instanceof NewSearchActivity);
        idleUntil(() -> !goodsTitles(search.get()).isEmpty());
        assertEquals(List.of("花溪 保湿面霜", "花溪 氨基酸洁面乳", "花溪 清透防晒乳"), goodsTitles(search.get()));
    }

    @Test
    public void j7_secondCategoryPageOpensOnTheCategoryAskedForAndItsSearchBoxOpensSearch() throws Exception {
        Activity second = StartApp.launch(SecondCategoryActivity.createIntent(app, "12")).get(); // as the home category strip opens it
        ViewPager pager = second.findViewById(R.id.viewpager);
        idleUntil(() -> pager.getAdapter() != null && withText(pager, "纸尿裤") != null);
        // Waiting for a label of the page content ensures the pager has its adapter and has moved
        // to the page for category "12", here index 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("美妆个护", "母婴", "食品保健"), texts(second.findViewById(R.id.tabs)));
        second.findViewById(R.id.edt_search).performClick();
        // The search box starts SearchActivity rather than the input screen used by the results.
        assertTrue(opened().get() instanceof SearchActivity);
    }

    @Test
    public void j7_categoryScreenOfTheNavigatorShowsTheCategoriesUnderItsOwnTitle() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        NavigatorTargetEntity target = new NavigatorTargetEntity();
        target.type = "0";
        target.key = "category";
        // A target of type "0" with key "category" makes the navigator start MainCategoryActivity.
        NavigatorManager.dispatch2(main, target);
        Activity screen = opened().get();
        assertTrue(screen instanceof MainCategoryActivity);
        idleUntil(() -> withText(screen.findViewById(R.id.category_fragment), "面部护理") != null);
        assertEquals("分类", ((TextView) screen.findViewById(R.id.tv_toolbar_text)).getText().toString());
        // The embedded fragment's own toolbar stays hidden, while the activity shows the title in
        // tv_toolbar_text.
        assertTrue(!screen.findViewById(R.id.category_fragment).findViewById(R.id.toolbar).isShown());
    }

    @Test
    public void j8_brandListFromTheCategoryTabSyncsNewBrandsAndATapSearchesOne() throws Exception {
        // The current handler is kept so the replacement can delegate to it once released.
        ShopServer.Method sync = shop.server.method("ht.path.brandIncrementalUpdate");
        CountDownLatch listShown = new CountDownLatch(1);
        shop.server.on("ht.path.brandIncrementalUpdate", c -> { // the answer waits until the list has shown what the database had
            try {
                // Waits at most 15 s; if the list never shows, the answer goes out anyway after
                // the timeout.
                listShown.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return sync.answer(c);
        });
        View tab = categoryTab();
        RecyclerView grid = tab.findViewById(R.id.rec_categoryandbrand);
        // The last cell of the category and brand grid is the entry that opens the full brand
        // list.
        View more = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.ll_item_layout);
        tap(more);
        ActivityController<?> list = opened();
        assertTrue(list.get() instanceof BrandListActivity);
        idleUntil(() -> !brands(list.get()).isEmpty());
        // This first list is what the app had before the sync answer arrived, since that answer is
        // held back.
        assertEquals(List.of("Aster", "Birch", "Cobalt", "Dune", "Maple", "Nova", "Sable", "Zephyr"), brands(list.get()));
        // Releases the held sync answer; the wait below then holds until the app has stored the
        // version that answer carries.
        listShown.countDown();
        idleUntil(() -> "1700000500".equals(PrefsWriter.getInstance().getString("brand_version_v23")));
        // The first list is destroyed so the next tap opens a fresh list that reads the synced
        // brands.
        list.pause().stop().destroy();

        tap(more);
        ActivityController<?> again = opened();
        // After the sync the list has 11 brands: Birch is gone and four new brands are added.
        idleUntil(() -> brands(again.get()).size() == 11);
        assertEquals(List.of("Aster", "Cobalt", "Dune", "花溪", "麦田", "Maple", "Nova", "暖阳", "Sable", "森语", "Zephyr"), brands(again.get()));
        RecyclerView rv = again.get().findViewById(R.id.rv_brand);
        // A section header decoration sits above item 8 but not above item 9, which continues that
        // section.
        assertTrue(rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(8)) > 0);
        assertEquals(0, rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(9)));

        // Three rows tall, so the list scrolls and a letter jump can move it.
        rv.getLayoutParams().height = rv.getChildAt(1).getHeight() * 3; // a window shorter than the list, as on a phone
        rv.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View letters = again.get().findViewById(R.id.charview);
        // The letter bar is split into 27 equal slots; 7.5/27 of its height is the middle of slot
        // 7 counting from 0. With a 540 px bar that is y 150, and the floating letter shows H.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, letters.getHeight() * 7.5f / 27, 0));
        assertEquals("H", ((TextView) again.get().findViewById(R.id.tv_letter)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The jump scrolls the list so position 3, the fourth brand of the list above, is first
        // visible.
        assertEquals(3, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        tap(withText(rv, "麦田"));
        ActivityController<?> search = opened();
        idleUntil(() -> !goodsTitles(search.get()).isEmpty());
        assertEquals(List.of("麦田 麦卢卡蜂蜜 500g", "麦田 深海鱼油"), goodsTitles(search.get()));
        // The result screen opened from a brand shows that brand's name in its header.
        assertEquals("麦田", ((TextView) search.get().findViewById(R.id.tv_search_brand_name)).getText().toString());
    }

    @Test
    public void j9_searchInputShowsHotWordsSuggestsWhileTypingAndKeepsHistory() throws Exception {
        // History is emptied so the no-history view shows and the later history assert starts from
        // nothing.
        SearchHistory.clear();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag(MainHomeFragment.ARG_POSITION).getView().findViewById(R.id.edt_search).performClick();
        ActivityController<?> input = opened();
        Activity search = input.get();
        assertTrue(search instanceof SearchActivity);
        idleUntil(() -> !texts(search.findViewById(R.id.ll_hot_key)).isEmpty());
        assertEquals(List.of("面霜", "奶粉", "口红", "蜂蜜", "纸尿裤", "鱼油"), texts(search.findViewById(R.id.ll_hot_key)));
        // Each hot word appears as three texts: its rank, a label and the keyword.
        assertEquals(List.of("1", "1件好货", "面霜"), texts(search.findViewById(R.id.ll_hot_words)).subList(0, 3));
        assertTrue(search.findViewById(R.id.tv_no_history).isShown());

        EditText field = search.findViewById(R.id.actv_keyword);
        // Setting text without an editor action triggers suggestions only, after the screen's own
        // delay, which the wait below covers.
        field.setText("蜜");
        RecyclerView suggestions = search.findViewById(R.id.rv_recommend);
        idleUntil(() -> suggestions.isShown() && suggestions.getChildCount() > 0);
        assertEquals(List.of("蜂蜜", "麦卢卡蜂蜜"), texts(suggestions));
        tap(withText(suggestions, "麦卢卡蜂蜜"));
        ActivityController<?> results = opened();
        idleUntil(() -> !goodsTitles(results.get()).isEmpty());
        assertEquals(List.of("麦田 麦卢卡蜂蜜 500g"), goodsTitles(results.get()));

        // Pausing and resuming brings the input screen back to the foreground, as after returning
        // from the result screen.
        input.pause().resume();
        search(field, "奶粉");
        assertTrue(opened().get() instanceof NewSearchActivity);
        // An empty field switches back to the panel with history and hot words; history lists
        // newest first.
        field.setText("");
        idleUntil(() -> search.findViewById(R.id.sv_all).isShown());
        assertEquals(List.of("奶粉", "麦卢卡蜂蜜"), texts(search.findViewById(R.id.ll_history)));
        // Two searches went to the server, one for each keyword searched in this test.
        idleUntil(() -> shop.server.calls().stream().filter("ht.seattle.seattleSearchV7"::equals).count() == 2);
        // The server's keyword table counts each search; the expected count after this one is 26.
        assertEquals(26, ShopServer.find(shop.server.data().getAsJsonArray("search_keywords"), "key_word", "奶粉").get("count").getAsInt());
    }

    /** J9: with fewer than five searched keywords each of them is a hot word, the last one too. */
    @Test
    public void j9_withFewerThanFiveSearchedKeywordsEachIsAHotWord() throws Exception {
        JsonArray keywords = shop.server.data().getAsJsonArray("search_keywords");
        while (keywords.size() > 2) keywords.remove(2);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.getSupportFragmentManager().findFragmentByTag(MainHomeFragment.ARG_POSITION).getView().findViewById(R.id.edt_search).performClick();
        Activity search = opened().get();
        idleUntil(() -> !texts(search.findViewById(R.id.ll_hot_key)).isEmpty());
        // Three texts per hot word (rank, label, keyword) give six texts for the two keywords
        // left.
        assertEquals(List.of("1", "1件好货", "面霜", "2", "1件好货", "奶粉"), texts(search.findViewById(R.id.ll_hot_words)));
    }

    @Test
    public void j9_historyKeepsTheNewestEightAndIsClearedAfterConfirming() throws Exception {
        SearchHistory.clear();
        Activity search = StartApp.launch(SearchActivity.createIntent(app, "", SearchActivity.FROM_HOME)).get();
        EditText field = search.findViewById(R.id.actv_keyword);
        // Nine searches overflow the history by one, dropping the oldest; repeating an entry moves
        // it to the front instead of adding it twice. Trace: after the loop history holds 9 down
        // to 2, and searching 5 again gives 5, 9, 8, 7, 6, 4, 3, 2.
        for (int i = 1; i <= 9; i++) search(field, "词" + i);
        search(field, "词5");
        field.setText("");
        idleUntil(() -> search.findViewById(R.id.sv_all).isShown());
        assertEquals(List.of("词5", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), texts(search.findViewById(R.id.ll_history)));

        View noHistory = search.findViewById(R.id.tv_no_history);
        ViewGroup box = (ViewGroup) noHistory.getParent();
        // The clear button is the view just before the no-history text in their common parent.
        box.getChildAt(box.indexOfChild(noHistory) - 1).performClick();
        // The clear only happens after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noHistory.isShown());
        assertTrue(texts(search.findViewById(R.id.ll_history)).isEmpty());
        // The stored history is emptied too, not only the views.
        assertEquals("", PrefsWriter.getInstance().getString("search_history"));
    }

    @Test
    public void j9_blankKeywordIsRefused() throws Exception {
        Activity search = StartApp.launch(SearchActivity.createIntent(app, "", SearchActivity.FROM_HOME)).get();
        EditText field = search.findViewById(R.id.actv_keyword);
        // A keyword of spaces only is rejected: a toast shows, the field is emptied and no screen
        // starts.
        search(field, "   ");
        assertEquals("搜索空啦", toast());
        assertEquals("", field.getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void j9_openedFromDiscoveryItShowsDiscoveryHotWordsAndSuggestsNothing() throws Exception {
        Activity search = StartApp.launch(SearchActivity.createIntent(app, "", 223)).get();
        idleUntil(() -> !texts(search.findViewById(R.id.ll_hot_key)).isEmpty());
        // Opened with source 223, the screen asks getDiscoveryKeyWords and never
        // getSearchKeywords2.
        assertTrue(shop.server.calls().contains("ht.path.getDiscoveryKeyWords"));
        assertTrue(!shop.server.calls().contains("ht.ginza.getSearchKeywords2"));
        EditText field = search.findViewById(R.id.actv_keyword);
        field.setText("花");
        // Waits 800 ms of wall-clock time, giving a suggestion request a chance to be made before
        // asserting that none was.
        long until = System.currentTimeMillis() + 800;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertTrue(!shop.server.calls().contains("ht.path.searchRecomend"));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(opened().get() instanceof DiscoverySearchResultActivity);
    }

    @Test
    public void j9_inputReturnsTheTypedKeywordAndTheResultsFollowIt() throws Exception {
        Activity results = StartApp.launch(NewSearchActivity.createIntent(app, "花溪", "", "0", SearchActivity.FROM_HOME)).get();
        idleUntil(() -> goodsTitles(results).size() == 3);
        // Drops any start the result screen recorded, so opened() inside inputOf picks up the
        // input screen.
        shadowOf(app).getNextStartedActivity();
        Activity input = inputOf(results).get();
        assertEquals("花溪", ((EditText) input.findViewById(R.id.actv_keyword)).getText().toString());
        ((EditText) input.findViewById(R.id.actv_keyword)).setText("奶粉");
        // The click is made only once the search button's content description reads "1".
        idleUntil(() -> "1".contentEquals(input.findViewById(R.id.search).getContentDescription()));
        input.findViewById(R.id.search).performClick();
        // The input screen finishes with its result; returnResult hands it back and the results
        // reload for the new keyword, which also becomes the newest history entry.
        assertTrue(input.isFinishing());
        returnResult(results, input);
        idleUntil(() -> goodsTitles(results).equals(List.of("暖阳 婴儿奶粉 900g")));
        assertEquals("奶粉", SearchHistory.getRecent().get(0));
    }

    @Test
    public void j9_aMallPickedInTheInputTurnsTheResultsIntoThatMall() throws Exception {
        Activity results = StartApp.launch(NewSearchActivity.createIntent(app, "面霜", "", "0", SearchActivity.FROM_HOME)).get();
        idleUntil(() -> goodsTitles(results).size() == 1);
        Activity input = inputOf(results).get();
        ((EditText) input.findViewById(R.id.actv_keyword)).setText("日本");
        RecyclerView suggestions = input.findViewById(R.id.rv_recommend);
        idleUntil(() -> withText(suggestions, "日本直邮") != null);
        tap(withText(suggestions, "日本直邮"));
        // Picking a mall suggestion finishes the input with RESULT_MALL instead of a keyword
        // result.
        assertEquals(NewSearchActivity.RESULT_MALL, shadowOf(input).getResultCode());
        returnResult(results, input);
        idleUntil(() -> goodsTitles(results).size() == 3);
        assertEquals(List.of("花溪 保湿面霜", "花溪 氨基酸洁面乳", "花溪 清透防晒乳"), goodsTitles(results));
        // The results turn into that mall's goods, with its country shown in tv_country_time.
        assertEquals("日本", ((TextView) results.findViewById(R.id.tv_country_time)).getText().toString());
    }

    @Test
    public void j10_resultsSortByPriceBothWaysByDiscountAndBackToDefault() throws Exception {
        Activity results = results("美妆");
        List<String> byDefault = List.of("花溪 保湿面霜", "花溪 氨基酸洁面乳", "森语 气垫粉底", "森语 丝绒口红", "花溪 清透防晒乳");
        assertEquals(byDefault, goodsTitles(results));
        RecyclerView rv = results.findViewById(R.id.rv_results);
        List<String> up = List.of("花溪 氨基酸洁面乳", "森语 丝绒口红", "花溪 清透防晒乳", "花溪 保湿面霜", "森语 气垫粉底");
        // The first price tap sorts ascending; the second tap on the same control reverses the
        // order.
        assertEquals(up, choose(results, rv.findViewById(R.id.rl_price)));
        assertEquals(List.of("森语 气垫粉底", "花溪 保湿面霜", "花溪 清透防晒乳", "森语 丝绒口红", "花溪 氨基酸洁面乳"), choose(results, rv.findViewById(R.id.rl_price)));
        // The discount choice gives the same order as price descending for these goods.
        assertEquals(List.of("森语 气垫粉底", "花溪 保湿面霜", "花溪 清透防晒乳", "森语 丝绒口红", "花溪 氨基酸洁面乳"), choose(results, rv.findViewById(R.id.fl_discount_sale)));
        // The default sort choice restores the first page's order.
        assertEquals(byDefault, choose(results, rv.findViewById(R.id.rl_sort)));
    }

    @Test
    public void j10_brandAndCategoryFiltersNarrowTheResultsAndResetWidensThem() throws Exception {
        Activity results = results("美妆");
        View brands = sortWindow(results, R.id.rl_brand_all);
        assertEquals(List.of("花溪", "森语"), texts(brands.findViewById(R.id.rv_brand_all)));
        // Choosing an entry inside the window only marks it; confirm applies the filter and closes
        // the window.
        touch(withText(brands, "森语"));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing()); // a tap on the list keeps the window open
        touch(brands.findViewById(R.id.confirm));
        idleUntil(() -> goodsTitles(results).equals(List.of("森语 气垫粉底", "森语 丝绒口红")));

        // Reset in a freshly opened brand window clears the brand filter, bringing all five goods
        // back.
        touch(sortWindow(results, R.id.rl_brand_all).findViewById(R.id.reset));
        idleUntil(() -> goodsTitles(results).size() == 5 && imagesLoaded(results));
        View cates = sortWindow(results, R.id.rl_cat_all);
        assertEquals(List.of("面部护理", "彩妆"), texts(cates.findViewById(R.id.rv_cat_all)));
        touch(withText(cates, "面部护理"));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        touch(cates.findViewById(R.id.confirm));
        idleUntil(() -> goodsTitles(results).equals(List.of("花溪 保湿面霜", "花溪 氨基酸洁面乳", "花溪 清透防晒乳")));
    }

    @Test
    public void j10_resultsComePageByPageUntilTheLastPage() throws Exception {
        // The copies are added while holding the server object's monitor.
        synchronized (shop.server) {
            JsonArray goods = shop.server.data().getAsJsonArray("goods");
            JsonObject sample = ShopServer.find(goods, "goods_id", "1002");
            // Thirty copies of goods 1002 with ids 2001 to 2030 and titles numbered 1 to 30, so
            // the keyword has more goods than one page.
            for (int n = 1; n <= 30; n++) {
                JsonObject g = sample.deepCopy();
                g.addProperty("goods_id", String.valueOf(2000 + n));
                g.addProperty("title", "花溪 试用装 " + n);
                goods.add(g);
            }
        }
        Activity results = results("试用装");
        RecyclerView rv = results.findViewById(R.id.rv_results);
        // First reach the end of the first page, where the swipe up asks for the next one.
        idleUntil(() -> scrolledToEnd(rv));
        swipeUp(results.findViewById(R.id.refresh_search));
        idleUntil(() -> scrolledToEnd(rv) && goodsTitles(results).contains("花溪 试用装 30"));
        // The last two titles of the second page show that page ends the list.
        assertEquals(List.of("花溪 试用装 29", "花溪 试用装 30"), goodsTitles(results).subList(goodsTitles(results).size() - 2, goodsTitles(results).size()));
        // A further swipe at the end of the last page must not ask again.
        swipeUp(results.findViewById(R.id.refresh_search));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only two search requests were made: the first page and the one page after it.
        assertEquals(2, shop.server.calls().stream().filter("ht.seattle.seattleSearchV7"::equals).count());
    }

    @Test
    public void j10_mallSearchShowsTheShopAndOnlyItsGoods() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        NavigatorTargetEntity banner = new NavigatorTargetEntity();
        banner.type = "0";
        banner.key = "searchResult";
        banner.args = "source_type=1&keywords=韩国直邮&source=韩国直邮";
        // A target with key "searchResult" and source_type=1 in its args starts the mall search
        // screen for that mall keyword.
        NavigatorManager.dispatch2(main, banner);
        Activity mall = opened().get();
        assertTrue(mall instanceof MallSearchActivity);
        idleUntil(() -> !goodsTitles(mall).isEmpty());
        assertEquals(List.of("森语 气垫粉底", "森语 丝绒口红", "森语 海苔脆片"), goodsTitles(mall));
        assertEquals("韩国直邮", ((TextView) mall.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("韩国", ((TextView) mall.findViewById(R.id.tv_country_time)).getText().toString());
        assertTrue(mall.findViewById(R.id.iv_bg).getBackground() != null); // the shop's cover from the bundled picture
        assertTrue("voucher line shown", !mall.findViewById(R.id.tv_youhui).isShown()); // the answer has no vouchers for the shop
    }

    @Test
    public void j10_keywordWithoutHitsOffersOtherWordsAndATapOnOneSearchesIt() throws Exception {
        Activity results = results("面霜 奶粉");
        TextView tip = results.findViewById(R.id.tv_tip);
        assertTrue(tip.isShown());
        // The tip is the formatted no-result text followed by a suggested word.
        assertEquals(app.getString(R.string.hh_no_result_tip, "面霜 奶粉") + "面霜奶粉", tip.getText().toString());
        assertEquals(List.of("花溪 保湿面霜", "暖阳 婴儿奶粉 900g"), goodsTitles(results));

        // Idling lets the tip lay out so getLayout() is not null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Layout layout = tip.getLayout();
        int line = layout.getLineCount() - 1;
        // Aims one pixel inside the right end of the last line, at its vertical middle, shifted by
        // the padding, so the touch lands on the suggested word at the tip's end.
        float x = layout.getLineRight(line) - 1 + tip.getTotalPaddingLeft(), y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tip.getTotalPaddingTop();
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Tapping that word searches it; only its goods remain and the tip hides.
        idleUntil(() -> goodsTitles(results).equals(List.of("暖阳 婴儿奶粉 900g")));
        assertTrue(!tip.isShown());
    }

    @Test
    public void j10_aServerErrorShowsTheErrorStateAndATapRetries() throws Exception {
        ShopServer.Method search = shop.server.method("ht.seattle.seattleSearchV7");
        shop.server.on("ht.seattle.seattleSearchV7", c -> {
            // Every search now fails with code "500" and the given message, which the screen shows
            // as a toast.
            throw new ShopServer.Fail("500", "搜索服务繁忙");
        });
        Activity results = StartApp.launch(NewSearchActivity.createIntent(app, "面霜", "", "0", SearchActivity.FROM_HOME)).get();
        View status = results.findViewById(R.id.status);
        idleUntil(() -> withText(status, "网络貌似不太给力点此重试") != null);
        assertEquals("搜索服务繁忙", toast());

        // Restores the saved handler, so the retry gets a normal answer.
        shop.server.on("ht.seattle.seattleSearchV7", search);
        tap(withText(status, "网络貌似不太给力点此重试"));
        idleUntil(() -> goodsTitles(results).equals(List.of("花溪 保湿面霜")));
        assertTrue(!status.isShown());
    }

    @Test
    public void j11_groupSearchFromTheResultsShowsTheGroupBuysOfTheKeyword() throws Exception {
        Activity results = results("花溪");
        // Drops any start already recorded, so opened() gets the group search screen.
        shadowOf(app).getNextStartedActivity();
        // Posting this event on the bus starts GroupSearchActivity for the current keyword.
        BusManager.getInstance().post(new GroupSearchPlaceholder()); // what PinSearchAdapter's see-all cell posts
        Activity group = opened().get();
        assertTrue(group instanceof GroupSearchActivity);
        RecyclerView rv = group.findViewById(R.id.rv_results);
        idleUntil(() -> !goodsTitles(group).isEmpty());
        assertEquals("花溪", ((TextView) group.findViewById(R.id.tv_toolbar_text)).getText().toString());
        assertEquals(List.of("花溪 保湿面霜", "花溪 氨基酸洁面乳"), goodsTitles(group));
        // The first cell shows the group-buy price of its goods.
        assertEquals("¥79", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
    }
}
