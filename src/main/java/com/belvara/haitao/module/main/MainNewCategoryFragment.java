/*
 * Loads the level-one category list from the API and turns it into three linked selectors: a tab
 * strip, a ViewPager with one SecondCategoryFragment per category, and a four-column grid overlay
 * opened from a button. A status view shows loading while the request runs, and a failure shows an
 * error state whose retry sends the request again. On success the cached list builds the pager
 * first, then the tabs from the pager, then the grid, and finally selects the first entry. Tab
 * taps, page swipes and grid taps all end in setSelectedItem, which ignores the current position,
 * logs the new one and moves the pager and grid highlight, so mCurrentPosition records what is
 * shown.
 */
package com.belvara.haitao.module.main;

import app.image.ImageLoader;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.google.android.material.tabs.TabLayout;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BaseFragment;
import com.belvara.haitao.data.models.CategoryL1Entity;
import com.belvara.haitao.module.category.SecondCategoryFragment;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.network.response.CategoryHierarchyResponse;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.ui.views.MessageBox;
import com.belvara.haitao.ui.views.MultiStatusView;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for the search field click, the status view's empty and error taps,
 * and the pager's page changes.
 */
public class MainNewCategoryFragment extends BaseFragment implements View.OnClickListener,
        MultiStatusView.OnStatusClickListener,
        ViewPager.OnPageChangeListener {
    private MultiStatusView mStatusView;
    public static final String CATEGORY_ID = "category_id";
    public static String ARG_POSITION = "main_category_fragment_position";
    /**
     * Starts at -1 so that the first setSelectedItem(0) after loading gets past the equal-position
     * guard.
     */
    private int mCurrentPosition = -1;
    /**
     * Set only from a non-empty response, and every builder below reads it, so those builders must
     * run after a successful load.
     */
    private List<CategoryL1Entity> mCacheCategoryL1Entities;

    private Toolbar mToolbar;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private CategoryPagerAdapter mFragmentAdapter;

    FrameLayout mGridTabsLayout;
    RecyclerView mGridTabsRecyclerView;
    CategoryGridAdapter mGridRecyclerAdapter;

    private EditText mEdtSearch;
    /**
     * Stays null until setEditSearch is called.
     */
    private String mHotKey;
    private ImageButton mOpenBtn;
    private ImageButton mCloseBtn;
    private FrameLayout mTabLayout;

    public MainNewCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hh_main_newcategory_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mToolbar = mView.findViewById(R.id.toolbar);
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mTabs = mView.findViewById(R.id.category_tabs);
        mViewPager = mView.findViewById(R.id.viewpager);

        mGridTabsLayout = mView.findViewById(R.id.grid_tab_layout);
        mGridTabsRecyclerView = mView.findViewById(R.id.recycler_tabs);
        mGridTabHeadLayout = mView.findViewById(R.id.grid_tab_header);
        mGridTabHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截事件,不在交给父view处理
            }
        });
        // Tapping the background view closes the grid overlay, the same as the close button.
        mView.findViewById(R.id.grid_bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGridTab();
            }
        });
        mOpenBtn = mView.findViewById(R.id.open_tab_btn);
        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGridTab();
            }
        });
        mCloseBtn = mView.findViewById(R.id.close_tab_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGridTab();
            }
        });

        mEdtSearch = mView.findViewById(R.id.edt_search);
        mEdtSearch.setOnClickListener(this);

        ((MessageBox) find(R.id.msg_box)).fromCategory();

        Drawable searchIcon = ContextCompat.getDrawable(mActivity, R.drawable.hh_home_search);
        Drawable wrappedDrawable = DrawableCompat.wrap(searchIcon);

        // Tints the search icon with the dark text color in SRC_IN mode, which keeps the icon's
        // shape and paints its pixels in the tint.
        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(mActivity, R.color.color_212121));
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN);

        mEdtSearch.setCompoundDrawablesWithIntrinsicBounds(wrappedDrawable, null, null, null);

        {
            // Hides the back arrow when running as the standalone app and shows it otherwise.
            ImageView iv = mView.findViewById(R.id.iv_back);
            if (SdkConfig.isStandaloneApp()) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }
        mStatusView = mView.findViewById(R.id.status);
        mStatusView.setOnStatusClickListener(this);
        // Loading stays visible until the request callback hides the view or switches it to the
        // error state.
        mStatusView.showLoading();

        // Outside the standalone app, this clears the search field's left and top margins and
        // keeps its right and bottom margins.
        if (!SdkConfig.isStandaloneApp()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEdtSearch.getLayoutParams();
            lp.setMargins(0, 0, lp.rightMargin, lp.bottomMargin);
            mEdtSearch.setLayoutParams(lp);
        }

        requestData();
    }

    private void initTabs() {
        mTabLayout.setVisibility(View.VISIBLE);
        mTabs.setVisibility(View.VISIBLE);
        // Must run after initViewPager, because setupWithViewPager creates one tab per adapter
        // page and getTabAt(i) below expects a tab for each cached entry.
        mTabs.setupWithViewPager(mViewPager);
        for (int i = 0; i < mCacheCategoryL1Entities.size(); i++) {
            CategoryL1Entity entity = mCacheCategoryL1Entities.get(i);
            TabLayout.Tab tab = mTabs.getTabAt(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.hh_category_tabbar, mTabs, false);
            tab.setCustomView(view);
            TextView name = view.findViewById(R.id.tv_category_name);
            ImageView imageView = view.findViewById(R.id.iv_category_img);
            name.setText(entity.l1_category_entity.category_name);
            // Tab 0 starts out selected, and the selection listener is attached only after this
            // loop, so its red text and selected image are set here by hand.
            if (i == 0) {
                name.setTextColor(ContextCompat.getColor(mActivity, R.color.color_f81948));
                ImageLoader.display(imageView, entity.l1_category_entity.category_selected_img);
            } else {
                name.setTextColor(getResources().getColor(R.color.color_212121));
                ImageLoader.display(imageView, entity.l1_category_entity.category_img);
            }
            // The tab holds its entity for the selection callbacks, and the custom view holds its
            // tab so a tap on that view can select it.
            tab.setTag(entity);
            view.setTag(tab);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabLayout.Tab clickedTab = (TabLayout.Tab) v.getTag();
                    clickedTab.select();
                }
            });
        }

        // Switches a tab between red text with the selected image and dark text with the plain
        // image, and sends each new selection to setSelectedItem; reselecting a tab does nothing.
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CategoryL1Entity entity = (CategoryL1Entity) tab.getTag();
                TextView name = tab.getCustomView().findViewById(R.id.tv_category_name);
                ImageView imageView = tab.getCustomView().findViewById(R.id.iv_category_img);
                name.setTextColor(getResources().getColor(R.color.color_f81948));
                ImageLoader.display(imageView, entity.l1_category_entity.category_selected_img);

                setSelectedItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                CategoryL1Entity entity = (CategoryL1Entity) tab.getTag();
                TextView name = tab.getCustomView().findViewById(R.id.tv_category_name);
                ImageView imageView = tab.getCustomView().findViewById(R.id.iv_category_img);
                name.setTextColor(getResources().getColor(R.color.color_212121));
                ImageLoader.display(imageView, entity.l1_category_entity.category_img);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager() {
        // Uses the child fragment manager so the pages belong to this fragment.
        mFragmentAdapter = new CategoryPagerAdapter(getChildFragmentManager());
        List<SecondCategoryFragment> fragmentList = new ArrayList<>();
        for (CategoryL1Entity entity : mCacheCategoryL1Entities) {
            fragmentList.add(SecondCategoryFragment.newInstance(entity));
        }
        // Data is set before setAdapter, so the count is already correct when the pager first asks
        // for it.
        mFragmentAdapter.setData(fragmentList, mCacheCategoryL1Entities);
        mViewPager.setVisibility(View.VISIBLE);
        // Swipes reach onPageSelected, which keeps the selection in sync.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mFragmentAdapter);
    }

    private void initRecycleView() {
        // Four columns, so for example 10 categories take three rows of 4, 4 and 2.
        mGridTabsRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mGridRecyclerAdapter = new CategoryGridAdapter(mActivity, mCacheCategoryL1Entities, new CategoryGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Hides the overlay first, then selects the position, so the chosen page is
                // showing once the grid is gone.
                closeGridTab();
                setSelectedItem(position);
            }
        });
        mGridTabsRecyclerView.setAdapter(mGridRecyclerAdapter);
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        // Retrying after a failed load sends the same request again.
        requestData();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edt_search) {
            // When the hint is the fixed default placeholder text, an empty keyword is sent
            // instead of that text. Any other hot word is passed as is, including null if none was
            // set.
            String hotKey = "搜索你想要的商品".equals(mHotKey) ? "" : mHotKey;
            SearchActivity.comeOn(mActivity, hotKey, 219);
            // Logs the search tap with a fixed event id and source tag.
            EventLogger.sendLog(15001, "search_source=1");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Logging happens once in setSelectedItem through traceById.
        setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the grid on stop keeps the overlay from being open when the fragment comes back.
        closeGridTab();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        // The API method name is sent as a request parameter.
        map.put("method", "ht.seattle.categoryHierarchy2");
        ApiClient.getInstance().getCategoryL1(map).subscribe(new Observer<CategoryHierarchyResponse.CategoryL1Entities>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adds the subscription to the fragment's container so it is held with the
                // fragment's other subscriptions.
                mSubscription.add(d);
            }

            @Override
            public void onNext(CategoryHierarchyResponse.CategoryL1Entities categoryL1Entities) {
                try {
                    // The status view is hidden for any response. An empty list leaves it hidden
                    // with nothing built in its place.
                    mStatusView.setVisibility(View.GONE);
                    if (CollectionUtils.isNotEmpty(categoryL1Entities.l1_category_list)) {
                        mCacheCategoryL1Entities = categoryL1Entities.l1_category_list;
                        onRequestSuccess();
                    }
                } catch (Exception e) {
                    // Any exception thrown while building the UI goes to the error path, which
                    // shows the error message and the error state.
                    onError(e);
                }
            }


            @Override
            public void onError(Throwable e) {
                UIUtil.showError(mActivity, e);
                mStatusView.showError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void setEditSearch(String hotword) {
        mHotKey = hotword;
        // The hot word becomes the search field's hint and is later passed to the search screen
        // when the field is tapped.
        mEdtSearch.setHint(mHotKey);
    }

    /**
     * Example: on page 0, a grid tap at 3 passes the guard, logs entry 3 and stores 3.
     * setCurrentItem(3) then fires onPageSelected(3), which calls this method again and returns at
     * once because mCurrentPosition is already 3. Storing the position before moving the pager is
     * what keeps that second call from logging again.
     */
    public void setSelectedItem(int position) {
        if (mCurrentPosition == position) {
            return;
        }
        traceById(position);
        mCurrentPosition = position;
        // Moving the pager also moves the tab strip, which setupWithViewPager linked to it.
        mViewPager.setCurrentItem(mCurrentPosition);
        mGridRecyclerAdapter.setSelectedPosition(mCurrentPosition);
        // Rebinds every grid cell, so the old highlight is cleared and the new one is drawn.
        mGridRecyclerAdapter.notifyDataSetChanged();
    }

    private void onRequestSuccess() {
        initViewPager();
        initTabs();
        initRecycleView();
        // Order matters: setSelectedItem needs both the pager and the grid adapter, so it runs
        // only after all three builders.
        setSelectedItem(0);
    }

    /**
     * Sends -1 as the id when the list is missing or the position is past its end, for example
     * position 5 with five entries.
     */
    private void traceById(int position) {
        EventLogger.sendLog(11162,
                "category_id=" + ((mCacheCategoryL1Entities != null && mCacheCategoryL1Entities.size() > position) ? mCacheCategoryL1Entities.get(position).l1_category_entity.category_id : "-1"));
    }

    /**
     * Hides the grid and its header together, and openGridTab shows both together.
     */
    void closeGridTab() {
        mGridTabsLayout.setVisibility(View.GONE);
        mGridTabHeadLayout.setVisibility(View.GONE);
    }

    void openGridTab() {
        mGridTabsLayout.setVisibility(View.VISIBLE);

        mGridTabHeadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lets a host screen hide the toolbar.
     */
    public void hideToolBar() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Header shown above the grid; it is opened and closed together with mGridTabsLayout.
     */
    private RelativeLayout mGridTabHeadLayout;

    /**
     * Pages are fragments built ahead of time and handed in through setData, and getItem returns
     * the stored instance for each position.
     */
    static class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private List<SecondCategoryFragment> fragments = new ArrayList<>();
        private List<CategoryL1Entity> categoryEntities = new ArrayList<>();

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<SecondCategoryFragment> fragments, List<CategoryL1Entity> entities) {
            this.fragments = fragments;
            this.categoryEntities = entities;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles reach the tabs through setupWithViewPager. When the entity or its name is
            // missing, the title is a fixed prefix followed by the index, so position 2 gives a
            // title ending in "2".
            if (CollectionUtils.isNotEmpty(categoryEntities) &&
                    categoryEntities.size() > position && categoryEntities.get(position).l1_category_entity != null
                    && !TextUtils.isEmpty(categoryEntities.get(position).l1_category_entity.category_name)) {
                return categoryEntities.get(position).l1_category_entity.category_name;
            }
            return "分类" + position;
        }
    }

    /**
     * Shows the same categories as the tabs in a grid, highlights selectedPosition and reports
     * taps through OnItemClickListener.
     */
    static class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryViewHolder> {

        private Context context;
        private List<CategoryL1Entity> categoryEntities;
        /**
         * Defaults to 0, which matches the first selection made after loading.
         */
        private int selectedPosition;
        OnItemClickListener listener;

        public CategoryGridAdapter(Context context, List<CategoryL1Entity> categoryEntities, OnItemClickListener listener) {
            this.context = context;
            this.categoryEntities = categoryEntities;
            this.listener = listener;
        }

        @Override
        public CategoryGridAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.hh_category_tabbar, parent, false));
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            // Positions outside the list are left unbound.
            if (categoryEntities != null && categoryEntities.size() > position) {
                CategoryL1Entity category = categoryEntities.get(position);
                holder.nameView.setText(category.l1_category_entity.category_name);
                if (position == selectedPosition) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_f81948));
                    ImageLoader.display(holder.iconView, category.l1_category_entity.category_selected_img);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_212121));
                    ImageLoader.display(holder.iconView, category.l1_category_entity.category_img);
                }
                // The listener is set again on every bind, so a recycled cell reports the position
                // it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
            }

        }

        public void setSelectedPosition(int pos) {
            this.selectedPosition = pos;
        }

        @Override
        public int getItemCount() {
            // Expects a non-null list; the fragment creates this adapter only after a non-empty
            // response has been cached.
            return categoryEntities.size();
        }

        /**
         * Reuses the name and icon views of the tab layout, so grid cells look like the tab items.
         */
        static class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            ImageView iconView;

            public CategoryViewHolder(View convertView) {
                super(convertView);
                nameView = convertView.findViewById(R.id.tv_category_name);
                iconView = convertView.findViewById(R.id.iv_category_img);
            }
        }

        /**
         * Receives the tapped cell's index, which is also the pager position of that category.
         */
        interface OnItemClickListener {
            void onItemClick(int index);
        }
    }
}
