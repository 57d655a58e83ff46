/*
 * Debug screen for switching the API environment, toggling AppConfig.debugMode and setting a user
 * by ID. The three radio buttons carry the environment URLs as their text. initRadio checks the
 * button whose text equals AppConfig.apiUrl, and checking a different one writes its text into
 * AppConfig.apiUrl, replaces ApiClient.instance, clears the session and reopens the main tab. All
 * setup runs in initView, called from onCreate after setContentView; initIntent and initViews are
 * left empty.
 */
package com.belvara.haitao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.ui.BaseActivity;

public class DebugActivity extends BaseActivity {
    /**
     * Each button's displayed text is used directly as the API base URL for its environment.
     */
    private RadioButton rb_online, rb_pre_online, rb_test;
    private Button btn_save_user_id;
    private EditText et_user_id;
    private CheckBox cb_test_native_api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_debug);
        tv_toolbar_text.setText("Debug");

        initView();
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {

    }

    private void initRadio() {
        String onLine = rb_online.getText().toString();
        String preOnLine = rb_pre_online.getText().toString();
        String test = rb_test.getText().toString();
        // If apiUrl matches none of the three texts, all buttons keep their layout state and
        // nothing is checked here.
        if (AppConfig.apiUrl.equals(onLine)) {
            rb_online.setChecked(true);
            rb_pre_online.setChecked(false);
            rb_test.setChecked(false);
        } else if (AppConfig.apiUrl.equals(preOnLine)) {
            rb_online.setChecked(false);
            rb_pre_online.setChecked(true);
            rb_test.setChecked(false);
        } else if (AppConfig.apiUrl.equals(test)) {
            rb_online.setChecked(false);
            rb_pre_online.setChecked(false);
            rb_test.setChecked(true);
        }
    }

    private void initView() {
        rb_online = find(R.id.rb_online);
        rb_pre_online = find(R.id.rb_pre_online);
        rb_test = find(R.id.rb_test);
        // Runs before any listener is attached, so restoring the current selection cannot trigger
        // an environment switch or logout.
        initRadio();

        // Switching the environment recreates the API client and logs the user out
        rb_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String onLineUrl = rb_online.getText().toString();
                    // Selecting the environment already in use does nothing, and the unchecked
                    // callback of the previous button is skipped by the isChecked test.
                    if (!AppConfig.apiUrl.equals(onLineUrl)) {
                        AppConfig.apiUrl = onLineUrl;
                        ApiClient.instance = new ApiClient();
                        quitUser();
                    }
                }
            }
        });

        // Same switch as the online button, using this button's own URL text.
        rb_pre_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String preOnLineUr = rb_pre_online.getText().toString();
                    if (!AppConfig.apiUrl.equals(preOnLineUr)) {
                        AppConfig.apiUrl = preOnLineUr;
                        ApiClient.instance = new ApiClient();
                        quitUser();
                    }
                }
            }
        });

        // Same switch for the test environment's URL text.
        rb_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String testUrl = rb_test.getText().toString();
                    if (!AppConfig.apiUrl.equals(testUrl)) {
                        AppConfig.apiUrl = testUrl;
                        ApiClient.instance = new ApiClient();
                        quitUser();
                    }
                }
            }
        });

        cb_test_native_api = findViewById(R.id.cb_test_native_api);
        // The checkbox starts from the current flag, and each toggle writes AppConfig.debugMode
        // immediately, with no separate save step.
        cb_test_native_api.setChecked(AppConfig.debugMode);
        cb_test_native_api.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConfig.debugMode = isChecked;
            }
        });

        et_user_id = (EditText) findViewById(R.id.et_user_id);
        btn_save_user_id = (Button) findViewById(R.id.btn_save_user_id);
        btn_save_user_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = et_user_id.getText().toString();
                // Empty input is ignored and the screen stays open; any non-empty text, including
                // spaces, is stored as the user ID.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                debugSetUser(userId);
                Toast.makeText(DebugActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Builds a user whose only set field is user_id and stores it as the session user; it is
     * public static, so it can be called without this screen.
     */
    public static void debugSetUser(String userId) {
        UserEntity user = new UserEntity();
        user.user_id = userId;
        UserSession.setUser(user);
    }

    private void quitUser() {
        // The session is cleared before the main tab opens with a cleared back stack, and this
        // screen then finishes.
        UserSession.clear();
        ActionUtils.openMainTabClearTop(DebugActivity.this, 0);
        finish();
    }
}
