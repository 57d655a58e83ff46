/*
 * Sets the layout and the toolbar title 关于, then initViews writes 版本 followed by AppGuard's
 * version name into the version_about text view; initIntent reads nothing from the intent.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.AppGuard;

/**
 * About screen opened from the settings: the app's version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_about);
        tv_toolbar_text.setText("关于");
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        ((TextView) find(R.id.version_about)).setText("版本 " + AppGuard.getVersionName());
    }
}
