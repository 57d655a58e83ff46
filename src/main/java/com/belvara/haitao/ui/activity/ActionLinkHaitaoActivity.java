/*
 * Routes a launch carrying a JSON "push_action" extra to MainTabActivity, then closes itself so it
 * never stays on screen. The JSON is parsed into a PushEntity; a non-null action_target sends the
 * entity through MainTabActivity.createIntent, otherwise the main screen opens with no extras.
 */
package com.belvara.haitao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvara.haitao.data.models.PushEntity;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;

public class ActionLinkHaitaoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle bundle = this.getIntent().getExtras();
            // Without the extra nothing is started or logged, and the activity just finishes.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("push_action", null))) {

                String json = bundle.getString("push_action", null);
                PushEntity pushEntity = GsonUtil.fromJson(json, PushEntity.class);
                if (pushEntity != null && pushEntity.action_target != null) {
                    Intent mainIntent = MainTabActivity.createIntent(this, pushEntity);
                    startActivity(mainIntent);
                } else {
                    Intent mainIntent = new Intent(this, MainTabActivity.class);
                    startActivity(mainIntent);
                }
                EventLogger.logEvent(10202);
            }
        } catch (Exception e) {
            // Any exception from parsing or starting still lands the user on the main screen.
            Log.e("error", e.toString());
            Intent mainIntent = new Intent(this, MainTabActivity.class);
            startActivity(mainIntent);
        }
        // Runs on every path, including the no-extra case.
        finish();
    }
}
