/*
 * Shows a tabbed, paged list of discounted goods, one page per tag, loaded from one hierarchy
 * request. The request is made on resume, or when the fragment is shown again after a first
 * resume, but only while no tag list is held. A successful response stores the tags and the first
 * page of goods, builds one SecondHobuyFragment per tag, links the tabs to the pager and selects
 * the page whose tag matches tagId. Page changes and tab selections both go through
 * setSelectedItem, which skips repeats through mCurrentIndex and logs the selected tag.
 */
package com.belvara.haitao.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.GoodsTagEntity;
import com.belvara.haitao.data.models.NewGoodsEntity;
import com.belvara.haitao.module.hobuy.SecondHobuyFragment;
import com.belvara.haitao.network.response.HobuyHierarchyResponse;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHobuyFragment extends BaseFragment implements MultiStatusView.OnStatusClickListener, ViewPager.OnPageChangeListener {
    public static String ARG_POSITION = "main_hobuy_fragment_position";

    private AppBarLayout appbar;
    private Toolbar mToolbar;
    private TabLayout tabs;
    private ViewPager mViewpager;
    private HobuyPagerAdapter mFragmentAdapter;
    private MultiStatusView mStatusView;
    private TextView tv_toolbar_text;

    /**
     * -1 means nothing is selected yet, so the first setSelectedItem call, even with 0, goes
     * through.
     */
    private int mCurrentIndex = -1;
    /**
     * Index of the tag matching tagId. It stays -1 when none matches, and onRequestSuccess then
     * falls back to 0.
     */
    private int initIndex = -1;
    /**
     * Read by initViewPager, so setTagId must be called before the data arrives to preselect a
     * tab.
     */
    private String tagId = "";


    private List<NewGoodsEntity> mGoodsEntityList;
    private List<GoodsTagEntity> mTagList;
    /**
     * Sent as goods_id in the request only when it is non-null.
     */
    private String mTopGoodsId;
    /**
     * Set on the first onResume, so that onHiddenChanged never starts a load before the fragment
     * has resumed.
     */
    private boolean mAlreadyResume = false;


    @Override
    protected int getLayoutId() {
        return R.layout.hh_main_hobuy_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mToolbar = mView.findViewById(R.id.toolbar);
        appbar = mView.findViewById(R.id.appbar);
        mViewpager = mView.findViewById(R.id.viewpager);
        tabs = mView.findViewById(R.id.tabs);
        tv_toolbar_text = mView.findViewById(R.id.tv_toolbar_text);

        View mIvBack = mView.findViewById(R.id.iv_back);
        mIvBack.setVisibility(SdkConfig.isIxlavik() ? View.GONE : View.VISIBLE);

        // This registration is paired with the unregister in onDestroy.
        BusManager.getInstance().register(this);

        mStatusView = mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        mStatusView.showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusManager.getInstance().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page swipes and tab taps can both report the same change; the repeat check in
        // setSelectedItem keeps that to one log.
        setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initTabs() {
        tabs.setVisibility(View.VISIBLE);
        // setupWithViewPager takes the tab titles from the adapter, so initViewPager must run
        // first, as onRequestSuccess does.
        tabs.setupWithViewPager(mViewpager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setSelectedItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initViewPager() {
        mFragmentAdapter = new HobuyPagerAdapter(getChildFragmentManager());
        List<SecondHobuyFragment> fragments = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mTagList)) {
            for (int i = 0; i < mTagList.size(); i++) {
                GoodsTagEntity tagEntity = mTagList.get(i);
                // Only the first page gets the preloaded goods and the rest get null. For example,
                // with tags [A, B, C], only A's fragment starts with goods.
                SecondHobuyFragment fragment = SecondHobuyFragment.newInstance(tagEntity, i == 0 ? mGoodsEntityList : null);
                fragments.add(fragment);
                // If several tags match tagId, the last match wins.
                if (tagId != null && tagId.equals(tagEntity.tag_id)) {
                    initIndex = i;
                }
            }
        }

        // Empty lists are ignored by the adapter, which then keeps its previous fragments and
        // tags.
        mFragmentAdapter.setFragmentsAndTags(fragments, mTagList);
        mViewpager.setVisibility(View.VISIBLE);
        mViewpager.addOnPageChangeListener(this);
        mViewpager.setAdapter(mFragmentAdapter);
        mFragmentAdapter.notifyDataSetChanged();
    }

    private void onRequestSuccess() {
        initViewPager();
        initTabs();
        // With no matching tag, max(-1, 0) selects the first page.
        setSelectedItem(Math.max(initIndex, 0));
    }


    static class HobuyPagerAdapter extends FragmentPagerAdapter {
        private List<GoodsTagEntity> tags;
        private List<SecondHobuyFragment> fragments = new ArrayList<>();

        public HobuyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragmentsAndTags(List<SecondHobuyFragment> fragments, List<GoodsTagEntity> tags) {
            // tags stays null until a non-empty list arrives. getPageTitle is still not reached
            // then, because the fragment count is 0.
            if (fragments != null && fragments.size() > 0) {
                this.fragments = fragments;
            }
            if (tags != null && tags.size() > 0) {
                this.tags = tags;
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns "" when the position is past the tag list or the tag or its name is missing.
            if (tags.size() > position && tags.get(position) != null && !TextUtils.isEmpty(tags.get(position).tag_name)) {
                return tags.get(position).tag_name;
            }
            return "";
        }
    }

    @Override
    public void onEmptyClick() {

    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.skytower.hobuy");
        // The request always asks for tag -1 and page 0.
        params.put("tag_id", "-1");
        params.put("page_no", "0");
        if (mTopGoodsId != null) {
            params.put("goods_id", mTopGoodsId);
        }

        ApiClient.getInstance().getHobuyHierarchy(params).subscribe(new Observer<HobuyHierarchyResponse.HobuyModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HobuyHierarchyResponse.HobuyModel hobuyModel) {
                try {
                    mStatusView.setVisibility(View.GONE);

                    // Falls back to a default title when the response has none. The title is also
                    // pushed to the host toolbar when the activity is a BaseActivity.
                    String title = TextUtils.isEmpty(hobuyModel.title) ? "海外商城折扣区" : hobuyModel.title;
                    tv_toolbar_text.setText(title);
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).setToolbarText(title);
                    }

                    // Both lists must be non-empty to be taken. Otherwise the fields keep their
                    // earlier values, the pager is still built, and the next resume requests again
                    // if mTagList is still empty.
                    if (CollectionUtils.isNotEmpty(hobuyModel.goods_list)
                            && CollectionUtils.isNotEmpty(hobuyModel.tag_list)) {
                        mTagList = hobuyModel.tag_list;
                        mGoodsEntityList = hobuyModel.goods_list;
                    }

                    onRequestSuccess();
                } catch (Exception e) {
                    // Any exception while applying the response shows the error state, so the user
                    // can retry.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                UIUtil.showError(mActivity, t);
                mStatusView.showError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onErrorClick() {
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAlreadyResume = true;
        resume();
    }

    /**
     * Resume时的逻辑，多次进入只有首次才加载
     */
    private void resume() {
        // Once a non-empty tag list is held, later resumes make no request.
        if (CollectionUtils.isEmpty(mTagList)) {
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pause();
        } else {
            // Showing the fragment again loads data only if onResume has already run once.
            if (mAlreadyResume) {
                resume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Pause时的逻辑
     */
    private void pause() {

    }

    /**
     * Must be called before the request to affect its parameters. The toolbar is hidden only if
     * the view already exists.
     */
    public void setGoodsId(String goodsId) {
        mTopGoodsId = goodsId;

        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    void setSelectedItem(int index) {
        // Prevents repeated work: setCurrentItem below fires onPageSelected with the same index,
        // which returns here.
        if (mCurrentIndex == index) {
            return;
        }

        mCurrentIndex = index;
        mViewpager.setCurrentItem(mCurrentIndex);

        // Logs the selected tag's id, or "-1" when the index is past the tag list; for example,
        // index 2 with two tags logs tag_id=-1.
        EventLogger.sendLog(30220,
                "tag_id=" + (mTagList != null && mTagList.size() > index ? mTagList.get(index).tag_id : "-1"));
    }

    public void setTagId(String tagId) {
        // Only affects the next initViewPager run; an already built pager is not reselected.
        this.tagId = tagId;
    }
}
