/*
 * Account-cancellation screen: the user ticks a confirmation box, and only then does the confirm
 * button send the ht.ginza.logoff request. The tick is held as the checkbox ImageView's selected
 * state rather than in a field. A result of "0" logs the user out and closes the screen. Any
 * message from the server is shown as a toast, whether or not the logoff succeeded.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.LogoffEntity;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注销界面
 */
public class LogoffActivity extends BaseActivity {

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("账号注销");
        ImageView iv_select = findViewById(R.id.iv_check);
        // Each tap on the row flips the selected state that onConfirmClick reads.
        findViewById(R.id.ll_check).setOnClickListener(v -> iv_select.setSelected(!iv_select.isSelected()));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(iv_select, v));
    }

    private void onConfirmClick(ImageView img, View v) {
        if (img.isSelected()) {
            logoff();
        } else {
            CustomToast.show("请阅读以上内容并点击勾选框");
        }
    }

    private void handleLogoffResult(LogoffEntity param) throws Exception {
        UIUtil.cancelDialogProgress();
        // Only "0" counts as success; any other result keeps the screen open so the user can try
        // again.
        if ("0".equals(param.result)) {
            ActionUtils.logout(this);
            finish();
        }
        // Also runs after a success, so the server's message is still shown while the screen
        // closes.
        if (!TextUtils.isEmpty(param.msg)) {
            CustomToast.show(param.msg);
        }
    }

    private void handleLogoffError(Throwable error) throws Exception {
        UIUtil.cancelDialogProgress();
        UIUtil.showError(this, error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_logoff);
    }

    private void logoff() {
        // Dismissed in whichever of handleLogoffResult or handleLogoffError runs.
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.logoff");
        mSubscription = ApiClient.getInstance().logoff(params).subscribe(
                param -> handleLogoffResult(param),
                throwable -> handleLogoffError(throwable)
        );
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LogoffActivity.class));
    }
}
