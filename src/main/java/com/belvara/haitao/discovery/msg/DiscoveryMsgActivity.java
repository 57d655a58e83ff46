/*
 * Lists discovery messages in a pull-to-refresh list backed by a presenter. onCreate asks for the
 * first page, and a pull-down or a tap on the error view asks for a fresh first page. A pull-up
 * asks for the next page unless the previous reply was empty. The presenter answers through
 * showData or onError, which update the adapter, the refresh widget and the status view.
 * mIsLastData is the state shared between showData and onPullUpRefresh that stops further paging.
 */
package com.belvara.haitao.discovery.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.base.MvpBaseActivity;
import com.belvara.haitao.data.models.discovery.models.DiscoveryMsgModel;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;

public class DiscoveryMsgActivity extends MvpBaseActivity<DiscoveryMsgPresenter> implements
		DiscoveryMsgView, PullRefreshListener, MultiStatusView.OnStatusClickListener  {

	private LxRecyclerView mLxRecyclerView;
	private DiscoveryMsgAdapter mAdapter;
	private LxRefresh mRefresh;
	private MultiStatusView mStatusView;
	/**
	 * Set when a load-more reply comes back empty and cleared by any non-empty reply; while set, a
	 * pull-up only resets the refresh widget.
	 */
	private boolean mIsLastData;
	
	public static Intent createIntent(Context context){
		return new Intent(context, DiscoveryMsgActivity.class);
	}
	
	@Override
	protected void initIntent() {
		
	}
	
	@Override
	protected void initViews() {
		iv_toolbar_back.setVisibility(View.VISIBLE);
		tv_toolbar_text.setText("发现消息");
		mStatusView = find(R.id.status);
		mStatusView.setOnStatusClickListener(this);

		mRefresh = findViewById(R.id.lx_refresh_discoverymsg);
		mRefresh.setOnPullRefreshListener(this);

		mLxRecyclerView = findViewById(R.id.lxrv_refresh_discoverymsg);
		mAdapter = new DiscoveryMsgAdapter(this);
		mLxRecyclerView.setAdapter(mAdapter);
		mLxRecyclerView.modifyFooterViewBackgroundColor(R.color.white);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_discovery_activity_discoverymsg);
		
		// true asks the presenter to start again from the first page.
		requestData(true);
	}
	
	private void requestData(boolean isRefresh){
		mPresenter.loadPage(isRefresh);
	}
	
	@Override
	protected DiscoveryMsgPresenter getPresenter() {
		return new DiscoveryMsgPresenterImpl(this);
	}

	@Override
	public void showData(DiscoveryMsgModel model,boolean isRefresh) {
		// Replies that arrive while the screen is closing, or with no model, are dropped without
		// touching the views.
		if (isFinishing() || model == null) {
			return;
		}
		// An empty page means different things by request. After a load-more it marks the end of
		// the data and disables paging; after a refresh the list is cleared and the empty state
		// shown.
		if (CollectionUtils.isEmpty(model.discovery_msg_list)) {
			mRefresh.refreshReset();
			mStatusView.setVisibility(View.GONE);
			if (!isRefresh) { //非第一次请求
				CustomToast.show("没有更多");
				mRefresh.setLoadMoreEnable(false);
				mIsLastData = true;
			} else {
				mRefresh.refreshReset();
				mAdapter.setList(new ArrayList<>());
				mStatusView.showEmpty();
			}
		} else {
			mIsLastData = false;
			mStatusView.setVisibility(View.GONE);
			mRefresh.setLoadMoreEnable(true);
			// A refresh replaces the rows while a load-more appends to them, so page 2 follows
			// page 1 on screen.
			if (isRefresh) {
				mAdapter.setList(model.discovery_msg_list);
				LxRefresh.lessThanOneScreen(mRefresh, mLxRecyclerView);
			} else {
				mAdapter.append(model.discovery_msg_list);
			}
			mRefresh.refreshReset();
		}
	}
	
	@Override
	public void onError(Throwable tr) {
		if (!isFinishing()) {
			UIUtil.showError(this, tr);
		}
		// These run even while finishing, so the refresh spinner stops and paging is disabled
		// until the next refresh.
		mRefresh.refreshReset();
		mRefresh.setLoadMoreEnable(false);
		mStatusView.showError();
		tr.printStackTrace();
	}

	@Override
	public void onEmptyClick() {

	}

	@Override
	public void onErrorClick() {
		requestData(true);
	}

	@Override
	public void onPullDownRefresh() {
		requestData(true);
	}

	@Override
	public void onPullUpRefresh() {
		// When the end was already reached, no request is sent; the widget is only reset so its
		// loading indicator stops.
		if(mIsLastData){
			mRefresh.refreshReset();
		}else{
			requestData(false);
		}
	}
}
