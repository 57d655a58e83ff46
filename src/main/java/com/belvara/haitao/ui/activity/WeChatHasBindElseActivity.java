/*
 * Offers two ways to log in from a binding screen: WeChat login, or mobile login that is handed
 * the same extra_login_data. On the WeChat path the button calls login() on the helper, and its
 * callback turns the returned JSON into a UserWeChatModel. requestWeChatLogin then sends that
 * model with extra_login_data to ApiClient.bindWeChatAccount and routes the result to
 * ActionUtils.onLoginSuccess or UIUtil.showError. The activity stays registered on the bus from
 * onCreate to onDestroy, and any UserEntity posted in that time finishes it.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.models.UserWeChatModel;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.wxapi.WeChatLoginHelper;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeChatHasBindElseActivity extends BaseActivity implements View.OnClickListener {
    private final static String KEY_USER_INFO = "userInfo";
    private final static String KEY_EXTRA_LOGIN_DATA = "extra_login_data";
    private UserEntity mUserEntity;
    private String extra_login_data;
    /**
     * The callback drives the progress dialog: it is launched on start and on success, and
     * cancelled on failure or cancel. A failure toast appears only when the message is non-empty.
     */
    private final WeChatLoginUtil mCustomWeChatLoginUtil = new WeChatLoginUtil(this, new WeChatLoginHelper.LoginCallback() {
        @Override
        public void onLoginStart() {
            UIUtil.launchDialogProgress(WeChatHasBindElseActivity.this);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            UIUtil.launchDialogProgress(WeChatHasBindElseActivity.this);
            // If the WeChat user JSON can't be turned into a model, the dialog is dismissed, a toast
            // is shown and no server login is sent.
            UserWeChatModel weChatModel = UserWeChatModel.toObject(jsonObject.toString());
            if (null != weChatModel) {
                requestWeChatLogin(weChatModel);
            } else {
                UIUtil.cancelDialogProgress();
                CustomToast.makeCustomToast(WeChatHasBindElseActivity.this, "无法获取到微信用户信息", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(String msg) {
            UIUtil.cancelDialogProgress();
            if (!TextUtils.isEmpty(msg)) {
                CustomToast.makeCustomToast(WeChatHasBindElseActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            UIUtil.cancelDialogProgress();
            CustomToast.makeCustomToast(WeChatHasBindElseActivity.this, "已取消微信登录", Toast.LENGTH_LONG).show();
        }


    });

    /**
     * Adds no behaviour over WeChatLoginHelper; its login(), called from onClick, starts the flow
     * whose results come back through the callback above.
     */
    private static class WeChatLoginUtil extends WeChatLoginHelper {

        public WeChatLoginUtil(Context context, LoginCallback callback) {
            super(context, callback);
        }

    }

    /**
     * The throws clause compiles here because the subscribe lambdas in requestWeChatLogin
     * implement an interface whose method accepts a checked Exception.
     */
    private void onLoginSuccess(BindWeChatEntity loggedUser) throws Exception {
        ActionUtils.onLoginSuccess(this, loggedUser);
    }

    private void onLoginError(Throwable e) throws Exception {
        UIUtil.showError(this, e);
    }

    /**
     * initIntent reads both extras back under these same keys.
     */
    public static Intent createIntent(Context context, BindWeChatEntity mUserEntity, String extra_login_data) {
        Intent intent = new Intent(context, WeChatHasBindElseActivity.class);
        intent.putExtra(KEY_USER_INFO, mUserEntity);
        intent.putExtra(KEY_EXTRA_LOGIN_DATA, extra_login_data);
        return intent;
    }

    /**
     * Maps the WeChat fields to the server's third_party_* parameters and keeps the resulting
     * subscription in the inherited mSubscription field.
     */
    private void requestWeChatLogin(UserWeChatModel weChatModel) {

        final Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.login");
        params.put("type", "wechat");
        params.put("third_party_id", weChatModel.openid);
        params.put("third_party_unionid", weChatModel.unionid);
        params.put("third_party_token", weChatModel.access_token);
        params.put("third_party_user_nick", weChatModel.nickname);
        params.put("third_party_avtar", weChatModel.headimgurl);
        // sex 0 is sent as "m"; any other value, for example 1 or 2, is sent as "f".
        params.put("third_party_gender", weChatModel.sex == 0 ? "m" : "f");
        // This is whatever initIntent stored, and it is null if the launching intent had no such
        // extra.
        params.put("extra_login_data", extra_login_data);
        mSubscription = ApiClient.getInstance().bindWeChatAccount(params).
                subscribe(loggedUser -> {
                    onLoginSuccess(loggedUser);
                }, e -> {
                    onLoginError(e);
                });
    }

    @Override
    protected void initIntent() {
        mUserEntity = (UserEntity) getIntent().getSerializableExtra(KEY_USER_INFO);
        // getStringExtra yields null when the extra is absent; that null is passed on to both
        // login paths.
        extra_login_data = getIntent().getStringExtra(KEY_EXTRA_LOGIN_DATA);
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("绑定微信");

        Button button_wechat_login = (Button) findViewById(R.id.btn_wechat_login);
        Button button_mobile_elsenumber = (Button) findViewById(R.id.btn_wechat_elsemobile);

        button_wechat_login.setOnClickListener(this);
        button_mobile_elsenumber.setOnClickListener(this);
    }

    /**
     * Otto delivers UserEntity posts only while registered, between onCreate and onDestroy; any
     * such post closes this screen.
     */
    @Subscribe
    public void loginCompleted(UserEntity loggedUser) {
        LogUtils.verbose("WeChatHasBindElseActivity loginCompleted");
        WeChatHasBindElseActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_wechat_login) {
            mCustomWeChatLoginUtil.login();
        } else if (vId == R.id.btn_wechat_elsemobile) {
            // Hands the mobile login screen the same extra_login_data that the WeChat path would
            // send.
            startActivity(LoginMobileActivity.createIntent(mContext, extra_login_data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_wechathasbindelse);
        // Paired with the unregister in onDestroy, so the bus holds no reference to a destroyed
        // activity.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }


}
