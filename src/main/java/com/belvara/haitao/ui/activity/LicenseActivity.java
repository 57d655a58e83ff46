/*
 * Lists the libraries the app is built with and their license texts in a vertical RecyclerView:
 * initViews hands the static LICENSES table to LicenseAdapter, and onCreate sets the layout and
 * the toolbar title 开源许可. initIntent reads nothing from the intent.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvara.haitao.R;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.ui.adapter.LicenseAdapter;

/**
 * Open source licenses screen opened from the settings: the libraries the app is built with.
 */
public class LicenseActivity extends BaseActivity {

    /**
     * Shared text for every row under the Apache License.
     */
    private static final String APACHE_2 = "Licensed under the Apache License, Version 2.0";

    /**
     * Each row holds two strings, the library's name and then its license text; a new library is
     * one more row here.
     */
    private static final String[][] LICENSES = {
            {"RxJava / RxAndroid", APACHE_2},
            {"Retrofit", APACHE_2},
            {"OkHttp / Okio", APACHE_2},
            {"Gson", APACHE_2},
            {"Otto", APACHE_2},
            {"Glide", "BSD, part MIT and Apache License, Version 2.0"},
            {"Lottie", APACHE_2},
            {"RoundedImageView", APACHE_2},
            {"CircleImageView", APACHE_2},
            {"android-gif-drawable", "MIT License"},
            {"Ticker", APACHE_2},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_license);
        tv_toolbar_text.setText("开源许可");
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = find(R.id.rv_license);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LicenseAdapter(this, LICENSES));
    }
}
