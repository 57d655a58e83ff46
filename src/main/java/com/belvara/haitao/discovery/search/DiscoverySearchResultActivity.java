/*
 * Shows discovery search results for a keyword as a paged list under a row of keyword chips. The
 * keyword comes from the launch intent, from a tapped chip, or from the input screen opened by
 * tapping the search box, whose reply arrives in onActivityResult. Each path stores it in keywords
 * and calls requestData. requestData copies it into the presenter and loads either page one or the
 * next page. Replies come back through showData, which replaces or appends rows and uses the page
 * size to decide whether load-more stays on, or through onError.
 */
package com.belvara.haitao.discovery.search;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.MallEntity;
import com.belvara.haitao.data.models.discovery.models.DiscoverySearchModel;
import com.belvara.haitao.module.searchinput.InputActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.SearchKeysView;
import com.belvara.haitao.ui.views.SuperMethod;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;

/**
 * @Package: com.belvara.haitao.discovery.search
 * @ClassName: DiscoverySearchResultActivity
 * @Description: 搜索结果界面
 */
public class DiscoverySearchResultActivity extends MvpBaseActivity<DiscoverySearchPresenter> implements DiscoverySearchView, PullRefreshListener, MultiStatusView.OnStatusClickListener, View.OnClickListener {

    private static final String KEYWORDS = "keywords";
    private static final int REQUEST_CODE_DISCOVERY = 253;
    private DiscoverySearchResultAdapter mAdapter;
    protected LxRecyclerView mRvResults;
    protected LinearLayoutManager mLayout;
    protected LxRefresh mRefresh;
    protected SearchKeysView mKeysView;
    protected EditText mEdtSearch;
    protected ViewStub mMallLayout;
    protected LinearLayout mLLSortRoot;
    protected MultiStatusView mStatusView;
    protected AppBarLayout mAppBarLayout;
    protected MallEntity mMallEntity;
    /**
     * Becomes true when a refresh comes back empty or a page holds fewer than 12 results.
     * onPullUpRefresh checks it to skip the request.
     */
    protected boolean mIsLastData = false;

    private ViewGroup mVPTip;
    private TextView mTvTip;
    //该界面搜索词
    private String keywords;

    public static Intent createIntent(Context context, String keywords) {
        Intent intent = new Intent(context, DiscoverySearchResultActivity.class);
        intent.putExtra(KEYWORDS, keywords);
        return intent;
    }


    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            keywords = intent.getStringExtra(KEYWORDS);
        }
    }

    @Override
    protected void initViews() {
        mVPTip = (ViewGroup) findViewById(R.id.rl_tip);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        // Default tip text. showData hides the tip container whenever results arrive.
        mTvTip.setText("没有找到相应的文章");//默认
        mTvTip.setMovementMethod(new SuperMethod());
        ImageView goToSearch = find(R.id.iv_go_to_search);
        TextView title = find(R.id.tv_title);
        mMallLayout = find(R.id.mall_layout);
        find(R.id.rl_title);

        mStatusView = find(R.id.status);
        mStatusView.setVisibility(View.VISIBLE);
        // Taps on the empty and error states go to this empty listener, not to the activity's own
        // onEmptyClick and onErrorClick.
        mStatusView.setOnStatusClickListener(new MultiStatusView.OnStatusClickListener() {
            @Override
            public void onEmptyClick() {

            }

            @Override
            public void onErrorClick() {
            }
        });

        mKeysView = (SearchKeysView) find(R.id.sv_search);
        mKeysView.setOnKeyViewClickListener(mOnKeyViewClickListener);
        mEdtSearch = (EditText) findViewById(R.id.actv_keyword);
        mEdtSearch.setOnClickListener(this);
        // Long-press is turned off. Taps go to onClick, which opens the input screen instead of
        // editing here.
        mEdtSearch.setLongClickable(false);
        find(R.id.rl_search).setOnClickListener(this);
        mRefresh = (LxRefresh) findViewById(R.id.refresh_search);
        mRefresh.setOnPullRefreshListener(this);
        //默认不支持上拉刷新
        mRefresh.setLoadMoreEnable(false);
        //默认自动刷新
        mRefresh.setRefreshing(true);
        // The adapter gets the keyword held at this moment and keeps it for its rows.
        mAdapter = new DiscoverySearchResultAdapter(mContext, keywords);
        mLayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvResults = (LxRecyclerView) findViewById(R.id.rv_results);
        mRvResults.setLayoutManager(mLayout);
        mRvResults.setAdapter(mAdapter);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // A launch keyword becomes the first chip, and onClick later passes the chip keys to the
        // input screen.
        if (!TextUtils.isEmpty(keywords)) {
            mKeysView.addByKey(keywords);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to this request code with data is used. A keyword equal to the current
        // one is ignored, so returning unchanged does not reload. A new keyword replaces all chips
        // with one and reloads page one with the loading status.
        if (requestCode == REQUEST_CODE_DISCOVERY && data != null && resultCode == Activity.RESULT_OK) {
            String keywords = data.getStringExtra("key_search");
            if (!TextUtils.isEmpty(keywords)) {
                if (!keywords.equals(this.keywords)) {
                    mKeysView.clearAll();
                    mKeysView.addByKey(keywords);
                    this.keywords = keywords;
                    //手动触发搜索
                    requestData(true, true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actv_keyword || id == R.id.rl_search) {
            mEdtSearch.setText("");
            // The edit text is cleared first. Commas in the chip keys become spaces, so keys
            // reading a,b reach the input screen as a b.
            startActivityForResult(InputActivity.createIntent(mContext, mKeysView.getKeys().replace(",", " "), 223), REQUEST_CODE_DISCOVERY);

            // Both animations are set to the no-animation resource, so the input screen opens
            // without a transition.
            overridePendingTransition(R.anim.hh_no_anim, R.anim.hh_no_anim);
            EventLogger.sendLog(15001, "search_source=3");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_discovery_activity_search_result);
        // Logs the page visit, and the next step loads page one with the loading status.
        EventLogger.logEvent(30049);
        //默认开打就刷新
        requestData(true, true);
    }

    @Override
    protected DiscoverySearchPresenter getPresenter() {
        return new DiscoverySearchPresenterImpl(this);
    }

    @Override
    public void showData(DiscoverySearchModel data, boolean isRefresh) {
        // Both refresh indicators are stopped and the status view hidden before any branch, so
        // every reply ends a pending pull-down or pull-up.
        mRefresh.refreshReset();
        mRefresh.setLoadMoreComplete();
        mStatusView.setVisibility(View.GONE);
        // On an empty refresh, the adapter is not cleared; the list is hidden and the empty status
        // is shown.
        if (data == null || data.discovery_list == null || data.discovery_list.size() <= 0) {
            // An empty load-more keeps the current rows, shows a toast and turns load-more off,
            // without changing mIsLastData.
            if (!isRefresh) {
                Toast.makeText(this, R.string.hh_no_more, Toast.LENGTH_SHORT).show();
                mRefresh.setLoadMoreEnable(false);
                return;
            }
            mRvResults.setVisibility(View.GONE);
            mIsLastData = true;
            mRefresh.setLoadMoreEnable(false);
            mStatusView.showEmpty("未能发现相关结果,可尝试搜其他关键字", 0);
        } else {
            mRvResults.setVisibility(View.VISIBLE);
            if (!isRefresh) {
                mAdapter.append(data.discovery_list);
            } else {
                mAdapter.setList(data.discovery_list);
            }

            mVPTip.setVisibility(View.GONE);
            // The presenter asks for 12 per page. A full page of 12 keeps load-more on, and a page
            // of 7 marks the end.
            mIsLastData = data.discovery_list.size() < 12;
            mRefresh.setLoadMoreEnable(!mIsLastData);

        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {

    }

    /**
     * A pull-down reloads page one without the loading status, so the status view stays hidden
     * during the pull.
     */
    @Override
    public void onPullDownRefresh() {
        //拉动
        requestData(false, true);
    }

    @Override
    public void onPullUpRefresh() {
        //上拉刷，先判断是否是最后一条数据
        if (mIsLastData) {
            // When the last page is already known, the footer is closed and no request is sent.
            mRefresh.refreshReset();
        } else {
            requestData(false, false);
        }
    }

    @Override
    public void onError(Throwable t) {
        // After an error, load-more stays off until a later non-empty page turns it back on.
        mRefresh.refreshReset();
        mStatusView.showError();
        UIUtil.showError(this, t);
        mRefresh.setLoadMoreEnable(false);
    }


    /**
     * Searches by the chip's id, not its displayed keys, and reloads page one with the loading
     * status.
     */
    private final SearchKeysView.OnKeyViewClickListener mOnKeyViewClickListener = new SearchKeysView.OnKeyViewClickListener() {
        @Override
        public void onKeyViewClick(String id, String keys) {
            keywords = id;
            //手动触发搜索
            requestData(true, true);
        }
    };


    /**
     * 请求数据
     *
     * @param isShowLoading 是否显示loading
     * @param isReset       True为从第一页重新加载，false则加载下一页
     */
    protected void requestData(boolean isShowLoading, boolean isReset) {

        // Copied before the empty check, so the presenter also holds an empty keyword even when
        // nothing is sent.
        mPresenter.keywords = this.keywords;
        // An empty keyword sends no request. The indicators are reset, the list is marked as
        // ended, and a toast is shown.
        if (TextUtils.isEmpty(keywords)) {
            mStatusView.setVisibility(View.GONE);
            CustomToast.show("搜索空啦");
            mRefresh.refreshReset();
            mRefresh.setLoadMoreComplete();
            mRvResults.theEnd(true);
            return;
        }

        //true：首次加载才loading，false：其他不loading
        if (isShowLoading) {
            // Only requests with isShowLoading show the loading status. showData hides it again,
            // or onError replaces it with the error state.
            mStatusView.showLoading();
        }
        mPresenter.loadPage(isReset);
    }
}
