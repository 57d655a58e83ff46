/*
 * Runs the app's discovery screens under Robolectric against the ShopServer held by a JUnit rule,
 * then checks both what the screens show and what the server's JSON data holds. Each test opens an
 * activity through start, which records its controller in screens so that closeScreens can tear it
 * down afterwards; next takes the activity the previous screen launched and starts it the same
 * way. Asynchronous loading is awaited with idleUntil and settle on the main looper. Rows are
 * reached through holder, which forces a measure and layout so a view holder exists. Server state
 * is read through post, likes, discuss and follows under the server's monitor.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.withText;
import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.discovery.detail.ArticleDetailActivity;
import com.belvara.haitao.discovery.discovery.DiscoveryFragment;
import com.belvara.haitao.discovery.longimagepreview.LongImagePreviewActivity;
import com.belvara.haitao.discovery.msg.DiscoveryMsgActivity;
import com.belvara.haitao.discovery.profile.ProfileDetailActivity;
import com.belvara.haitao.discovery.relategoods.RelateGoodsActivity;
import com.belvara.haitao.discovery.search.DiscoverySearchResultActivity;
import com.belvara.haitao.discovery.tag.TagActivity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.ui.dialog.SharePanelDialog;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J33-J37, the discovery feed, article detail, author profile, messages and search, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
    /**
     * Gives each test the server, read as shop.server, and a login() that the tests needing a
     * signed-in user call before opening a screen.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Every intent is built against this application, and shadowOf(app) holds the queue of started
     * activities that next and the direct intent checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by start in launch order, including screens opened through next, so that every screen
     * a test touched is torn down.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Ends the screens a test opened: they unregister from the app's bus as they do when closed. */
    @After
    public void closeScreens() {
        // The calls run in lifecycle order, pause, then stop, then destroy, on each recorded
        // controller.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    // ---- J33 feed by tag ----

    /** J33: an article's tag opens that tag's feed; a like reaches the server; share opens the share panel. */
    @Test
    public void j33_tagPageShowsItsPostsAndALikeReachesTheServer() throws Exception {
        // Logs in first because the like is expected to land in p3's likes as user 10001.
        shop.login();
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p1"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        // View type 6 is the tags row in the detail list's order, so this waits until the article
        // body has been loaded and split into rows.
        idleUntil(() -> types(list).contains(6));
        // indexOf finds that row's position, and withText then picks the child inside it whose
        // text is the tag name.
        withText(holder(list, types(list).indexOf(6)), "美妆").performClick();
        TagActivity tag = next(TagActivity.class);
        RecyclerView feed = tag.findViewById(R.id.lxrv_refresh_discovery);
        idleUntil(() -> rows(feed) == 2);
        assertEquals("美妆", text(tag, R.id.tv_toolbar_text));
        assertEquals("先看全家福： 再看长图攻略 最后是开箱视频 都是回购款。", text(holder(feed, 0), R.id.tv_intro_text));
        assertEquals("面霜要厚涂，洁面要温和。", text(holder(feed, 1), R.id.tv_intro_text));
        assertEquals("a label page has no tag strip", 0, ((ViewGroup) tag.findViewById(R.id.linear_tags)).getChildCount());

        // Row 0 of this feed is p3: its like is checked below by looking for 10001 in p3's likes.
        holder(feed, 0).findViewById(R.id.iv_like).performClick();
        // The like goes out asynchronously, so this polls the server data until the user id
        // appears rather than asserting straight after the click.
        idleUntil(() -> likes("p3").contains("10001"));
        assertEquals("已赞", toast());

        holder(feed, 0).findViewById(R.id.iv_share).performClick();
        // Checked without waiting, so the share panel has to be shown directly by the click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePanelDialog);
    }

    /** J33 rule: a like needs a logged-in user; the app refuses it before asking the server. */
    @Test
    public void j33_likeWithoutLoginIsRefused() throws Exception {
        // No login here: TagActivity is opened directly with a tag id, a name and the type
        // "label".
        TagActivity tag = start(TagActivity.createIntent(app, "t1", "美妆", "label"));
        RecyclerView feed = tag.findViewById(R.id.lxrv_refresh_discovery);
        idleUntil(() -> rows(feed) == 2);
        holder(feed, 1).findViewById(R.id.iv_like).performClick();
        assertEquals("未登录", toast());
        // Runs any posts due in the next 600 ms, so a like request queued by the click would
        // already show in calls().
        settle();
        assertFalse(shop.server.calls().contains("ht.path.like"));
        // p1's likes still hold only the entry already in the data, so nothing was written.
        assertEquals(Arrays.asList("10001"), likes("p1"));
    }

    /** J33: a video card opens its own article (it used to return before its click was set). */
    @Test
    public void j33_videoCardOpensItsArticle() throws Exception {
        TagActivity tag = start(TagActivity.createIntent(app, "t3", "食品", "label"));
        RecyclerView feed = tag.findViewById(R.id.lxrv_refresh_discovery);
        idleUntil(() -> rows(feed) == 1);
        assertEquals(View.VISIBLE, holder(feed, 0).findViewById(R.id.icon_play).getVisibility());
        holder(feed, 0).performClick();
        // getNextStartedActivity also removes the intent from the queue, so a later next() will
        // not pick it up.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p3", next.getStringExtra("article_id"));
    }

    /** J33 paging: an empty next page ends paging with "没有更多". */
    @Test
    public void j33_anEmptyNextPageEndsPaging() throws Exception {
        TagActivity tag = start(TagActivity.createIntent(app, "t2", "母婴", "label"));
        RecyclerView feed = tag.findViewById(R.id.lxrv_refresh_discovery);
        idleUntil(() -> rows(feed) == 1);
        ((DiscoveryFragment) tag.getSupportFragmentManager().findFragmentById(R.id.frame_discovery_container)).onPullUpRefresh();
        idleUntil(() -> "没有更多".equals(toast()));
        // The row count stays at 1, so the empty page added nothing and left the first page
        // intact.
        assertEquals(1, rows(feed));
    }

    // ---- J34 article detail ----

    /** J34: the body is split into text, image, long image and video rows, then 3 comments; a new comment is posted. */
    @Test
    public void j34_articleDetailShowsItsBodyAndPostsAComment() throws Exception {
        shop.login();
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        // Type 7 is a comment row; comments arrive after the body, so waiting for one means both
        // parts are in the list.
        idleUntil(() -> types(list).contains(7));
        // profile, title, text, image, text, long image, text, video, text, source/time, tags, 3 comments
        assertEquals(Arrays.asList(0, 1, 2, 3, 2, 4, 2, 9, 2, 5, 6, 7, 7, 7), types(list));
        // Row 4 is the second text row, between the image and the long image.
        assertEquals("再看长图攻略", text(holder(list, 4), R.id.tv_detail_text));
        // Row 11 is the first comment row, right after the tags row at 10.
        assertEquals("丝绒 01", text(holder(list, 11), R.id.tv_content));
        // The third comment row at 12 carries the delete label on its reply view, which marks it
        // as the logged-in user's own comment.
        assertEquals("删除", text(holder(list, 12), R.id.tv_reply));
        assertEquals("the author is followed: no follow button", View.GONE, holder(list, 0).findViewById(R.id.follow_view).getVisibility());

        // The comment icon sits inside like_view; clicking it shows the comment box checked on the
        // next line.
        detail.findViewById(R.id.like_view).findViewById(R.id.iv_discuss).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.post_discuss_view).getVisibility());
        ((EditText) detail.findViewById(R.id.et_discuss)).setText("已下单");
        detail.findViewById(R.id.tv_send_discuss).performClick();
        idleUntil(() -> "评论成功".equals(toast()));
        // last() reads the final entry of a copy of p3's comments, which is where the new comment
        // is expected.
        JsonObject posted = last(discuss("p3"));
        assertEquals("已下单", ShopServer.str(posted, "content"));
        assertEquals("10001", ShopServer.str(posted, "user_id"));
        // Lets the list refresh before reading it: the new comment then takes row 11, the first
        // comment row, ahead of the older ones.
        settle();
        assertEquals("已下单", text(holder(list, 11), R.id.tv_content));
    }

    /** J34: a reply names the comment it answers (discuss_id was the new comment's, always null). */
    @Test
    public void j34_aReplySendsTheRepliedCommentsId() throws Exception {
        shop.login();
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        idleUntil(() -> types(list).contains(7));
        // Tapping someone else's comment row switches the box to reply mode, and the hint names
        // that comment's author.
        holder(list, 11).findViewById(R.id.root_view).performClick();
        assertEquals("回复 阿绿", ((EditText) detail.findViewById(R.id.et_discuss)).getHint().toString());
        ((EditText) detail.findViewById(R.id.et_discuss)).setText("谢谢");
        detail.findViewById(R.id.tv_send_discuss).performClick();
        // p3's data holds 5 comments before this, so a size of 6 means the reply has been stored.
        idleUntil(() -> discuss("p3").size() == 6);
        JsonObject reply = last(discuss("p3"));
        // d6 is the comment shown at row 11, and 10002 is its author, the user the reply goes to.
        assertEquals("d6", ShopServer.str(reply, "reply_to"));
        assertEquals("10002", ShopServer.str(reply, "to_user_id"));
    }

    /** J34: one's own comment is deleted after the confirm dialog. */
    @Test
    public void j34_ownCommentIsDeleted() throws Exception {
        shop.login();
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        idleUntil(() -> types(list).contains(7));
        // Row 12 is the user's own comment, so tapping it asks to delete it rather than to reply.
        holder(list, 12).findViewById(R.id.root_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // clickPositive also idles the looper, so the delete request is sent before waiting for
        // its toast.
        clickPositive(confirm);
        idleUntil(() -> "删除成功".equals(toast()));
        assertNull(ShopServer.find(discuss("p3"), "discuss_id", "d5"));
        settle();
        // Once the deleted comment is gone, the next comment moves up into row 12.
        assertEquals("谢谢！", text(holder(list, 12), R.id.tv_content));
    }

    /** J34 paging: page 1 holds 3 comments; "more" brings the rest (page 2 of 20 after those 3) and ends. */
    @Test
    public void j34_moreCommentsFollowThePreview() throws Exception {
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        idleUntil(() -> types(list).contains(7));
        // The last adapter item holds the more button, so the click loads the second page of
        // comments.
        holder(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.btn_more).performClick();
        // The 14 rows before the click hold 3 comments; p3 has 5, so page 2 adds 2 rows and makes
        // 16, at positions 14 and 15.
        idleUntil(() -> rows(list) == 16);
        assertEquals("麦田的，链接在下面", text(holder(list, 14), R.id.tv_content));
        assertEquals("蜂蜜是哪个牌子？", text(holder(list, 15), R.id.tv_content));
    }

    /** J34: opened from a card's comment icon (gotodiscuss), the comment box opens by itself. */
    @Test
    public void j34_theCommentIconOfACardOpensTheCommentBox() throws Exception {
        // The third argument true is the gotodiscuss flag a card's comment icon passes.
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p1", true));
        idleUntil(() -> {
            // Settling inside the condition moves the looper clock on at each poll, so a box
            // opened by a delayed post still becomes visible.
            settle();
            return detail.findViewById(R.id.post_discuss_view).getVisibility() == View.VISIBLE;
        });
    }

    /** J34 rules: an empty comment is not sent; without login the server refuses it and nothing is added. */
    @Test
    public void j34_emptyOrLoggedOutCommentsAreNotPosted() throws Exception {
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p1"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        idleUntil(() -> types(list).contains(7));
        detail.findViewById(R.id.like_view).findViewById(R.id.iv_discuss).performClick();
        // Sent with the box still empty: the toast is checked at once with no wait, so the refusal
        // comes before any request.
        detail.findViewById(R.id.tv_send_discuss).performClick();
        assertEquals("请输入评论内容", toast());
        ((EditText) detail.findViewById(R.id.et_discuss)).setText("好文");
        detail.findViewById(R.id.tv_send_discuss).performClick();
        idleUntil(() -> "请先登录".equals(toast()));
        // p1's data already holds 1 comment and still holds only that one.
        assertEquals(1, discuss("p1").size());
        // The list also still shows a single comment row.
        assertEquals(1, count(types(list), 7));
    }

    /** J34 error: an article the server doesn't have shows its message. */
    @Test
    public void j34_anUnknownArticleShowsTheServersMessage() throws Exception {
        // p404 is absent from the server's posts, so loading the detail fails.
        start(ArticleDetailActivity.createIntent(app, "p404"));
        idleUntil(() -> "文章不存在".equals(toast()));
        // The comments request is never made once the article itself has failed.
        assertFalse(shop.server.calls().contains("ht.path.discuss"));
    }

    /** J34: more than 6 related goods give a "more" tile; it opens RelateGoodsActivity with all of them; a goods opens its detail. */
    @Test
    public void j34_relatedGoodsMoreOpensTheWholeList() throws Exception {
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        // The comments call is the sign that the article has loaded, because it follows the body.
        idleUntil(() -> shop.server.calls().contains("ht.path.discuss"));
        TextView more = detail.findViewById(R.id.relategoods_view).findViewById(R.id.tv_count);
        assertEquals("+7", more.getText().toString());
        ((View) more.getParent()).performClick();
        RelateGoodsActivity goods = next(RelateGoodsActivity.class);
        RecyclerView list = goods.findViewById(R.id.lxrv_refresh_relategoods);
        idleUntil(() -> rows(list) == 4);
        holder(list, 0).findViewById(R.id.item1).performClick();
        // Clicking a goods item in the first row starts GoodsDetailActivity, read straight from
        // the queue of started activities.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** J34: a long image opens LongImagePreviewActivity, which shows it; a tap closes it. */
    @Test
    public void j34_aLongImageOpensThePreview() throws Exception {
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        idleUntil(() -> types(list).contains(7));
        // Row 5 is the long image row (type 4).
        holder(list, 5).findViewById(R.id.iv_detail_longimage).performClick();
        LongImagePreviewActivity preview = next(LongImagePreviewActivity.class);
        // Only the end of the URL is compared, because its start depends on where the server is
        // reached.
        assertTrue(preview.getIntent().getStringExtra("long_image_url").endsWith("/img/post_p3_long_750x3000.png"));
        preview.findViewById(R.id.large_image_view).performClick();
        // The tap finishes the preview.
        assertTrue(preview.isFinishing());
    }

    /** J34: a video row plays in the overlay; back closes the overlay before the screen. */
    @Test
    public void j34_aVideoPlaysInTheOverlay() throws Exception {
        ArticleDetailActivity detail = start(ArticleDetailActivity.createIntent(app, "p3"));
        RecyclerView list = detail.findViewById(R.id.recycler_refresh_article_detail);
        idleUntil(() -> types(list).contains(7));
        // Row 7 is the video row (type 9); tapping its cover shows video_layout.
        holder(list, 7).findViewById(R.id.iv_video_cover).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_layout).getVisibility());
        // Back is taken by the overlay: it hides video_layout and leaves the activity running.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.video_layout).getVisibility());
        assertFalse(detail.isFinishing());
    }

    // ---- J35 profile and follow ----

    /** J35: the author's page shows the header and posts; the follow button toggles on the server. */
    @Test
    public void j35_profileShowsTheAuthorAndFollowToggles() throws Exception {
        shop.login();
        ProfileDetailActivity profile = start(ProfileDetailActivity.createIntent(app, "10002"));
        RecyclerView posts = profile.findViewById(R.id.lxrv_profile_refresh_discovery);
        // User 10002 has two posts in the data.
        idleUntil(() -> rows(posts) == 2);
        assertEquals("阿绿", text(profile, R.id.tv_toolbar_text));
        // One fan matches the single entry in discovery_follows, which the follow toggle removes
        // and adds back below.
        assertEquals("粉丝 1", text(profile, R.id.tv_fans_count));
        TextView follow = profile.findViewById(R.id.follow_view);
        assertEquals("取消关注", follow.getText().toString());

        follow.performClick();
        // The label changes only after the server replies, so this polls it rather than reading it
        // at once.
        idleUntil(() -> "+  关注".equals(follow.getText().toString()));
        assertEquals("已取消关注", toast());
        // Unfollowing removes the only follow in the data, leaving 0; following again restores it
        // to 1.
        assertEquals(0, follows().size());
        follow.performClick();
        idleUntil(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals(1, follows().size());
    }

    /** J35 rule: one's own profile has no follow button. */
    @Test
    public void j35_ownProfileHidesTheFollowButton() throws Exception {
        shop.login();
        // 10001 is the logged-in user, so this is the user's own profile.
        ProfileDetailActivity profile = start(ProfileDetailActivity.createIntent(app, "10001"));
        // With no list to wait on, this polls until the header shows the name, which means the
        // profile has loaded.
        idleUntil(() -> "小白".equals(text(profile, R.id.tv_toolbar_text)));
        assertEquals(View.GONE, profile.findViewById(R.id.follow_view).getVisibility());
    }

    /** J35 error: following without login is refused by the server; the button stays. */
    @Test
    public void j35_followWithoutLoginShowsTheServersMessage() throws Exception {
        ProfileDetailActivity profile = start(ProfileDetailActivity.createIntent(app, "10002"));
        TextView follow = profile.findViewById(R.id.follow_view);
        // Logged out, the page shows the follow label, even though the data holds a follow for
        // this author.
        idleUntil(() -> "+  关注".equals(follow.getText().toString()));
        follow.performClick();
        idleUntil(() -> "请先登录".equals(toast()));
        assertEquals("+  关注", follow.getText().toString());
        // The refused request leaves both the label and the one stored follow unchanged.
        assertEquals(1, follows().size());
    }

    // ---- J36 messages ----

    /** J36 (login): the route "discoveryMsg" opens the user's messages, newest first; a tap runs the row's action. */
    @Test
    public void j36_messagesListAndATapOpensTheSender() throws Exception {
        shop.login();
        // A plain Activity serves only as the context that the route dispatch starts from.
        Activity host = start(new Intent(app, Activity.class));
        NavigatorTargetEntity target = new NavigatorTargetEntity();
        // Type "0" together with the key "discoveryMsg" is the route that dispatch2 turns into the
        // messages screen.
        target.type = "0";
        target.key = "discoveryMsg";
        NavigatorManager.dispatch2(host, target);
        DiscoveryMsgActivity msgs = next(DiscoveryMsgActivity.class);
        RecyclerView list = msgs.findViewById(R.id.lxrv_refresh_discoverymsg);
        idleUntil(() -> rows(list) == 2);
        assertEquals("阿绿", text(holder(list, 0), R.id.tv_name));
        assertEquals("回复了你: 丝绒 01", text(holder(list, 0), R.id.tv_content));
        // The row's action for a reply opens the sender's profile; its profile_id extra is checked
        // below.
        holder(list, 0).performClick();
        ProfileDetailActivity sender = next(ProfileDetailActivity.class);
        assertEquals("10002", sender.getIntent().getStringExtra("profile_id"));
    }

    /** J36 error: without login the server refuses the list; the screen shows its error state. */
    @Test
    public void j36_messagesWithoutLoginShowTheErrorState() throws Exception {
        DiscoveryMsgActivity msgs = start(DiscoveryMsgActivity.createIntent(app));
        idleUntil(() -> "请先登录".equals(toast()));
        // MultiStatusView reports the error state once the list request is refused.
        assertTrue(((MultiStatusView) msgs.findViewById(R.id.status)).isError());
    }

    // ---- J37 search ----

    /** J37: the discovery search (SearchActivity from 223) shows hot words; one opens the result page with matching posts. */
    @Test
    public void j37_aHotWordShowsTheMatchingPosts() throws Exception {
        // Opened with an empty keyword and the value 223 the test names for the discovery search.
        SearchActivity search = start(SearchActivity.createIntent(app, "", 223));
        // Hot words come from the server, so this waits until a child with that text exists in
        // ll_hot_key.
        idleUntil(() -> withText(search.findViewById(R.id.ll_hot_key), "美妆") != null);
        withText(search.findViewById(R.id.ll_hot_key), "美妆").performClick();
        DiscoverySearchResultActivity results = next(DiscoverySearchResultActivity.class);
        RecyclerView list = results.findViewById(R.id.rv_results);
        // Waits until the adapter has more than one item, so that the results are in before the
        // rows are counted.
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(2, rows(list));
        assertEquals("先看全家福： 再看长图攻略 最后是开箱视频 都是回购款。", text(holder(list, 0), R.id.tv_intro_text));
    }

    /** J37 rules: an empty keyword is refused in SearchActivity; a word nothing matches shows the empty state. */
    @Test
    public void j37_emptyOrUnmatchedSearches() throws Exception {
        SearchActivity search = start(SearchActivity.createIntent(app, "", 223));
        EditText box = search.findViewById(R.id.actv_keyword);
        // onEditorAction with IME_ACTION_SEARCH stands in for pressing search on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索空啦", toast());
        box.setText("潜水表");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DiscoverySearchResultActivity results = next(DiscoverySearchResultActivity.class);
        // Waits for the search call to reach the server, then settles so the result can switch the
        // status view to empty.
        idleUntil(() -> shop.server.calls().contains("ht.path.discoverySearch"));
        settle();
        assertNotNullText(withText(results.findViewById(R.id.status), "未能发现相关结果,可尝试搜其他关键字"));
    }

    // ---- helpers ----

    /** The screen of intent, started as the app starts it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) throws Exception {
        // StartApp.launch returns a controller for the started screen; keeping it in screens lets
        // closeScreens end it after the test.
        ActivityController<?> screen = StartApp.launch(intent);
        screens.add(screen);
        // The cast is unchecked: a T that does not match the activity fails with
        // ClassCastException at the call site.
        return (T) screen.get();
    }

    /** The activity the last screen started, opened. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // peek leaves the intent in the queue while polling, then get removes it, so each started
        // intent is used once.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails the test when the screen launched a different activity than expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(start(intent));
    }

    /** Runs what the main looper has due in the next 600 ms (delayed posts, layout). */
    private static void settle() {
        // idleFor moves the looper clock forward as well as running tasks, so posts delayed by up
        // to 600 ms run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The list's rows without its footer (LxRecyclerView adds one). */
    private static int rows(RecyclerView list) {
        int n = list.getAdapter().getItemCount();
        // For an LxRecyclerView with 3 adapter items this returns 2; any other list returns its
        // full count.
        return list instanceof com.belvara.haitao.ui.views.refresh.LxRecyclerView ? n - 1 : n;
    }

    /**
     * Collects the adapter view type at each position from 0 up to rows(), so the footer's type is
     * never included.
     */
    private static List<Integer> types(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) out.add(list.getAdapter().getItemViewType(i));
        return out;
    }

    /**
     * Counts how many entries equal value, for example the comment rows (type 7) in types().
     */
    private static int count(List<Integer> list, int value) {
        int n = 0;
        for (int v : list) if (v == value) n++;
        return n;
    }

    /** The row at position, scrolled into view and laid out. */
    private static View holder(RecyclerView list, int position) {
        // Scrolls first so the target position falls inside the laid-out window and gets bound.
        list.scrollToPosition(position);
        // An unattached list may have zero size, so it is measured at exactly 480 by 800 when no
        // size is set yet.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight() > 0 ? list.getHeight() : 800, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight() > 0 ? list.getRight() : 480, list.getBottom() > 0 ? list.getBottom() : 800);
        // Null means the position was not bound even after layout, and that is reported as a
        // failed assertion.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("no row " + position);
        return h.itemView;
    }

    /**
     * Fails with ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes only when the view was found and is actually shown on screen, not just present in the
     * tree.
     */
    private static void assertNotNullText(View v) {
        assertTrue("text not shown", v != null && v.isShown());
    }

    /**
     * Handles both the AppCompat and the framework AlertDialog; any other kind of dialog fails the
     * cast.
     */
    private static void clickPositive(Dialog dialog) {
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so work posted by the button's click handler runs before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the post by discovery_id under the server's monitor; the object returned is the live
     * one in the data, not a copy.
     */
    private JsonObject post(String id) {
        synchronized (shop.server) {
            return ShopServer.find(shop.server.data().getAsJsonArray("posts"), "discovery_id", id);
        }
    }

    /**
     * Copies the user ids while holding the lock, so the returned list no longer changes; an
     * unknown post id throws NullPointerException.
     */
    private List<String> likes(String id) {
        List<String> out = new ArrayList<>();
        synchronized (shop.server) {
            post(id).getAsJsonArray("likes").forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    /**
     * deepCopy returns a snapshot, so comments the server adds later do not show up in a list the
     * test is already holding.
     */
    private JsonArray discuss(String id) {
        synchronized (shop.server) {
            return post(id).getAsJsonArray("discuss").deepCopy();
        }
    }

    /**
     * Returns the newest entry; an empty array throws IndexOutOfBoundsException.
     */
    private static JsonObject last(JsonArray array) {
        return array.get(array.size() - 1).getAsJsonObject();
    }

    /**
     * A snapshot of discovery_follows, whose size is how the tests count follows.
     */
    private JsonArray follows() {
        synchronized (shop.server) {
            return shop.server.data().getAsJsonArray("discovery_follows").deepCopy();
        }
    }
}
