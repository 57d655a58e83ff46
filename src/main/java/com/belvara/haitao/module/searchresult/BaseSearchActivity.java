/*
 * Base screen for search results: it reads the search request from the launching intent, builds
 * the results list, the sort and filter bar, and a SortWindow popup, then loads pages through the
 * presenter. Every user action (hot keyword, price or composite sort, brand or category choice,
 * clear, retry, pull to refresh) ends in requestData. requestData copies the whole filter state
 * into the presenter before each load, and the presenter answers through showData or onError.
 * mFilterEntity holds the shared sort state that the bar views and requests read. It is created in
 * initViews before the first request, and initFilterView and every update method need it to be
 * non-null. Subclasses supply the layout, the brand and category popups, and how the loaded data
 * is shown.
 */
package com.belvara.haitao.module.searchresult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.SortWindow;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import app.image.ImageLoader;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * MVP activity whose presenter is the SearchPresenter created in getPresenter. It also serves as
 * the presenter's SearchView, the pull-refresh listener and the click listener.
 */
public abstract class BaseSearchActivity extends MvpBaseActivity<SearchRequest> implements SearchView, PullRefreshListener, View.OnClickListener {
    public static final int FROM_HOME = 212;                //首页
    public static final int FROM_CATEGORY_CATE = 213;        //分类-分类
    public static final int FROM_ALL_BRAND = 214;            //全部品牌
    public static final int FROM_GOODS_DETAIL = 215;        //商品详情
    public static final int FROM_HOT_TAG = 216;            //热门搜索
    public static final int FROM_SHOPPING_CAR = 217;        //购物车
    public static final int FROM_CATEGORY_BRAND = 218;        //分类-品牌
    public static final int FROM_CATEGORY_TO_SEARCH = 219;
    /**
     * Passed to SearchActivity.createIntent in onSearchClick when a new search is started from
     * this screen.
     */
    public static final int FROM_SEARCH_RESULT = 220;    //在搜索结果再次搜索
    public static final int FROM_WEB = 221;
    public static final int FROM_SEARCH = 222;
    public static final int FROM_DISCOVERY = 223;//发现页
    /**
     * 搜索的来源
     */
    protected static final String KEY_FROM = "key_from";
    /**
     * Extra read in initIntent into mSearchArg, which is then sent to the presenter on every
     * request.
     */
    public static final String KEY_SEARCH_ARG = "key_search_arg";
    protected static final int REQUEST_SEARCH = 920;
    /**
     * 来源的关键参数，由各个来源自己定义
     */
    protected static final String KEY_SOURCE = "key_source";
    /**
     * Intent extras read in initIntent. A missing extra becomes an empty string there.
     */
    protected static final String KEY_SOURCE_TYPE = "key_source_type";
    protected static final String KEY_SEARCH_KEY = "key_search";
    protected static final String KEY_CATE_INFO = "key_cate_info";

    /**
     * Values compared against mSourceType to choose the title bar contents, whether the app bar
     * collapses, and whether the source is treated as a brand.
     */
    public static final String KEY_TYPE_NORMAL = "0";
    /**
     * 品牌店
     */
    public static final String KEY_TYPE_MALL = "1";
    /**
     * 品牌
     */
    public static final String KEY_TYPE_BRAND = "2";
    /**
     * 品类
     */
    public static final String KEY_TYPE_CATEGORY = "3";
    /**
     * 全球购首页筛选品类
     */
    public static final String KEY_TYPE_CATEGORY_IDS = "4";
    /**
     * 全球购品类品牌
     */
    public static final String KEY_TYPE_BRAND_CATEGORY = "5";
    /**
     * These default to empty strings so that requestData's emptiness check and the presenter
     * setters never receive null before initIntent runs.
     */
    protected String mSource = "";
    protected String mCategoryInfo = "";
    protected String mSearchArg = "";
    protected LxRecyclerView mRvResults;
    protected LinearLayoutManager mLayout;
    protected String mSourceType;
    protected NewSearchAdapter mAdapter;
    protected EditText mEdtSearch;
    protected LinearLayout mLLSortRoot;
    protected TextView mTvSort;
    protected TextView mTvPrice;
    protected MultiStatusView mStatusView;
    protected ArrayList<NewGoods2Entity> mNewGoods2Entities;
    /**
     * When true, a pull-up only resets the refresh indicator instead of requesting the next page.
     */
    protected boolean mIsLastData = false;
    protected LxRefresh mRefresh;
    protected LinearLayout linear_search_bar;
    protected String UUID;
    protected AppBarLayout mAppBarLayout;
    protected String mBrand = "";
    protected String mKeyword = "";
    /**
     * Hot keyword currently selected in the filter bar. onItemSelected toggles it, SortWindow
     * confirm clears it, and every request sends it.
     */
    protected String mHotWords = "";
    protected ViewStub mMallLayout;
    protected MallEntity mMallEntity;
    protected LinearLayout mBrandLayout;
    protected TextView mTvBrand;
    protected ImageView mIvBrand;
    protected ImageView mIvPriceDown;
    protected ImageView mIvPriceUp;
    protected ImageView mIvCate;
    protected TextView mTvCate;
    protected TextView mTvDiscount;
    /**
     * Third argument of the most recent requestData call. It decides whether the progress dialog
     * or the status view shows loading, where a reset scrolls to, and whether showData scrolls to
     * the top.
     */
    protected boolean mIsChoiceClick;
    /**
     * Callbacks shared by the adapter and the SearchBarHolder; each bar action is routed to one of
     * the update methods below.
     */
    protected NewSearchAdapter.AdapterClickListener adapterClick = new NewSearchAdapter.AdapterClickListener() {
        @Override
        public void onFilterReset() {
            updatePrice();
        }

        @Override
        public void onFilterConfirm() {
            // 当前显示在底bar，滑动到p固定位置
            if (mLayout.findFirstVisibleItemPosition() < mAdapter.getFilterPosition()) {
                mLayout.scrollToPositionWithOffset(mAdapter.getFilterPosition(), 0);
            }
            updateBrandAll();
        }

        @Override
        public void onSearchModeChanged() {
            // 当前显示在底bar，滑动到p固定位置
            if (mLayout.findFirstVisibleItemPosition() < mAdapter.getFilterPosition()) {
                mLayout.scrollToPositionWithOffset(mAdapter.getFilterPosition(), 0);
            }
            updateCategory();
        }

        @Override
        public void onClose() {
            updateSort();
        }

        @Override
        public void onItemSelected(int postion, SearchBarHolder.HotKey hotKey) {
            // 当前的热点词是要求清空的
            if (mHotWords != null && mHotWords.equals(hotKey.text)) {
                mHotWords = "";
            } else {
                mHotWords = hotKey.text;
            }
            mSortWindow.clearAllData();
            updateBrandAndCateUI();
            requestData(true, true, true);
        }

        @Override
        public void onRefresh() {
            updateDiscount();
        }
    };
    /**
     * Sort state shared with the bar. priceSort is 0 after updateSort and alternates between 1 and
     * 2 in updatePrice. compositeSelected, brandSelected and catSelected drive the highlight
     * colours, and priceSort is sent to the presenter as its string value.
     */
    protected SearchBarHolder.SearchBarData mFilterEntity;
    protected SearchBarHolder mFilterVh;
    protected boolean hasHotKey = false;
    protected SortWindow mSortWindow;

    /**
     * Copies the "source_type" field of a JSON argument string into the KEY_SOURCE_TYPE extra. For
     * example, {"source_type":"2"} makes initIntent treat the source as a brand. Empty input, a
     * missing field or malformed JSON leaves the intent unchanged, and a parse exception is only
     * printed.
     */
    protected static void setSourceTypeFromSearchArgs(Intent intent, String searchArgs) {
        if (TextUtils.isEmpty(searchArgs)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(searchArgs);
            if (object.has("source_type")) {
                intent.putExtra(KEY_SOURCE_TYPE, object.optString("source_type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化筛选栏的View
     */
    void initFilterView(Search3Model result) {

        // Runs on every showData. It builds a new SearchBarHolder, replaces the bar's children and
        // looks up the view fields again, so the update methods always work on the views currently
        // attached.
        linear_search_bar = (LinearLayout) findViewById(R.id.linear_search_bar);
        mFilterEntity.hotKeys = result.hotWord_list;
        mFilterEntity.selectedKeyword = mHotWords;
        mFilterVh = SearchBarHolder.create(this, linear_search_bar,
                adapterClick);

        // Records whether the latest result returned any hot keywords.
        if (CollectionUtils.isEmpty(result.hotWord_list)) {
            hasHotKey = false;
        } else {
            hasHotKey = true;
        }

        mFilterVh.onBind(mFilterEntity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFilterVh.sortRoot.setLayoutParams(layoutParams);
        linear_search_bar.removeAllViews();
        linear_search_bar.addView(mFilterVh.sortRoot);
        // The rebuilt bar is hidden immediately after it is attached.
        linear_search_bar.setVisibility(View.GONE);

        mLLSortRoot = linear_search_bar.findViewById(R.id.ll_sort_root);
        mTvSort = linear_search_bar.findViewById(R.id.tv_sort);
        mTvPrice = linear_search_bar.findViewById(R.id.tv_price);
        mTvBrand = linear_search_bar.findViewById(R.id.tv_brand_all);
        mIvBrand = linear_search_bar.findViewById(R.id.iv_brand_all);
        mIvPriceUp = linear_search_bar.findViewById(R.id.iv_price_up);
        mIvPriceDown = linear_search_bar.findViewById(R.id.iv_price_down);
        mIvCate = linear_search_bar.findViewById(R.id.iv_cat_all);
        mTvCate = linear_search_bar.findViewById(R.id.tv_cat_all);
        mTvDiscount = linear_search_bar.findViewById(R.id.tv_discount);

    }

    private void updateTypedKeyViewVisibility() {
    }

    @Override
    protected void initIntent() {
        // Each extra is normalized to a non-null string, and the keyword is trimmed of surrounding
        // whitespace.
        Intent intent = getIntent();
        if (null != intent) {
            mKeyword = intent.getStringExtra(KEY_SEARCH_KEY);
            if (mKeyword == null) {
                mKeyword = "";
            } else {
                mKeyword = mKeyword.trim();
            }

            mSourceType = intent.getStringExtra(KEY_SOURCE_TYPE);
            if (mSourceType == null) {
                mSourceType = "";
            }

            mSource = intent.getStringExtra(KEY_SOURCE);
            if (mSource == null) {
                mSource = "";
            }

            mCategoryInfo = intent.getStringExtra(KEY_CATE_INFO);
            if (mCategoryInfo == null) {
                mCategoryInfo = "";
            }

            mSearchArg = intent.getStringExtra(KEY_SEARCH_ARG);
            if (mSearchArg == null) {
                mSearchArg = "";
            }
        }

        // With no keyword, the source becomes the search text. For example, source "X" and keyword
        // "" give mKeyword "X", so the empty-search guard in requestData passes.
        if (!TextUtils.isEmpty(mSource) && TextUtils.isEmpty(mKeyword)) {
            mKeyword = mSource;
        }

        // For a brand source, the source value becomes mBrand. initViews then adds it to the
        // SortWindow, so the first request already filters by that brand.
        if (mSourceType.equals(KEY_TYPE_BRAND)) {
            mBrand = mSource;
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void initViews() {
        // The sort window is created first because the brand preselection and the first
        // requestData below both read it.
        initSortWindow();

        ImageView ivGoToSearch = (ImageView) find(R.id.iv_go_to_search);
        TextView tvTitle = (TextView) find(R.id.tv_title);
        mMallLayout = (ViewStub) find(R.id.mall_layout);
        mBrandLayout = (LinearLayout) find(R.id.brand_layout);
        View rlTitle = find(R.id.rl_title);
        mStatusView = (MultiStatusView) find(R.id.status);
        mStatusView.setVisibility(View.VISIBLE);
        // Both empty and error taps retry as a full reset with a loading status shown.
        mStatusView.setOnStatusClickListener(new MultiStatusView.OnStatusClickListener() {
            @Override
            public void onEmptyClick() {
                requestData(true, true);
            }

            @Override
            public void onErrorClick() {
                requestData(true, true);
            }
        });

        mRefresh = findViewById(R.id.refresh_search);
        mRefresh.setOnPullRefreshListener(this);
        mNewGoods2Entities = new ArrayList<>();
        mAdapter = new NewSearchAdapter(mContext, mNewGoods2Entities, mSourceType, mSource, adapterClick);
        mAdapter.mKeywords = mKeyword;

        mLayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvResults = findViewById(R.id.rv_results);
        mRvResults.setLayoutManager(mLayout);
        mRvResults.setAdapter(mAdapter);
        mRvResults.modifyFooterViewBackgroundColor(R.color.white);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Any app bar movement closes an open popup so that it does not stay behind when
                // the list header moves.
                if (mSortWindow != null && mSortWindow.isShowing()) {
                    mSortWindow.dismiss();
                }
            }
        });
        // Load-more starts disabled and the refresh indicator starts spinning until the first
        // response arrives.
        mRefresh.setLoadMoreEnable(false);
        mRefresh.setRefreshing(true);


        // Mall sources show the source name and hide the search icon. Category and brand sources
        // show the keyword, and other types keep the layout's default title bar.
        if (KEY_TYPE_MALL.equals(mSourceType)) {
            rlTitle.setVisibility(View.VISIBLE);
            ivGoToSearch.setVisibility(View.GONE);
            tvTitle.setText(mSource);
        } else if (KEY_TYPE_CATEGORY_IDS.equals(mSourceType) || KEY_TYPE_CATEGORY.equals(mSourceType)) {
            rlTitle.setVisibility(View.VISIBLE);
            //分类
            tvTitle.setText(mKeyword);
        } else if (KEY_TYPE_BRAND.equals(mSourceType) || KEY_TYPE_BRAND_CATEGORY.equals(mSourceType)) {
            rlTitle.setVisibility(View.VISIBLE);
            //品牌
            tvTitle.setText(mKeyword);
        }

        if (!TextUtils.isEmpty(mBrand)) {
            mSortWindow.addBrand(mBrand);
        }

        onInitViews();


        // A subclass may create mFilterEntity in onInitViews. Otherwise a default with priceSort 0
        // is built here, because requestData reads it immediately.
        if (mFilterEntity == null) {
            mFilterEntity = new SearchBarHolder.SearchBarData(new ArrayList<>(), mHotWords, 0, false, false, false);
        }

        // The first load is a reset without the status view, since the refresh indicator is
        // already showing.
        requestData(false, true);
    }

    void onInitViews() {
    }

    private void initSortWindow() {
        mSortWindow = new SortWindow(mContext);
        // Reset and confirm reload as choice requests. Confirm also clears the hot keyword so that
        // it does not combine with the popup selections, and dismissing the popup recolours the
        // brand and category labels.
        mSortWindow.setCallback(new SortWindow.Callback() {
            @Override
            public void onResetClick(int sortType) {
                requestData(true, true, true);
            }

            @Override
            public void onDismiss() {
                updateTypedKeyViewVisibility();
                updateBrandAndCateUI();
            }

            @Override
            public void onConfirmClick(int sortType, ArrayList<String> itemTexts) {
                mHotWords = "";
                requestData(true, true, true);
            }
        });
    }

    /**
     * Public View-argument handler that drops all popup selections and reloads from the first
     * page.
     */
    public void onClearClick(View view) {
        mSortWindow.clearAllData();
        updateBrandAndCateUI();
        requestData(true, true, true);
    }

    private void updateBrandAndCateUI() {
        // Copies the popup's selection flags into mFilterEntity so that the next bar rebind keeps
        // them, then tints the brand and category labels and arrows to match.
        mFilterEntity.brandSelected = mSortWindow.hasSelectedBrand();
        mFilterEntity.catSelected = mSortWindow.hasSelectedCate();
        mTvBrand.setTextColor(mSortWindow.hasSelectedBrand() ? getResources()
                .getColor(R.color.hh_sort_txt_color) : getResources().getColor(R.color.hh_c_000000));
        mIvBrand.setImageResource(mSortWindow.hasSelectedBrand() ? R.drawable.hh_triangleact_down : R.drawable.hh_trianglenor_down);
        mIvCate.setImageResource(mSortWindow.hasSelectedCate() ? R.drawable.hh_triangleact_down : R.drawable.hh_trianglenor_down);
        mTvCate.setTextColor(mSortWindow.hasSelectedCate() ? getResources()
                .getColor(R.color.hh_sort_txt_color) : getResources().getColor(R.color.hh_c_000000));
    }

    protected abstract void showBrandSortWindow();

    protected abstract void showCategorySortWindow();

    private void updateBrandAll() {
        // Collapses the app bar without animation. If the popup is open with sort type 1 it is
        // closed; otherwise the subclass opens the brand popup. A log event carries the source
        // type.
        mAppBarLayout.setExpanded(false, false);
        if (mSortWindow.isShowing() && mSortWindow.getSortType() == 1) {
            mSortWindow.dismiss();
        } else {
            showBrandSortWindow();
        }
        EventLogger.sendLog(15014, "source_type=" + mSourceType);
    }

    private void updateCategory() {
        // Same toggle as updateBrandAll, also keyed on sort type 1, but it opens the category
        // popup instead.
        mAppBarLayout.setExpanded(false, false);
        if (mSortWindow.isShowing() && mSortWindow.getSortType() == 1) {
            mSortWindow.dismiss();
        } else {
            showCategorySortWindow();
        }
        EventLogger.sendLog(15015, "source_type=" + mSourceType);
    }

    private void updateDiscount() {
        if (mSourceType.equals(KEY_TYPE_MALL)) {
            mAppBarLayout.setExpanded(false, false);
        }
        // Acts only when composite is not already selected, so a repeated tap does nothing. It
        // clears the price arrows, highlights the discount label, sets priceSort to 1, shows the
        // composite label and reloads.
        if (!mFilterEntity.compositeSelected) {
            mIvPriceUp.setImageResource(R.drawable.hh_arrowupnor);
            mIvPriceDown.setImageResource(R.drawable.hh_arrowdownnor);
            mTvPrice.setTextColor(ContextCompat.getColor(this, R.color.hh_c_000000));

            mFilterEntity.compositeSelected = !mFilterEntity.compositeSelected;
            mTvDiscount.setTextColor(mFilterEntity.compositeSelected ? getResources()
                    .getColor(R.color.hh_sort_txt_color) : getResources().getColor(R.color.hh_c_000000));
            if (mFilterEntity.compositeSelected) {
                mFilterEntity.priceSort = 1;
                mTvSort.setText(R.string.hh_composite);
                mTvSort.setTextColor(ContextCompat.getColor(this, R.color.hh_c_000000));
            } else {
                mTvSort.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
            }
            requestData(true, true, true);
            EventLogger.sendLog(15013, "source_type=" + mSourceType);
        }
    }

    private void updatePrice() {
        // Collapses the app bar only for mall sources, as do updateDiscount and updateSort.
        if (mSourceType.equals(KEY_TYPE_MALL)) {
            mAppBarLayout.setExpanded(false, false);
        }
        mTvSort.setTextColor(ContextCompat.getColor(this, R.color.hh_c_000000));
        mTvDiscount.setTextColor(ContextCompat.getColor(this, R.color.hh_c_000000));
        mTvPrice.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
        mFilterEntity.compositeSelected = false;
        // Price toggle: priceSort 1 becomes 2 with the down arrow active, and any other value (0
        // or 2) becomes 1 with the up arrow active. Composite is cleared either way.
        if (mFilterEntity.priceSort == 1) {
            mFilterEntity.priceSort = 2;
            mIvPriceDown.setImageResource(R.drawable.hh_arrowdownact);
            mIvPriceUp.setImageResource(R.drawable.hh_arrowupnor);
        } else {
            mFilterEntity.priceSort = 1;
            mIvPriceDown.setImageResource(R.drawable.hh_arrowdownnor);
            mIvPriceUp.setImageResource(R.drawable.hh_arrowupact);
        }
        requestData(true, true, true);
        EventLogger.sendLog(15050, "source_type=" + mSourceType);
    }

    private void updateSort() {
        // Does nothing when already on the default sort. Otherwise it resets both arrows,
        // highlights the sort label, clears composite and sets priceSort to 0 before reloading.
        if (mFilterEntity.priceSort == 0) {
            return;
        }
        if (mSourceType.equals(KEY_TYPE_MALL)) {
            mAppBarLayout.setExpanded(false, false);
        }
        mIvPriceUp.setImageResource(R.drawable.hh_arrowupnor);
        mIvPriceDown.setImageResource(R.drawable.hh_arrowdownnor);
        mTvPrice.setTextColor(ContextCompat.getColor(this, R.color.hh_c_000000));
        mTvSort.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
        mTvDiscount.setTextColor(ContextCompat.getColor(this, R.color.hh_c_000000));
        mFilterEntity.priceSort = 0;
        mFilterEntity.compositeSelected = false;
        requestData(true, true, true);
        EventLogger.logEvent(15012);
    }

    @Override
    protected SearchRequest getPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initIntent and initViews look up views. The bus
        // registration here is paired with the unregister in onDestroy.
        setContentView(getLayoutId());
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
        // Also clears the image loader's memory cache when the screen goes away.
        ImageLoader.clearMemory(this);
    }

    @Override
    public void onClick(View v) {
        // Only a click on the popup root view closes the popup.
        if (v.getId() == R.id.ll_sort_win_root) {
            if (mSortWindow != null) {
                mSortWindow.dismiss();
            }
        }
    }

    public void onSearchClick(View view) {
        // Opens the search input with an empty keyword and FROM_SEARCH_RESULT as the source.
        Intent intent = SearchActivity.createIntent(this, "", FROM_SEARCH_RESULT);
        startActivity(intent);
    }

    @Override
    public void showData(Search3Model result, boolean isReset) {
        // Closes the progress dialog shown for choice requests, rebuilds the bar with the new hot
        // keywords, then lets the subclass bind the data.
        UIUtil.cancelDialogProgress();
        initFilterView(result);
        onShowData(result, isReset);

        // Only a reset that is not a choice request returns the list to the top. Appended pages
        // keep the scroll position.
        if (isReset && !mIsChoiceClick) {
            scrollToTop();
        }
    }

    protected abstract void onShowData(Search3Model data, boolean isReset);

    @Override
    public void onError(Throwable e) {
        UIUtil.cancelDialogProgress();
        // Stops the refresh indicator, shows the error status (tapping it retries) and disables
        // load-more.
        mRefresh.refreshReset();
        mStatusView.showError();
        UIUtil.showError(this, e);
        mRefresh.setLoadMoreEnable(false);
    }

    @Override
    public void onPullDownRefresh() {
        requestData(false, true);
    }

    @Override
    public void onPullUpRefresh() {
        // A pull-up on the last page just stops the indicator. Otherwise it appends the next page
        // without a loading status.
        if (mIsLastData) {
            mRefresh.refreshReset();
        } else {
            requestData(false, false);
        }
    }

    /**
     * Shorthand for a non-choice request, which shows the status view and scrolls to the top on
     * reset.
     */
    protected void requestData(boolean showStatus, boolean isReset) {
        requestData(showStatus, isReset, false);
    }

    protected void requestData(boolean showStatus, boolean isReset, boolean isChoice) {
        mIsChoiceClick = isChoice;
        // With neither keyword nor source there is nothing to search, so no request is made. The
        // status view is hidden, a toast is shown, refreshing and load-more are ended and the list
        // is marked as finished.
        if (TextUtils.isEmpty(mKeyword) && TextUtils.isEmpty(mSource)) {
            mStatusView.setVisibility(View.GONE);
            CustomToast.show("\u641c\u7d22\u7a7a\u5566");
            mRefresh.refreshReset();
            mRefresh.setLoadMoreComplete();
            mRvResults.theEnd(true);
            return;
        }
        if (showStatus) {
            // A choice request shows a modal progress dialog so that the current list stays
            // visible; other requests switch the status view to loading.
            if (mIsChoiceClick) {
                UIUtil.launchDialogProgress(this);
            } else {
                mStatusView.showLoading();
            }
        }

        // All filter state is pushed into the presenter before every load, so a request never uses
        // values left over from an earlier one.
        mPresenter.setSortType(String.valueOf(mFilterEntity.priceSort));
        mPresenter.setDiscountFirst(mFilterEntity.compositeSelected);
        mPresenter.setSource(mSource);
        mPresenter.setKeywords(mKeyword);
        mPresenter.setHotWords(mHotWords);
        mPresenter.setSourceType(mSourceType);
        mPresenter.setSelectedBrands(mSortWindow.getSelectedBrands());
        mPresenter.setCategoryInfo(mCategoryInfo);
        mPresenter.setSelectedCategories(mSortWindow.getSeletedCates());
        mPresenter.setSearchArg(mSearchArg);
        LogUtils.printMap(mPresenter.toParams());
        mPresenter.loadPage(isReset);
        if (isReset) {
            // A choice reset scrolls to just past the theme items (adapter position getThemeSize)
            // so that the filter area stays in view; other resets scroll to position 0.
            if (mIsChoiceClick) {
                mLayout.scrollToPositionWithOffset(mAdapter.getThemeSize(), 0);
            } else {
                mLayout.scrollToPositionWithOffset(0, 0);
            }
        }
    }

    protected void scrollToTop() {
        // Scrolls only when the first visible item is past position 0. An empty list reports a
        // negative position and is left alone.
        int firstVisibleItem = mLayout.findFirstVisibleItemPosition();
        if (firstVisibleItem > 0) {
            mLayout.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Returns the UUID field as it stands; nothing in this class assigns it.
     */
    public String getUUID() {
        return UUID;
    }
}
