/*
 * Hosts a screen built from the hh_activity_beauty layout, titles its toolbar "Beauty", and reads
 * no intent extras.
 */
package com.belvara.haitao.module.home;

import android.os.Bundle;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.BaseActivity;

public class BeautyActivity extends BaseActivity {
    @Override
    protected void initViews() {
        tv_toolbar_text.setText("Beauty");
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_beauty);
    }
}
