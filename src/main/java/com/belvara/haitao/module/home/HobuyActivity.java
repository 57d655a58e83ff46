/*
 * Container activity that reads the goods id and tag id from its intent and passes both to the
 * MainHobuyFragment declared in its layout. The fragment is looked up by R.id.hobuy_fragment, so
 * the layout must declare a MainHobuyFragment with that id. An extra that is absent is passed on
 * as null. A page event is logged once the views are set up.
 */
package com.belvara.haitao.module.home;

import android.os.Bundle;

import com.belvara.haitao.R;
import com.belvara.haitao.module.main.MainHobuyFragment;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.EventLogger;

/**
 * 海囤列表页容器activity
 */

public class HobuyActivity extends BaseActivity {
    String mGoodsId;
    String tagId;
    private MainHobuyFragment mHobuyFragment;

    @Override
    protected void initIntent() {
        mGoodsId = getIntent().getStringExtra("goodsId");
        tagId = getIntent().getStringExtra("tag_id");
    }

    @Override
    protected void initViews() {
        mHobuyFragment = (MainHobuyFragment) getSupportFragmentManager().findFragmentById(R.id.hobuy_fragment);
        mHobuyFragment.setGoodsId(mGoodsId);
        mHobuyFragment.setTagId(tagId);

        EventLogger.logEvent(30210);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_hobuy_activity);
    }
}
