/*
 * Builds and keeps up the list on the "mine" screen: one header row, menu rows taken from bus
 * messages, and paged rows of two recommended goods from the guess-you-like request. All three
 * sources write into the one `list` field, which is cleared and refilled or appended to, followed
 * by `notifyDataSetChanged`. A refresh loads page 1 and resets paging and impression state, while
 * load-more appends the next page. When scrolling comes to rest, products newly scrolled into view
 * are logged once each. `initView` has to run first, because the bus handlers and request
 * callbacks use `header`, `mAdapter` and `mRefresh`.
 */
package com.belvara.haitao.module.main.mine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.data.models.GuessYouLikeModel;
import com.belvara.haitao.data.models.MineEntity;
import com.belvara.haitao.data.models.MineModuleEntity;
import com.belvara.haitao.data.models.NewGoods2Entity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.loadmode.LoadMode;
import com.belvara.haitao.module.home.SmoothLayoutManager;
import com.belvara.haitao.network.response.InstantResponse;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.views.refresh.LxRecyclerView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.refresh.utils.PullRefreshListener;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainMineFragment extends BaseFragment implements PullRefreshListener {
    public static String ARG_POSITION = "main_mine_fragment_position";
    private LxRefresh mRefresh;
    private LxRecyclerView mRecyclerView;
    private MainMineAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Last page that loaded successfully. A refresh success sets it to 1 and each load-more
     * success adds one. Sending a request does not change it.
     */
    private int mPageNo;

    /**
     * The single header row, kept across every rebuild of `list`. `instantPost`, `loginCompleted`
     * and `resume` change its fields in place rather than replacing it.
     */
    private MineModuleEntity header;
    /**
     * Menu rows from the latest instant message, placed right after the header. It is null when
     * the message was null or had no menu entries.
     */
    private List<MineModuleEntity> mineItemList;
    /**
     * Recommendation rows currently shown: after a refresh, a spacer row, a title row, then the
     * goods rows. It stays null until a refresh returns goods, and `onPullUpRefresh` only loads
     * more while it is non-empty.
     */
    private List<MineModuleEntity> guessLikeItemList;

    /**
     * The only list ever passed to `setList`. It is always rebuilt in the order header, menu rows,
     * recommendation rows.
     */
    private List<MineModuleEntity> list = new ArrayList<>();

    //第一次已经走过onResume周期
    private boolean mAlreadyResume = false;

    /**
     * Product ids already logged as seen since the last refresh, so each product is logged at most
     * once per refresh.
     */
    private Set<String> reportItemIdCache = new HashSet<>();
    /**
     * Highest adapter position already scanned for impressions. It is set back to 0 when a refresh
     * succeeds.
     */
    int lastVisibleItemPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.hh_main_mine_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRefresh = (LxRefresh) mView.findViewById(R.id.mine_lx_refresh);
        mRefresh.setOnPullRefreshListener(this);

        mRecyclerView = (LxRecyclerView) mView.findViewById(R.id.recycler_view);
        // The list starts with only the header, so user info shows before any request returns.
        mLinearLayoutManager = new SmoothLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MainMineAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);

        header = new MineModuleEntity();
        header.type = "header";
        header.userEntity = UserSession.getUser();

        list.clear();
        list.add(header);
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();

        // Load-more stays off, with the end marker shown, until a refresh returns goods and turns
        // it back on.
        mRecyclerView.modifyFooterViewText("");
        mRecyclerView.theEnd(true);
        mRefresh.setLoadMoreEnable(false);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reporting only on `SCROLL_STATE_IDLE` scans the visible range once after a fling
                // stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = mLinearLayoutManager.findLastVisibleItemPosition();
                    reportScrollPosition(position);
                }
            }
        });

        updateGuessYouLike();

        // Registration comes last, after `header` and `mAdapter` exist, because the `@Subscribe`
        // handlers use both.
        BusManager.getInstance().register(this);
    }

    @Subscribe
    public void instantPost(InstantResponse.InstantModel instantResponse) {
        header.coupon_reminder = "";
        mineItemList = null;

        if (instantResponse != null) {
            header.coupon_reminder = instantResponse.coupon_reminder;
            header.logistics_list = instantResponse.logistics_list;
            header.banner_list = instantResponse.banner_list;

            if (CollectionUtils.isNotEmpty(instantResponse.mine_list)) {
                mineItemList = new ArrayList<>();
                for (MineEntity entity : instantResponse.mine_list) {
                    if (entity != null) {
                        MineModuleEntity moduleEntity = new MineModuleEntity();
                        moduleEntity.type = "mine_item";
                        moduleEntity.mineEntity = entity;
                        mineItemList.add(moduleEntity);
                    }
                }

            }
        }

        list.clear();
        list.add(header);
        if (CollectionUtils.isNotEmpty(mineItemList)) {
            list.addAll(mineItemList);
        }
        if (CollectionUtils.isNotEmpty(guessLikeItemList)) {
            list.addAll(guessLikeItemList);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Subscribe
    public void loginCompleted(UserEntity user) {
        LogUtils.verbose("loginCompleted  mineActivity");
        header.userEntity = user;
        mAdapter.notifyDataSetChanged();
        updateGuessYouLike();
    }

    @Override
    public void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pause();
        } else {
            if (mAlreadyResume) {
                resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();

    }

    @Override
    public void onPullDownRefresh() {
        requestGuessYouLike(LoadMode.Refresh);
    }

    @Override
    public void onPullUpRefresh() {
        if (CollectionUtils.isNotEmpty(guessLikeItemList)) {
            requestGuessYouLike(LoadMode.More);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets later `onHiddenChanged(false)` calls go through to `resume`.
        mAlreadyResume = true;
        resume();
    }

    /**
     * Applies a successful page. For example, with `mPageNo` 2, a load-more success sets it to 3
     * and appends the new rows. A page with no goods turns off load-more and shows the end marker.
     * A null `data` throws here, and `onNext` passes that to `onError`, which resets the
     * indicators.
     */
    private void onRequestGuessYouLikeSuccess(LoadMode loadMode, GuessYouLikeModel data) {
        if (loadMode == LoadMode.More) {
            mPageNo += 1;
            List<MineModuleEntity> tmpList = new ArrayList<>();

            if (CollectionUtils.isNotEmpty(data.goods_2_list)) {
                for (NewGoods2Entity goodsRow : data.goods_2_list) {
                    if (goodsRow != null) {
                        MineModuleEntity moduleEntity = new MineModuleEntity();
                        moduleEntity.type = "recommend_goods_2";
                        moduleEntity.recommend_goods_2 = goodsRow;
                        tmpList.add(moduleEntity);
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(tmpList)) {
                // The rows go into both lists, so the next rebuild by `instantPost` keeps them.
                guessLikeItemList.addAll(tmpList);
                list.addAll(tmpList);
                mRefresh.setLoadMoreEnable(true);
            } else {
                mRefresh.setLoadMoreEnable(false);
                mRecyclerView.theEnd(true);
            }
            // Indices are recomputed over the whole list, including the header and menu rows.
            updateListIndex(list);
        } else if (loadMode == LoadMode.Refresh) {
            // Clearing the impression state lets products logged before this refresh be logged
            // again.
            lastVisibleItemPosition = 0;
            reportItemIdCache.clear();
            mPageNo = 1;
            // If this page has no goods, the field stays null, which also stops pull-up loading.
            guessLikeItemList = null;
            List<MineModuleEntity> tmpList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(data.goods_2_list)) {
                // The spacer and title rows are added only when there are goods. The title falls
                // back to "猜你喜欢" when `goods_title` is empty.
                MineModuleEntity titleObj = new MineModuleEntity();
                titleObj.type = "empty";
                tmpList.add(titleObj);

                titleObj = new MineModuleEntity();
                titleObj.type = "recommend_title";
                titleObj.title = TextUtils.isEmpty(data.goods_title) ? "猜你喜欢" : data.goods_title;
                tmpList.add(titleObj);

                for (NewGoods2Entity goodsRow : data.goods_2_list) {
                    if (goodsRow != null) {
                        MineModuleEntity moduleEntity = new MineModuleEntity();
                        moduleEntity.type = "recommend_goods_2";
                        moduleEntity.recommend_goods_2 = goodsRow;
                        tmpList.add(moduleEntity);
                    }
                }
            }


            // The menu rows are kept and the old recommendation rows are dropped.
            list.clear();
            list.add(header);
            if (CollectionUtils.isNotEmpty(mineItemList)) {
                list.addAll(mineItemList);
            }
            if (CollectionUtils.isNotEmpty(tmpList)) {
                guessLikeItemList = new ArrayList<>();
                guessLikeItemList.addAll(tmpList);
                list.addAll(tmpList);
                mRefresh.setLoadMoreEnable(true);
            } else {
                mRefresh.setLoadMoreEnable(false);
                mRecyclerView.theEnd(true);
            }

            updateListIndex(list);
        }
        mAdapter.notifyDataSetChanged();

        // Both indicators are stopped in either mode, since the same `LxRefresh` shows pull-down
        // and load-more progress.
        mRefresh.setLoadMoreComplete();
        mRefresh.refreshReset();
    }


    /**
     * Picks the page to send: 1 for a refresh, `mPageNo + 1` for load-more. For example, with
     * `mPageNo` 3 it sends `page_no` 4. Because `mPageNo` only changes on success, a failed
     * load-more asks for the same page next time.
     */
    private void requestGuessYouLike(final LoadMode loadMode) {
        int pageNo = mPageNo;
        if (loadMode == LoadMode.Refresh)
            pageNo = 1;
        else if (loadMode == LoadMode.More)
            pageNo += 1;


        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.skytower.guessYouLike");
        params.put("page_no", String.valueOf(pageNo));

        ApiClient.getInstance().getGuessYouLike(params).subscribe(new Observer<GuessYouLikeModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                mSubscription.add(d);
            }

            @Override
            public void onNext(GuessYouLikeModel data) {
                // Any exception while applying the result goes to `onError`, so the loading
                // indicators still stop.
                try {
                    onRequestGuessYouLikeSuccess(loadMode, data);
                } catch (Exception e) {
                    this.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure only stops the indicators. The list and `mPageNo` stay as they were.
                mRefresh.setLoadMoreComplete();
                mRefresh.refreshReset();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void resume() {
        // A null session user leaves the previous user on the header rather than clearing it.
        if (UserSession.getUser() != null)
            header.userEntity = UserSession.getUser();
        mAdapter.notifyDataSetChanged();
    }

    private void pause() {
    }


    // each goods row holds two items, so they get the indices 2 * i and 2 * i + 1
    private void updateListIndex(List<MineModuleEntity> targetList) {
        // Here `i` is the position in the full list, so a goods row at position 5 gives its items
        // 10 and 11. `item2` only gets an index when `item1` is non-null.
        if (targetList != null && !targetList.isEmpty()) {
            for (int i = 0; i < targetList.size(); i++) {
                MineModuleEntity recommendGoods2 = targetList.get(i);
                if (recommendGoods2 != null && recommendGoods2.recommend_goods_2 != null) {
                    NewGoods2Entity newGoods2Entity = recommendGoods2.recommend_goods_2;
                    if (newGoods2Entity.item1 != null) {
                        newGoods2Entity.item1.localIndex = 2 * i;
                        if (newGoods2Entity.item2 != null) {
                            newGoods2Entity.item2.localIndex = 2 * i + 1;
                        }
                    }
                }
            }
        }
    }

    private void updateGuessYouLike() {
        requestGuessYouLike(LoadMode.Refresh);
    }

    /**
     * Scans positions `lastVisibleItemPosition` to `position` inclusive and collects id, index and
     * `logArgument` for goods rows not yet logged. For example, with a last value of 3 and
     * `position` 7, it scans 3 through 7 and then stores 7. It returns early when `position` is
     * not past the last scan or is beyond the item count. Event 30134 is sent even when no item
     * was collected.
     */
    public void reportScrollPosition(int position) {
        try {
            if (lastVisibleItemPosition >= position) {
                return;
            }

            if (position >= mAdapter.getItemCount()) {
                return;
            }

            List<Object> list = new ArrayList<>();
            for (int i = lastVisibleItemPosition; i <= position; i++) {
                int viewType = mAdapter.getItemViewType(i);
                if (MainMineAdapter.TYPE_RECOMMEND_GOODS_2 == viewType) {
                    NewGoods2Entity entity = mAdapter.getNewGoods2Entity(i);
                    if (entity != null) {
                        // An item is logged only when it has a non-empty `productId` not already
                        // in the cache. The id is cached right away, so `item1` and `item2` with
                        // the same id are logged once.
                        if (entity.item1 != null && !TextUtils.isEmpty(entity.item1.productId) && !reportItemIdCache.contains(entity.item1.productId)) {
                            Map<String, String> item = new HashMap();
                            item.put("id", entity.item1.productId);
                            item.put("index", String.valueOf(entity.item1.localIndex));
                            item.put("logArgument", entity.item1.logArgument);
                            reportItemIdCache.add(entity.item1.productId);
                            list.add(item);
                        }
                        if (entity.item2 != null && !TextUtils.isEmpty(entity.item2.productId) && !reportItemIdCache.contains(entity.item2.productId)) {
                            Map<String, String> item = new HashMap();
                            item.put("id", entity.item2.productId);
                            item.put("index", String.valueOf(entity.item2.localIndex));
                            item.put("logArgument", entity.item2.logArgument);
                            reportItemIdCache.add(entity.item2.productId);
                            list.add(item);
                        }
                    }
                }
            }
            lastVisibleItemPosition = position;
            EventLogger.logEventWithItems(30134, "mine", list);
        } catch (Exception e) {

        }

    }
}
