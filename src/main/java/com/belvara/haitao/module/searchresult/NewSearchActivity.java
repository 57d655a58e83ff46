/*
 * Search result screen: static factories pack the search extras into an Intent, and onShowData
 * draws each page of results (mall card, brand card, no-result tip, goods list, keyword chips).
 * Keywords live as chips in mKeysView. Tapping the search box opens InputActivity for a result,
 * and onActivityResult resets the chips and requests data again. A refresh clears the
 * scroll-report cursor and the reported-id cache and makes a new UUID, which is sent with the
 * result log. mSourceType selects behaviour: "0" adds the no-result tip and a pinned bar, "1" adds
 * the mall card, and "2"/"5" add brand mode.
 */
package com.belvara.haitao.module.searchresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.models.GlobalBrandEntity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.data.models.Search3Model;
import com.belvara.haitao.module.groupsearch.GroupSearchActivity;
import com.belvara.haitao.module.groupsearch.GroupSearchPlaceholder;
import com.belvara.haitao.module.searchinput.InputActivity;
import com.belvara.haitao.ui.views.SearchKeysView;
import com.belvara.haitao.ui.views.SuperMethod;
import com.belvara.haitao.ui.views.SuperSpan;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.TextDrawUtil;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewSearchActivity extends BaseSearchActivity implements PullRefreshListener, View.OnClickListener {
    /**
     * Result code from the input screen: onActivityResult switches to source type "1" and splits
     * the returned text into chips.
     */
    public static final int RESULT_MALL = 124;


    protected SearchKeysView mKeysView;
    private GlobalBrandEntity mBrandEntity;
    private MallEntity mMallEntity;
    private ViewGroup mVPTip;
    private TextView mTvTip;
    /**
     * NO_RESULT is a format string whose placeholder receives the no-result keyword;
     * NO_RESULT_NO_RESULT is used when that keyword is empty. Both are loaded in onInitViews.
     */
    private String NO_RESULT,NO_RESULT_NO_RESULT;
    private LinearLayout llBar;


    /**
     * Tapping a chip runs the search again with that chip's keyword and brand (see applyKeyword).
     */
    private final SearchKeysView.OnKeyViewClickListener mOnKeyViewClickListener = (keyword, brand) -> {
        applyKeyword(keyword, brand);
    };

    /**
     * 品牌搜索
     *
     * @return intent
     */
    public static android.content.Intent createBrandIntent(Context context, String keyword
            , String sourceType, String from, String searchArg) {
        // Brand search uses source type "2". It is written before setSourceTypeFromSearchArgs
        // runs, so any key_source_type that call writes takes its place.
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("key_search", keyword);
        intent.putExtra("key_source", sourceType);
        intent.putExtra("key_cate_info", from);
        intent.putExtra("key_search_arg", searchArg);
        intent.putExtra("key_source_type", "2");
        setSourceTypeFromSearchArgs(intent, searchArg);
        return intent;
    }

    public static Intent createBrandWithCategoryIntent(Context context, String keyword, String from, String searchArg) {
        // Source type "5": the keyword fills both key_search and key_source, and onShowData treats
        // "5" as a brand search, as it does "2".
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("key_search", keyword);
        intent.putExtra("key_source", keyword);
        intent.putExtra("key_cate_info", from);
        intent.putExtra("key_search_arg", searchArg);
        intent.putExtra("key_source_type", "5");
        BaseSearchActivity.setSourceTypeFromSearchArgs(intent, searchArg);
        return intent;
    }

    /**
     * @param keyword    关键字的名称
     */
    public static Intent createCategoryIntent(Context context, String keyword, String from, String searchArg) {
        // Category search uses source type "4", and keyword also serves as the source.
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("key_search", keyword);
        intent.putExtra("key_source", keyword);
        intent.putExtra("key_cate_info", from);
        intent.putExtra("key_search_arg", searchArg);
        intent.putExtra("key_source_type", "4");
        setSourceTypeFromSearchArgs(intent, searchArg);
        return intent;
    }


    /**
     * @param keyword    展示的字段
     * @param source     搜索词
     */
    public static android.content.Intent createIntent(Context context, String keyword, String source
            , String sourceType,
                                                      int from) {
        // No search argument here, so setSourceTypeFromSearchArgs is not called and the caller's
        // sourceType is kept as given; from is stored as an int extra.
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("key_search", keyword);
        intent.putExtra("key_source", source);
        intent.putExtra("key_source_type", sourceType);
        intent.putExtra("key_from", from);
        return intent;
    }

    public static Intent createIntentWithSearchArg(Context context, String keyword, String source
            , String sourceType,
                                                   String searchArg, int from) {
        // Same as createIntent plus key_search_arg, which is then passed to
        // setSourceTypeFromSearchArgs after the caller's sourceType has been written.
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("key_search", keyword);
        intent.putExtra("key_source", source);
        intent.putExtra("key_source_type", sourceType);
        intent.putExtra("key_from", from);
        intent.putExtra("key_search_arg", searchArg);
        BaseSearchActivity.setSourceTypeFromSearchArgs(intent, searchArg);
        return intent;
    }

    /**
     * If the clicked chip's brand matches the current mBrand, the brand filter is dropped before
     * the three-flag requestData reload.
     */
    private void applyKeyword(String mKeyword, String brand) {
        this.mKeyword = mKeyword;
        if (brand.equals(mBrand)) {
            mBrand = "";
        }
        requestData(true, true, true);
    }

    /**
     * Splits on single spaces and skips the empty pieces. " a  b " becomes chips "a" and "b"; an
     * empty keyword clears every chip and adds none.
     */
    private void dealKeyword(String keyword) {
        String parts[] = keyword.trim().split(" ");
        if (parts.length == 0) {
            return;
        }
        mKeysView.clearAll();
        for (String key : parts) {
            if (!TextUtils.isEmpty(key)) {
                mKeysView.addByKey(key);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hh_activity_new_search;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the search-input request are handled, and a null data Intent ends the
        // method.
        if (requestCode == REQUEST_SEARCH) {
            if (data == null) {
                return;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String key = data.getStringExtra("key_search");
                    // RESULT_OK replaces all chips with one chip, and only when the returned key
                    // is non-empty and differs from the current keyword, so returning the same
                    // text triggers no reload.
                    if (!TextUtils.isEmpty(key) && !mKeyword.equals(key)) {
                        mKeysView.clearAll();
                        mKeysView.addByKey(key);
                        mKeyword = key;
                        requestData(true, true);
                        EventLogger.sendLog(15030, "lable_name=" + key);
                    }
                    break;
                case RESULT_MALL:
                    key = data.getStringExtra("key_search");
                    // Mall result: the text becomes mSource while mKeyword is cleared, and the
                    // chips are rebuilt from its space-separated words.
                    mSourceType = "1";
                    mSource = key;
                    mKeyword = "";
                    dealKeyword(key);
                    requestData(true, true);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The current chips are passed to the input screen with commas turned into spaces ("a,b"
        // becomes "a b"). The edit text is emptied first. Any other view id falls through to the
        // base class.
        if (id == R.id.actv_keyword || id == R.id.rl_search) {
            mEdtSearch.setText("");
            startActivityForResult(InputActivity.createIntent(mContext, mKeysView.getKeys().replace(",", " ")
                    , InputActivity.FROM_SEARCH), REQUEST_SEARCH);
            overridePendingTransition(R.anim.hh_no_anim, R.anim.hh_no_anim);
            EventLogger.sendLog(15001, "search_source=3"
            );
        } else {
            super.onClick(v);
        }
    }

    /**
     * Otto delivers GroupSearchPlaceholder events here; the current chip keys are handed to the
     * group search screen.
     */
    @Subscribe
    public void onGo2GroupSearchEvent(GroupSearchPlaceholder placeholder) {
        GroupSearchActivity.start(mContext, mKeysView.getKeys());
    }

    @Override
    protected void onInitViews() {
        // Tip strings, views and listeners are set up first, then the initial chips are built from
        // mKeyword.
        NO_RESULT = getResources().getString(R.string.hh_no_result_tip);
        NO_RESULT_NO_RESULT=getResources().getString(R.string.hh_no_result_tip_no_other);
        mVPTip = findViewById(R.id.rl_tip);
        mTvTip = findViewById(R.id.tv_tip);
        mTvTip.setMovementMethod(new SuperMethod());
        llBar=findViewById(R.id.ll_bar);
        find(R.id.rl_search).setOnClickListener(this);
        mKeysView = find(R.id.sv_search);
        mKeysView.setOnKeyViewClickListener(mOnKeyViewClickListener);
        mEdtSearch = findViewById(R.id.actv_keyword);
        mEdtSearch.setOnClickListener(this);
        mEdtSearch.setLongClickable(false);
        // With a brand set, each comma part of mKeyword goes through addOrRemoveByBrand; without a
        // comma, mBrand itself (not mKeyword) is added. Without a brand, "a,b" becomes two plain
        // chips.
        if (!TextUtils.isEmpty(mBrand)) {
            if (mKeyword.contains(",")) {
                String parts[] = mKeyword.split(",");
                for (String key : parts) {
                    mKeysView.addOrRemoveByBrand(key);
                }
            } else {
                mKeysView.addOrRemoveByBrand(mBrand);
            }
        } else {
            if (mKeyword.contains(",")) {
                String parts[] = mKeyword.split(",");
                for (String key : parts) {
                    mKeysView.addByKey(key);
                }
            } else {
                mKeysView.addByKey(mKeyword);
            }
        }
        mRvResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visible goods are reported only when scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = mLayout.findLastVisibleItemPosition();
                    reportScrollPosition(lastPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemPosition = mLayout.findFirstVisibleItemPosition();
                // At position 0 the floating search bar keeps its state. Further down, the bar
                // shows when the row after the first visible one is goods and the no-result tip is
                // hidden. With fewer than 5 goods it shows regardless.
                if(firstItemPosition!=0){
                    if(mAdapter.getItemViewType(firstItemPosition+1)==NewSearchAdapter.TYPE_GOODS
                            &&mVPTip.getVisibility()!=View.VISIBLE){
                        linear_search_bar.setVisibility(View.VISIBLE);
                    }else {
                        linear_search_bar.setVisibility(View.GONE);
                    }
                    if(mAdapter.getGoodsSize()<5){
                        linear_search_bar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Highest adapter position already reported; the next report starts from here. Reset to 0 on
     * refresh.
     */
    int lastVisibleItemPosition = 0;
    /**
     * Product ids already reported since the last refresh, so an item scrolled past twice is
     * logged once.
     */
    private Set<String> reportItemIdCache = new HashSet<>();

    @Override
    protected void onShowData(Search3Model search3Model, boolean isRefresh) {
        // The reporting state is reset before the finishing and null checks, so a refresh clears
        // it even when no model arrives.
        if (isRefresh) {
            lastVisibleItemPosition = 0;
        }
        if (isRefresh) {
            reportItemIdCache.clear();
        }
        if (isFinishing()) {
            return;
        }
        if (search3Model == null) {
            return;
        }
        if (isRefresh) {
            // A new UUID per refresh ties the later 15011 log to this result set; load-more pages
            // keep the same UUID.
            UUID = java.util.UUID.randomUUID().toString();
        }
        if ("1".equals(mSourceType)) {
            MallEntity mallItem = search3Model.mall;
            // The mall card is inflated only the first time a mall arrives, because mMallEntity is
            // never cleared here.
            if (mallItem != null && mMallEntity == null) {
                mMallEntity = mallItem;
                View view = mMallLayout.inflate();
                new MallHolder(view).onBind(mMallEntity);
            }
        }
        // Brand modes ("2" and "5") flag the adapter and show the brand header only when the model
        // carries a brand.
        if ("2".equals(mSourceType) || "5".equals(mSourceType)) {
            mAdapter.setIsBrandSearch();
            if (search3Model.brand != null) {
                mBrandLayout.setVisibility(View.VISIBLE);
                mBrandEntity = search3Model.brand;
                new BrandVH(mBrandLayout).onBind(mBrandEntity);
            } else {
                mBrandLayout.setVisibility(View.GONE);
            }
        }
        updateLayoutBar();
        updateNoResultTip(search3Model);
        // An empty list on refresh shows the empty state and expands the app bar, except for type
        // "0". Only type "2" gets the brand-specific message; "5" gets the generic one. An empty
        // load-more shows a toast and turns load-more off.
        if (CollectionUtils.isEmpty(search3Model.search_list)) {
            mRefresh.refreshReset();
            mStatusView.setVisibility(View.GONE);
            if (isRefresh) {
                if (!"0".equals(mSourceType)) {
                    mAppBarLayout.setExpanded(true, true);
                }

                if (mSourceType.equals("2")) {
                    mLLSortRoot.setVisibility(View.GONE);
                    mStatusView.showEmpty("抱歉，该品牌下暂无商品", R.drawable.hh_brand_tips);
                } else {
                    mLLSortRoot.setVisibility(View.VISIBLE);
                    mStatusView.showEmpty();
                }

            } else {
                Toast.makeText(this, R.string.hh_no_more, Toast.LENGTH_SHORT).show();
                mRefresh.setLoadMoreEnable(false);
            }
            return;
        } else {
            // 24 items is a full page: 24 keeps load-more on, and 23 marks the last page.
            mIsLastData = search3Model.search_list.size() < 24;
            mRefresh.setLoadMoreEnable(!mIsLastData);
            List<NewGoods2Entity> unique = NewGoods2Entity.turnToNewGoods2Entity(search3Model.search_list);
            // Load-more appends the converted rows. Refresh replaces them and also gives the
            // adapter the model and current filter.
            if (!isRefresh) {
                mNewGoods2Entities.addAll(unique);

            } else {
                mNewGoods2Entities.clear();
                mNewGoods2Entities.addAll(unique);
                mAdapter.setSearch2Model(search3Model, mFilterEntity);
            }
        }

        mRvResults.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        // Keys returned by the server, comma-separated, replace all chips.
        if (!TextUtils.isEmpty(search3Model.keys)) {
            String[] parts = search3Model.keys.split(",");
            mKeysView.clearAll();
            for (String key : parts) {
                mKeysView.addByKey(key);
            }
        }
        List<String> tags = search3Model.tag_list;
        // Category and brand choices in the sort window are reset only when the model carries
        // those lists.
        if (tags != null) {
            mSortWindow.resetCate(tags);
        }
        List<String> brand = search3Model.brand_list;
        if (brand != null) {
            mSortWindow.resetBrand(brand);
        }
        mRefresh.refreshReset();
        mRefresh.setLoadMoreComplete();
        EventLogger.sendLog(15011, "source_type=" + mSourceType + "&UUID=" + UUID + "&item=" + mKeyword);

        mStatusView.setVisibility(View.GONE);
        // If the list starts with goods, the floating search bar is shown at once without waiting
        // for a scroll.
        int viewType = mAdapter.getItemViewType(0);
        if(viewType==NewSearchAdapter.TYPE_GOODS){
            linear_search_bar.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe
    public void onSpanClick(final SearchWord searchWord) {
        mSortWindow.clearSortCateData();
        mKeyword = searchWord.keyword;
        onClearClick(mKeysView);
    }

    /**
     * Source "0" pins the bar (no scroll flags) and pushes the floating search bar down 42dp.
     * Other sources let the bar scroll away with no offset. params is changed in place, and only
     * params2 is reassigned.
     */
    private void updateLayoutBar(){
        AppBarLayout.LayoutParams params=  (AppBarLayout.LayoutParams) llBar.getLayoutParams();
        FrameLayout.LayoutParams params2=(FrameLayout.LayoutParams)linear_search_bar.getLayoutParams();
        if("0".equals(mSourceType)){
            params.setScrollFlags(0);
            params2.topMargin=ScreenUtil.dpToPx(this,42);
        }else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            params2.topMargin=ScreenUtil.dpToPx(this,0);
        }
        linear_search_bar.setLayoutParams(params2);

    }

    private void updateNoResultTip(Search3Model search3Model) {
        // The tip is used only for source type "0"; other types leave its visibility unchanged.
        if (!"0".equals(mSourceType)) {
            return;
        }
        // A non-null but empty no_result_key_word still shows the tip, with the
        // NO_RESULT_NO_RESULT text.
        if (search3Model.no_result_key_word != null ||
                (search3Model.other_key_words != null && !search3Model.other_key_words.isEmpty())) {
            //找到 伪推荐的信息
            mVPTip.setVisibility(View.VISIBLE);
            String no_result_key_word = search3Model.no_result_key_word;
            String NO_RESULTModified;
            if(TextUtils.isEmpty(no_result_key_word)){
               NO_RESULTModified= NO_RESULT_NO_RESULT;
            }else {
                NO_RESULTModified=String.format(NO_RESULT, no_result_key_word);
            }
            List<String> other_key_words = search3Model.other_key_words;
            // Keywords are appended after the prefix, and each gets a SuperSpan over its own
            // range. For a prefix of length 10 and keywords "ab" and "cde", the spans cover
            // [10,12) and [12,15).
            int start = NO_RESULTModified.length();
            if (other_key_words != null) {
                for (String key : other_key_words) {
                    NO_RESULTModified += key;
                }
            }
            SpannableString spannableString = new SpannableString(NO_RESULTModified);
            if (other_key_words != null) {
                for (String key : other_key_words) {
                    // Each span is given a 12-size text bitmap of its keyword plus the keyword
                    // itself.
                    spannableString.setSpan(new SuperSpan(mContext,
                                    TextDrawUtil.createTextBitmap(mContext.getApplicationContext(),
                                            12, key),
                                    key),
                            start, start + key.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start += key.length();
                }
            }
            mTvTip.setText(spannableString);
        } else {
            mVPTip.setVisibility(View.GONE);
        }

    }

    /**
     * Reports only when scrolling has gone past the previous maximum and the position is inside
     * the adapter. The range is inclusive at both ends: moving from 3 to 7 checks 3 through 7. The
     * boundary row is checked again, but the id cache stops a duplicate.
     */
    public void reportScrollPosition(int lastItemPosition) {
        try {
            if (lastVisibleItemPosition < lastItemPosition
                    && lastItemPosition < mAdapter.getItemCount()) {
                List<Object> report = new ArrayList<>();
                for (int i = lastVisibleItemPosition; i <= lastItemPosition; i++) {
                    int viewType = mAdapter.getItemViewType(i);
                    // Each goods row holds up to two products, item1 and item2, and each one with
                    // a non-empty, unreported id adds one row of id, index and logArgument.
                    if (NewSearchAdapter.TYPE_GOODS == viewType) {
                        NewGoods2Entity entity = mAdapter.getNewGoods2Entity(i);
                        if (entity != null) {
                            if (entity.item1 != null && !TextUtils.isEmpty(entity.item1.productId)
                                    && !reportItemIdCache.contains(entity.item1.productId)) {
                                Map<String, String> reportRow = new HashMap<>();
                                reportRow.put("id", entity.item1.productId);
                                reportRow.put("index", String.valueOf(entity.item1.localIndex));
                                reportRow.put("logArgument", entity.item1.logArgument);
                                reportItemIdCache.add(entity.item1.productId);
                                report.add(reportRow);
                            }
                            if (entity.item2 != null && !TextUtils.isEmpty(entity.item2.productId)
                                    && !reportItemIdCache.contains(entity.item2.productId)) {
                                Map<String, String> reportRow = new HashMap<>();
                                reportRow.put("id", entity.item2.productId);
                                reportRow.put("index", String.valueOf(entity.item2.localIndex));
                                reportRow.put("logArgument", entity.item2.logArgument);
                                reportItemIdCache.add(entity.item2.productId);
                                report.add(reportRow);
                            }
                        }
                    }
                }
                // The cursor advances and the event is sent even when no new ids were found. An
                // exception inside the try leaves the cursor where it was and sends nothing.
                lastVisibleItemPosition = lastItemPosition;
                EventLogger.logSearchEvent(30135, "search", mKeyword, mSourceType, report);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void showBrandSortWindow() {
        // The brand popup opens 100 ms later on the sort row's message queue.
        mLLSortRoot.postDelayed(
                () -> {
                    openBrandSortWindow();

                }
                , 100);

    }

    private void openBrandSortWindow() {
        // Display type 19 marks the brand list, and the brand arrow and text switch to the active
        // style.
        mSortWindow.setDisplayType(19);
        mIvBrand.setImageResource(R.drawable.hh_triangleact_up);
        mTvBrand.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
        mSortWindow.setSortType(1);
        int[] location = new int[2];
        mLLSortRoot.getLocationOnScreen(location);
        // Popup height runs from the sort row's top to the screen bottom. Its y is that top plus
        // 50dp, with 138dp more while the tip is visible. At density 2 with top 300px, y = 400, or
        // 676 with the tip.
        mSortWindow.setHeight(UIUtil.getScreenHeight(mContext) - location[1]);
        int height=location[1]+ScreenUtil.dpToPx(mContext,50);
        if(mVPTip.getVisibility()==View.VISIBLE){
            height+=ScreenUtil.dpToPx(mContext,138);
        }
        mSortWindow.showAtLocation(mLLSortRoot, Gravity.NO_GRAVITY, 0, height);
    }

    @Override
    protected void showCategorySortWindow() {
        // Same 100 ms delayed open as the brand window.
        mLLSortRoot.postDelayed(
                () -> {
                    openCategorySortWindow();

                }
                , 100);


    }

    private void openCategorySortWindow() {
        // Display type 20 marks the category list. The height and y offset are computed as in
        // openBrandSortWindow, including the extra 138dp for a visible tip.
        mSortWindow.setDisplayType(20);
        mIvCate.setImageResource(R.drawable.hh_triangleact_up);
        mTvCate.setTextColor(ContextCompat.getColor(this, R.color.hh_sort_txt_color));
        mSortWindow.setSortType(1);
        int[] location = new int[2];
        mLLSortRoot.getLocationOnScreen(location);
        mSortWindow.setHeight(UIUtil.getScreenHeight(mContext) - location[1]);
        int height=location[1]+ScreenUtil.dpToPx(mContext,50);
        if(mVPTip.getVisibility()==View.VISIBLE){
            height+=ScreenUtil.dpToPx(mContext,138);
        }
        mSortWindow.showAtLocation(mLLSortRoot, Gravity.NO_GRAVITY, 0, height);

    }

}
