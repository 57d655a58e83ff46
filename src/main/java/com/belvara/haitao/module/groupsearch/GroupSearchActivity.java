/*
 * Shows the group-buy search results for one keyword in a pull-to-refresh list. The keyword
 * arrives as an intent extra and is copied into the presenter. Pages are asked for with loadPage:
 * true for the first page or a pull-down, false for a pull-up. The presenter answers through
 * showData or onError, which replace or extend the adapter's rows and reset the refresh widget.
 */
package com.belvara.haitao.module.groupsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.UIUtil;

import java.util.List;

/**
 * 拼团-拼团搜索
 */
public class GroupSearchActivity extends MvpBaseActivity<GroupSearchPresenter> implements GroupSearchView, PullRefreshListener {
    private static final String KEY_KEYWORDS = "KEYWORDS";
    private String mKey;

    private GroupSearchAdapter mAdapter;
    private LxRefresh mRefresh;

    /**
     * The keyword travels under KEY_KEYWORDS and is read back in initIntent.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, GroupSearchActivity.class);
        intent.putExtra(KEY_KEYWORDS, key);
        context.startActivity(intent);
    }

    @Override
    protected void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra gives an empty keyword, but with no extras at all mKey stays null
            // and the toolbar text is left unset.
            mKey = bundle.getString(KEY_KEYWORDS, "");
            tv_toolbar_text.setText(mKey);
        }

    }

    @Override
    protected void initViews() {
        mRefresh = findViewById(R.id.refresh_search);
        mRefresh.setOnPullRefreshListener(this);
        // The indicator is shown at once because the first page is requested a few lines below.
        mRefresh.setRefreshing(true);

        mAdapter = new GroupSearchAdapter(mContext);
        ((RecyclerView) findViewById(R.id.rv_results)).setAdapter(mAdapter);

        // Needs mKey from initIntent; the presenter sends it as the keywords parameter of every
        // page request.
        mPresenter.keywords = mKey;

        mPresenter.loadPage(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_group_search);
    }

    @Override
    public void onError(Throwable e) {
        UIUtil.showError(this, e);
        mRefresh.refreshReset(); // 重置上下拉刷新
        // After an error, load-more stays off until a later page arrives with data, so a pull-down
        // is the way to retry.
        mRefresh.setLoadMoreEnable(false);
    }

    @Override
    public void onPullDownRefresh() {
        mPresenter.loadPage(true);
    }

    @Override
    public void onPullUpRefresh() {
        mPresenter.loadPage(false);
    }

    @Override
    protected GroupSearchPresenter getPresenter() {
        return new GroupSearchPresenterImpl(this);
    }

    @Override
    public void showData(List<GroupGoods2Entity> data, boolean isRefresh) {
        mAdapter.setData(data, isRefresh);

        mRefresh.refreshReset();
        // For example, a page of 0 items turns load-more off, while a page of 24 leaves it on.
        mRefresh.setLoadMoreEnable(data.size() > 0); // 本页有数据时允许加载更多
        if (!isRefresh) {
            // Only load-more pages end the footer's loading state; a refresh is already ended by
            // refreshReset above.
            mRefresh.setLoadMoreComplete();
        }
    }
}
