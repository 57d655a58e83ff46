/*
 * Shows one channel of the home feed. A PagedGoodsPresenter loads StartupModel pages, and the
 * GoodsListView callbacks feed the adapter and refresh widgets inherited from
 * AbstractHomeFragment. On the "-1" page it also builds a horizontal category strip, whose clicks
 * switch the presenter's channelId and reload, and it fetches an atmosphere setting that can show
 * a snow layer that fades with scrolling. Each showData caches the model, posts its category list
 * on the bus, and may show a floating image and a banner that hides itself after five seconds. The
 * bus registration, the atmosphere request and the presenter are released in onDestroyView.
 */
package com.belvara.haitao.module.home;

import app.image.ImageLoader;
import app.parse.NumberUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.AtmosphereModel;
import com.belvara.haitao.data.models.ChoiceGoodsModel;
import com.belvara.haitao.data.models.FloatingWindowEntity;
import com.belvara.haitao.data.models.GoToFloorEvent;
import com.belvara.haitao.data.models.HomeCategoryEntity;
import com.belvara.haitao.data.models.NavableEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.StartupModel;
import com.belvara.haitao.data.models.ThemeEntity;
import com.belvara.haitao.databinding.HhLayoutHomeTitleBinding;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.HomeModel;
import com.belvara.haitao.tools.bus.models.TopHomeModel;
import com.belvara.haitao.ui.views.business.FoxUtil;
import com.belvara.haitao.ui.views.business.FoxView;
import com.belvara.haitao.ui.views.refresh.LxRefresh;
import com.belvara.haitao.ui.views.snow.SnowView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends AbstractHomeFragment implements GoodsListView {
    /**
     * Delivers the delayed message that hides the floor banner; created in initViews.
     */
    private FloorHandler mHandler;
    private PagedGoodsPresenter mPresenter;
    /**
     * The last model passed to dealStartup; refresh, onGoToFloorEvent and the banner click read
     * it.
     */
    private StartupModel mCacheStartupModel;
    private HorizontalScrollView mHsvCategory;
    private LinearLayout mLlCategory;
    ImageView floatingIv;
    private RelativeLayout root;
    private FrameLayout flRoot;
    private SnowView snowView;
    /**
     * Kept from onSubscribe so that onDestroyView can cancel the atmosphere request.
     */
    private Disposable mAtmosphereDisposable;
    /**
     * Static, so a single fox overlay reference is shared by every HomeFragment instance; it is
     * set through the FoxUtil callback and cleared in toFind or toDestoryFox.
     */
    private static FoxView mFoxView;

    /**
     * Stores the category id under "categoryId", which initArguments reads back into mCategoryId.
     */
    public static HomeFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(@NonNull Bundle args) {
        super.initArguments(args);
        // getString returns null when the key is missing, so mCategoryId can be null; initViews
        // checks for null before comparing.
        mCategoryId = args.getString("categoryId");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods receive
        // events only while the view exists.
        BusManager.getInstance().register(this);
        // The presenter starts on the page's own channel; "-1" (the home page) is the channel that
        // rebuilds the category strip in showData.
        mPresenter = new HomePresenter(this, mCategoryId, mCategoryId);
        mHandler = new FloorHandler(this);
        mTvFloor = (TextView) find(R.id.tv_floor);
        mTvFloor.setOnClickListener(this);
        snowView=(SnowView) find(R.id.snow_view);
        mHsvCategory = (HorizontalScrollView) find(R.id.hsv_category);
        mLlCategory = (LinearLayout) find(R.id.ll_category);
        root = (RelativeLayout) find(R.id.root);
        flRoot = (FrameLayout) find(R.id.fl_root);
        if(mCategoryId!=null&&mCategoryId.equals("-1")){ //大首页才有，其他地方不显示
            atmosphere();
        }else{
            snowView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取氛围数据
     */
    private void atmosphere() {
        HashMap<String, String> params = new HashMap<>();
        // An exception thrown while handling the result goes to this observer's own onError below,
        // not to the fragment's onError.
        ApiClient.getInstance().getAtmosphere(params).subscribe(new Observer<AtmosphereModel>() {
            @Override
            public void onNext(AtmosphereModel atmosphereModel) {
                try{
                    // A missing model or type hides the snow layer; a type other than "snow"
                    // leaves its visibility unchanged.
                    if(atmosphereModel==null||atmosphereModel.type==null){
                        snowView.setVisibility(View.GONE);
                        return;
                    }
                    if(atmosphereModel.type.equals("snow")){
                        if(atmosphereModel.number!=null){
                            snowView.setSnowFlakeNum(NumberUtils.parseInt(atmosphereModel.number));
                        }
                        if(atmosphereModel.img_url!=null){
                            // The bitmap arrives asynchronously, so the snow layer can become
                            // visible before its image is set.
                            ImageLoader.fetchBitmap(getContext(),atmosphereModel.img_url,(bm)->setSnowBitmap(bm));
                        }
                        snowView.setVisibility(View.VISIBLE);
                        // totalDy sums every dy since this listener was added, so it tracks the
                        // list's vertical offset from that moment.
                        mHomeRefresh.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            private int totalDy = 0;
                            private float alpha=1.0f;
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // Example with a screen height of 2000 px: scrolling down with
                                // totalDy between 2000 and 3000 lowers alpha by 0.02 per callback,
                                // and beyond 3000 alpha drops to 0. Scrolling back up through
                                // 2000–3000 raises alpha by 0.02 per callback, and below 2000 it
                                // snaps to 1. A dy of 0 takes the upward branch, and exactly 2000
                                // or 3000 changes nothing.
                                totalDy=totalDy+dy;
                                if(dy>0){
                                    if(Math.abs(totalDy)>ScreenUtil.getScreenHeight(getContext())&&Math.abs(totalDy)< ScreenUtil.getScreenHeight(getContext())*1.5d){
                                        alpha=alpha-0.02f;
                                        if(alpha<=0){
                                            alpha=0f;
                                        }
                                    }else if(Math.abs(totalDy)> ScreenUtil.getScreenHeight(getContext())*1.5d){
                                        alpha=0f;
                                    }
                                }else{
                                    if(Math.abs(totalDy)> ScreenUtil.getScreenHeight(getContext())&&Math.abs(totalDy)< ScreenUtil.getScreenHeight(getContext())*1.5d){
                                        alpha=alpha+0.02f;
                                        if(alpha>=1){
                                            alpha=1f;
                                        }
                                    }else if(Math.abs(totalDy)<ScreenUtil.getScreenHeight(getContext())){
                                        alpha=1f;
                                    }
                                }
                                snowView.setAlpha(alpha);
                            }
                        });
                    }
                }catch (Exception e){
                    onError(e);
                }
            }
            private void setSnowBitmap(Bitmap bitmap){
                snowView.setBitmap(bitmap);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Saved so that onDestroyView can dispose the request.
                mAtmosphereDisposable = disposable;
            }
        });
    }


    /**
     * 悬浮点击事件
     */
    private void onFloatingClick(FloatingWindowEntity floatingWindowEntity,View view){
        // Dispatches the entity's action through NavigatorManager; the view argument is not used.
        NavigatorManager.dispatch2(getContext(),floatingWindowEntity.getAction());
    }

    @Override
    public boolean isActive() {
        // Answers false once the fragment is no longer added to an activity.
        return isAdded();
    }

    private void refresh(boolean isLoadCache) {
        // While mStatusView.isError() is true, no reload starts from here.
        if (mStatusView.isError()) {
            return;
        }
        // A non-cache refresh re-applies the cached model first, so the old content and the
        // reposted category list stay in place while the new load runs.
        if (mCacheStartupModel != null && !isLoadCache) {
            dealStartup(mCacheStartupModel);
        }
        if (!isLoadCache) {
            // Only a non-cache refresh makes the status view visible.
            mStatusView.setVisibility(View.VISIBLE);
        }
        mPresenter.load(true, true);
    }

    private void dealStartup(@NonNull StartupModel startupModel) {
        // The category list is posted before the model is cached and handed to the adapter, so
        // subscribers get it on every showData with a model and on every non-cache refresh.
        BusManager.getInstance().post(new HomeModel(startupModel.category_list));

        mCacheStartupModel = startupModel;

        mAdapter.setStartupModel(startupModel);
    }

    @Override
    public void onDestroyView() {
        // Unregistering and disposing before the views are torn down keeps bus events and late
        // atmosphere results away from destroyed views.
        BusManager.getInstance().unregister(this);
        if (mAtmosphereDisposable != null) {
            mAtmosphereDisposable.dispose();
            mAtmosphereDisposable = null;
        }
        mPresenter.detach();
        super.onDestroyView();
        if (mView != null) {
            mView = null;
        }
    }

    @Subscribe
    public void mainTabHasClick(TopHomeModel model) {
        // Ignores the event until views exist, when it has no model, or when it targets another
        // page; for example, category_id "-3" only affects the page whose mCategoryId is "-3".
        if (mLinearLayoutManager == null) {
            return;
        }
        if (model == null) {
            return;
        }
        if (!mCategoryId.equals(model.category_id)) {
            return;
        }

        // scoll to top
        mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        // refresh
        if (mRefresh != null && model.need_Refresh) {
            // A refresh starts only when need_Refresh is set; otherwise the page just jumps to its
            // first row.
            mRefresh.setRefreshing();
            LogUtils.verbose("home to refresh");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The error message is skipped once the activity is finishing, but the refresh and status
        // views are still reset.
        if (mMainTabActivity != null && !mMainTabActivity.isFinishing()) {
            UIUtil.showError(mMainTabActivity, throwable);
        }
        // Load-more is switched off and the status view enters its error state, which makes
        // refresh() return early until that state changes.
        mRefresh.refreshReset();
        mRefresh.setLoadMoreEnable(false);
        mStatusView.showError();
        throwable.printStackTrace();
    }

    @Override
    public void showData(StartupModel startupModel, boolean pullRefresh) {

        // Results that arrive after the activity has started finishing are dropped entirely.
        if (mMainTabActivity.isFinishing()) {
            return;
        }
        // Only the "-1" channel rebuilds the strip, and only on a pull refresh with a model; for
        // example, cids "-1", "7" and "9" give three tabs with "-1" selected.
        if ("-1".equals(mPresenter.channelId) && pullRefresh && startupModel != null) {
            // An empty or missing cid_list hides the strip and clears both the tab views and their
            // view models, keeping the two lists in step.
            if (startupModel.cid_list == null || startupModel.cid_list.isEmpty()) {
                mHsvCategory.setVisibility(View.GONE);
                mLlCategory.removeAllViews();
                indicatorViewModels.clear();
            } else {
                mLlCategory.removeAllViews();
                indicatorViewModels.clear();
                IndicatorViewModel viewModel;

                for (HomeCategoryEntity item : startupModel.cid_list) {
                    if ("-1".equals(item.cid)) {
                        viewModel = new IndicatorViewModel(item.title, true, item.image_url, item.cid);
                    } else {
                        viewModel = new IndicatorViewModel(item.title, false, item.image_url, item.cid);
                    }
                    indicatorViewModels.add(viewModel);
                    mLlCategory.addView(getTitleLayout(viewModel));
                }
                // The strip view keeps the source list as its tag.
                mLlCategory.setTag(startupModel.cid_list);
                mHsvCategory.setVisibility(View.VISIBLE);
            }
        } else {
            // On other channels a pull refresh only moves the selection: the tab whose cid equals
            // the presenter's channelId is selected and all others are cleared.
            if (pullRefresh) {
                for (IndicatorViewModel viewModel : indicatorViewModels) {
                    viewModel.selected.set(mPresenter.channelId.equals(viewModel.cid));
                }
            }
        }
        // Whichever branch ran, the list is shown, the pull-down is reset, paging is re-enabled
        // and the loading status is hidden.
        mHomeRefresh.setVisibility(View.VISIBLE);
        mRefresh.refreshReset();
        mRefresh.setLoadMoreEnable(true);
        mStatusView.setVisibility(View.GONE);
        // 处理缓存
        if (startupModel != null) {
            dealStartup(startupModel);
        }
        // The adapter gets the active channel before redrawing, so its rows follow a channel
        // switched from the strip.
        mAdapter.setCid(mPresenter.channelId);
        mAdapter.notifyDataSetChanged();
        // 处理悬浮数据
        if(startupModel != null){
            // The floating image and the banner are updated only from a non-null model; otherwise
            // the previous ones stay.
            FloatingWindowEntity floatingWindowEntity = startupModel.floating_window_entity;
            showFloatingIv(floatingWindowEntity);
            handleNav(startupModel);
        }
    }

    @Subscribe
    public void onGoToFloorEvent(GoToFloorEvent event) {
        // Every registered HomeFragment receives this event, so only the attached, user-visible
        // page acts on it.
        if (!isAdded()) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }

        LogUtils.info("onGoToFloorEvent() called with: " + "event = [" + event + "]");
        int offset = event.offset;
        // Positions come from the cached model's theme_list; a null or empty list ends the
        // handling here.
        List<ThemeEntity> entityList = mCacheStartupModel.theme_list;
        if (!CollectionUtils.isNotEmpty(entityList)) {
            return;
        }
        // The first theme whose type matches decides the target: with types A, B and C, an event
        // of type C with offset 2 scrolls to position 4.
        for (int i = 0, length = entityList.size(); i < length; i++) {
            ThemeEntity entity = entityList.get(i);
            if (entity.type.equals(event.type)) {

                mLinearLayoutManager.smoothScrollToPosition(mHomeRefresh, new RecyclerView.State(), i + offset);
                // The banner is reset to its resting place and then slid up out of view, as
                // hideFloor does.
                mTvFloor.setTranslationY(0);
                mTvFloor.animate()
                        .translationY(-mTvFloor.getHeight())
                        .alpha(0)
                        .setDuration(300)
                        .start();

                break;
            }
        }
    }

    @Override
    public void showLoadMoreData(ChoiceGoodsModel choiceGoodsModel) {

        // An empty goods page marks the end: isLoadMoreEnable becomes false, so onPullUpRefresh
        // stops requesting until a pull-down sets it again.
        if (CollectionUtils.isEmpty(choiceGoodsModel.goods_list)) {
            //已加载完
            mRefresh.setLoadMoreEnable(false);
            mRefresh.refreshReset();
            mRefresh.setLoadMoreComplete();
            isLoadMoreEnable = false;
        } else {
            // Goods are appended together with their model; the footer closes but paging stays
            // enabled.
            mAdapter.appendDiscountThemeEntityList(choiceGoodsModel.goods_list, choiceGoodsModel);
            mRefresh.setLoadMoreComplete();
        }
    }

    @Override
    public void onLoadMoreError(Throwable throwable) {
        // Only the widget's paging is turned off here; isLoadMoreEnable keeps its value, and the
        // next showData enables the widget again.
        mRefresh.setLoadMoreEnable(false);
        mRefresh.refreshReset();
        mRefresh.setLoadMoreComplete();
        if (mMainTabActivity != null && !mMainTabActivity.isFinishing()) {
            UIUtil.showError(mMainTabActivity, throwable);
        }
    }

    @Override
    protected void requestData(boolean isLoadCache, boolean pullRefresh) {
        // pullRefresh goes through refresh(), which applies the status-view and cache rules;
        // otherwise the presenter's load(false, false) is called directly.
        if (pullRefresh) {
            refresh(isLoadCache);
        } else {
            //加载更多
            mPresenter.load(false, false);
        }
    }

    @Override
    public void showLoadMoreData(StartupModel startupModel) {
        //清除loading状态
        mStatusView.setVisibility(View.GONE);
        LogUtils.info("showLoadMoreData: ");
        // The status view is hidden before the finishing check, so it clears even when the page is
        // then dropped.
        if (mMainTabActivity.isFinishing()) {
            return;
        }
        if (startupModel.theme_list != null) {
            LogUtils.info("showLoadMoreData: " + startupModel.theme_list.size());
        }
        // A non-empty theme_list is appended and keeps paging on; a null or empty one turns paging
        // off and marks the list's end, and unlike the goods variant it leaves isLoadMoreEnable
        // untouched.
        if (CollectionUtils.isNotEmpty(startupModel.theme_list)) {
            // 加载下一页
            mAdapter.appendThemeEntityList(startupModel);
            mRefresh.setLoadMoreEnable(true);
        } else {
            //已加载完
            mRefresh.setLoadMoreEnable(false);
            mHomeRefresh.theEnd(true);
        }

        mRefresh.refreshReset();
        mRefresh.setLoadMoreComplete();
        // After each page the fox overlay is requested as a non-click call, which returns early
        // while a fox is still displayed.
        toFind(false,"1");

    }

    /**
     * 查找优惠券并显示狐狸浮层
     * @param isClick 是否是点击事件
     */
    public void toFind(boolean isClick,String isCode){
        // Does nothing before initViews has found the root view.
        if(root!=null){
            // Automatic calls leave a fox that is still displayed alone; a click hides and drops
            // the current fox before asking for a new one.
            if(mFoxView!=null&&mFoxView.getStillDisplay()&&!isClick){
                return;
            }
            if(mFoxView!=null&&isClick){
                mFoxView.isDisplayFox(false);
                mFoxView = null;
            }
            // FoxUtil hands back the new overlay through the callback, which replaces the shared
            // static mFoxView.
            FoxUtil.foxFindCoupon(mActivity, isCode, root, new FoxUtil.FoxViewListener() {
                @Override
                public void getFoxView(FoxView fv) {
                    mFoxView = fv;
                }
            });
        }
    }

    /**
     * 处理悬浮按钮数据相关
     */
    public void showFloatingIv(FloatingWindowEntity floatingWindowEntity){

        if(floatingWindowEntity==null){
            return;
        }

        // The first entity creates the image view, sized by that entity, anchors it bottom-left
        // with an 8 dp left margin and a 56 dp bottom margin, and adds it to flRoot; later
        // entities reuse the same view.
        if(floatingIv==null){
            floatingIv = new ImageView(getContext());
            floatingIv.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(floatingWindowEntity.getWindowWidth(getContext()), floatingWindowEntity.getWindowHeight(getContext()));
            floatingIv.setLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
            layoutParams.setMargins(ScreenUtil.dpToPx(getContext(),8),0,0, ScreenUtil.dpToPx(getContext(),56));
            flRoot.addView(floatingIv);
        }else{
            // Only width and height change on the existing params; gravity and margins keep the
            // values set at creation.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingIv.getLayoutParams();
            layoutParams.width = floatingWindowEntity.getWindowWidth(getContext());
            layoutParams.height = floatingWindowEntity.getWindowHeight(getContext());
        }

        // The listener is replaced on every call, so a click always dispatches the latest entity's
        // action.
        floatingIv.setOnClickListener((view)-> onFloatingClick(floatingWindowEntity,view));

        ImageLoader.display(floatingIv,floatingWindowEntity.getUrl());

    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * fragment alive; any message, whatever its what, hides the banner if the fragment still
     * exists.
     */
    private static class FloorHandler extends Handler {
        private final WeakReference<HomeFragment> fragmentRef;

        FloorHandler(HomeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.hideFloor();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_floor == id) {
            //点击浮层
            EventLogger.logEvent(22675);
            // The banner click does nothing when the cached model carries no navigator target.
            if (mCacheStartupModel.navable_entity == null
                    || mCacheStartupModel.navable_entity.navigator == null) {
                return;
            }
            final NavigatorTargetEntity targetEntity = mCacheStartupModel.navable_entity.navigator;
            NavigatorManager.dispatch2(mActivity, targetEntity);
        }
    }

    /**
     * 处理浮层
     */
    private void handleNav(StartupModel startupModel) {
        NavableEntity navableEntity = startupModel.navable_entity;
        // A banner needs a non-empty title; the background color is applied only when one is
        // given.
        if (navableEntity == null || TextUtils.isEmpty(navableEntity.title)) {
            return;
        }

        mTvFloor.setText(startupModel.navable_entity.title);
        if (!TextUtils.isEmpty(startupModel.navable_entity.bg_color)) {
            mTvFloor.setBackgroundColor(NumberUtils.parseColor(startupModel.navable_entity.bg_color));
        }
        // The banner starts transparent and one height above its place, then slides down and fades
        // in over 300 ms.
        mTvFloor.setVisibility(View.VISIBLE);
        mTvFloor.setAlpha(0);
        mTvFloor.setTranslationY(-mTvFloor.getHeight());
        mTvFloor.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .start();
        // Removing any pending message 1 first makes each call restart the five-second hide timer
        // instead of stacking timers.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    private void hideFloor() {
        mTvFloor.setTranslationY(0);
        mTvFloor.animate().translationY(-mTvFloor.getHeight()).alpha(0).setDuration(300).start();
    }

    /**
     * Tab view models, in the same order as the views in mLlCategory; showData rebuilds them or
     * updates their selection.
     */
    List<IndicatorViewModel> indicatorViewModels = new ArrayList<>();

    /**
     * Each tab is bound to its view model, so setting selected updates the tab without inflating
     * it again.
     */
    private View getTitleLayout(final IndicatorViewModel viewModel) {
        HhLayoutHomeTitleBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.hh_layout_home_title, null, false);
        binding.setViewModel(viewModel);
        ImageLoader.display(binding.ivRightIcon, viewModel.imageUrl);
        binding.getRoot().setOnClickListener(v -> onCategoryClick(viewModel, v));
        return binding.getRoot();
    }

    /**
     * Holder for one category tab; title and selected are observable for data binding, while cid
     * and imageUrl are read directly.
     */
    public static class IndicatorViewModel {
        public String cid;
        public String imageUrl;

        /**
         * Field initializers run before this constructor body, so title and selected already exist
         * when they are set here.
         */
        public IndicatorViewModel(String title, boolean selected, String imageUrl, String cid) {

            this.cid = cid;
            this.imageUrl = imageUrl;
            this.title.set(title);
            this.selected.set(selected);
        }

        public ObservableField<String> title = new ObservableField<>();
        public ObservableBoolean selected = new ObservableBoolean(false);
    }

    private void onCategoryClick(IndicatorViewModel viewModel, View v) {
        // A click on the current channel's tab is ignored; any other tab switches the presenter's
        // channel, shows loading, scrolls to the top, reloads and logs the clicked cid.
        if (mPresenter.channelId.equals(viewModel.cid)) {
            return;
        }
        mPresenter.channelId = viewModel.cid;
        mStatusView.showLoading();
        mHomeRefresh.smoothScrollToPosition(0);
        mPresenter.refresh();
        EventLogger.sendLog(30139, "cid=" + viewModel.cid);
    }

    public void addWishBadge() {
        // Redraws every adapter row; does nothing before initViews has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 销毁狐狸浮层
     */
    public void toDestoryFox(){
        // Destroys the shared fox overlay and clears the static reference, so the next automatic
        // toFind call can show a new one.
        if(mFoxView!=null){
            mFoxView.destory();
            mFoxView= null;
        }
    }
}
