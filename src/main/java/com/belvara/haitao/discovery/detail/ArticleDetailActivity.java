/*
 * Shows one discovery article with its comments. The presenter fetches the article by id, and
 * discoveryDetail fills the adapter and the related-goods and bottom views, then requests the
 * first page of comments. discuss merges each page into the adapter and decides from the page size
 * whether the footer's load-more stays on. Comment taps arrive over the event bus in clickDiscuss,
 * and these scrolls go through needGoToDiscuss and moveToPosition, which share the move flag and
 * mFirstDiscussIndex with the scroll listener. An inline video player is wired up here and closed
 * by onBlankClick, and each creation starts a background task that trims the image cache.
 */
package com.belvara.haitao.discovery.detail;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.common.utils.CacheUtil;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.discovery.entities.DiscussEntity;
import com.belvara.haitao.data.models.discovery.models.DiscoveryDetailModel;
import com.belvara.haitao.data.models.discovery.models.DiscussModel;
import com.belvara.haitao.discovery.data.ItemSource;
import com.belvara.haitao.discovery.view.ArticleDetailBottomView;
import com.belvara.haitao.discovery.view.PostDiscussView;
import com.belvara.haitao.discovery.view.RelateGoodsView;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.views.CustomLxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.recycler.EndlessRecyclerOnScrollListener;
import com.belvara.haitao.utils.SystemUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.squareup.otto.Subscribe;
import app.image.ImageLoader;

public class ArticleDetailActivity extends MvpBaseActivity<DiscoveryDetailPresenter> implements DiscoveryDetailView {
    private static final String ARTICLE_ID = "article_id";
    private static final String GOTODISCUSS = "gotodiscuss";
    private static final String IS_FROM_SEARCH = "isFromSearch";
    private LxRecyclerView mLxRecyclerView;
    private View videoLayout;
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Runs on the main thread, so the delayed playback start and the comment scroll steps touch
     * views safely, and mStartPlayback can be removed from it in onBlankClick.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageView videoCover;
    /**
     * Pending start of playback, posted after preparation; kept so onBlankClick can cancel it if
     * the video is closed within the 300 ms delay.
     */
    private Runnable mStartPlayback;

    /**
     * Latest scroll state, read by onScrolled so the related-goods panel collapses only while a
     * scroll is in progress.
     */
    private int mScrollState;
    /**
     * Comes from the intent or is set by clickDiscuss; when true, the next call to needGoToDiscuss
     * scrolls to the comments and clears it.
     */
    private boolean mIsGoToDiscuss;
    /**
     * Adapter position of the first comment, computed in needGoToDiscuss and read again by
     * onScrolled to finish a scroll that started with the target off screen.
     */
    private int mFirstDiscussIndex;
    private ArticleAdapter mAdapter;
    private ArticleDetailBottomView article_detail_bottom_view;
    private RelateGoodsView relategoods_view;
    private View relateGoodsCover;
    private PostDiscussView post_discuss_view;
    private String mArticleId;
    private boolean isFromSearch = false;
    private boolean mIsLastData; //标志，是否是最后一页数据

    /**
     * Last value passed to setLoadMoreEnable; the list itself learns it through theEnd.
     */
    private boolean mLoarMoreEnable = true;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    /**
     * Set by moveToPosition when the target lies below the visible range; the next onScrolled
     * consumes it and does the final alignment.
     */
    private boolean move = false;

    /**
     * Without the extras, initIntent reads false for both going to the comments and the search
     * origin.
     */
    public static Intent createIntent(Context context, String article_id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ARTICLE_ID, article_id);
        return intent;
    }

    /**
     * Passing true makes the screen scroll to the comments and open an empty input once the first
     * comment page arrives.
     */
    public static Intent createIntent(Context context, String article_id, boolean gotodiscuss) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ARTICLE_ID, article_id);
        intent.putExtra(GOTODISCUSS, gotodiscuss);
        return intent;
    }

    /**
     * The search flag is copied into PostDiscussView.fromDetail in initViews.
     */
    public static Intent createIntentFromSearch(Context context, String article_id, boolean isFromSearch) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(ARTICLE_ID, article_id);
        intent.putExtra(IS_FROM_SEARCH, isFromSearch);
        return intent;
    }

    @Override
    protected DiscoveryDetailPresenter getPresenter() {
        return new DiscoveryDetailPresenterImpl(this);
    }

    @Override
    protected void initIntent() {
        // With no intent, mArticleId stays null and both flags keep their false defaults.
        Intent intent = getIntent();
        if (intent != null) {
            mArticleId = intent.getStringExtra(ARTICLE_ID);
            mIsGoToDiscuss = intent.getBooleanExtra(GOTODISCUSS, false);
            isFromSearch = intent.getBooleanExtra(IS_FROM_SEARCH, false);
        }
    }

    @Override
    protected void initViews() {

        videoLayout = findViewById(R.id.video_layout);

        videoView = findViewById(R.id.video_view);
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        mc.setMediaPlayer(videoView);
        videoView.setMediaController(mc);
        videoView.setKeepScreenOn(true);
        progressBar = findViewById(R.id.progress_loading);
        videoCover = (ImageView) findViewById(R.id.video_cover);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("kop", "videoView click");
            }
        });
        // Playback starts 300 ms after preparation, and the spinner and cover are hidden at that
        // moment rather than as soon as the player is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mStartPlayback = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        videoCover.setVisibility(View.GONE);
                        mp.start();
                    }
                };
                handler.postDelayed(mStartPlayback, 300);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video the overlay closes the same way a blank tap closes it.
                videoView.pause();
                onBlankClick(null);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog; the spinner is shown again instead.
                progressBar.setVisibility(View.VISIBLE);
                return true;
            }
        });

        iv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_text.setText("发现详情");

        ((CustomLxRecyclerView) (mLxRecyclerView = (LxRecyclerView) findViewById(R.id.recycler_refresh_article_detail))).setOnFooterLoadMoreClickListener(new CustomLxRecyclerView.OnFooterLoadMoreClickListener() {
            @Override
            public void onClick(View v) {
                // The footer tap asks for the next page without clearing the comments already
                // shown.
                requestDiscussData(false);
                EventLogger.sendLog(30044, "article_id=" + mArticleId);
            }
        });

        mAdapter = new ArticleAdapter(this);
        // The adapter gets the video views so article items can show and play video in the overlay
        // layout.
        mAdapter.setViewLayout(videoLayout, videoView, videoCover);
        mLxRecyclerView.setAdapter(mAdapter);
        mLxRecyclerView.modifyFooterViewBackgroundColor(R.color.white);
        relateGoodsCover = findViewById(R.id.relategoods_cover);
        relategoods_view = (RelateGoodsView) findViewById(R.id.relategoods_view);
        article_detail_bottom_view = (ArticleDetailBottomView) findViewById(R.id.article_detail_bottom_view);
        // The bottom view is handed the related-goods panel and its cover so it can expand and
        // collapse them itself.
        article_detail_bottom_view.setRelateGoodsView(relategoods_view);
        article_detail_bottom_view.setRelateGoodsCover(relateGoodsCover);
        post_discuss_view = (PostDiscussView) findViewById(R.id.post_discuss_view);
        post_discuss_view.fromDetail = isFromSearch;

        mLxRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;

                // When scrolling stops and the list cannot move further down, the reader is at the
                // end, so a collapsed related-goods panel is expanded.
                if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean canScroll = mLxRecyclerView.canScrollVertically(1);
                    if (!canScroll) {
                        if (article_detail_bottom_view != null && !article_detail_bottom_view.getIsExpend()) {
                            article_detail_bottom_view.expandRelateGoods(true, false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is the second stage of moveToPosition. For example, with mFirstDiscussIndex
                // 12 and first visible position 9, n is 3, and the list scrolls by the top offset
                // of child 3 so that comment sits at the top.
                if (move) {
                    move = false;
                    //获取首条评论的index在rv当前屏幕中的位置
                    int n = mFirstDiscussIndex - ((LinearLayoutManager) mLxRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    if (0 <= n && n < mLxRecyclerView.getChildCount()) {
                        //获取该项view相对于rv的偏移量
                        int top = mLxRecyclerView.getChildAt(n).getTop();
                        //rv向上滚动top值，将该项置顶
                        mLxRecyclerView.scrollBy(0, top);
                    }
                }

                // Any scroll in progress collapses an expanded related-goods panel.
                if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (article_detail_bottom_view != null && article_detail_bottom_view.getIsExpend()) {
                        article_detail_bottom_view.expandRelateGoods(true, true);
                    }
                }

            }
        });

    }

    /**
     * Brings item n to the top of the list. scrollToPosition alone only makes an item visible, so
     * there are three cases. With positions 4 to 10 visible, n = 2 scrolls directly, n = 7 scrolls
     * by the top of child 3, and n = 15 scrolls until the item is visible and sets move so that
     * onScrolled aligns it.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = ((LinearLayoutManager) mLxRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mLxRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mLxRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mLxRecyclerView.getChildAt(n - firstItem).getTop();
            mLxRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时，先滚动，再由OnScrollListener完成定位
            mLxRecyclerView.scrollToPosition(n);
            move = true;
        }
    }

    /**
     * Does nothing unless mIsGoToDiscuss is set. After delay ms it clears the flag, reads the
     * first comment's position from the adapter, scrolls there and collapses the related-goods
     * panel.
     */
    private void needGoToDiscuss(int delay) {
        if (mIsGoToDiscuss) {

            mLxRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsGoToDiscuss = false;
                    mFirstDiscussIndex = mAdapter.getFirstDiscussPosition();
                    moveToPosition(mFirstDiscussIndex);
                    if (article_detail_bottom_view != null) {
                        article_detail_bottom_view.expandRelateGoods(false, true);
                    }
                }
            }, delay);

            //弹出评论输入框
            if (delay == 500) {
                post_discuss_view.showInput(mArticleId, new DiscussEntity());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_discovery_activity_articledetail);

        // Registration lets clickDiscuss receive comment entities from the bus; onDestroy undoes
        // it.
        BusManager.getInstance().register(this);
        // The presenter needs the article id before the detail request is sent.
        mPresenter.articleId = mArticleId;
        mPresenter.requestDiscoveryDetail();

        EventLogger.sendLog(30020, "article_id=" + mArticleId);

        // Cache trimming runs off the main thread each time the screen is created.
        new CacheClearTask().execute(this);
    }

    @Override
    protected void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open video overlay first instead of leaving the screen.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            onBlankClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key while the comment input is open hides it and the keyboard,
            // and consumes the event.
            if (post_discuss_view.getVisibility() == View.VISIBLE) {
                SystemUtil.hideKeyboard(this);
                post_discuss_view.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    //===========start discovery detail====================================================================================================0

    @Override
    public void discoveryDetail(DiscoveryDetailModel result) {
        if (result != null) {
            mAdapter.setDiscoveryDetail(result.discovery);
        }
        relategoods_view.setData(result);
        article_detail_bottom_view.bind(mCompositeSubscription, result);
        if (article_detail_bottom_view != null) {
            article_detail_bottom_view.expandRelateGoods(false, true);
            article_detail_bottom_view.setHasAnimation(true);
        }

        //获取到发现详情后，再拉取评论list
        requestDiscussData(true);

    }

    @Override
    public void discoveryDetailError(Throwable e) {
        showError(e);
    }
    //===========end=======================================================================================================================0

    //===========start discuss list=======================================================================================================
    private void requestDiscussData(boolean isClear) {
        // true replaces the comment list with the first page; false appends the next page.
        mPresenter.requestDiscussList(isClear);
    }

    @Override
    public void discuss(DiscussModel result, boolean isClear) {
        // Results that are null, or that arrive once the screen has started finishing, are
        // dropped.
        if (isFinishing() || result == null) {
            return;
        }

        //一定展示“点击加载更多”
        mLxRecyclerView.setVisibilityFooterView(View.VISIBLE);

        //没有更多数据
        if (CollectionUtils.isEmpty(result.discuss_list)) {
            // An empty later page means the end was reached, so load-more stops and a toast says
            // there are no more comments.
            if (!isClear) {
                CustomToast.show("没有更多评论");
                setLoadMoreEnable(false);
                mIsLastData = true;
            } else {
                setLoadMoreEnable(false);
                //第一页评论list为空，将“点击加载更多”隐藏
                mLxRecyclerView.setVisibilityFooterView(View.GONE);
            }
        } else {
            mIsLastData = false;
            if (isClear) {
                // The first page replaces whatever comments the adapter held.
                mAdapter.setDiscussList(result.discuss_list);

                //第一页评论数量小于3时，关闭加载更多
                if (result.discuss_list.size() < 3) {
                    setLoadMoreEnable(false);
                } else {
                    setLoadMoreEnable(true);
                }
            } else {
                // Later pages are added after the comments already loaded.
                mAdapter.appendDiscussList(result.discuss_list);

                //拉取满一页(20条)时，继续展示“点击加载更多”
                if (result.discuss_list.size() == 20) {
                    setLoadMoreEnable(true);
                } else {
                    setLoadMoreEnable(false);
                }
            }
        }

        // On a first load that opened on the comments, the list jumps to the end after 100 ms and
        // moves down 100 dp after another 100 ms. needGoToDiscuss then aligns the first comment at
        // 500 ms and opens the input.
        if (isClear && mIsGoToDiscuss) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLxRecyclerView.scrollToPosition(mAdapter.getItemCount());

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLxRecyclerView.scrollBy(0, ScreenUtil.dpToPx(ArticleDetailActivity.this, 100.0F));
                        }
                    }, 100);
                }
            }, 100);
            needGoToDiscuss(500);
        }
    }

    @Override
    public void discussError(Throwable e) {
        showError(e);
        // A failed page also switches load-more off.
        setLoadMoreEnable(false);
    }
    //===========end discuss list=========================================================================================================

    @Subscribe
    public void clickDiscuss(DiscussEntity bean) {
        // Receives comment entities posted on the bus, for example by DiscussAdapter when a row
        // written by someone else is tapped.
        if (bean == null) {
            return;
        }

        // A comment that was just posted locally is added to the adapter, the footer is shown
        // again and the view scrolls to the comments.
        if (bean.local_is_new_discuss) {
            mLxRecyclerView.setVisibilityFooterView(View.VISIBLE);
            mAdapter.appendOneDiscuss(bean);
            article_detail_bottom_view.release();
            mIsGoToDiscuss = true;
            needGoToDiscuss(200);

            //检查已拉取的数据有没有充满当前屏幕，如果小于屏幕大小，就默认没有更多数据了
            mLxRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If every item is on screen (child count equals item count), the loaded
                    // comments do not fill the list, so load-more is switched off.
                    if (mLxRecyclerView.getChildCount() == mLxRecyclerView.getLayoutManager().getItemCount()) {
                        setLoadMoreEnable(false);
                    }
                }
            }, 200);


            //改变标志，保证下次刷新的时候不会再走该逻辑
            bean.local_is_new_discuss = false;
        } else {
            // Tapping an existing comment opens the reply input for it and scrolls to the
            // comments.
            post_discuss_view.showInput(mArticleId, bean);
            mIsGoToDiscuss = true;
            needGoToDiscuss(200);
            if (article_detail_bottom_view != null) {
                article_detail_bottom_view.expandRelateGoods(false, true);
            }
        }

    }

    @Override
    @Deprecated
    public void showData(DiscoveryDetailModel result, boolean isClear) {

    }

    @Override
    @Deprecated
    public void onError(Throwable e) {

    }

    private void showError(Throwable e) {
        // The error is shown only while the activity is alive; the stack trace is printed in every
        // case.
        if (!isFinishing()) {
            UIUtil.showError(this, e);
        }
        e.printStackTrace();
    }

    /**
     * Closes the video overlay: it cancels a pending playback start, stops the player and hides
     * the layout. Completion and back press also call it.
     */
    public void onBlankClick(View view) {
        Log.e("kop", "onBlankClick");
        if (mStartPlayback != null) {
            handler.removeCallbacks(mStartPlayback);
        }
        videoView.pause();
        videoView.stopPlayback();
        videoLayout.setVisibility(View.GONE);
    }

    private void startAnimatorPath(View currentView, String articleName, ItemSource itemSource) {
        itemSource.getItems();
        throw null;
    }

    private static class CacheClearTask extends AsyncTask<Context, Integer, String> {
        @Override
        protected String doInBackground(Context... params) {

            Context context = params[0];
            // Dividing by 1024 × 1024 scales the cache size, so the limit of 500 is in those
            // units. A size of 600 clears both the memory and disk caches, while 400 leaves them
            // alone.
            double size = CacheUtil.getFileSize(ImageLoader.getCacheDir(context)) / (1024.0d * 1024.0d);
            double limit = 500;
            if (size > limit) {
                //仅清理空间
                ImageLoader.clearMemory(context);
                ImageLoader.clearDiskCache(context);
            }
            return null;
        }
    }

    /**
     * Stores the flag and tells the list it has reached its end when enable is false. If the list
     * does not exist yet, it logs instead.
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoarMoreEnable = enable;
        if (mLxRecyclerView != null) {
            mLxRecyclerView.theEnd(!enable);
        } else {
            LogUtils.error("setLoadMoreEnable but the LxRecyclerView is null!!!!");
        }
    }
}
