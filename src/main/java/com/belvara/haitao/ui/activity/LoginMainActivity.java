/*
 * Presents the login entry screen with WeChat, Taofen8 and mobile login buttons. Each button works
 * only when the agreement checkbox is ticked, and that state is simply the selected flag of
 * iv_check. WeChat login runs through a WeChatLoginHelper subclass: its callback shows a progress
 * dialog, turns the returned JSON into a UserWeChatModel and posts it to the ht.ginza.login
 * method. The Taofen8 and mobile buttons start other activities and forward the extra_login_data
 * string read from the launching intent. The activity registers on the bus in onCreate and
 * finishes when a UserEntity event arrives, so any login path that posts that event closes this
 * screen.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.models.UserWeChatModel;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.StatusBarUtil;
import com.belvara.haitao.wxapi.WeChatLoginHelper;
import com.belvara.taofen8.sdk.util.ScreenUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same literal key is used by createIntent, by initIntent and by LoginMobileActivity, so
     * the value passes unchanged from screen to screen.
     */
    private static final String KEY_EXTRA_LOGIN_DATA = "EXTRA_LOGIN_DATA";

    /**
     * Built during construction with this activity as context, so it exists before any click, and
     * onDestroy calls logout on it. The callbacks drive the progress dialog: onLoginStart opens
     * it, onCancel and onFailure close it, and onSuccess keeps it open across the network call
     * when parsing succeeds.
     */
    private final CustomWeChatLoginUtil mCustomWeChatLoginUtil = new CustomWeChatLoginUtil(this, new WeChatLoginHelper.LoginCallback() {

        @Override
        public void onSuccess(JSONObject info) {
            UIUtil.launchDialogProgress(LoginMainActivity.this);
            // A null result means the WeChat payload could not be mapped, so no request is sent;
            // the dialog is closed and a long toast is shown instead.
            UserWeChatModel userWeChatModel = UserWeChatModel.toObject(info.toString());
            if (userWeChatModel != null) {
                requestWeChatLogin(userWeChatModel);
            } else {
                UIUtil.cancelDialogProgress();
                CustomToast.makeCustomToast(LoginMainActivity.this, "无法获取到微信用户信息", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoginStart() {
            UIUtil.launchDialogProgress(LoginMainActivity.this);
        }

        @Override
        public void onCancel() {
            UIUtil.cancelDialogProgress();
            CustomToast.makeCustomToast(LoginMainActivity.this, "已取消微信登录", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(String error) {
            UIUtil.cancelDialogProgress();
            // A null or empty error closes the dialog silently, with no toast.
            if (!TextUtils.isEmpty(error)) {
                CustomToast.makeCustomToast(LoginMainActivity.this, error, Toast.LENGTH_LONG).show();
            }
        }

    });

    /**
     * Stays null when the intent has no extras; HashMap accepts the null, so it is then put as a
     * null value into request maps and forwarded as is to the next activity.
     */
    private String extra_login_data;

    public static Intent createIntent(Context context, String extra_login_data) {
        Intent intent = new Intent(context, LoginMainActivity.class);
        intent.putExtra(KEY_EXTRA_LOGIN_DATA, extra_login_data);
        return intent;
    }

    /**
     * Its selected state is the agreement flag, checked by every login branch of onClick.
     */
    private ImageView iv_check;

    private void requestWeChatLogin(UserWeChatModel userWeChatModel) {

        // Sends the WeChat profile to the same ht.ginza.login method that mobile login uses,
        // distinguished by type wechat.
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.ginza.login");
        map.put("type", "wechat");
        map.put("third_party_id", userWeChatModel.openid);
        map.put("third_party_unionid", userWeChatModel.unionid);
        map.put("third_party_token", userWeChatModel.access_token);
        map.put("third_party_user_nick", userWeChatModel.nickname);
        map.put("third_party_avtar", userWeChatModel.headimgurl);
        // Gender is derived from sex: 0 becomes m, and any other value, such as 1 or 2, becomes f.
        map.put("third_party_gender", userWeChatModel.sex == 0 ? "m" : "f");
        map.put("extra_login_data", extra_login_data);

        // The subscription is stored in mSubscription, inherited from BaseActivity. Success hands
        // the entity to ActionUtils.onLoginSuccess, and any error goes to UIUtil.showError.
        mSubscription = ApiClient.getInstance()
                .bindWeChatAccount(map)
                .subscribe(new Consumer<BindWeChatEntity>() {
                    @Override
                    public void accept(BindWeChatEntity entity) throws Exception {
                        ActionUtils.onLoginSuccess(LoginMainActivity.this, entity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UIUtil.showError(LoginMainActivity.this, throwable);
                    }
                });
    }

    @Override
    protected void initIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extra_login_data = extras.getString(KEY_EXTRA_LOGIN_DATA);
        }
    }

    @Override
    protected void initViews() {
        ImageView iv_login_close = (ImageView) findViewById(R.id.iv_login_close);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // onCreate makes the status bar translucent, so the layout draws beneath it; adding its
        // height to the top padding pushes the close icon clear. For example, a top padding of 12
        // px with a 63 px bar becomes 75 px. A height of zero or less leaves the padding
        // unchanged.
        if (statusBarHeight > 0) {
            iv_login_close.setPadding(iv_login_close.getPaddingLeft(), iv_login_close.getPaddingTop()  + statusBarHeight,
                    iv_login_close.getPaddingRight(), iv_login_close.getPaddingBottom());
        }

        iv_check = (ImageView)findViewById(R.id.iv_check);
        // The box and the register_start view both toggle the same flag, so tapping either has the
        // same effect.
        iv_check.setOnClickListener(this::onCheckClick);
        findViewById(R.id.register_start).setOnClickListener(this::onRegisterCheckClick);

        TextView tv_login_wechat = (TextView) findViewById(R.id.tv_login_wechat);
        TextView tv_login_taofen8 = (TextView) findViewById(R.id.tv_login_taofen8);
        TextView tv_login_mobile = (TextView) findViewById(R.id.tv_login_mobile);

        iv_login_close.setOnClickListener(this);
        tv_login_wechat.setOnClickListener(this);
        tv_login_taofen8.setOnClickListener(this);
        tv_login_mobile.setOnClickListener(this);

        TextView clause = (TextView) findViewById(R.id.register_clause);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing must be set
        // again on the next line.
        clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clause.getPaint().setAntiAlias(true);
        clause.setOnClickListener(this::onRegisterClauseClick);

        TextView clause_2 = (TextView) findViewById(R.id.register_clause_2);
        clause_2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clause_2.getPaint().setAntiAlias(true);
        clause_2.setOnClickListener(this::onRegisterClause2Click);
    }

    private void onCheckClick(View v) {
        iv_check.setSelected(!iv_check.isSelected());
    }

    private void onRegisterCheckClick(View v) {
        iv_check.setSelected(!iv_check.isSelected());
    }

    private void onRegisterClauseClick(View v) {
        startActivity(LinkActivity.createIntent(this, AppConfig.protocolUrl, false));
    }

    private void onRegisterClause2Click(View v) {
        startActivity(LinkActivity.createIntent(this, AppConfig.privacyUrl, false));
    }

    /**
     * An Otto subscriber; it receives events only between the register call in onCreate and the
     * unregister call in onDestroy. Once any UserEntity event is posted, the login flow is over
     * and this screen closes.
     */
    @Subscribe
    public void loginCompleted(UserEntity event) {
        //登录成功
        LogUtils.verbose("LoginMainActivity loginCompleted");
        finish();
    }

    @Override
    public void onClick(View v) {
        // Close always works. The three login buttons each repeat the same agreement check, and
        // when it fails they show a toast offset 200 dp up from the bottom of the screen.
        int v_id = v.getId();
        if (v_id == R.id.iv_login_close) {
            finish();
        } else if (v_id == R.id.tv_login_wechat) {
            if (iv_check.isSelected()) {
                mCustomWeChatLoginUtil.login();
            } else {
                CustomToast.show("请先勾选同意服务协议及告知书和隐私政策", Gravity.BOTTOM, 0, ScreenUtil.dpToPx(this, 200.0F));
            }
        } else if (v_id == R.id.tv_login_mobile) {
            if (iv_check.isSelected()) {
                // Forwards extra_login_data so the mobile screen can include it in its own login
                // request.
                Intent intent = LoginMobileActivity.createIntent(mContext, extra_login_data);
                startActivity(intent);
            } else {
                CustomToast.show("请先勾选同意服务协议及告知书和隐私政策", Gravity.BOTTOM, 0, ScreenUtil.dpToPx(this, 200.0F));
            }
        } else if (v_id == R.id.tv_login_taofen8) {
            if (iv_check.isSelected()) {
                Intent intent = LoginTaofen8Activity.createIntent(mContext, extra_login_data);
                startActivity(intent);
            } else {
                CustomToast.show("请先勾选同意服务协议及告知书和隐私政策", Gravity.BOTTOM, 0, ScreenUtil.dpToPx(this, 200.0F));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_loginmain);
        // Translucent status and navigation flags let the layout extend behind the system bars;
        // this is why initViews pads the close icon.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus before logging out the WeChat helper, so no login event reaches
        // a destroyed activity.
        BusManager.getInstance().unregister(this);
        if (null != mCustomWeChatLoginUtil) {
            mCustomWeChatLoginUtil.logout();
        }
    }

    /**
     * Adds nothing to WeChatLoginHelper; the constructor only passes the context and callback up.
     */
    private static class CustomWeChatLoginUtil extends WeChatLoginHelper {

        public CustomWeChatLoginUtil(Context context, LoginCallback loginCallback) {
            super(context, loginCallback);
        }

    }
}
