/*
 * Shows one category's group-buy listing in GroupRVAdapter, inside an LxRefresh pull container: a
 * header model from the startup call, then goods paged two to a row. The first load zips the
 * startup request with the first goods page so both results arrive together; pull-up loads fetch
 * only further goods pages. Results are cached in fields, so a recreated view can refill the
 * adapter without the network. mPageNo is the next page to ask for, and mIsAppend, set just before
 * each request, decides whether the reply adds rows or replaces them. The host must be a
 * GroupActivity that implements OnAddCategoryListener, and setCategoryId must run before the view
 * is created.
 */
package com.belvara.haitao.module.group;

import app.parse.NumberUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.models.GroupGoods2Entity;
import com.belvara.haitao.data.models.GroupGoodsAbridgedEntity;
import com.belvara.haitao.data.models.GroupStartupGoodsModel;
import com.belvara.haitao.data.models.GroupStartupModel;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.activity.GroupActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.UIUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupFragment extends Fragment implements PullRefreshListener, MultiStatusView.OnStatusClickListener {

    /**
     * True when the pending goods request is for page 2 or later; dealGroupStartupGoods then
     * appends rows and treats an empty page as the end, instead of replacing the list.
     */
    private boolean mIsAppend;
    /**
     * Next goods page to request, starting at 1; raised by one after each non-empty page, and
     * reset to 1 by pull-down.
     */
    private int mPageNo = 1;
    private OnAddCategoryListener mOnAddCategoryAndScrollListener;

    private View mView;
    private LxRefresh mLxRefresh;
    private MultiStatusView mStatusView;
    private GroupRVAdapter mAdapter;

    /**
     * Set once an appended page comes back empty; while it is true, a pull-up only resets the
     * refresh indicator.
     */
    private boolean mIsLastData;
    /**
     * Starts as a no-op Disposable that reports itself not disposed, so cancelRequest can run
     * before any request is made; each request replaces it with its real subscription.
     */
    private Disposable mSubscription = new Disposable() {
        @Override
        public boolean isDisposed() {
            return false;
        }

        @Override
        public void dispose() {

        }
    };

    /**
     * These caches live on the fragment rather than the view, so they outlast onDestroyView;
     * requestFirstData(false) replays them into a new view.
     */
    private GroupStartupGoodsModel mCacheGroupStartupGoodsModel;
    private GroupStartupModel mCacheGroupStartupModel;
    /**
     * Holds every row shown so far across all pages, not just the last page, so a replay restores
     * the whole scrolled list.
     */
    private List<GroupGoods2Entity> mCacheGoodsEntityList = new ArrayList<>();
    private GroupActivity mGroupActivity;
    /**
     * "-1" is the default category, and onFlashFinish acts only for it; it is sent as category_id
     * in every request and passed to the adapter.
     */
    private String category_id = "-1";//请求参数目录

    public interface OnAddCategoryListener {
        void onAddCategory(List<GoodsCategoryEntity> category);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails at attach time if the host does not implement the listener, rather
            // than later when categories arrive.
            mOnAddCategoryAndScrollListener = (OnAddCategoryListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.hh_fragment_group, container, false);
        mGroupActivity = (GroupActivity) getActivity();

        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its view exists.
        BusManager.getInstance().register(this);

        initView();
        // false lets cached models be reused; pull-down and error retry pass true to force the
        // network.
        requestFirstData(false);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the pending request so its callbacks do not run after the view is destroyed.
        cancelRequest();
        BusManager.getInstance().unregister(this);
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void cancelRequest() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }

    /**
     * FlashFinish
     */
    @Subscribe
    public void onFlashFinish(FlashFinishEvent event) {
        if (!isAdded()) return;
        // mAdapter is null until onCreateView has run, and the flash theme is removed only from
        // the default "-1" listing.
        if ("-1".equals(category_id) & mAdapter != null) {
            mAdapter.removeFlashTheme();
        }
    }

    /**
     * 第一次发送请求获取数据
     */
    private void requestFirstData(boolean isRemoteRefresh) {

        // Both caches must be present to skip the network; if only the startup model is cached, it
        // is shown and the zipped request still runs and overwrites both.
        boolean isStartupCache = false;
        if (mCacheGroupStartupModel != null && !isRemoteRefresh) {
            isStartupCache = true;
            dealGroupStartup(mCacheGroupStartupModel);
        }

        boolean isStartupGoodsCache = false;
        if (mCacheGroupStartupGoodsModel != null && !isRemoteRefresh) {
            isStartupGoodsCache = true;
            mAdapter.setList(new ArrayList<>(mCacheGoodsEntityList));
        }

        if (isStartupCache && isStartupGoodsCache) {
            mStatusView.setVisibility(View.GONE);
            mLxRefresh.setLoadMoreEnable(true);
            return;
        }

        // Remote refreshes come from pull-down or the error retry and show their own progress, so
        // the full-screen status view is raised only for non-forced loads.
        if (!isRemoteRefresh) {
            mStatusView.setVisibility(View.VISIBLE);
        }

        // 请求首页目录
        Map<String, String> categoryParams = new HashMap<>();
        categoryParams.put("method", "ht.daimaru.groupStartup");
        categoryParams.put("category_id", category_id);

        // 请求商品
        Map<String, String> goodsParams = new HashMap<>();
        goodsParams.put("method", "ht.daimaru.groupStartupGoods");
        goodsParams.put("category_id", category_id);
        goodsParams.put("page_no", String.valueOf(mPageNo));
        // For example, after pull-down sets mPageNo to 1 this is false, so the reply replaces the
        // list.
        mIsAppend = mPageNo > 1;
        goodsParams.put("page_size", "24");

        // zip emits only once both calls succeed; an error in either goes to onFirstDataError. The
        // SparseArray carries the startup model at key 0 and the goods model at key 1, which
        // onStartupResult reads back.
        mSubscription = Observable.zip(ApiClient.getInstance().getGroupStartup(categoryParams),
                ApiClient.getInstance().getGroupStartupGoods(goodsParams),
                new BiFunction<GroupStartupModel, GroupStartupGoodsModel, SparseArray>() {
                    @Override
                    public SparseArray apply(GroupStartupModel groupStartupModel, GroupStartupGoodsModel groupStartupGoodsModel) throws Exception {
                        SparseArray sparseArray = new SparseArray(2);
                        sparseArray.put(0, groupStartupModel);
                        sparseArray.put(1, groupStartupGoodsModel);
                        return sparseArray;
                    }
                }).subscribe(sparseArray -> onStartupResult(sparseArray), e -> onFirstDataError(e));
    }

    private void onStartupResult(SparseArray stArray) throws Exception {
        // Drops the reply if the activity is closing, so views are not touched during teardown.
        if (mGroupActivity.isFinishing()) {
            return;
        }
        mLxRefresh.setLoadMoreEnable(true);
        mLxRefresh.refreshReset();
        mStatusView.setVisibility(View.GONE);
        GroupStartupModel startupModel = (GroupStartupModel) stArray.get(0);
        GroupStartupGoodsModel goodsModel = (GroupStartupGoodsModel) stArray.get(1);

        if (startupModel != null) {
            dealGroupStartup(startupModel);
        }

        if (goodsModel != null) {
            dealGroupStartupGoods(goodsModel);
        }
    }

    private void onFirstDataError(Throwable throwable) throws Exception {
        UIUtil.showError(mGroupActivity, throwable);
        mLxRefresh.refreshReset();
        mStatusView.showError();
    }

    private void dealGroupStartup(@NonNull GroupStartupModel model) {
        // mHasAddToActivity lives on the activity, so the category list goes up once per activity
        // even when several fragments load. The flag is set only when a listener is present, so a
        // detached fragment leaves the hand-off for a later call.
        if (!mGroupActivity.mHasAddToActivity) {
            if (mOnAddCategoryAndScrollListener != null) {
                mOnAddCategoryAndScrollListener.onAddCategory(model.category_list);
                mGroupActivity.mHasAddToActivity = true;
            }
        }
        mCacheGroupStartupModel = model;
        mAdapter.setGroupStartupModel(model);
    }

    private void dealGroupStartupGoods(@NonNull GroupStartupGoodsModel model) {
        mCacheGroupStartupGoodsModel = model;

        // An empty appended page marks the end and shows the no-more toast; an empty first page
        // leaves the adapter's rows unchanged.
        if (model.goods_list == null || model.goods_list.size() == 0) {
            if (mIsAppend) {
                mIsLastData = true;
                CustomToast.show(mGroupActivity.getResources().getString(R.string.hh_no_more));
            }
            mLxRefresh.refreshReset();
            return;
        }
        mPageNo++;
        mIsLastData = false;
        List<GroupGoods2Entity> entityList = new ArrayList<>();
        // size is read before padding, so an odd count still loops over the real items only. For
        // example, 5 goods pad to 6, i runs 0, 2, 4, and three rows are built, the last with the
        // padding entity as item2.
        int size = model.goods_list.size();
        if (size % 2 == 1) model.goods_list.add(new GroupGoodsAbridgedEntity());

        for (int i = 0; i < size; i += 2) {
            GroupGoods2Entity entity = new GroupGoods2Entity();

            // A null entry at index i leaves both slots of that row unset.
            if (model.goods_list.get(i) != null) {
                entity.item1 = model.goods_list.get(i);

                if (model.goods_list.size() > i + 1 & model.goods_list.get(i + 1) != null) {
                    entity.item2 = model.goods_list.get(i + 1);
                }
            }

            entityList.add(entity);
        }

        // The cache is updated in the same way as the adapter, so a later replay matches what is
        // on screen.
        if (mIsAppend) {
            mCacheGoodsEntityList.addAll(entityList);
            mAdapter.append(entityList);
        } else {
            mCacheGoodsEntityList = new ArrayList<>(entityList);
            mAdapter.setList(entityList);
        }
        mLxRefresh.refreshReset();
    }

    /**
     * 加载更多数据
     */
    private void requestMoreData() {
        Map<String, String> goodsParams = new HashMap<>();
        goodsParams.put("method", "ht.daimaru.groupStartupGoods");
        goodsParams.put("category_id", category_id);
        goodsParams.put("page_no", String.valueOf(mPageNo));
        mIsAppend = mPageNo > 1;
        goodsParams.put("page_size", "24");

        mSubscription = ApiClient.getInstance()
                .getGroupStartupGoods(goodsParams)
                .subscribe(groupStartupGoodsModel -> onMoreDataResult(groupStartupGoodsModel), e -> onMoreDataError(e));
    }

    /**
     * mPageNo is taken from the reply's page_no, then raised by dealGroupStartupGoods; for
     * example, a reply with page_no "3" and goods sets the next request to page 4. An empty reply
     * keeps the server's number and turns load-more off.
     */
    private void onMoreDataResult(GroupStartupGoodsModel model) throws Exception {
        if (mGroupActivity.isFinishing() || model == null) return;
        mPageNo = NumberUtils.parseInt(model.page_no);

        if (model.goods_list != null && model.goods_list.size() > 0) {
            mIsLastData = false;
            dealGroupStartupGoods(model);
        } else {//最后一页
            mIsLastData = true;
        }

        mLxRefresh.setLoadMoreEnable(!mIsLastData);
        mLxRefresh.refreshReset();
    }

    private void onMoreDataError(Throwable throwable) throws Exception {
        UIUtil.showError(mGroupActivity, throwable);
        mLxRefresh.refreshReset();
    }

    /**
     * Must run before the first request, because the request callbacks use mStatusView, mLxRefresh
     * and mAdapter.
     */
    private void initView() {
        mStatusView = (MultiStatusView) mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        mLxRefresh = (LxRefresh) mView.findViewById(R.id.group_lx_refresh);
        LxRecyclerView lxRecyclerView = (LxRecyclerView) mView.findViewById(R.id.group_refresh);
        mLxRefresh.setOnPullRefreshListener(this);

        mAdapter = new GroupRVAdapter(mGroupActivity);
        mAdapter.setCategory_id(category_id);
        lxRecyclerView.setAdapter(mAdapter);
        // divider header above the first item
        lxRecyclerView.getHeaderViewRecyclerAdapter().addHeaderView(LayoutInflater.from(mGroupActivity).inflate(R.layout.hh_divider, null, false));
        // GroupDivider is given the adapter so it can draw dividers based on the adapter's
        // content.
        lxRecyclerView.addItemDecoration(new GroupDivider(mGroupActivity, mAdapter));
    }

    @Override
    public void onEmptyClick() {

    }

    /**
     * Retries from the network with the current mPageNo, which is not reset here.
     */
    @Override
    public void onErrorClick() {
        requestFirstData(true);
    }


    @Override
    public void onPullDownRefresh() {
        // Resetting to page 1 makes requestFirstData's reply replace the list instead of
        // appending.
        mPageNo = 1;
        requestFirstData(true);
    }

    @Override
    public void onPullUpRefresh() {
        if (mIsLastData) {
            mLxRefresh.refreshReset();
        } else {
            requestMoreData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that dealGroupStartup skips the category callback after detach.
        mOnAddCategoryAndScrollListener = null;
    }

    /**
     * Read by initView and by every request, so it must be set before the view is created to take
     * effect.
     */
    public void setCategoryId(String category_id) {
        this.category_id = category_id;
    }
}
