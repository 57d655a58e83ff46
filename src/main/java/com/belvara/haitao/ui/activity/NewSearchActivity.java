/*
 * Shows paged product search results for a keyword string or a source, and lets the user narrow
 * them with tag chips, removable key chips, a sort list, a brand list and a discount toggle. Each
 * refinement changes shared fields (keywords, source, sourceType, sortType, discountFirst,
 * selectedBrand), usually sets page_no back to 1 and calls requestData, which sends one request
 * and fills or extends goodsList. A request counter lets only the newest response touch the
 * screen. A single SortWindow popup holds both the sort ListView and the brand RecyclerView, and
 * only one of them is visible at a time. Tip-word and group-search events arrive over the bus,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.AnimRes;
import com.belvara.haitao.ColorRes;
import com.belvara.haitao.DimenRes;
import com.belvara.haitao.DrawableRes;
import com.belvara.haitao.IdRes;
import com.belvara.haitao.LayoutRes;
import com.belvara.haitao.StringRes;
import com.belvara.haitao.bus.BusManager;
import com.belvara.haitao.models.Goods2Entity;
import com.belvara.haitao.models.Search2Model;
import com.belvara.haitao.module.groupsearch.GroupSearchActivity;
import com.belvara.haitao.module.groupsearch.GroupSearchEvent;
import com.belvara.haitao.module.span.SpanClickEvent;
import com.belvara.haitao.network.ApiClient;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.BrandAdapter;
import com.belvara.haitao.ui.adapter.BrandItem;
import com.belvara.haitao.ui.adapter.BrandSelectListener;
import com.belvara.haitao.ui.adapter.GoodsListAdapter;
import com.belvara.haitao.ui.adapter.SortAdapter;
import com.belvara.haitao.ui.views.SearchKeysView;
import com.belvara.haitao.ui.views.SortWindow;
import com.belvara.haitao.ui.views.SuperMethod;
import com.belvara.haitao.ui.views.SuperSpan;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.DeviceUtil;
import com.belvara.haitao.utils.DialogUtils;
import com.belvara.haitao.utils.ImageCleaner;
import com.belvara.haitao.utils.LogUtil;
import com.belvara.haitao.utils.SpanUtils;
import com.belvara.haitao.utils.TrackUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果
 */
public class NewSearchActivity extends BaseActivity implements View.OnClickListener, PullRefreshListener {

    /**
     * Horizontal row of related-tag chips; addTags fills it and onNext hides it when the response
     * has no tags.
     */
    HorizontalScrollView secondCatView;
    SearchKeysView searchKeysView;
    private EditText keywordEdit;
    private ViewGroup tipLayout;
    private TextView tipText;
    /**
     * Tip shown when there is no original word; noResultTipFormat takes the original word as its
     * only format argument.
     */
    private String noResultTip;
    private String noResultTipFormat;
    private LinearLayout sortRoot;

    // === 初始后第一次请求数据时为true ===
    private boolean firstLoad = true;

    LxRefresh refreshView;
    private LinearLayoutManager linearLayoutManager;
    GoodsListAdapter goodsAdapter;
    ArrayList<Goods2Entity> goodsList;

    View progressView;
    /**
     * Handles a tap on a tag chip in secondCatView; the keyword comes from the view tag that
     * addTags sets to the chip's text.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyword = (String) v.getTag();
            // Searches again only when the key is actually added to the chip view; tracking below
            // still runs even if the key was already there.
            boolean hasAdd = searchKeysView.addByKey(keyword);
            if (hasAdd) {
                // A tag refines a text search, so any source carried in from the intent is dropped
                // before keywords are rebuilt from the chips.
                resetSource();
                keywords = searchKeysView.getKeywords();
                page_no = 1;
                requestData(true);
            }
            // Which tracking event id is sent depends on the launch value from; any other value
            // sends nothing.
            if (from == 212) {
                TrackUtils.trackEvent(15060, "tag_id=" + keyword);
            } else if (219 == from) {
                TrackUtils.trackEvent(11130, "tag_id=" + keyword);
            }

        }
    };

    /**
     * Brand currently applied; empty string means no brand, and it is compared against chip keys
     * to know when a removed chip was the brand.
     */
    String selectedBrand;
    //    === 第一个默认值是全部 ===
    final ArrayList<String> selectedBrands = new ArrayList<>();
    String allBrandText;
    TextView brandText;
    ImageView brandArrow;
    BrandAdapter brandAdapter;
    private RecyclerView brandRecycler;

    TextView sortText;
    ImageView sortArrow;
    private ListView sortList;
    SortAdapter sortAdapter;

    TextView discountText;

    SortWindow sortWindow;

    /**
     * Called when the user removes or taps a key chip; data becomes the new keywords string and
     * key is the chip that was acted on.
     */
    private final SearchKeysView.OnKeyViewClickListener keyViewClickListener = new SearchKeysView.OnKeyViewClickListener() {
        @Override
        public void onKeyViewClick(String data, String key) {
            // If the chip was the source passed in by the intent, the search falls back to
            // keywords only.
            if (key.equals(source))
                resetSource();
            keywords = data;
            // Removing the brand chip must also reset the brand list and header label to the "all
            // brands" entry, or the UI would still show a brand that is no longer searched.
            if (key.equals(selectedBrand)) {
                selectedBrand = "";
                if (brandAdapter != null) {
                    brandAdapter.setSelectedBrand(allBrandText);
                    brandAdapter.notifyDataSetChanged();
                }
                brandText.setText(allBrandText);
            }
            page_no = 1;
            requestData(true);
        }
    };
    private Context context;
    private String sourceType;
    /**
     * Launch context read from the intent (0 when absent); it only selects which tracking event
     * ids are sent.
     */
    int from;
    /**
     * Sent as the source parameter; together with keywords it decides whether requestData has
     * anything to search.
     */
    String source = "";
    AppBarLayout appBar;
    /**
     * True until the first request completes, so trackFirstTrack is sent once per activity
     * instance.
     */
    boolean firstTrack = true;
    /**
     * Page to request next; reset to 1 for a new search and increased only after a non-empty page
     * arrives.
     */
    int page_no = 1;
    /**
     * Set when a page holds fewer than 24 items or a load-more page is empty; onPullUpRefresh then
     * stops asking for more.
     */
    boolean noMoreData = false;

    //用于埋点
    String traceId;
    String traceTime;

    /**
     * True when the current request asks for page 2 or later, so onNext appends instead of
     * replacing.
     */
    boolean isLoadingMore;
    /**
     * Increased on every requestData call; each response compares its captured value with this to
     * ignore results of superseded requests.
     */
    int requestSeq;
    /**
     * Index of the chosen sort row in SortAdapter, sent as sort_type; 0 is the default and is also
     * forced when discount-first is switched on.
     */
    int sortType = 0;
    boolean discountFirst = false;
    /**
     * Builds the launch intent; the four extra keys must match the ones read in readIntent.
     */
    public static Intent createIntent(Context context, String keywords, String source, String sourceType, int from) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra("key_search", keywords);
        intent.putExtra("key_source", source);
        intent.putExtra("key_source_type", sourceType);
        intent.putExtra("key_from", from);
        return intent;
    }

    /**
     * Replaces the chip row with one TextView per tag inside a new LinearLayout; each chip stores
     * its tag as the view tag for itemClickListener.
     */
    private void addTags(HorizontalScrollView sv, List<String> tags) {
        sv.removeAllViews();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // With a dp10 of 20 px, chips get 20 px side padding, 10 px top and bottom padding and a
        // 10 px left margin.
        int padding10 = getResources().getDimensionPixelSize(DimenRes.dp10);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(padding10 / 2, 0, 0, 0);
        for (String tag : tags) {
            TextView textView = new TextView(context);
            textView.setText(tag);
            textView.setTag(tag);
            textView.setPadding(padding10, padding10 / 2, padding10, padding10 / 2);
            textView.setTextColor(getResources().getColor(ColorRes.hh_category_textcolor));
            textView.setBackgroundResource(DrawableRes.hh_shape_category_bg);
            textView.setOnClickListener(itemClickListener);
            layout.addView(textView, textParams);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sv.addView(layout, layoutParams);
    }

    /**
     * Shows the no-result tip when the server sent an original word or at least one alternative
     * word; otherwise the tip bar is hidden.
     */
    private void showSearchTip(Search2Model result) {
        if (result.no_result_key_word != null
                || (result.other_key_words != null && !result.other_key_words.isEmpty())) {
            tipLayout.setVisibility(View.VISIBLE);
            String originKey = result.no_result_key_word;
            String tip;
            // A null or empty original word uses the plain tip, otherwise it is formatted into
            // noResultTipFormat.
            if (TextUtils.isEmpty(originKey)) {
                // === 无原词 ===
                tip = noResultTip;
            } else {
                // === 有原词 ===
                tip = String.format(noResultTipFormat, originKey);
            }
// === 拼接提示关键字 ===
            List<String> associateKeys = result.other_key_words;
            // offset marks where the appended words start, so each clickable span covers exactly
            // its own word.
            int offset = tip.length();
            if (associateKeys != null) {
                for (String tag : associateKeys) {
                    tip += tag;
                }
            }

            SpannableString spanTip = new SpannableString(tip);
            if (associateKeys != null) {
                // Example: tip "abc" with words "x" and "yz" becomes "abcxyz", with spans over
                // 3..4 and 4..6; clicking a span goes through the SuperMethod set on tipText in
                // initView.
                for (String tag : associateKeys) {
                    SuperSpan superSpan = new SuperSpan(context,
                            SpanUtils.createSpanTag(context.getApplicationContext(), 12, tag), tag);
                    spanTip.setSpan(superSpan, offset, offset + tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    offset += tag.length();
                }
            }
            tipText.setText(spanTip);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces all key chips with the space-separated words of keys; empty pieces from repeated
     * spaces are skipped, so "a  b" adds "a" and "b".
     */
    private void fillKeys(String keys) {
        keys = keys.trim();
        String[] words = keys.split(" ");
        if (words.length == 0) {
            return;
        }
        searchKeysView.clearAll();
        for (String item : words) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            searchKeysView.addByKey(item);
        }
    }
/**
 * Keyword string sent to the server; chip changes rebuild it through searchKeysView.getKeywords().
 */
String keywords;
    /**
     * 从接口加载数据
     */
    private void requestData(boolean showProgress) {
        // The counter is raised before the empty check, so even a search that stops early makes
        // any response still in flight stale.
        final int seq = ++requestSeq;
        // With neither keywords nor source there is nothing to search, so the spinner and the pull
        // state are cleared and no request is sent.
        if (TextUtils.isEmpty(keywords) && TextUtils.isEmpty(source)) {
            progressView.setVisibility(View.GONE);
            Toast.makeText(this, "搜索空啦", Toast.LENGTH_SHORT).show();
            refreshView.refreshReset();
            return;
        }
        if (showProgress) {
            progressView.setVisibility(View.VISIBLE);
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "ht.seattle.seattleSearch");
        param.put("sort_type", String.valueOf(sortType));
        param.put("discount_first", discountFirst ? "YES" : "NO");
        param.put("page_no", String.valueOf(page_no));
        // Page size 24 must match the size check in onNext that decides whether more pages exist.
        param.put("page_size", "24");
        param.put("source", source);
        param.put("keywords", keywords);
        param.put("source_type", sourceType);
        param.put("extend_info", "");
        LogUtil.logParams(param);
        // Computed from page_no before the request, so onNext knows whether to append; a new
        // search (page 1) also scrolls the list back to the top.
        isLoadingMore = page_no > 1;
        if(!isLoadingMore)               linearLayoutManager.scrollToPositionWithOffset(0,0);
        // === 只在第一次请求时统计 ===
        if (firstLoad) {
            traceId = DeviceUtil.createTraceId(this);
            traceTime = String.valueOf(System.currentTimeMillis());
            TrackUtils.trackFirstLoad(traceId, traceTime, "http://m.shop.example/searchResult.html");
            firstLoad = false;
        }
        // The subscription is kept in a field; each callback below first checks seq so only the
        // latest request changes the views.
        subscription = ApiClient.getInstance().searchSeattle(param).subscribe(new rx.Subscriber<Search2Model>() {
            @Override
            public void onCompleted() {
                if (seq != requestSeq) {
                    return;
                }
                progressView.setVisibility(View.GONE);
                // Tracks the first completed request once, with a fresh trace id and time.
                if (firstTrack) {
                    traceId = DeviceUtil.createTraceId(NewSearchActivity.this);
                    traceTime = String.valueOf(System.currentTimeMillis());
                    TrackUtils.trackFirstTrack(traceId, traceTime, "http://m.shop.example/searchResult.html");
                    firstTrack = false;
                }
            }

            @Override
            public void onNext(Search2Model result) {
                // Stale responses and responses that arrive while the activity is finishing are
                // ignored; a null result changes nothing, not even the spinner.
                if (seq == requestSeq && !NewSearchActivity.this.isFinishing()) {
                    if (result == null) {
                        return;
                    }
                    // === 显示提示 ===
                    showSearchTip(result);
                    // An empty page while loading more means the end of the list; an empty first
                    // page shows the empty view and expands the app bar so the search header is
                    // visible.
                    if (result.search_list == null || result.search_list.isEmpty()) {
                        refreshView.refreshReset();
                        progressView.setVisibility(View.GONE);
                        if (isLoadingMore) {
                            // === empty, noMoreData, 加载更多, 滑动到底部没有更多了 ===
                            noMoreData = true;
                            Toast.makeText(NewSearchActivity.this, StringRes.hh_no_more, Toast.LENGTH_SHORT).show();
                            refreshView.setLoadMoreEnable(false);
                        } else {
                            // === empty, 列表为空 ===
                            appBar.setExpanded(true, true);
                            showEmpty(true);
                        }
                        return;
                    }
                    // Example: a full page of 24 items moves page_no from 1 to 2 and keeps
                    // load-more on; a page of 10 sets noMoreData and turns load-more off.
                    page_no++;
                    noMoreData = result.search_list.size() < 24;
                    refreshView.setLoadMoreEnable(!noMoreData);
                    List<Goods2Entity> newGoods = Goods2Entity.turnToGoods2Entity(result.search_list);
                    // Load-more appends to the shared list; a first or fresh load replaces it and
                    // gives the adapter the new result as search info.
                    if (isLoadingMore) {
                        // === not empty, append ===
                        goodsList.addAll(newGoods);
                    } else {
                        // === not empty, 首次加载或重新加载全部 ===
                        goodsList.clear();
                        goodsList.addAll(newGoods);
                        goodsAdapter.setSearchInfo(result);
                    }
                    goodsAdapter.notifyDataSetChanged();
                    showEmpty(false);

                    // === 显示或隐藏二级分类 ===
                    if (result.tag_list != null && !result.tag_list.isEmpty()) {
                        addTags(secondCatView, result.tag_list);
                        secondCatView.setVisibility(View.VISIBLE);
                    } else {
                        secondCatView.removeAllViews();
                        secondCatView.setVisibility(View.GONE);
                    }

                    // === 刷新品牌列表 ===
                    if (result.brand_list != null) {
                        selectedBrands.clear();
                        selectedBrands.add(allBrandText);
                        selectedBrands.addAll(result.brand_list);
                        brandAdapter.notifyDataSetChanged();
                    }
                    refreshView.refreshReset();
                    refreshView.setLoadMoreComplete();

                    // === 埋点 ===
                    int globalListCount = result.search_list == null ? 0 : result.search_list.size();
                    int promotionGoodsListCount = result.group_goods_list == null ? 0 : result.group_goods_list.size();
                    if (from == 212) {
                        TrackUtils.trackEvent(15011,
                                "label=" + keywords
                                        + "&global_cnt=" + globalListCount
                                        + "&group_cnt=" + promotionGoodsListCount
                        );
                    } else if(219 == from) {
                        TrackUtils.trackEvent(11090,
                                "label=" + keywords
                                        + "&global_cnt=" + globalListCount
                                        + "&group_cnt=" + promotionGoodsListCount);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error the pull state is cleared, an error dialog is shown and load-more is
                // turned off until the next successful page.
                if (seq != requestSeq) {
                    return;
                }
                refreshView.refreshReset();
                progressView.setVisibility(View.GONE);
                DialogUtils.showError(NewSearchActivity.this, e);
                refreshView.setLoadMoreEnable(false);
            }
        });
    }

    /**
     * Switches between the result list and the shared empty view, filling the empty view with the
     * no-result text and icon and hiding its button.
     */
    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            refreshView.setVisibility(View.GONE);
            findViewById(IdRes.empty).setVisibility(View.VISIBLE);
            ((TextView) findViewById(IdRes.title)).setText(StringRes.hh_search_empty);
            ((ImageView) findViewById(IdRes.icon)).setImageResource(DrawableRes.hh_empty_shopcar);
            findViewById(IdRes.btn).setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            findViewById(IdRes.empty).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the one popup used for both sort and brand choices; onClick later chooses which list
     * is visible with setSortType 0 or 1.
     */
    private void initSortWindow() {
        sortWindow = new SortWindow(context);
        View sortView = View.inflate(context, LayoutRes.hh_sort_list, null);
        sortList = (ListView) sortView.findViewById(IdRes.lv_sort);
        FrameLayout sortRoot = (FrameLayout) sortView.findViewById(IdRes.ll_sort_win_root);
        // A tap on the popup's root (outside the lists) reaches onClick as ll_sort_win_root and
        // closes the popup.
        sortRoot.setOnClickListener(this);
        sortAdapter = new SortAdapter(context);
        sortList.setAdapter(sortAdapter);
        // Picking a sort row uses its position as sortType, turns discount-first off and reloads
        // from page 1.
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortType = position;
                sortAdapter.setSelected(position);
                sortAdapter.notifyDataSetChanged();
                sortWindow.dismiss();
                sortText.setText(sortAdapter.getSortName(position));
                sortText.setTextColor(getResources().getColor(ColorRes.hh_sort_txt_color));
                sortArrow.setImageResource(DrawableRes.hh_triangleact_down);
                discountFirst = false;
                discountText.setTextColor(getResources().getColor(ColorRes.black));
                page_no = 1;
                requestData(true);
                if (from == 212) {
                    TrackUtils.trackEvent(15050,
                            "id=0&item_id=" + position);
                } else if(219 == from) {
                    TrackUtils.trackEvent(11120,
                            "id=1&item_id=" + position);
                }
            }
        });

        // On close, the arrows and brand label return to their idle look; the sort arrow stays
        // inactive while discount-first is on.
        sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (discountFirst) {
                    sortArrow.setImageResource(DrawableRes.hh_trianglenor_down);
                } else {
                    sortArrow.setImageResource(DrawableRes.hh_triangleact_down);
                }
                brandArrow.setImageResource(DrawableRes.hh_trianglenor_down);
                brandText.setTextColor(getResources().getColor(ColorRes.black));
            }
        });
        brandRecycler = (RecyclerView) sortView.findViewById(IdRes.rv_brand_all);
        // Seeds the brand list with "all brands" at index 0, so allBrandText must be loaded before
        // this runs.
        selectedBrands.clear();
        selectedBrands.add(allBrandText);
        brandAdapter = new BrandAdapter(context, selectedBrands);
        // Brand choice replaces any brand chip, then keywords are rebuilt from the chips and the
        // search restarts at page 1.
        brandAdapter.setBrandSelectListener(new BrandSelectListener() {
            @Override
            public void onBrandSelected(boolean selected, BrandItem item, int position, String brand) {
                searchKeysView.removeAllBrand();
                if (selected) {
                    selectedBrand = brand;
                    if (from == 212) {
                        TrackUtils.trackEvent(15050,
                                "id=2&item_id=" + selectedBrand);
                    } else if(219 == from) {
                        TrackUtils.trackEvent(11120,
                                "id=1&item_id=" + selectedBrand);
                    }
                    // "All brands" adds no chip, so choosing it only clears the previous brand
                    // chip.
                    if (!allBrandText.equals(brand)) {
                        searchKeysView.addOrRemoveByBrand(brand);
                    }

                    // Long names are cut for the label; a 15-character brand shows its first 10
                    // characters followed by "...".
                    String shortName = (brand.length() >= 10) ? brand.substring(0, 10) + "..." : brand;
                    brandText.setText(shortName);
                } else {
                    selectedBrand = "";
                    brandText.setText(allBrandText);
                }

                page_no = 1;
                keywords = searchKeysView.getKeywords();
                requestData(true);
            }
        });
        brandRecycler.setAdapter(brandAdapter);
        sortWindow.setContentView(sortView);
    }

    /**
     * Drops the intent source so later searches rely on keywords; sourceType "0" is sent in place
     * of the original type.
     */
    final void resetSource() {
        sourceType = "0";
        this.source = "";
    }

    /**
     * Reads the extras written by createIntent; a missing keyword becomes an empty string.
     */
    @Override
    protected void readIntent() {
        keywords = getIntent().getStringExtra("key_search");
        if (keywords == null) {
            keywords = "";
        }
        sourceType = getIntent().getStringExtra("key_source_type");
        from = getIntent().getIntExtra("key_from", 0);
        source = getIntent().getStringExtra("key_source");
        // Source type "2" means the source is a brand, so it starts as the selected brand.
        if (sourceType.equals("2")) {
            selectedBrand = source;
        }
    }

    @Override
    protected void initView() {
        // Strings are loaded first because initSortWindow uses allBrandText to seed the brand
        // list.
        allBrandText = getResources().getString(StringRes.hh_all_brand);
        noResultTipFormat = getResources().getString(StringRes.hh_no_result_tip);
        noResultTip = getResources().getString(StringRes.hh_no_result_tip_no_other);

        initSortWindow();

        progressView = findViewById(IdRes.searchlist_progress);
        // The spinner is shown here because the first requestData call passes false and so does
        // not show it itself.
        progressView.setVisibility(View.VISIBLE);
        searchKeysView = (SearchKeysView) findViewById(IdRes.sv_search);
        searchKeysView.setOnKeyViewClickListener(keyViewClickListener);
        tipLayout = (ViewGroup) findViewById(IdRes.rl_tip);
        ImageView iv = (ImageView) findViewById(IdRes.iv_tip);

        tipText = (TextView) findViewById(IdRes.tv_tip);
        // SuperMethod makes the spans added in showSearchTip respond to taps.
        tipText.setMovementMethod(new SuperMethod());

        secondCatView = (HorizontalScrollView) findViewById(IdRes.sv_second_cat);

        keywordEdit = (EditText) findViewById(IdRes.actv_keyword);
        keywordEdit.setOnClickListener(this);
        keywordEdit.setLongClickable(false);

        refreshView = (LxRefresh) findViewById(IdRes.refresh_search);
        refreshView.setOnPullRefreshListener(this);

        goodsList = new ArrayList<>();
        goodsAdapter = new GoodsListAdapter(context, goodsList);
        LxRecyclerView recyclerView = (LxRecyclerView) findViewById(IdRes.rv_results);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(goodsAdapter);
        appBar = (AppBarLayout) findViewById(IdRes.appbar);
        // Any scroll of the app bar closes the open popup, which is anchored below sortRoot.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (sortWindow != null) {
                    if (sortWindow.isShowing()) {
                        sortWindow.dismiss();
                    }
                }
            }
        });

        sortRoot = (LinearLayout) findViewById(IdRes.ll_sort_root);
        findViewById(IdRes.rl_search).setOnClickListener(this);
        sortText = (TextView) findViewById(IdRes.tv_sort);
        sortArrow = (ImageView) findViewById(IdRes.iv_sort);
        findViewById(IdRes.rl_sort).setOnClickListener(this);
        brandText = ((TextView) findViewById(IdRes.tv_brand_all));
        brandArrow = (ImageView) findViewById(IdRes.iv_brand_all);
        findViewById(IdRes.rl_brand_all).setOnClickListener(this);
        discountText = (TextView) findViewById(IdRes.tv_discount);
        discountText.setOnClickListener(this);

        // A brand passed in by the intent is shown in the header label with the same 10-character
        // cut as in the brand listener.
        if (!TextUtils.isEmpty(selectedBrand)) {
            String shortName = (selectedBrand.length() >= 10) ? selectedBrand.substring(0, 10) + "..." : selectedBrand;
            brandText.setText(shortName);
        }
        refreshView.setLoadMoreEnable(false);
        refreshView.setRefreshing(true);
        // Comma-separated keywords become one chip each, added as brand chips when a brand was
        // passed in and as key chips otherwise.
        if (!TextUtils.isEmpty(selectedBrand)) {
            if (keywords.contains(",")) {
                for (String brandItem : keywords.split(",")) {
                    searchKeysView.addOrRemoveByBrand(brandItem);
                }
            } else {
                searchKeysView.addOrRemoveByBrand(selectedBrand);
            }

            // Adds the intent brand to the list and marks it selected so the dropdown shows it as
            // chosen.
            selectedBrands.add(selectedBrand);
            brandAdapter.setSelectedBrand(selectedBrand);
            brandAdapter.notifyDataSetChanged();
        } else {
            if (keywords.contains(",")) {
                for (String brandItem : keywords.split(",")) {
                    searchKeysView.addByKey(brandItem);
                }
            } else {
                searchKeysView.addByKey(keywords);
            }
        }
        // First load; page_no is still 1 here, so it replaces the list.
        requestData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 920 is the request code used in onClick when opening InputActivity; only a non-empty
        // returned text starts a new search.
        if (resultCode == RESULT_OK && requestCode == 920) {
            if (data == null) {
                return;
            }
            String searchText = data.getStringExtra("key_search");
            if (!TextUtils.isEmpty(searchText)) {
                // A new typed search drops the intent source, replaces all chips with the typed
                // words and restarts at page 1.
                resetSource();
                fillKeys(searchText);
                page_no = 1;
                keywords = searchKeysView.getKeywords();
                requestData(true);

                // Unlike other tracking, any from value other than 212 sends the second event id.
                if (212 == from) {
                    TrackUtils.trackEvent(15030,
                            "lable_name=" + searchText);
                } else {
                    TrackUtils.trackEvent(11060,
                            "lable_name=" + searchText);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == IdRes.actv_keyword || vId == IdRes.rl_search) {
            // Opens the input screen with the current chip keys, commas turned into spaces, so the
            // user can edit them.
            Intent search = InputActivity.createIntent(context, searchKeysView.getKeys().replace(",", " "));
            startActivityForResult(search, 920);
            overridePendingTransition(AnimRes.hh_no_anim, AnimRes.hh_no_anim);
        } else if (vId == IdRes.iv_clear) {
            keywords = "";
            keywordEdit.setText(keywords);
            searchKeysView.clearAll();
            if (!keywordEdit.isFocusable()) {
                keywordEdit.setFocusable(true);// 当第一次输入是恢复焦点
                keywordEdit.setFocusableInTouchMode(true);
                keywordEdit.requestFocus();
                DeviceUtil.showKeyboard(this, keywordEdit);
                if (!TextUtils.isEmpty(keywords)) {
                    keywordEdit.setText(keywords);
                    keywordEdit.setSelection(keywords.length());
                }
            }
        } else if (vId == IdRes.rl_sort) {
            // Tapping the sort header again while the sort list is open closes the popup;
            // otherwise the popup switches to the sort list and opens.
            if (sortWindow.isShowing() && (sortWindow.getSortType() == 0)) {
                sortWindow.dismiss();
            } else {
                sortList.setVisibility(View.VISIBLE);
                brandRecycler.setVisibility(View.GONE);
                if (discountFirst) {
                    sortArrow.setImageResource(DrawableRes.hh_trianglenor_up);
                } else {
                    sortArrow.setImageResource(DrawableRes.hh_triangleact_up);
                }
                brandArrow.setImageResource(DrawableRes.hh_trianglenor_down);
                brandText.setTextColor(getResources().getColor(ColorRes.black));
                sortWindow.setSortType(0);
                sortWindow.showAsDropDown(sortRoot);
            }
        } else if (vId == IdRes.tv_discount) {
            // The discount toggle only acts when it is off: it turns discount-first on, resets
            // sortType to 0 with the default sort label, passes -1 to the sort adapter and
            // reloads; it is turned off again by picking a sort row.
            if (!discountFirst) {
                if (from == 212) {
                    TrackUtils.trackEvent(15050,
                            "id=1&item_id=0");
                } else if(219 == from) {
                    TrackUtils.trackEvent(11120,
                            "id=1&item_id=0");
                }
                discountFirst = !discountFirst;
                discountText.setTextColor(discountFirst ? getResources().getColor(ColorRes.hh_sort_txt_color) : getResources().getColor(ColorRes.black));
                sortArrow.setImageResource(discountFirst ? DrawableRes.hh_trianglenor_down : DrawableRes.hh_triangleact_down);
                if (discountFirst) {
                    sortType = 0;
                    sortText.setText("综合排序");
                    sortText.setTextColor(getResources().getColor(ColorRes.black));
                    sortAdapter.setSelected(-1);
                } else {
                    sortText.setTextColor(getResources().getColor(ColorRes.hh_sort_txt_color));

                }
                page_no = 1;
                requestData(true);
            }
        } else if (vId == IdRes.rl_brand_all) {
            if (discountFirst) {
                sortArrow.setImageResource(DrawableRes.hh_trianglenor_down);
            } else {
                sortArrow.setImageResource(DrawableRes.hh_triangleact_down);
            }

            // Same toggle rule as the sort header, but for the brand list (type 1).
            if (sortWindow.isShowing() && (sortWindow.getSortType() == 1)) {
                sortWindow.dismiss();
            } else {
                sortList.setVisibility(View.GONE);
                brandRecycler.setVisibility(View.VISIBLE);
                brandArrow.setImageResource(DrawableRes.hh_triangleact_up);
                brandText.setTextColor(getResources().getColor(ColorRes.hh_sort_txt_color));
                sortWindow.setSortType(1);
                sortWindow.showAsDropDown(sortRoot);
            }
        } else if (vId == IdRes.ll_sort_win_root) {
            if (sortWindow != null) {
                sortWindow.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before the views are built because the adapters and popups are created
        // with it.
        context = this;
        setContentView(LayoutRes.hh_activity_new_search);
        // Registers for the @Subscribe handlers below; it is paired with unregister in onDestroy.
        BusManager.getInstance().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
        ImageCleaner.clear();
    }

    @Subscribe
    public void onGo2GroupSearchEvent(GroupSearchEvent event) {
        GroupSearchActivity.start(context, searchKeysView.getKeys());
    }

    /**
     * Pull-down always reloads from page 1 and replaces the list.
     */
    @Override
    public void onPullDownRefresh() {
        page_no = 1;
        requestData(false);
    }

    /**
     * Load-more reuses page_no, which the last successful page already moved forward; once
     * noMoreData is set, only the pull indicator is reset.
     */
    @Override
    public void onPullUpRefresh() {
        if (noMoreData) {
            refreshView.refreshReset();
        } else {
            requestData(false);
        }
    }

    @Subscribe
    public void onSpanClick(SpanClickEvent event) {
        resetSource();
        page_no = 1;
        searchKeysView.clearAll();
        searchKeysView.addByKey(event.keyword);
        keywords = event.keyword;
        requestData(true);
    }
}
