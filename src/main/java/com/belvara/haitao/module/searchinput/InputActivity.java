/*
 * Search input screen that hands the chosen keyword back to its caller through an activity result.
 * Typing is debounced by 300 ms. Non-empty text switches the right-hand button to search and shows
 * the clear icon, and unless the screen was opened from discovery it asks the presenter for
 * recommendations, which come back through showData or onError. The button's state is stored in
 * its content description, which onSearchClick reads to decide between closing and submitting.
 * Tapping a recommendation returns a keyword, returns a mall name with a separate result code, or
 * opens a link page. Tapping a category tag returns "keyword,tag" only when the screen was opened
 * from combined search.
 */
package com.belvara.haitao.module.searchinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.config.SearchHistory;
import com.belvara.haitao.data.models.SearchRecommendEntity;
import com.belvara.haitao.data.models.SearchRecommendModel;
import com.belvara.haitao.module.searchresult.BaseSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.rxview.RxTextView;
import com.belvara.haitao.utils.rxview.TextViewAfterTextChangeEvent;
import com.belvara.haitao.utils.SystemUtil;

import java.util.concurrent.TimeUnit;

/**
 * 综合搜索及输入
 */
public class InputActivity extends MvpBaseActivity<SearchInputPresenter> implements SearchView, TextView.OnEditorActionListener, View.OnClickListener, RecommendAdapter.OnItemClickListener {
    /**
     * Extra key used both for the incoming prefilled text and for the keyword placed in the result
     * intent.
     */
    public static final String KEY_SEARCH_KEY = "key_search";//搜索关键语传递标识
    /**
     * Caller codes passed under KEY_FROM; they select which analytics event a recommendation tap
     * logs and whether category tags return a result.
     */
    public final static int FROM_HOME = 212; // 首页推荐搜索
    public final static int FROM_SEARCH = 222;   //综合搜索
    public final static int FROM_CATEGORY = 219;
    private static final String KEY_FROM = "key_from";
    /**
     * Prefilled keyword; submitting the same text again closes without setting a result.
     */
    private String mKey = "";
    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    private int mFrom;

    private EditText mEditText;
    private TextView mTvCancel;
    private ImageView mIvClear;

    /**
     * Holds the text-change subscription so onDestroy can dispose it.
     */
    private CompositeDisposable mSubscription;

    /**
     * Packs the prefilled keyword and the caller code that initIntent reads back.
     */
    public static Intent createIntent(Context context, String key, int from) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra(KEY_SEARCH_KEY, key);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }
    @Override
    protected SearchInputPresenter getPresenter() {
        return new SearchRecommendPresenter(this);
    }

    @Override
    protected int getThemeId() {
        return R.style.hh_transparent_background;
    }

    @Override
    protected void initIntent() {
        Bundle extra = getIntent().getExtras();
        if (null != extra) {
            mKey = extra.getString(KEY_SEARCH_KEY, "");
            // Without extras, mKey stays empty and mFrom stays 0, which matches none of the FROM_
            // constants; with extras, a missing caller code defaults to FROM_HOME.
            mFrom = extra.getInt(KEY_FROM, FROM_HOME);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit transition with the no-animation resource on every path that closes
        // through finish.
        overridePendingTransition(R.anim.hh_no_anim, R.anim.hh_no_anim);
    }

    @Override
    protected void initViews() {
        mSubscription = new CompositeDisposable();
        mEditText = (EditText) findViewById(R.id.actv_keyword);
        mEditText.setOnEditorActionListener(this);
        mTvCancel = (TextView) findViewById(R.id.search);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);
        if (!TextUtils.isEmpty(mKey)) {
            mEditText.setText(mKey);
            // Puts the cursor at the end of the prefilled text.
            mEditText.setSelection(mKey.length());
        }
        SystemUtil.showKeyboard(this, mEditText);
        mEditText.setFocusable(true);
        mEditText.requestFocus();
        mEditText.requestFocusFromTouch();

        // With debounce, an event fires only after 300 ms without further typing, and observeOn
        // brings it back to the main thread before any view is touched.
        mSubscription.add(RxTextView.textChangeEvents(mEditText).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                        String key = event.getEditable().toString();
                        // contentDescription 标记按钮状态:"1" 搜索,"0" 取消
                        if (key.length() > 0) {
                            mIvClear.setVisibility(View.VISIBLE);
                            mTvCancel.setText(R.string.hh_search);
                            mTvCancel.setContentDescription("1");
                            // Recommendations are skipped for the discovery caller, but the button
                            // and the clear icon still update.
                            if (mFrom != BaseSearchActivity.FROM_DISCOVERY) {
                                requestData(key);
                            }
                        } else {
                            mIvClear.setVisibility(View.INVISIBLE);
                            mTvCancel.setText(R.string.hh_cancel);
                            mTvCancel.setContentDescription("0");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UIUtil.showError(mContext, throwable);
                    }
                })
        );

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        mAdapter = new RecommendAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    private void requestData(String keyword) {
        // The keyword is stored on the presenter before loading, so the presenter works from that
        // field.
        mPresenter.keyword = keyword;
        mPresenter.loadPage(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_input);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the debounced subscription so no late text event reaches the views of a
        // destroyed screen.
        mSubscription.dispose();
    }

    @Override
    public void showData(SearchRecommendModel data, boolean lastPage) {
        mAdapter.setDatas(data.rec_list);
        // Hides the list when there are no recommendations.
        mRecyclerView.setVisibility(CollectionUtils.isNotEmpty(data.rec_list) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        UIUtil.showError(mContext, e);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the keyboard's search action and a hardware Enter key submit through the same
        // button logic; returning true consumes the event.
        boolean send = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            send = true;
        } else if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            send = true;
        }
        if (send) {
            this.onSearchClick(mTvCancel);
            return true;
        }
        return false;
    }

    public void onSearchClick(View v) {
        // Example: an empty box sets the description to "0", so this path only closes; any text
        // sets "1" and submits.
        if ("0".equals(v.getContentDescription().toString())) {
            this.finish();
        } else {
            String key = mEditText.getText().toString().trim();
            // Resubmitting the unchanged prefilled keyword closes without setting a result.
            if (key.equals(mKey)) {
                this.finish();
                return;
            }
            // Whitespace-only input trims to empty and falls into the else branch, which shows a
            // toast and clears the box.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())) {
                SearchHistory.add(key);
                Intent data = new Intent();
                data.putExtra(KEY_SEARCH_KEY, key);
                setResult(RESULT_OK, data);
                this.finish();
            } else {
                CustomToast.show("搜索空啦");
                mEditText.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                mEditText.setText("");
                break;
        }
    }

    //点击搜索
    @Override
    public void onItemClick(RecommendAdapter.RecommendViewHolder holder, int position, SearchRecommendEntity data) {
        // activity_type selects the action: "0" returns key_word with RESULT_OK, "1" returns
        // mall_name with RESULT_MALL, and "2" opens themeUrl in LinkActivity and leaves this
        // screen open.
        if ("0".equals(data.activity_type)) {
            Intent intent = new Intent();
            intent.putExtra(InputActivity.KEY_SEARCH_KEY, data.key_word);
            setResult(RESULT_OK, intent);
            finish();

            // Only home and category callers log an event; the label carries the recommendation's
            // key_word.
            if (FROM_HOME == mFrom) {
                EventLogger.sendLog(15031, "label=" + data.key_word);
            } else if (FROM_CATEGORY == mFrom) {
                EventLogger.sendLog(11061, "label=" + data.key_word);
            }

        } else if ("1".equals(data.activity_type)) {
            Intent intent = new Intent();
            intent.putExtra(InputActivity.KEY_SEARCH_KEY, data.mall_name);
            setResult(NewSearchActivity.RESULT_MALL, intent);
            finish();

            if (FROM_HOME == mFrom) {
                EventLogger.sendLog(15031, "label=" + data.key_word);
            } else if (FROM_CATEGORY == mFrom) {
                EventLogger.sendLog(11061, "label=" + data.key_word);
            }

        } else if ("2".equals(data.activity_type)) {
            Intent intent = LinkActivity.createIntent(mContext, data.themeUrl());
            this.mContext.startActivity(intent);
        }
    }

    //分类搜索
    @Override
    public boolean onKeyCategoryClick(String categoryKey) {
        // Returning false tells RecommendAdapter to open NewSearchActivity itself; only the
        // combined-search caller takes the tag as its result.
        if (mFrom == FROM_SEARCH) {
            Intent intent = new Intent();
            intent.putExtra(InputActivity.KEY_SEARCH_KEY, categoryKey);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return false;
    }
}
