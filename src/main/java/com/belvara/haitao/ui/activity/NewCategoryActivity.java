/*
 * Category screen with a tab strip bound to a view pager of category pages, and a search box that
 * opens the search screen. initViews registers the page listener before the pager adapter exists,
 * and the listener reads pagerAdapter only when a page is selected. Each page change reports an
 * event number through AnalyticsUtils and may replace the search box hint from the adapter's
 * current item. Tapping the box passes that hint on to the search screen unless it is the fixed
 * default text.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvara.haitao.R;
import com.belvara.haitao.module.category.CategoryItem;
import com.belvara.haitao.module.category.CategorySubItem;
import com.belvara.haitao.module.searchinput.SearchActivity;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.AnalyticsUtils;

/**
 * 分类
 */
public class NewCategoryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private EditText searchBox;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Last hint set through setSearchHint. It is null until a page supplies a non-empty hint.
     */
    private String searchHint;


    /**
     * The intent carries no extras, which matches the empty readIntentParams.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NewCategoryActivity.class);
    }

    CategoryPagerAdapter pagerAdapter;

    /**
     * Needs searchBox from initViews. The hint is also kept in a field so that onClick can forward
     * it.
     */
    public void setSearchHint(String searchHint){
        this.searchHint = searchHint;
        searchBox.setHint(this.searchHint);
    }

    @Override
    protected void readIntentParams() {

    }

    @Override
    protected void initViews() {
        searchBox = (EditText) findViewById(R.id.edt_search);
        searchBox.setOnClickListener(this);
        backButton = (ImageView) findView(R.id.iv_back);
        // The back button is hidden on this screen.
        backButton.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 reads the adapter's top-level item and every other page reads its sub
                // item. A null item or an empty hint leaves the current hint unchanged.
                if(position == 0) {
                    AnalyticsUtils.onEvent(11140);
                    CategoryItem item = pagerAdapter.getCategoryItem();
                    if(item != null) {
                        if (!TextUtils.isEmpty(item.getSearchHint())) {
                            setSearchHint(item.getSearchHint());
                        }
                    }
                } else {
                    AnalyticsUtils.onEvent(11150);
                    CategorySubItem item = pagerAdapter.getCategorySubItem();
                    if(item != null) {
                        if (!TextUtils.isEmpty(item.getSearchHint())) {
                            setSearchHint(item.getSearchHint());
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Assigned after the listener is registered. The listener dereferences it only when a page
        // is selected, which happens once the adapter has been set on the pager.
        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_search:
                // The fixed default hint below is turned into an empty string so it is not handed
                // on as a query.
                String inputHint = "";
                // If no page has set a hint yet, searchHint is null, the comparison is true, and
                // null is passed on.
                if(!"搜索你想要的商品".equals(searchHint)){
                    inputHint = searchHint;
                }
                // activity comes from the base class. The hint and the number are handed to
                // SearchActivity unchanged.
                SearchActivity.start(activity,inputHint,219);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_new_category);
    }
}
