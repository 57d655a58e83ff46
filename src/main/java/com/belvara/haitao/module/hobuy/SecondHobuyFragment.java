/*
 * Shows one tab of the hobuy goods channel as a vertical pull-to-refresh list, filtered by the tag
 * given to newInstance. When newInstance supplies goods they are shown at once; otherwise a
 * loading status appears and page 1 is requested. requestData builds the tag and page parameters
 * and routes each response into onRequestSuccess. That method replaces the list on refresh or
 * appends to it on load-more, then hands it to HobuyAdapter through updatUI. mPageNo holds the
 * last page loaded, and mTopGoodsEntityList is the same list object the adapter reads.
 */
package com.belvara.haitao.module.hobuy;

import app.parse.NumberUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.GoodsTagEntity;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.event.bus.EventBus;
import com.belvara.haitao.loadmode.LoadMode;
import com.belvara.haitao.module.home.SmoothLayoutManager;
import com.belvara.haitao.module.home.viewholder.TopGoodsVH;
import com.belvara.haitao.network.response.HobuyHierarchyResponse;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondHobuyFragment extends BaseFragment implements PullRefreshListener,
        MultiStatusView.OnStatusClickListener, View.OnClickListener {

    protected LxRefresh mRefresh;
    protected LxRecyclerView mRecyclerView;
    protected TextView mTvFloor;
    private MultiStatusView mStatusView;
    private HobuyAdapter mAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Last page loaded; it starts at 1, so the first load-more asks for page 2 even when the goods
     * came from newInstance.
     */
    int mPageNo = 1;
    GoodsTagEntity mTagEntity;
    /**
     * The adapter keeps this same list reference, so appending here changes what it shows once
     * notified.
     */
    List<NewGoodsEntity> mTopGoodsEntityList;
    private boolean isLoadMoreEnable = true;

    private void handleNav(StartupModel model) {
        if (model.navable_entity != null && !TextUtils.isEmpty(model.navable_entity.title)) {
            mTvFloor.setText(model.navable_entity.title);
            if (!TextUtils.isEmpty(model.navable_entity.bg_color))
                mTvFloor.setBackgroundColor(NumberUtils.parseColor(model.navable_entity.bg_color));
            mTvFloor.setVisibility(View.VISIBLE);
            mTvFloor.setAlpha(0);
            mTvFloor.setTranslationY(-mTvFloor.getHeight());
            mTvFloor.animate().translationY(0).alpha(1).setDuration(300).start();
        }
    }

    /**
     * The tag and goods are kept in plain fields, not in the arguments bundle, so a fragment
     * recreated by the framework starts with both null.
     */
    public static SecondHobuyFragment newInstance(GoodsTagEntity tagEntity, List<NewGoodsEntity> topGoodsEntityList) {
        SecondHobuyFragment fragment = new SecondHobuyFragment();
        fragment.mTagEntity = tagEntity;
        fragment.mTopGoodsEntityList = topGoodsEntityList;
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hh_hobuy_second_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        mRefresh = mView.findViewById(R.id.home_lx_refresh);
        mRefresh.setOnPullRefreshListener(this);

        mRecyclerView = mView.findViewById(R.id.recycler_view);
        //竖排
        mLinearLayoutManager =  new SmoothLayoutManager(mActivity, RecyclerView.VERTICAL, false);//初始化linearLayoutManager
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mStatusView = mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        mRecyclerView.setVisibility(View.VISIBLE);

        mTvFloor = find(R.id.tv_floor);
        mTvFloor.setOnClickListener(this);

        // Only the all-goods tab, tag_id "-1", listens for refreshHobuy; a null tag does not count
        // as that tab here, though requestData sends "-1" for it.
        boolean isAllTag = mTagEntity != null && "-1".equals(mTagEntity.tag_id);

        // With no preloaded goods, the loading status stays until the first response or error
        // replaces it.
        if (CollectionUtils.isEmpty(mTopGoodsEntityList)) {
            //首次进入加载中
            mStatusView.showLoading();
            requestData(LoadMode.Refresh);
        } else {
            mStatusView.setVisibility(View.GONE);
            mAdapter = new HobuyAdapter(mActivity, mTopGoodsEntityList);
            mRecyclerView.setAdapter(mAdapter);
            // Preloaded goods count as page 1, so load-more is allowed at once.
            mRefresh.setLoadMoreEnable(true);
            mAdapter.notifyDataSetChanged();
        }
        if (isAllTag) {
            // Each refreshHobuy event reloads page 1 of this tab.
            EventBus.getInstance().register(this, "refreshHobuy", new EventBus.EventListener() {
                @Override
                public void onEvent(Object event, Map<String, Object> params) {
                    requestData(LoadMode.Refresh);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_floor) {
            // Only taps on the floor label are logged.
            EventLogger.logEvent(22675);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering runs for every tab, including those that never registered.
        EventBus.getInstance().unregister(this, "refreshHobuy");
    }

    @Override
    public void onErrorClick() {
        requestData(LoadMode.Refresh);
    }

    @Override
    public void onEmptyClick() {

    }

    /* 获取海淘频道数据 */
    private void requestData(final LoadMode loadMode) {
        // Example: with mPageNo 3, a refresh asks for page 1 and a load-more for page 4. mPageNo
        // changes only in onRequestSuccess, so a failed load-more asks for the same page next
        // time.
        int requestPageNo = mPageNo;
        if (loadMode == LoadMode.Refresh) {
            requestPageNo = 1;
        } else if (loadMode == LoadMode.More) {
            requestPageNo++;
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "ht.skytower.hobuy");
        // A missing tag or tag_id is sent as "-1", the same value the all-goods tab carries.
        if (mTagEntity != null && mTagEntity.tag_id != null) {
            param.put("tag_id", mTagEntity.tag_id);
        } else {
            param.put("tag_id", "-1");
        }
        param.put("page_no", String.valueOf(requestPageNo));
        ApiClient.getInstance().getHobuyHierarchy(param)
                .subscribe(new Observer<HobuyHierarchyResponse.HobuyModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable joins the fragment's mSubscription together with the
                        // other requests held there.
                        mSubscription.add(d);
                    }

                    @Override
                    public void onNext(HobuyHierarchyResponse.HobuyModel model) {
                        // Any exception while applying the response goes to onError, so a payload
                        // that cannot be applied ends in the error toast and a reset refresh
                        // widget.
                        try {
                            mStatusView.setVisibility(View.GONE);
                            onRequestSuccess(loadMode, model);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        UIUtil.showError(mActivity, e);
                        // Both footer and header states are reset so the widget can accept another
                        // pull.
                        mRefresh.setLoadMoreComplete();
                        mRefresh.refreshReset();
                        // The error status is shown only while no goods are loaded.
                        if (CollectionUtils.isEmpty(mTopGoodsEntityList)) {
                            mStatusView.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    void onRequestSuccess(LoadMode loadMode, HobuyHierarchyResponse.HobuyModel data) {
        // Load-more: mPageNo advances, and load-more stays enabled only if this page had goods,
        // which are then appended.
        if (loadMode == LoadMode.More) {
            mPageNo++;
            mRefresh.setLoadMoreEnable(CollectionUtils.isNotEmpty(data.goods_list)); // 有更多页
            mRefresh.setLoadMoreComplete();
            mRefresh.refreshReset();
            // update ui
            if (CollectionUtils.isNotEmpty(data.goods_list)) {
                if (mTopGoodsEntityList == null) {
                    mTopGoodsEntityList = new ArrayList<>();
                }
                mTopGoodsEntityList.addAll(data.goods_list);
                updatUI();
            } else {
                // An empty page marks the end: load-more is turned off and the list shows its end
                // state.
                mRefresh.setNoLoadMore();
                mRecyclerView.theEnd(true);
            }
        } else if (loadMode == LoadMode.Refresh) {
            mPageNo = 1;//第一页page为1
            mRefresh.setLoadMoreComplete();
            // A refresh with goods replaces the old list instead of merging with it, and clears
            // the end marker.
            if (CollectionUtils.isNotEmpty(data.goods_list)) {
                mTopGoodsEntityList = data.goods_list;
                updatUI();
                mRefresh.setLoadMoreEnable(true);
                mRecyclerView.theEnd(false);
            } else if (CollectionUtils.isEmpty(mTopGoodsEntityList)) {
                mStatusView.showEmpty();
            }
            mRefresh.refreshReset();
        }
    }

    private void updatUI() {
        // The first data creates and attaches the adapter; later data swaps the adapter's list
        // reference.
        if (mAdapter == null) {
            mAdapter = new HobuyAdapter(mActivity, mTopGoodsEntityList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setGoods(mTopGoodsEntityList);
        }
        // The whole list is redrawn for new pages and refreshes alike.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownRefresh() {
        requestData(LoadMode.Refresh);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpRefresh() {
        if (!isLoadMoreEnable) {
            mRefresh.refreshReset(); // 重置上下拉刷新
            mRefresh.setLoadMoreEnable(false);
            mRefresh.setLoadMoreComplete();
        } else {
            requestData(LoadMode.More);
        }
    }

    /**
     * Adapter over NewGoodsEntity rows, each bound by a TopGoodsVH; viewType is ignored, so every
     * row uses the same holder.
     */
    static class HobuyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<NewGoodsEntity> goods;

        public HobuyAdapter(Context context, List<NewGoodsEntity> goods) {
            this.context = context;
            this.goods = goods;
        }

        /**
         * Only stores the reference; the caller must notify afterwards, as updatUI does.
         */
        public void setGoods(List<NewGoodsEntity> goods) {
            this.goods = goods;
        }

        @Override
        public int getItemCount() {
            return goods == null ? 0 : goods.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TopGoodsVH vh = (TopGoodsVH) holder;
            vh.onBind(goods.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return TopGoodsVH.create(context, parent);
        }
    }

}
