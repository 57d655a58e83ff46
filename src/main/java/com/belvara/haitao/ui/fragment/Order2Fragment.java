/*
 * Fragment that loads one type of merged order list page by page and shows it in a pull-to-refresh
 * recycler. request() builds the page parameters from mPageNo and the "type" argument and
 * subscribes to the API. The callback either replaces or appends the adapter's list, advances
 * mPageNo, and switches the status view between the list, empty and error states. Pull-down
 * restarts at page 1, pull-up fetches the next page unless the last appended page was empty, and
 * the error view retries the same page. The host activity must implement OnDataFilledListener.
 */
package com.belvara.haitao.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.OrderListEntity;
import com.belvara.haitao.data.models.OrderMergedList3Model;
import com.belvara.haitao.data.models.OrderPackageEntity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.adapter.MyOrder2Adapter;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order2Fragment extends Fragment implements PullRefreshListener, MultiStatusView.OnStatusClickListener {

    private Activity mActivity;
    private LinearLayoutManager mLinearLayoutManager;
    private View mView;
    private LxRefresh mRefresh;
    private MyOrder2Adapter mAdapter;
    /**
     * Next page to request: set to 1 by onCreateView and by pull-down, and incremented only after
     * a non-empty page arrives.
     */
    private int mPageNo;
    /**
     * Set when an appended page comes back empty; pull-up then only resets the refresh view
     * instead of requesting.
     */
    private boolean mIsLastData;
    /**
     * True when the request in flight is for a page after the first, so its rows are appended
     * rather than replacing the list.
     */
    private boolean mIsAppend;
    private OnDataFilledListener mOrderFragmentListener;
    private MultiStatusView mStatusView;

    /**
     * Starts as a Disposable whose dispose does nothing; each request() replaces it with that
     * call's subscription.
     */
    io.reactivex.disposables.Disposable mSubscription = new io.reactivex.disposables.Disposable() {
        @Override
        public boolean isDisposed() {
            return false;
        }

        @Override
        public void dispose() {

        }
    };

    /**
     * A null response only ends the refresh. An empty list marks the end when appending, or shows
     * the empty state otherwise. A non-empty list reorders navigator buttons, updates the paging
     * state and fills the adapter.
     */
    private void onOrdersLoaded(String type, OrderMergedList3Model response) throws Exception {
        if (response == null) {
            mRefresh.refreshReset();
            return;
        }
        if (CollectionUtils.isEmpty(response.order_merged_list)) {
            if (mIsAppend) {
                mIsLastData = true;
                mRefresh.setLoadMoreEnable(false);
            } else {
                mRefresh.refreshReset();
                mStatusView.showEmpty();
            }
        } else {
            dealNavigatorList(response);
            mStatusView.setVisibility(View.GONE);
            mPageNo++;
            mIsLastData = false;
            // Load more stays enabled only for a full page of 12, the page_size sent by request():
            // 12 rows enable it, 7 rows disable it.
            mRefresh.setLoadMoreEnable(response.order_merged_list.size() >= 12);
            if (mIsAppend) {
                mAdapter.append(response.order_merged_list);
            } else {
                // The activity listener is told only for a first-page load whose type argument is
                // "0".
                if (mOrderFragmentListener != null && type != null && type.equals("0")) {
                    mOrderFragmentListener.onDataFilled(response);
                }
                mAdapter.setList(response.order_merged_list);
            }
        }
        // Runs after both the empty and the non-empty branch, so every non-null response ends the
        // refresh.
        mRefresh.refreshReset();
    }

    /**
     * Reports the failure, ends the refresh and shows the error state; onErrorClick then retries
     * with the unchanged mPageNo.
     */
    private void onOrdersError(Throwable throwable) throws Exception {
        UIUtil.showError(getActivity(), throwable);
        throwable.printStackTrace();
        mRefresh.refreshReset();
        mStatusView.showError();
    }

    /**
     * Reorders in place the navigator buttons of every package of every order, before the list
     * reaches the adapter.
     */
    private void dealNavigatorList(OrderMergedList3Model response) {
        if (response != null && !CollectionUtils.isEmpty(response.order_merged_list)) {
            for (OrderListEntity listEntity : response.order_merged_list) {
                for (OrderPackageEntity packageEntity : listEntity.package_list) {
                    expressSortToLast(packageEntity.navigator_list);
                }
            }
        }
    }

    /**
     * 必须把物流按键放在order最后一个
     */
    private void expressSortToLast(List<NavigatorEntity> navigatorEntities) {
        // Lists with fewer than two entries need no reordering.
        if (CollectionUtils.isNotEmpty(navigatorEntities) && navigatorEntities.size() > 1) {
            NavigatorEntity express = null;
            NavigatorEntity navigatorEntity;
            for (int i = 0, size = navigatorEntities.size(); i < size; i++) {
                navigatorEntity = navigatorEntities.get(i);
                // Only the first entry whose action target key is globalExpress or groupExpress is
                // moved. The loop breaks at it, so the list is not changed while it is being
                // iterated.
                if ("globalExpress".equals(
                        navigatorEntity.action_before.action_target.key) || "groupExpress".equals(
                        navigatorEntity.action_before.action_target.key)) {
                    express = navigatorEntity;
                    break;
                }
            }
            if (express != null) {
                // Removing and then appending moves it to the end and keeps the others in order:
                // [A, express, B] becomes [A, B, express].
                navigatorEntities.remove(express);
                navigatorEntities.add(express);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        mRefresh = (LxRefresh) mView.findViewById(R.id.order_refresh);
        mRefresh.setOnPullRefreshListener(this);
        LxRecyclerView recycler = (LxRecyclerView) mView.findViewById(R.id.order_refresh_rv);
        mAdapter = new MyOrder2Adapter(getActivity());
        recycler.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(mLinearLayoutManager);
        mRefresh.setLoadMoreComplete();
        recycler.modifyFooterViewBackgroundColor(R.color.white);
        mStatusView = (MultiStatusView) mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (Activity) activity;
        try {
            // Attaching fails at once with ClassCastException when the host activity does not
            // implement OnDataFilledListener.
            mOrderFragmentListener = (OnDataFilledListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hh_fragment_order, container, false);
        // initView must run before request(), because the response callbacks use mRefresh,
        // mStatusView and mAdapter.
        mPageNo = 1;
        initView();
        request();
        return mView;
    }

    @Override
    public void onDestroyView() {
        if (mView != null) {
            mView = null;
        }
        // Disposes the latest request so that its callbacks no longer reach the destroyed views.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOrderFragmentListener = null;
    }

    @Override
    public void onEmptyClick() {
        // With an existing main tab instance, it is reopened with the activities above it cleared;
        // otherwise a new one starts with a fade transition. Either way the current activity is
        // finished.
        if (MainTabActivity.instance != null) {
            ActionUtils.openMainTabClearTop(getActivity(), 0);
            mActivity.finish();
        } else {
            Intent intent = MainTabActivity.createIntent(mActivity);
            mActivity.startActivity(intent);
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.hh_alpha_in, R.anim.hh_alpha_out);
        }
    }

    @Override
    public void onErrorClick() {
        request();
    }

    @Override
    public void onPullDownRefresh() {
        // 下拉刷新
        mPageNo = 1;
        // With mPageNo at 1, request() sets mIsAppend to false, so the response replaces the list.
        request();
    }

    @Override
    public void onPullUpRefresh() {

        // After an empty appended page there is nothing more to fetch, so only the footer is
        // reset.
        if (mIsLastData) {
            mRefresh.refreshReset();
        } else {
            request();
        }
    }

    public void request() {

        // The fragment needs arguments holding a "type" string; it is sent as the type parameter
        // and compared with "0" in the callback.
        String type = getArguments().getString("type");
        Map<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(mPageNo));
        params.put("page_size", String.valueOf(12));
        params.put("type", type);
        // After the first page loads, mPageNo is 2, so the next request sends page_no 2 and its
        // rows are appended.
        mIsAppend = mPageNo > 1;
        // Any earlier request is disposed first, and the latest one is disposed in onDestroyView.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        // type is captured per call, so each callback sees the type that its own request used.
        mSubscription = ApiClient.getInstance().getOrderMergedList(params)
                .subscribe(response -> onOrdersLoaded(type, response), throwable -> onOrdersError(throwable));
    }

    public interface OnDataFilledListener {
        void onDataFilled(OrderMergedList3Model response);
    }
}
