/*
 * Shows the level-1 categories as tabs over a ViewPager, with one SecondCategoryFragment page for
 * each category. requestData fetches the hierarchy. Its success callback caches the list and calls
 * setFirstViewPager, which builds the pages, attaches the tabs and selects the page whose id
 * matches the one passed in the intent. A restored index overrides that match. mCurrentPosition is
 * shared by the id match, onPageSelected and onSaveInstanceState, and savedIndex carries it across
 * recreation. The status view shows loading, then hides on success or shows an error whose retry
 * calls requestData again; the search box opens the search screen.
 */
package com.belvara.haitao.module.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.functions.Consumer;

import com.google.android.material.tabs.TabLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.data.models.CategoryL1Entity;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.network.response.CategoryHierarchyResponse;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级分类
 */
public class SecondCategoryActivity extends BaseActivity implements MultiStatusView.OnStatusClickListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra key that createIntent writes and initIntent reads back into mCategoryId.
     */
    public static final String CATEGORY_ID = "category_id";
    private String mCategoryId;
    private MultiStatusView mStatusView;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private SecondCategoryPagerAdapter mFragmentAdapter;
    private List<CategoryL1Entity> mCacheCategoryL1Entities; //请求到的所有一级目录数据
    /**
     * Page to select. The id match in setFirstViewPager sets it, onPageSelected updates it, and
     * onSaveInstanceState stores it under "index".
     */
    private int mCurrentPosition = 0;
    /**
     * Stays -1 when there is no saved state. Any other value replaces the id-matched position when
     * the pager is built.
     */
    private int savedIndex = -1;

    @Override
    protected int getThemeId() {
        return R.style.hh_transparent_background;
    }

    /**
     * l1Id is compared with each category_id to pick the first tab. A null id, or an id with no
     * match, leaves mCurrentPosition at its current value, which is 0 on a fresh activity.
     */
    public static Intent createIntent(Context context, String l1Id) {
        Intent intent = new Intent(context, SecondCategoryActivity.class);
        intent.putExtra(CATEGORY_ID, l1Id);
        return intent;
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        mCategoryId = intent.getStringExtra(CATEGORY_ID);
    }

    @Override
    protected void initViews() {
        mViewPager = find(R.id.viewpager);
        mTabs = find(R.id.tabs);
        EditText edtSearch = find(R.id.edt_search);
        // 将查找按钮放置在搜索框内
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box goes through onRightClick, so it opens the search screen and
                // sends the same log as the search action.
                onRightClick(v);
            }
        });
        // Wraps the icon so it can be tinted; with SRC_IN only the opaque pixels take the color,
        // which keeps the icon's shape.
        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.hh_home_search));
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.color_212121));
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);// 对图片进行着色
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mStatusView = findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        // Loading stays visible until the request calls back with either the data or an error.
        mStatusView.showLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_secondcategory);
        if (savedInstanceState != null) {
            // The saved value is only used later, in setFirstViewPager, once the data has arrived.
            savedIndex = savedInstanceState.getInt("index", -1);
        }
        // Data is fetched again on every creation, restores included; the pager is always rebuilt
        // from the fresh response.
        requestData();
    }

    private void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("method", "ht.seattle.categoryHierarchy2");
        // The subscription goes into the inherited mSubscription field; the success and error
        // consumers below are its two outcomes.
        mSubscription = ApiClient.getInstance().getCategoryL1(param)
                .subscribe(new Consumer<CategoryHierarchyResponse.CategoryL1Entities>() {
                    @Override
                    public void accept(CategoryHierarchyResponse.CategoryL1Entities result) throws Exception {
                        // The status view is hidden on any success. With an empty list nothing
                        // more is built, so neither the pager nor an empty state is shown.
                        mStatusView.setVisibility(View.GONE);
                        if (CollectionUtils.isNotEmpty(result.l1_category_list)) {
                            mCacheCategoryL1Entities = result.l1_category_list;
                            setFirstViewPager(mCategoryId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reports the failure and switches the status view to error; tapping it
                        // reaches onErrorClick, which repeats the request.
                        UIUtil.showError(SecondCategoryActivity.this, throwable);
                        mStatusView.showError();
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void setFirstViewPager(String l1Id) {
        // Linear scan for the requested id. For example, with ids [A, B, C] and l1Id B, the loop
        // stops with index 1 and mCurrentPosition becomes 1.
        int index = 0;
        for (CategoryL1Entity item : mCacheCategoryL1Entities) {
            if (item.l1_category_entity != null
                    && !TextUtils.isEmpty(l1Id)
                    && l1Id.equals(item.l1_category_entity.category_id)) {
                mCurrentPosition = index;
                // A fresh ViewPager already sits at item 0, so selecting 0 reports no
                // onPageSelected event; this logs that case directly, while other indexes are
                // logged by onPageSelected.
                traceById(index);
                break;
            }
            index++;
        }
        // The adapter is filled through onAddCategory before setAdapter, so getCount is already
        // correct when the pager attaches.
        mFragmentAdapter = new SecondCategoryPagerAdapter(getSupportFragmentManager());
        onAddCategory(mCacheCategoryL1Entities);
        mViewPager.setAdapter(mFragmentAdapter);
        // Called after setAdapter so the tabs read their labels from getPageTitle.
        mTabs.setupWithViewPager(mViewPager);
        // A restored index wins over the intent's id, keeping the page the user was on before
        // recreation.
        if (-1 != savedIndex) {
            mCurrentPosition = savedIndex;
        }
        mViewPager.setCurrentItem(mCurrentPosition);
        mFragmentAdapter.notifyDataSetChanged();
    }

    public void onAddCategory(List<CategoryL1Entity> categoryL1Entities) {
        mViewPager.setVisibility(View.VISIBLE);
        // The listener is registered before setCurrentItem below, so moving to a non-zero page
        // reaches onPageSelected and is logged.
        mViewPager.addOnPageChangeListener(this);
        mTabs.setVisibility(View.VISIBLE);
        setupViewPager(categoryL1Entities);
    }

    /**
     * 设置viewPager的数据
     */
    private void setupViewPager(@NonNull List<CategoryL1Entity> categoryEntities) {
        // One fragment per entity, in the same order, so fragment i and tab title i describe the
        // same category.
        List<SecondCategoryFragment> list = new ArrayList<>();
        for (CategoryL1Entity entity : categoryEntities) {
            list.add(SecondCategoryFragment.newInstance(entity));
        }
        mFragmentAdapter.setData(list, categoryEntities);
    }

    /**
     * Serves fragments built in advance: getItem hands back the stored instance rather than
     * creating one, and the titles come from the parallel entity list.
     */
    static class SecondCategoryPagerAdapter extends FragmentStatePagerAdapter {

        private List<SecondCategoryFragment> fragments = new ArrayList<>();
        private List<CategoryL1Entity> categoryEntities = new ArrayList<>();

        SecondCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keeps the given lists themselves. Callers set data before setAdapter or notify
         * afterwards so the pager sees the new count.
         */
        public void setData(List<SecondCategoryFragment> list, List<CategoryL1Entity> categoryEntities) {
            fragments = list;
            this.categoryEntities = categoryEntities;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is used only when the position is in range and the name is non-empty.
            // Otherwise a fallback is built, for example position 2 gives "分类2".
            if (CollectionUtils.isNotEmpty(categoryEntities)
                    && categoryEntities.size() > position
                    && categoryEntities.get(position).l1_category_entity != null
                    && !TextUtils.isEmpty(categoryEntities.get(position).l1_category_entity.category_name)) {
                return categoryEntities.get(position).l1_category_entity.category_name;
            } else {
                return "分类" + position;
            }
        }
    }


    @Override
    public void onErrorClick() {
        // Retry from the error state runs the same request and success path as the first load.
        requestData();
    }

    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Opens search with an empty keyword, passing the numeric argument unchanged.
        SearchActivity.comeOn(mContext, "", 212);
        EventLogger.sendLog(15001, "search_source=2");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The bounds and null checks keep a position outside the cached list from throwing; such a
        // position is still stored below.
        if (CollectionUtils.isNotEmpty(mCacheCategoryL1Entities)
                && mCacheCategoryL1Entities.size() > position
                && mCacheCategoryL1Entities.get(position).l1_category_entity != null) {
            EventLogger.sendLog(11162, "category_id=" + mCacheCategoryL1Entities.get(position).l1_category_entity.category_id);
        }
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate as savedIndex.
        outState.putInt("index", mCurrentPosition);
    }


    private void traceById(int index) {
        // Only index 0 is logged here, because onPageSelected already covers every other initial
        // page.
        if (index == 0) {
            if (CollectionUtils.isNotEmpty(mCacheCategoryL1Entities)
                    && mCacheCategoryL1Entities.size() > index
                    && mCacheCategoryL1Entities.get(index).l1_category_entity != null
            ) {
                EventLogger.sendLog(11162, "category_id=" + mCacheCategoryL1Entities.get(index).l1_category_entity.category_id);
            }
        }
    }

}
