/*
 * Runs a search results screen scoped to one mall, on top of BaseSearchActivity's list, refresh
 * control, sort window and status view. onShowData takes each loaded page: it prepares the header
 * bitmap, inflates the mall header once, replaces or appends goods rows, and updates the sort
 * filters and load-more state. An app-bar offset listener stores a ScrollState in mCurrentState,
 * and the list scroll listener reads it with the adapter's next row type to decide whether the
 * floating search bar shows. The brand and category sort windows open 300 ms after being
 * requested, positioned just below the sort row.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MallSearchActivity extends BaseSearchActivity implements PullRefreshListener, View.OnClickListener {
    private LinearLayout llVp;
    private static final int COVER_HEIGHT = 100;

    boolean hasHotKey = false;
    private ScrollState mCurrentState = ScrollState.IDLE;
    private Bitmap mMallBg;

    /**
     * Maps the offset to a state. 0 is fully expanded, with a white title. An absolute offset at
     * or past the total scroll range is collapsed, with a dark title (for example, range 300 and
     * offset -300). Anything between, such as -150, is IDLE and leaves the title colour as it was.
     */
    private void onAppBarOffsetChanged(TextView textView, AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            mCurrentState = ScrollState.EXPANDED;
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
        {
            mCurrentState = ScrollState.COLLAPSED;
            textView.setTextColor(getResources().getColor(R.color.hh_c_212121));
        }else {
            mCurrentState = ScrollState.IDLE;
        }

        updateLayoutBar(mCurrentState);
    }

    /**
     * Sizes the popup from the sort row's on-screen top down to the bottom of the screen, then
     * shows it 50dp below that top edge.
     */
    private void openBrandSortWindow() {
        mSortWindow.setDisplayType(19);
        mIvBrand.setImageResource(R.drawable.hh_triangleact_up);
        mTvBrand.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
        mSortWindow.setSortType(1);
        int[] location = new int[2];
        mLLSortRoot.getLocationOnScreen(location);
        mSortWindow.setHeight(UIUtil.getScreenHeight(mContext) - location[1]);
        mSortWindow.showAtLocation(mLLSortRoot, Gravity.NO_GRAVITY, 0, location[1] + ScreenUtil.dpToPx(mContext, 50.0F));
    }

    /**
     * Every extra is put on the intent before setSourceTypeFromSearchArgs runs, so that call sees
     * the complete intent. key_source_type is always written as "1" here.
     */
    public static Intent createIntent(Context context, String keyword, String sourceType, String args, int from){
        Intent intent = new Intent(context, MallSearchActivity.class);
        intent.putExtra("key_search", keyword);
        intent.putExtra("key_source", sourceType);
        intent.putExtra("key_search_arg", args);
        intent.putExtra("key_source_type", "1");
        intent.putExtra("key_from", from);
        setSourceTypeFromSearchArgs(intent, args);
        return intent;
    }

    /**
     * Scales the bundled background to screen width by 48dp plus COVER_HEIGHT (148dp in total),
     * splits it at the 48dp bar height, and keeps the second piece as the mall header image. The
     * status bar colour is set only on Lollipop and later. Any failure is logged and leaves
     * mMallBg as it was.
     */
    private void dealMallBg(){
        try {
            int navBarHeight = ScreenUtil.dpToPx(mContext, 48.0F);
            InputStream isBg = null;
            try {
                isBg = mContext.getAssets().open("hh_store_bg.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap source = BitmapFactory.decodeStream(isBg);
            if (isBg != null) {
                isBg.close();
            }
            Bitmap bitmap = Bitmap.createScaledBitmap(source, ScreenUtil.getScreenWidth(mContext), ScreenUtil.dpToPx(mContext, COVER_HEIGHT) + navBarHeight, true);
            Bitmap[] bitmapList = BitmapUtils.splitBitmap(bitmap, navBarHeight, ScreenUtil.dpToPx(mContext, COVER_HEIGHT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_505050));
                StatusBarUtil.setLightStatusBar(this, true);
            }
            mMallBg = bitmapList[1];
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the floating search bar only when the bar is collapsed and the row after the first
     * visible one is a goods row. Any exception from the layout manager or adapter is caught and
     * logged.
     */
    private void dealShowSearchBar(){
        try{
            int index = mLayout.findFirstVisibleItemPosition();
            int nextType = mAdapter.getItemViewType(index+1);
            if(NewSearchAdapter.TYPE_GOODS == nextType && mCurrentState == ScrollState.COLLAPSED) {
                linear_search_bar.setVisibility(View.VISIBLE);

            } else {
                linear_search_bar.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openCategorySortWindow() {
        mSortWindow.setDisplayType(20);
        mIvCate.setImageResource(R.drawable.hh_triangleact_up);
        mTvCate.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
        mSortWindow.setSortType(1);
        int[] location = new int[2];
        mLLSortRoot.getLocationOnScreen(location);
        mSortWindow.setHeight(UIUtil.getScreenHeight(mContext) - location[1]);
        mSortWindow.showAtLocation(mLLSortRoot, Gravity.NO_GRAVITY, 0, location[1] + ScreenUtil.dpToPx(mContext, 50.0F));
    }

    /**
     * The margin is reset only on collapse; it
     * uses the action bar height, or 48dp when there is no action bar.
     */
    private void updateLayoutBar(ScrollState state) {
        if (state == ScrollState.COLLAPSED) {
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) linear_search_bar.getLayoutParams());
            params.topMargin = getSupportActionBar() == null ? ScreenUtil.dpToPx(this, 48.0F) : getSupportActionBar().getHeight();
            linear_search_bar.setLayoutParams(params);
        }

        // Runs on every state, not only on collapse, so visibility is re-evaluated even when the
        // margin stays as it is.
        dealShowSearchBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hh_activity_mall_search;
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        llVp = (LinearLayout) find(R.id.ll_vp);
        TextView textView = (TextView) find(R.id.tv_title);
        textView.setTextColor(getResources().getColor(R.color.white));

        // Scrolling can bring a different row type to the top without moving the app bar, so the
        // bar check runs here too.
        mRvResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dealShowSearchBar();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            onAppBarOffsetChanged(textView, appBarLayout, verticalOffset);
        });
    }

    @Override
    protected void onShowData(Search3Model entity, boolean clear) {
        try {
            // Runs before the header is bound so that mMallBg is ready for MallHolder.
            dealMallBg();
            if (isFinishing()) {
                return;
            }

            if (entity == null) {
                return;
            }

            // A fresh query (clear) gets a new UUID. Paged loads keep the old one, so all pages of
            // one search log the same id.
            if (clear) {
                UUID = java.util.UUID.randomUUID().toString();
            }

            MallEntity tmpEntity = entity.mall;
            // The header is inflated only while mMallEntity is still null, so later pages never
            // inflate the stub a second time.
            if (tmpEntity != null && mMallEntity == null) {
                mMallEntity = tmpEntity;
                View mallLayout = mMallLayout.inflate();
                mMallLayout.setVisibility(View.VISIBLE);
                MallHolder mMallHolder = new MallHolder(mallLayout);
                mMallHolder.setAvatarBitmap(mMallBg);
                mMallHolder.onBind(mMallEntity);
            }
            mAdapter.setIsMallSearch();

            // An empty list on a later page means paging is exhausted: a toast shows and load-more
            // is turned off. On a fresh query it shows the empty state instead.
            if (CollectionUtils.isEmpty(entity.search_list)) {
                mRefresh.refreshReset();
                mStatusView.setVisibility(View.GONE);
                if (!clear) {
                    Toast.makeText(this, R.string.hh_no_more, Toast.LENGTH_SHORT).show();
                    mRefresh.setLoadMoreEnable(false);
                } else {
                    if ("key_source_type".equals(mSourceType)) {
                        mAppBarLayout.setExpanded(true, true);
                    }
                    mStatusView.showEmpty();
                }
                return;
            }

            // A page with fewer than 24 items is treated as the last one. For example, 20 items
            // disables load-more, and 24 leaves it on.
            mIsLastData = entity.search_list.size() < 24;
            mRefresh.setLoadMoreEnable(!mIsLastData);

            List<NewGoods2Entity> newGoods2Entities = NewGoods2Entity.turnToNewGoods2Entity(entity.search_list);

            // Paged loads append to the shared row list. A fresh query replaces it and hands the
            // model and filter to the adapter.
            if (!clear) {
                mNewGoods2Entities.addAll(newGoods2Entities);
            } else {
                mNewGoods2Entities.clear();
                mNewGoods2Entities.addAll(newGoods2Entities);

                mAdapter.setSearch2Model(entity, mFilterEntity);
            }

            mRvResults.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            mStatusView.setVisibility(View.GONE);

            if (entity.tag_list != null && !entity.tag_list.isEmpty()) {
                mSortWindow.resetCate(entity.tag_list);
            }

            if (entity.brand_list != null) {
                mSortWindow.resetBrand(entity.brand_list);
            }

            mRefresh.refreshReset();
            mRefresh.setLoadMoreComplete();
            EventLogger.sendLog(15011, "source_type=" + mSourceType + "&UUID=" + UUID + "&item=" + mKeyword);

            mStatusView.setVisibility(View.GONE);

            // Rerun after the data changes because the row types under the first visible position
            // may now differ.
            dealShowSearchBar();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void showBrandSortWindow() {
        // The window opens after a 300 ms delay posted on the sort row rather than immediately, so
        // the row's screen position is read later.
        mLLSortRoot.postDelayed(this::openBrandSortWindow, 300);
    }

    @Override
    protected void showCategorySortWindow() {
        mLLSortRoot.postDelayed(this::openCategorySortWindow, 300);
    }

    /**
     * IDLE covers any partial offset between fully expanded and fully collapsed.
     */
    public enum ScrollState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
