/*
 * Hosts the two product detail tabs in a TabLayout bound to a DetailViewPager. initView finds the
 * views and gets the two child fragments, reusing the ones the child FragmentManager restored.
 * dealDataToDisplay builds the pager adapter on the first non-null model, then forwards the model
 * to the info child and its q_and_a part to the Q&A child. Module lists from dealModuleToDisplay
 * go only to the info child.
 */
package com.belvara.haitao.module.goodsdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.GoodsDetail3Model;
import com.belvara.haitao.data.models.GoodsDetailModuleModel;
import com.belvara.haitao.ui.views.DetailViewPager;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.taofen8.sdk.util.ScreenUtil;

import java.util.List;

public class GoodsDetailFragment extends BaseFragment {

    private LinearLayout ll_translate;
    private TabLayout tabs;
    private DetailViewPager viewpager;
    private GoodsDetailPagerAdapter mFragmentAdapter;
    /**
     * Last model passed in, replaced on every call, even with null.
     */
    private GoodsDetail3Model mModel;

    /*子fragment*/
    private GoodsDetailChildInfoFragment mInfoFragment;
    private GoodsDetailChildQAFragment mQAFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.hh_fragment_goods_detail;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        ll_translate = (LinearLayout) mView.findViewById(R.id.ll_translate);
        // The top padding clears a 48dp bar plus the status bar. For example, on a density-3
        // screen with a 72 px status bar it is 144 px + 72 px = 216 px.
        ll_translate.setPadding(0, ScreenUtil.dpToPx(mActivity, 48) + StatusBarUtil.getStatusBarHeight(mActivity), 0, 0);//翻译

        tabs = (TabLayout) mView.findViewById(R.id.tabs);// tab栏
        viewpager = (DetailViewPager) mView.findViewById(R.id.viewpager); //viewpager分为两页

        // dealDataToDisplay hands both children to the adapter and calls them directly, so they
        // have to exist before it runs.
        initChildFragment(savedInstanceState);

    }

    private void initChildFragment(Bundle savedInstanceState) {
        // On a fresh start new children are created. On restore the children the child
        // FragmentManager brought back are reused, so data reaches the instances actually on
        // screen. A child that is not found is created new.
        if (null == savedInstanceState) {
            mInfoFragment = new GoodsDetailChildInfoFragment();
            mQAFragment = new GoodsDetailChildQAFragment();
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof GoodsDetailChildInfoFragment) {
                mInfoFragment = (GoodsDetailChildInfoFragment) fragment;
            } else if (fragment instanceof GoodsDetailChildQAFragment) {
                mQAFragment = (GoodsDetailChildQAFragment) fragment;
            }
        }
        if (mInfoFragment == null) {
            mInfoFragment = new GoodsDetailChildInfoFragment();
        }
        if (mQAFragment == null) {
            mQAFragment = new GoodsDetailChildQAFragment();
        }
    }


    public void dealDataToDisplay(GoodsDetail3Model model) {

        this.mModel = model;
        if (mModel == null) {
            return;
        }
        // The adapter, its tab title and the tab binding are set once, on the first non-null
        // model. A later model with a different Q&A title does not change the tab text.
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new GoodsDetailPagerAdapter(getChildFragmentManager());
            mFragmentAdapter.setFragments(mInfoFragment, mQAFragment);
            if (model.q_and_a != null && model.q_and_a.q_and_a != null) {
                mFragmentAdapter.setTitle(model.q_and_a.q_and_a.title);
            }
            viewpager.setAdapter(mFragmentAdapter);
            tabs.setupWithViewPager(viewpager);
        }
        // Every non-null model, first or later, is forwarded, and each child keeps it if its own
        // views are not ready yet.
        mInfoFragment.dealDataToDisplay(model);
        mQAFragment.dealDataToDisplay(model.q_and_a);
    }

    //详情模块
    public void dealModuleToDisplay(GoodsDetailModuleModel goodsDetailModuleModel) {
        // The module list is dropped when the info child is still null, before initView, or when
        // the model is null.
        if (mInfoFragment == null || goodsDetailModuleModel == null) {
            return;
        }
        mInfoFragment.dealModuleToDisplay(goodsDetailModuleModel.module_list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gives the pager exactly two pages: position 0 is the info child and every other position is
     * the Q&A child. FragmentPagerAdapter calls getItem only when the FragmentManager holds no
     * fragment for that position, so after a restore the restored children are shown;
     * initChildFragment looks them up for that reason.
     */
    static class GoodsDetailPagerAdapter extends FragmentPagerAdapter {

        private GoodsDetailChildInfoFragment infoFragment;
        private GoodsDetailChildQAFragment qaFragment;
        private String title;

        public GoodsDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(GoodsDetailChildInfoFragment infoFragment, GoodsDetailChildQAFragment qaFragment) {
            this.infoFragment = infoFragment;
            this.qaFragment = qaFragment;

        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return infoFragment;
                default:
                    return qaFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "商品信息";
                default:
                    // The second tab uses the title from the model's Q&A detail and falls back to
                    // a fixed text when that title is null or empty.
                    return TextUtils.isEmpty(title) ? "海淘购物常见问题" : title;
            }
        }
    }

}
