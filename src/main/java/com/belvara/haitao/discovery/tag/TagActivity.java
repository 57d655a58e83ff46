/*
 * Shows discovery content filtered by one tag. createIntent packs the tag id, name and type into
 * extras. initIntent reads them back into fields and logs an event, initViews puts the tag name in
 * the toolbar, and onCreate hosts a DiscoveryFragment built from the id and type. The fragment
 * only gets the intent values if initIntent has already run when onCreate reaches the fragment
 * step; otherwise it gets the "-1" id and empty type defaults.
 */
package com.belvara.haitao.discovery.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvara.haitao.R;
import com.belvara.haitao.discovery.discovery.DiscoveryFragment;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.EventLogger;

/**
 *标签
 */
public class TagActivity extends BaseActivity {


    /**
     * Kept only when there is no intent; a present intent overwrites it, with null if the extra is
     * missing.
     */
    private String mCurrentTagId = "-1";
    private String mCurrentTagName;
    private String mTagType = "";

    private static final String KEY_TAG_ID = "TAG_ID";
    private static final String KEY_TAG_NAME = "TAG_NAME";
    private static final String KEY_TAG_TYPE = "TAG_TYPE";

    /**
     * ArticleTagsView calls this with "label" as the type.
     */
    public static Intent createIntent(Context context, String tagId, String tagName, String tagType) {
        Intent intent = new Intent(context, TagActivity.class);
        intent.putExtra(KEY_TAG_ID, tagId);
        intent.putExtra(KEY_TAG_NAME, tagName);
        intent.putExtra(KEY_TAG_TYPE, tagType);
        return intent;
    }

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mCurrentTagId = intent.getStringExtra(KEY_TAG_ID);
            mCurrentTagName = intent.getStringExtra(KEY_TAG_NAME);
            mTagType=intent.getStringExtra(KEY_TAG_TYPE);
            // The log is gated on the id being present but records the name, which may be null.
            if (!TextUtils.isEmpty(mCurrentTagId)) {
                EventLogger.sendLog(30036, "keywords=" + mCurrentTagName);
            }
        }
    }

    @Override
    protected void initViews() {
        iv_toolbar_back.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mCurrentTagName)) {
            tv_toolbar_text.setText(mCurrentTagName);
        } else {
            // Fixed fallback title used when the name extra is null or empty.
            tv_toolbar_text.setText("标签");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_discovery_activity_tag);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already added, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentTransaction != null) {
                    DiscoveryFragment discoveryFragment =
                            DiscoveryFragment.newInstance(mCurrentTagId,mTagType);
                    fragmentTransaction.add(R.id.frame_discovery_container, discoveryFragment)
                            .commit();
                }
            }
        }

    }
}
