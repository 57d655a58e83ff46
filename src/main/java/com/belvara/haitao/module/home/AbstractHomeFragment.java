/*
 * Base for the home list pages: it builds the views they share (status view, pull-refresh
 * container, and a recycler list with its adapter and vertical SmoothLayoutManager) and routes
 * status-view and pull gestures into requestData. Subclasses add their own views in initViews and
 * implement requestData. isLoadMoreEnable is the shared flag that lets a subclass stop paging once
 * the last page is reached.
 */
package com.belvara.haitao.module.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;

public abstract class AbstractHomeFragment extends BaseFragment implements PullRefreshListener, MultiStatusView.OnStatusClickListener, View.OnClickListener {

    protected LxRecyclerView mHomeRefresh;
    protected HomeRV4Adapter mAdapter;
    protected LxRefresh mRefresh;
    /**
     * Cleared by a subclass when the last page arrives, set again by onPullDownRefresh, and
     * checked by onPullUpRefresh.
     */
    protected boolean isLoadMoreEnable = true;
    protected LinearLayoutManager mLinearLayoutManager;

    protected TextView mTvFloor;
    protected MultiStatusView mStatusView;

    protected BaseActivity mMainTabActivity;
    /**
     * Read by initCommonView when the adapter is built, so any replacement id must be set before
     * initView runs.
     */
    protected String mCategoryId = "-1";

    @Override
    protected int getLayoutId() {
        return R.layout.hh_fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Common views come first so a subclass's initViews can already use mAdapter, mRefresh and
        // mLinearLayoutManager.
        initCommonView();
        initViews(savedInstanceState);
    }

    private void initCommonView(){
        mStatusView = (MultiStatusView) find(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        mRefresh = (LxRefresh) mView.findViewById(R.id.home_lx_refresh);
        mRefresh.setOnPullRefreshListener(this);
        mHomeRefresh = (LxRecyclerView) mView.findViewById(R.id.home_refresh);
        // The adapter receives the current mCategoryId; changing the field later does not update
        // what the adapter was given.
        mAdapter = new HomeRV4Adapter(mMainTabActivity, mCategoryId);
        mHomeRefresh.setAdapter(mAdapter);
        // mMainTabActivity must already be set by onAttach here, since the adapter and layout
        // manager both receive it.
        mLinearLayoutManager = new SmoothLayoutManager(mMainTabActivity, LinearLayoutManager.VERTICAL, false);
        mHomeRefresh.setLayoutManager(mLinearLayoutManager);

    }

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException unless the host is a BaseActivity.
        mMainTabActivity = (BaseActivity) context;
    }

    @Override
    public void onErrorClick() {
        requestData(true, true);
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onPullDownRefresh() {
        isLoadMoreEnable = true;
        requestData(true, true);
    }

    @Override
    public void onPullUpRefresh() {
        // After the last page, a pull-up only closes the footer and keeps load-more off instead of
        // requesting again.
        if (!isLoadMoreEnable) {
            mRefresh.refreshReset();
            mRefresh.setLoadMoreEnable(false);
            mRefresh.setLoadMoreComplete();
            return;
        }
        requestData(false, false);
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }
}
