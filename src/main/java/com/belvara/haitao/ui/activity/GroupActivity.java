/*
 * Shows category pages in a ViewPager with matching tabs. onCreate registers with BusManager and
 * installs one default page for category id "-1". When a GroupFragment reports the real list
 * through onAddCategory, one GroupFragment per category replaces the adapter's contents, and the
 * TabLayout is bound to the pager with inflated custom tab views. Selecting a page stores its
 * category id in mCurrentCategoryId, readable through getCurrentCategoryId, and logs event 17001.
 * GroupPagerAdapter holds two parallel lists, fragments and categories, where index i of each
 * describes page i.
 */
package com.belvara.haitao.ui.activity;

import app.image.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.models.GoodsCategoryEntity;
import com.belvara.haitao.module.group.GroupFragment;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity implements GroupFragment.OnAddCategoryListener {

    private GroupPagerAdapter mFragmentAdapter;
    private TabLayout mTabLayout;
    /**
     * Starts equal to the id given to the initial page, so the value is right before any page
     * change fires.
     */
    private String mCurrentCategoryId = "-1"; //默认热门分类ID
    public boolean mHasAddToActivity;
    private ViewPager group_viewpager;

    public static void comeOn(Context context) {
        Intent intent = new Intent(context, GroupActivity.class);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, GroupActivity.class);
    }

    @Override
    protected void initIntent() {
    }

    /**
     * group_viewpager and mTabLayout are assigned only here, and setFirstViewPager and dealTabList
     * dereference them, so this must run before either.
     */
    @Override
    protected void initViews() {
        group_viewpager = (ViewPager) findViewById(R.id.group_viewpager);
        iv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_text.setText(getString(R.string.hh_main_tab_pin));
        tv_toolbar_text.setTextSize(18f);
        tv_toolbar_text.setTextColor(ContextCompat.getColor(this, R.color.color_f81948));
        mTabLayout = (TabLayout) findViewById(R.id.tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_group);
        // Registered here and unregistered in onDestroy, so the pair stays balanced over the
        // activity's life.
        BusManager.getInstance().register(this);
        setFirstViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }

    public String getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    /**
     * Builds a one-page adapter so the pager is usable before categories arrive; the page change
     * listener added here stays attached after setData later replaces the lists.
     */
    private void setFirstViewPager() {
        //设置初始化热门Fragment
        GoodsCategoryEntity categoryEntity = new GoodsCategoryEntity();
        categoryEntity.category_id = "-1";
        categoryEntity.category_name = "热门";
        GroupFragment groupFragment = new GroupFragment();

        groupFragment.setCategoryId(categoryEntity.category_id);
        mFragmentAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        mFragmentAdapter.addPage(groupFragment, categoryEntity);
        group_viewpager.setAdapter(mFragmentAdapter);
        group_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String categoryId;
                // Position 0 is always reported as "-1", even after setData has replaced the first
                // category.
                if (position == 0) {
                    categoryId = "-1";
                } else if (mFragmentAdapter.getCategories() == null || mFragmentAdapter.getCategories().size() - 1 < position) {
                    categoryId = "";
                } else {
                    categoryId = mFragmentAdapter.getCategories().get(position).category_id;
                }
                mCurrentCategoryId = categoryId;
                EventLogger.sendLog(17001, "category_id=" + categoryId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Creates fragments in the same order as the entities, so fragment i and category i stay
     * paired in the adapter; the only caller passes a non-empty list.
     */
    private void setupViewPager(@NonNull List<GoodsCategoryEntity> categoryEntities) {
        List<GroupFragment> groupFragments = new ArrayList<>();
        for (GoodsCategoryEntity categoryEntity : categoryEntities) {
            GroupFragment groupFragment = new GroupFragment();
            groupFragment.setCategoryId(categoryEntity.category_id);
            groupFragments.add(groupFragment);
        }
        // The default page is dropped here, and the adapter now holds exactly the given
        // categories.
        mFragmentAdapter.setData(groupFragments, categoryEntities);
        dealTabList(categoryEntities);
    }

    private void dealTabList(List<GoodsCategoryEntity> categories) {
        mTabLayout.setVisibility(View.VISIBLE);
        // Rebuilds the tabs from the adapter's count and page titles; the loop below then swaps
        // each tab's view, so it relies on categories being no longer than the adapter's page
        // list, which holds because setupViewPager passes two equally sized lists.
        mTabLayout.setupWithViewPager(group_viewpager);
        final int size = categories.size();
        for (int i = 0; i < size; i++) {
            GoodsCategoryEntity goodsCategoryEntity = categories.get(i);
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View customTab = LayoutInflater.from(this).inflate(R.layout.hh_category_group, mTabLayout, false);
            tab.setCustomView(customTab);
            TextView tv_category_name = (TextView) customTab.findViewById(R.id.tv_category_name);
            ImageView iv_category_img = (ImageView) customTab.findViewById(R.id.iv_category_img);
            tv_category_name.setText(goodsCategoryEntity.category_name);
            // Only the first tab starts highlighted; later colors follow the tab selection
            // listener below.
            if (i == 0) {
                tv_category_name.setTextColor(ContextCompat.getColor(this, R.color.color_f81948));
            }
            ImageLoader.display((iv_category_img), goodsCategoryEntity.category_img);
            // The tab is stored as the view's tag so the click listener can select it without
            // capturing the loop variable.
            customTab.setTag(tab);
            customTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabLayout.Tab selectedTab = (TabLayout.Tab) v.getTag();
                    selectedTab.select();
                }
            });
        }

        // Replaces any earlier listener, so highlighting and pager sync come only from these
        // callbacks: selection moves the pager and colors the label, and unselection restores the
        // neutral color.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                group_viewpager.setCurrentItem(tab.getPosition());
                TextView tab_text = (TextView) tab.getCustomView().findViewById(R.id.tv_category_name);
                tab_text.setTextColor(getResources().getColor(R.color.color_f81948));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tab_text = (TextView) tab.getCustomView().findViewById(R.id.tv_category_name);
                tab_text.setTextColor(getResources().getColor(R.color.color_212121));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onAddCategory(List<GoodsCategoryEntity> categories) {
        // The pager becomes visible even for a null or empty list, in which case the single
        // default page stays in place.
        group_viewpager.setVisibility(View.VISIBLE);
        if (categories != null && categories.size() > 0) {
            setupViewPager(categories);
        }
    }

    /**
     * Positions index both lists; getCount follows fragments, so the two must be appended or
     * replaced together, as addPage and setData do.
     */
    static class GroupPagerAdapter extends FragmentPagerAdapter {

        private List<GroupFragment> fragments;
        private List<GoodsCategoryEntity> categories;

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            categories = new ArrayList<>();
        }

        @Override
        public GroupFragment getItem(int position) {
            return fragments.get(position);
        }

        public List<GoodsCategoryEntity> getCategories() {
            return categories;
        }

        public void addPage(GroupFragment fragment, GoodsCategoryEntity category) {
            fragments.add(fragment);
            categories.add(category);
        }

        public void setData(List<GroupFragment> fragments, List<GoodsCategoryEntity> categories) {
            // Keeps the caller's lists by reference, so later changes to them alter the pages.
            this.fragments = fragments;
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to "分类" plus the index when the position is past the list, the entity is
            // null or its name is empty; for example, position 2 with two categories yields "分类2".
            return (categories.size() >= position + 1 && categories.get(position) != null && !TextUtils.isEmpty(categories.get(position).category_name)) ? categories.get(position).category_name : "分类" + position;
        }

    }
}
