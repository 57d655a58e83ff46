/*
 * Collects a phone number and an SMS verification code, requests the code, and then logs in
 * through ht.ginza.login with type mobile. A text watcher enables the send-code and login buttons
 * only when the inputs and the agreement checkbox allow. mCount is shared between that watcher and
 * CodeCountHandler and blocks resending while a 90-tick, one-per-second countdown runs. A login
 * result either opens BindWeChatActivity with the transition id or hands the entity to
 * ActionUtils. As on the main login screen, a UserEntity event on the bus finishes this activity.
 */
package com.belvara.haitao.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.network.response.BaseResponse;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.CookieUtils;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 *
 *  Description:输入手机号码
 */

public class LoginMobileActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * The only message code the handler acts on; handleCode also uses it to remove pending ticks
     * before starting again.
     */
    private static final int MSG_COUNTDOWN_TICK = 10000001;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private static final int CHANGE_DELAY = 1000;

    private static final String KEY_EXTRA_LOGIN_DATA = "EXTRA_LOGIN_DATA";

    public static Intent createIntent(Context context, String extra_login_data) {
        Intent intent = new Intent(context, LoginMobileActivity.class);
        intent.putExtra(KEY_EXTRA_LOGIN_DATA, extra_login_data);
        return intent;
    }

    private String extra_login_data;

    @Override
    protected void initIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extra_login_data = extras.getString(KEY_EXTRA_LOGIN_DATA);
        }
    }

    private EditText mPhoneView;
    private EditText mCodeView;
    private TextView mSendCodeView;
    private Button mLoginView;

    private ImageView mCheckView;

    private String mCheckPhoneNum;
    /**
     * Seconds left before a new code may be requested. It is 0 before any request and -1 once a
     * countdown has ended, and onTextChanged enables sending only when it is not positive.
     */
    private int mCount = 0;

    @Override
    protected void initViews() {

        tv_toolbar_text.setText("登录");
        // The toolbar comes from BaseActivity; here its back icon is swapped for a close icon.
        iv_toolbar_back.setImageResource(R.drawable.hh_close);

        TextView clause = (TextView) findViewById(R.id.register_clause);
        clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clause.getPaint().setAntiAlias(true);

        mPhoneView = (EditText) findViewById(R.id.phonenum);
        mPhoneView.addTextChangedListener(this);

        mCodeView = (EditText) findViewById(R.id.code);
        mCodeView.addTextChangedListener(this);
        mCodeView.setOnEditorActionListener(this);

        mSendCodeView = (TextView) findViewById(R.id.mess_code);

        mLoginView = (Button) findViewById(R.id.checkAndlogin);

        mCheckView = (ImageView) findViewById(R.id.check);

        // Starts unselected, so the login button cannot be enabled until the user ticks it.
        mCheckView.setSelected(false);
    }

    /**
     * 同意用户协议
     */
    public void onCheckClick(View view) {
        // onTextChanged ignores its arguments and reads the views directly. Calling it with
        // placeholder values re-checks the login button right after the checkbox changes.
        view.setSelected(!view.isSelected());
        onTextChanged("", -1, -1, -1);
    }

    /**
     * 阅读用户协议
     */
    public void onRegisterReadClick(View view) {
        startActivity(LinkActivity.createIntent(this, AppConfig.protocolUrl, false));
    }

    /**
     * 请求验证码
     */
    public void onSendCodeClick(View view) {

        String phonenum = mPhoneView.getText().toString();

        // The number must be exactly 11 characters. For example, 10 or 12 characters show the
        // limit toast and no request is made.
        if (phonenum == null || phonenum.length() != 11) {
            CustomToast.makeText(this, R.string.hh_phonenum_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored when a code is requested.
        mCheckPhoneNum = phonenum;
        requestCode(phonenum);
    }

    /**
     * 登录
     */
    public void onLoginClick(View view) {

        String phonenum = mPhoneView.getText().toString();

        if (phonenum == null || phonenum.length() != 11) {
            CustomToast.makeText(this, R.string.hh_phonenum_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        String code = mCodeView.getText().toString();
        // An empty code stops here with a toast before any request is made.
        if (code == null || code.length() == 0) {
            CustomToast.makeText(this, R.string.hh_input_code, Toast.LENGTH_SHORT).show();
            return;
        }

        requestPhoneLogin(phonenum, code);
    }

    /**
     * The countdown starts only after the server confirms the code was sent, so a failed request
     * leaves the send button usable.
     */
    private void onCodeRequested(BaseResponse rsp) throws Exception {
        UIUtil.cancelDialogProgress();
        CustomToast.makeText(this, R.string.hh_code_completed, Toast.LENGTH_SHORT).show();
        handleCode();
    }

    private void onCodeRequestFailed(Throwable error) throws Exception {
        UIUtil.cancelDialogProgress();
        UIUtil.showError(this, error);
    }

    private void handleLoginResult(BindWeChatEntity data) throws Exception {
        String need_bind_wechat = data.need_bind_wechat;
        // YES goes to binding and NO completes login. Any other value, including empty, closes
        // nothing and navigates nowhere.
        if (!TextUtils.isEmpty(need_bind_wechat) && "YES".equalsIgnoreCase(need_bind_wechat)) {
            Intent intent = new Intent(this, BindWeChatActivity.class);
            intent.putExtra("transition_id", data.transition_id);
            intent.putExtra("extra_login_data", extra_login_data);
            startActivity(intent);
            // Finishing here means pressing back from the binding screen does not return to this
            // one.
            finish();
        } else if (!TextUtils.isEmpty(need_bind_wechat) && "NO".equalsIgnoreCase(need_bind_wechat)) {
            ActionUtils.onLoginSuccess(this, data);
        }
    }

    private void handleLoginFailure(Throwable throwable) throws Exception {
        UIUtil.showError(this, throwable);
    }

    /**
     * Removing pending ticks first keeps only one tick chain running. Two chains would both
     * reschedule, and mCount would fall twice per second.
     */
    private void handleCode() {
        mCount = 90;
        mCodeCountHanlder.removeMessages(MSG_COUNTDOWN_TICK);
        mCodeCountHanlder.sendEmptyMessage(MSG_COUNTDOWN_TICK);
    }

    private void requestCode(String phonenum) {

        UIUtil.launchDialogProgress(this);

        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.ginza.checkCode");
        // This request passes the number through CookieUtils.encode.
        map.put("mobile_no", CookieUtils.encode(phonenum));

        mSubscription = ApiClient.getInstance()
                .postBaseResponseWithField(map)
                .subscribe(baseResponse -> onCodeRequested(baseResponse),
                        throwable -> onCodeRequestFailed(throwable));

    }

    private void requestPhoneLogin(String phonenum, String code) {
        UIUtil.launchDialogProgress(this);

        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.ginza.login");
        map.put("type", "mobile");
        map.put("mobile_no", phonenum);
        map.put("check_code", code);
        map.put("extra_login_data", extra_login_data);
        mSubscription = ApiClient.getInstance()
                .bindWeChatAccount(map)
                .subscribe(data -> handleLoginResult(data),
                        throwable -> handleLoginFailure(throwable));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty phone field disables sending whatever the countdown state. For example, with
        // phone 138, mCount 0 and an empty code, sending is enabled and login is disabled.
        String phonenum = mPhoneView.getText().toString();

        if (phonenum != null && phonenum.length() > 0) {
            mSendCodeView.setEnabled(mCount > 0 ? false : true);

            String code = mCodeView.getText().toString();
            // Login is enabled only when the code is non-empty and the agreement box is ticked.
            // This check runs only when the phone field is non-empty.
            mLoginView.setEnabled((code != null && code.length() > 0
                    && mCheckView.isSelected()) ? (true) : (false));
        } else {
            mSendCodeView.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // The IME Go action or an Enter key takes the same path as the login button, including its
        // validation.
        if (action == EditorInfo.IME_ACTION_GO
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            onLoginClick(mLoginView);
            return true;
        }
        return false;
    }

    @Subscribe
    public void loginCompleted(UserEntity event) {
        LogUtils.verbose("LoginMobileActivity loginCompleted");
        // Any UserEntity event on the bus ends this screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_login);
        // Registration must happen before login events are posted; it is undone in onDestroy.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes any progress dialog still showing when the screen returns to the foreground.
        UIUtil.cancelDialogProgress();
    }

    /**
     * Static, and it holds the activity only through a weak reference, so queued delayed ticks do
     * not keep a destroyed activity alive. Once the reference clears, ticks stop rescheduling.
     */
    private static class CodeCountHandler extends Handler {

        private final WeakReference<LoginMobileActivity> activityRef;

        public CodeCountHandler(LoginMobileActivity activity) {
            this.activityRef = new WeakReference<LoginMobileActivity>(activity);
        }

        @SuppressLint({"StringFormatMatches"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COUNTDOWN_TICK) {
                LoginMobileActivity activity = activityRef.get();
                if (activity != null) {
                    // Trace from 90: each tick shows the current count, disables the send button
                    // and phone field, reschedules and decrements. The tick at 1 leaves mCount at
                    // 0. The next tick restores the button label, re-enables both views and leaves
                    // mCount at -1.
                    if (activity.mCount <= 0) {
                        activity.mSendCodeView.setText(R.string.hh_reinput_code);
                        activity.mSendCodeView.setEnabled(true);
                        activity.mPhoneView.setEnabled(true);
                    } else {
                        String text = activity.getString(R.string.hh_resend_code);
                        activity.mSendCodeView.setText(String.format(text, activity.mCount));
                        activity.mSendCodeView.setEnabled(false);
                        activity.mPhoneView.setEnabled(false);
                        // Rescheduling happens only in this branch, so the chain stops by itself
                        // after the reset tick.
                        activity.mCodeCountHanlder.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, CHANGE_DELAY);
                    }
                    activity.mCount--;
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor while the activity is being built, so ticks
     * run on the thread that constructed the activity and may touch its views.
     */
    private final CodeCountHandler mCodeCountHanlder = new CodeCountHandler(this);

}
