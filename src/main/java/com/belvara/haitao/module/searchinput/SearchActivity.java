/*
 * Search entry screen. It loads hot keywords once and shows saved history. While the user types,
 * it debounces the input and asks the presenter for recommendations, switching between the
 * recommendation list and the scroll view of history and hot words. Each way of searching (typed
 * text, history chip, hot chip, recommendation row) opens NewSearchActivity, or
 * DiscoverySearchResultActivity when mFrom equals BaseSearchActivity.FROM_DISCOVERY. Typed
 * searches, hot chips and keyword or brand recommendations also record the term in SearchHistory.
 * All subscriptions share one CompositeDisposable, created in initViews and disposed in onDestroy.
 */
package com.belvara.haitao.module.searchinput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.config.SearchHistory;
import com.belvara.haitao.data.models.GetSearchKeyWordsEntity;
import com.belvara.haitao.data.models.GetSearchKeywords2Model;
import com.belvara.haitao.data.models.HotWordsEntity;
import com.belvara.haitao.data.models.SearchRecommendEntity;
import com.belvara.haitao.data.models.SearchRecommendModel;
import com.belvara.haitao.data.models.discovery.models.GetDiscoveryKeyWordsModel;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.discovery.search.DiscoverySearchResultActivity;
import com.belvara.haitao.module.searchresult.BaseSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.imageview.AspectRateImageView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.SearchWordViews;
import com.belvara.haitao.utils.rxview.RxTextView;
import com.belvara.haitao.utils.rxview.TextViewAfterTextChangeEvent;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the SearchView for SearchRecommendPresenter, the editor-action listener of the keyword
 * field and the click listener for recommendation rows.
 */
public class SearchActivity extends MvpBaseActivity<SearchInputPresenter> implements SearchView, TextView.OnEditorActionListener, RecommendAdapter.OnItemClickListener {


    public static final int FROM_HOME = 212;//入口为"首页搜索框"
    public static final int FROM_CATEGORY = 219;//入口为分类页搜索框

    /**
     * Extra keys written by comeOn and createIntent and read back in initIntent.
     */
    private static final String KEY_FROM = "key_from";
    private static final String KEYWORD = "key_word";
    /**
     * Keyword passed in by the caller; when non-empty it prefills the input field.
     */
    private String mKey;
    private EditText mEdtKeyword;
    private TextView mTvCancel;
    private LinearLayout mLLHistory;
    private LinearLayout mLLHotKey;
    private LinearLayout mLLHotWords;
    private TextView mTvNoHistory;
    /**
     * Holds the debounced text subscription and the hot keyword request so onDestroy can cancel
     * both.
     */
    private CompositeDisposable mSubscription;
    private ScrollView mSvAll;
    private LinearLayout mLLTopContainer;
    private AspectRateImageView mTopIv;
    private MultiStatusView mStatusView;
    /**
     * Entry code from the intent, FROM_HOME when the extra is absent; it picks the result screen,
     * whether recommendations are fetched, and which event ids are logged.
     */
    private int mFrom;

    /**
     * ctx is cast to Activity, so it must be an Activity or the cast throws after the screen has
     * already been started.
     */
    public static void comeOn(Context ctx, String keyword, int from) {
        Intent intent = new Intent(ctx, SearchActivity.class);
        intent.putExtra(KEYWORD, keyword);
        //来自首页还是来自分类页的搜索
        intent.putExtra(KEY_FROM, from);
        ctx.startActivity(intent);
        // When the caller is embedded as a child activity, the no-animation transition is applied
        // to its parent instead.
        if (((Activity) ctx).isChild()) {
            ((Activity) ctx).getParent().overridePendingTransition(R.anim.hh_no_anim, R.anim.hh_no_anim);
        } else {
            ((Activity) ctx).overridePendingTransition(R.anim.hh_no_anim, R.anim.hh_no_anim);
        }
    }

    /**
     * Builds the same extras as comeOn without starting anything or touching transitions.
     */
    public static Intent createIntent(Context context, String keyword, int from) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEYWORD, keyword);
        //来自首页还是来自分类页的搜索
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    @Override
    protected int getThemeId() {
        return R.style.hh_transparent_background;
    }

    @Override
    protected void initIntent() {
        mKey = getIntent().getStringExtra(KEYWORD);
        mFrom = getIntent().getIntExtra(KEY_FROM, FROM_HOME);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void initViews() {
        // Created before the text subscription below is added to it; requestHotKeywords2 also
        // depends on it existing.
        mSubscription = new CompositeDisposable();
        mStatusView = find(R.id.status);
        mLLHistory = find(R.id.ll_history);
        mLLHotKey = find(R.id.ll_hot_key);
        mLLHotWords = find(R.id.ll_hot_words);
        mLLTopContainer = find(R.id.ll_hot_top);
        mTopIv = find(R.id.hot_top_image);
        mTvNoHistory = find(R.id.tv_no_history);
        mSvAll = find(R.id.sv_all);
        mEdtKeyword = find(R.id.actv_keyword);
        mEdtKeyword.setOnEditorActionListener(this);
        mTvCancel = find(R.id.tv_cancel);
        if (!TextUtils.isEmpty(mKey)) {
            // Places the cursor after the prefilled text.
            mEdtKeyword.setText(mKey);
            mEdtKeyword.setSelection(mKey.length());
        }

        mRecyclerView = find(R.id.rv_recommend);
        mAdapter = new RecommendAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // Debounce waits for 300 ms without edits, so typing "ab" quickly yields one event for
        // "ab". Debounce emits off the main thread, hence observeOn before touching views.
        mSubscription.add(RxTextView.textChangeEvents(mEdtKeyword).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                String keyword = event.getEditable().toString();
                if (keyword.length() > 0) {
                    // Button becomes "search" and its content description "1" is the flag
                    // onSearchClick reads.
                    mTvCancel.setText(R.string.hh_search);
                    mTvCancel.setContentDescription("1");
                    // Discovery entry gets no live recommendations, only the button change.
                    if (mFrom != BaseSearchActivity.FROM_DISCOVERY) {
                        requestData(keyword);
                    }
                } else {
                    // Empty field: button reverts to cancel with flag "0", and the history and
                    // hot-word scroll view replaces the recommendation list.
                    mTvCancel.setText(R.string.hh_cancel);
                    mTvCancel.setContentDescription("0");
                    mRecyclerView.setVisibility(View.GONE);
                    mSvAll.setVisibility(View.VISIBLE);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UIUtil.showError(mContext, throwable);
            }
        }));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_search);
        // Reads mFrom and adds to mSubscription, so initIntent and initViews must already have
        // run.
        requestHotKeywords2();
    }

    private void requestData(String keyword) {
        // Set before loadPage because the presenter's createObservable reads keyword when building
        // its request.
        mPresenter.keyword = keyword;
        mPresenter.loadPage(true);
    }

    @Override
    protected SearchInputPresenter getPresenter() {
        return new SearchRecommendPresenter(this);
    }

    /**
     * Normal entry: fills history, hot keywords and the hot-words block with its optional banner.
     */
    private void fillAll(GetSearchKeywords2Model model) {
        //历史记录
        fillHistory();
        //热搜
        fillHot(model.keywords_list);
        //热品
        fillHotWords(model.hot_list, model.hotTopImageUrl, model.hotTopImageScale);
    }

    /**
     * Discovery entry: its model only fills history and hot keywords, so the hot-words block is
     * left as laid out.
     */
    private void fillAll(GetDiscoveryKeyWordsModel model) {
        //历史记录
        fillHistory();
        //热搜
        fillHot(model.keywords_list);
    }

    /**
     * Called on resume and after each recorded search; removeAllViews keeps repeated calls from
     * stacking duplicate chips.
     */
    private void fillHistory() {
        ArrayList<String> list = SearchHistory.getRecent();
        if (CollectionUtils.isNotEmpty(list)) {
            mTvNoHistory.setVisibility(View.GONE);
            mLLHistory.setVisibility(View.VISIBLE);
            mLLHistory.removeAllViews();
            List<GetSearchKeyWordsEntity> recentList = fromHistory(list);
            SearchWordViews.fillSearchKeywords(mLLHistory, recentList, new HistoryClickListener());
        } else {
            // No history: only the placeholder is shown.
            mTvNoHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps each history string in an entity with "NO" as the second argument, keeping list order.
     */
    private List<GetSearchKeyWordsEntity> fromHistory(ArrayList<String> list) {
        List<GetSearchKeyWordsEntity> data = new ArrayList<>();
        for (String key : list) {
            data.add(new GetSearchKeyWordsEntity(key, "NO"));
        }
        return data;
    }


    //历史点击监听
    private class HistoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked view is a TextView built by SearchWordViews, so its text is the keyword.
            // Home logs 15030, any other entry logs 11060, and the term is not added to history
            // again.
            TextView tvText = (TextView) v;
            String keyword = tvText.getText().toString();
            //事件统计
            if (FROM_HOME == mFrom) {
                EventLogger.sendLog(15030, "lable_name=" + keyword);
            } else {
                EventLogger.sendLog(11060, "lable_name=" + keyword);
            }
            if (mFrom != BaseSearchActivity.FROM_DISCOVERY) {
                Intent intent = NewSearchActivity.createIntent(SearchActivity.this, keyword, "", "0", mFrom);
                startActivity(intent);
            } else {
                Intent intent = DiscoverySearchResultActivity.createIntent(SearchActivity.this, keyword);
                startActivity(intent);
            }
        }
    }

    private void fillHot(List<GetSearchKeyWordsEntity> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            SearchWordViews.fillSearchKeywords(mLLHotKey, list, new HotKeyClickListener());
        } else {
            mLLHotKey.setVisibility(View.GONE);
        }
    }

    //热搜点击监听
    private class HotKeyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Event 15020 for home, 11100 for any other entry.
            TextView tvText = (TextView) v;
            String keyword = tvText.getText().toString();//热搜词汇
            //事件统计
            if (mFrom == FROM_HOME) {
                EventLogger.sendLog(15020, "lable_name=" + keyword);//首页统计搜索框中的热搜词条
            } else {
                EventLogger.sendLog(11100, "lable_name=" + keyword);
            }
            //添加到历史记录里
            SearchHistory.add(keyword);
            //激活现实浏览历史控件
            fillHistory();
            // History is saved and redrawn before leaving, so the new chip is already there when
            // the user comes back.
            if (mFrom != BaseSearchActivity.FROM_DISCOVERY) {
                Intent intent = NewSearchActivity.createIntent(SearchActivity.this, keyword, "", "0", mFrom);
                startActivity(intent);
                // The extra 30047 log is sent only on the non-discovery path.
                EventLogger.sendLog(30047, "search_text=" + keyword);
            } else {
                Intent intent = DiscoverySearchResultActivity.createIntent(SearchActivity.this, keyword);
                startActivity(intent);
            }
        }
    }

    /**
     * The whole top container is hidden when list is empty; otherwise the banner shows only when
     * topImg is non-empty.
     */
    private void fillHotWords(List<HotWordsEntity> list, String topImg, String scale) {
        if (CollectionUtils.isNotEmpty(list)) {
            mLLTopContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(topImg)) {
                mTopIv.setVisibility(View.VISIBLE);
                // Aspect rate comes from the server scale string, with 0.11467F passed as the
                // fallback.
                mTopIv.setAspectRate(NumberUtils.parseFloatOr(scale, 0.11467F));
                ImageLoader.display(mTopIv, topImg);
            } else {
                mTopIv.setVisibility(View.GONE);
            }
            // Cleared first so refilling does not append to older hot-word views.
            mLLHotWords.removeAllViews();
            SearchWordViews.fillHotWords(this, mLLHotWords, list);
        } else {
            mLLTopContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The button's content description is the mode flag set by the text watcher. "0" means the
     * field is empty, so the tap closes the screen; anything else runs goSearch.
     */
    public void onSearchClick(View view) {
        if ("0".equals(view.getContentDescription().toString())) {
            finish();
        } else {
            goSearch();
        }
    }

    public void onClearHistoryClick(View view) {
        // History is cleared only from the positive button; the negative button just dismisses.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除全部历史记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SearchHistory.clear();
                // Views are cleared and hidden directly rather than through fillHistory.
                mLLHistory.removeAllViews();
                mLLHistory.setVisibility(View.GONE);
                mTvNoHistory.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the IME search action or an Enter key. event is null-checked because editor
        // actions can arrive without a KeyEvent. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            goSearch();
            return true;
        }
        return false;
    }

    /**
     * Trimming means "   " counts as empty. Setting the field to "" fires a text change, so 300 ms
     * later the button reverts to cancel.
     */
    private void goSearch() {
        String keyword = mEdtKeyword.getText().toString();
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            CustomToast.show("搜索空啦");
            mEdtKeyword.setText("");
            return;
        }
        if (mFrom != BaseSearchActivity.FROM_DISCOVERY) {
            // The result screen is started first; the term is then stored, history redrawn and the
            // entry-specific event logged.
            startActivity(NewSearchActivity.createIntent(this, keyword, "", "0", mFrom));
            SearchHistory.add(keyword);
            fillHistory();
            if (FROM_HOME == mFrom) {
                EventLogger.sendLog(15030, "lable_name=" + keyword);//主搜索--统计首页主搜索关键词
            } else {
                EventLogger.sendLog(11060, "lable_name=" + keyword);
            }
        } else {
            // Discovery searches log 30048 instead of the home or category ids.
            startActivity(DiscoverySearchResultActivity.createIntent(this, keyword));
            SearchHistory.add(keyword);
            fillHistory();
            //发现页搜索--用户点击搜索框中的搜索
            EventLogger.sendLog(30048, "search_text=" + keyword);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws history on every return so searches made from the result screens appear.
        fillHistory();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the debounce and any pending keyword request from touching views after
        // destroy.
        if (mSubscription != null) {
            mSubscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * Assigned in initViews; they are declared here but are used from the first text event onward.
     */
    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;


    @Override
    public void showData(SearchRecommendModel object, boolean loadMore) {
        // A reply arriving after the field was emptied is dropped, so it cannot cover the history
        // view the text watcher just restored.
        if (mEdtKeyword.getText().length() == 0) {
            return;
        }
        mAdapter.setDatas(object.rec_list);
        // Exactly one of the list and the scroll view is visible; an empty rec_list falls back to
        // the scroll view.
        mRecyclerView.setVisibility(CollectionUtils.isNotEmpty(object.rec_list) ? View.VISIBLE : View.GONE);
        mSvAll.setVisibility(CollectionUtils.isEmpty(object.rec_list) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        UIUtil.showError(mContext, e);
        // On failure the user sees the error and the history view again.
        mRecyclerView.setVisibility(View.GONE);
        mSvAll.setVisibility(View.VISIBLE);
    }

    private void requestHotKeywords2() {
        // The endpoint depends on the entry, and each response goes to its own fill path; both
        // subscriptions join mSubscription.
        if (mFrom == BaseSearchActivity.FROM_DISCOVERY) {
            mSubscription.add(DiscoveryApi.getInstance().getDiscoveryKeyWords(new HashMap<>()).subscribe(model -> handleDiscoveryKeywords(model), error -> onDiscoveryKeywordsError(error)));
        } else {
            Map<String, String> params = new HashMap<>();
            mSubscription.add(ApiClient.getInstance().getSearchKeywords(params).subscribe(model -> handleSearchKeywords(model), error -> onSearchKeywordsError(error)));
        }
    }

    private void handleSearchKeywords(GetSearchKeywords2Model model) throws Exception {
        // Skips filling views when the screen is already closing.
        if (isFinishing()) return;
        mStatusView.setVisibility(View.GONE);
        fillAll(model);
    }

    private void onSearchKeywordsError(Throwable e) throws Exception {
        // The status view is hidden on failure too, so the screen does not stay in its loading
        // state.
        mStatusView.setVisibility(View.GONE);
        UIUtil.showError(this, e);
    }

    private void handleDiscoveryKeywords(GetDiscoveryKeyWordsModel model) throws Exception {
        if (isFinishing()) return;
        mStatusView.setVisibility(View.GONE);
        fillAll(model);
    }

    private void onDiscoveryKeywordsError(Throwable e) throws Exception {
        mStatusView.setVisibility(View.GONE);
        UIUtil.showError(this, e);
    }

    @Override
    public boolean onKeyCategoryClick(String name) {
        // Returns false with no other effect.
        return false;
    }

    @Override
    public void onItemClick(RecommendAdapter.RecommendViewHolder holder, int position, SearchRecommendEntity item) {
        // activity_type "0" searches the keyword and "1" searches the brand by mall_name with an
        // empty keyword. Only home and category entries log 15031 or 11061; any other entry logs
        // nothing.
        if ("0".equals(item.activity_type)) {//词条
            Intent intent = NewSearchActivity.createIntent(this, item.key_word, "", "0", mFrom);
            mContext.startActivity(intent);
            if (FROM_HOME == mFrom) {
                EventLogger.sendLog(15031, "label=" + item.key_word);//自定义--统计搜索热词
            } else if (FROM_CATEGORY == mFrom) {
                EventLogger.sendLog(11061, "label=" + item.key_word);//自定义--统计搜索热词
            }
            SearchHistory.add(item.key_word);
        } else if ("1".equals(item.activity_type)) {//品牌
            Intent intent = NewSearchActivity.createIntent(this, "", item.mall_name, "1", mFrom);
            mContext.startActivity(intent);
            if (FROM_HOME == mFrom) {
                EventLogger.sendLog(15031, "label=" + item.mall_name);//自定义--统计搜索热词
            } else if (FROM_CATEGORY == mFrom) {
                EventLogger.sendLog(11061, "label=" + item.mall_name);//自定义--统计搜索热词
            }
            SearchHistory.add(item.mall_name);
        } else if ("2".equals(item.activity_type)) {//专题
            Intent intent = LinkActivity.createIntent(mContext, item.themeUrl());
            mContext.startActivity(intent);
        }
    }
}
