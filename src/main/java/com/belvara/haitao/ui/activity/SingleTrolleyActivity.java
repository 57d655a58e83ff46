/*
 * Hosts a single MainTrolleyFragment in frame_content and passes it this activity's intent. On
 * recreation, the fragment restored under the ARG_POSITION tag is reused and given the current
 * intent, so no second copy is added.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.belvara.haitao.R;
import com.belvara.haitao.module.main.MainTrolleyFragment;
import com.belvara.haitao.ui.BaseActivity;

public class SingleTrolleyActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_single_trolley);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {
        // The lookup uses the same tag as the add below, which is what lets a restored instance be
        // found here.
        MainTrolleyFragment restoredFragment = (MainTrolleyFragment)
                getSupportFragmentManager().findFragmentByTag(MainTrolleyFragment.ARG_POSITION);
        if (restoredFragment != null) {
            restoredFragment.setIntent(getIntent());
            return;
        }
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        MainTrolleyFragment mainTrolleyFragment = new MainTrolleyFragment();
        mainTrolleyFragment.setIntent(getIntent());
        // Adds a new fragment when none was restored, tagged with
        // MainTrolleyFragment.ARG_POSITION.
        transaction.add(
                R.id.frame_content,
                mainTrolleyFragment,
                MainTrolleyFragment.ARG_POSITION).commit();
    }
}
