/*
 * Hosts the category fragment declared in its layout under a toolbar titled "分类", and hides the
 * fragment's own toolbar so only the activity's toolbar shows.
 */
package com.belvara.haitao.module.home;

import android.os.Bundle;

import com.belvara.haitao.R;
import com.belvara.haitao.module.main.MainNewCategoryFragment;
import com.belvara.haitao.ui.BaseActivity;

public class MainCategoryActivity extends BaseActivity {

    String mGoodsId;
    private MainNewCategoryFragment mCategoryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_main_category_activity);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("分类");
        // Relies on the layout set in onCreate declaring R.id.category_fragment as a
        // MainNewCategoryFragment.
        mCategoryFragment = (MainNewCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.category_fragment);
        mCategoryFragment.hideToolBar();
    }

}
