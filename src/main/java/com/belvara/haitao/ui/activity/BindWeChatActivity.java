/*
 * Binds a WeChat account to a login in progress, identified by transition_id and extra_login_data
 * from the launch intent. Tapping the bind button starts WeChat authorization through a
 * WeChatLoginHelper subclass, and its success callback parses the user info and sends it, with
 * both intent values, to the bind endpoint. The server reply either completes login through
 * ActionUtils.onLoginSuccess or opens WeChatHasBindElseActivity when a rebind is needed. The
 * activity stays registered on the event bus from onCreate to onDestroy and closes when a
 * UserEntity login event arrives.
 */
package com.belvara.haitao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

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

public class BindWeChatActivity extends BaseActivity {

    /**
     * The extra keys are shared by createIntent and initIntent, so callers should build the intent
     * through createIntent.
     */
    private static final String KEY_TRANSITION_ID = "transition_id";
    private static final String KEY_EXTRA_LOGIN_DATA = "extra_login_data";

    /**
     * Both values are copied unchanged into the bind request.
     */
    private String transition_id;
    private String extra_login_data;

    public static Intent createIntent(Context context, String transition_id, String extra_login_data) {
        Intent intent = new Intent(context, BindWeChatActivity.class);
        intent.putExtra(KEY_TRANSITION_ID, transition_id);
        intent.putExtra(KEY_EXTRA_LOGIN_DATA, extra_login_data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hh_activity_bindwechat);
        // Registration lets loginCompleted receive UserEntity events; onDestroy undoes it.
        BusManager.getInstance().register(this);
    }

    /**
     * Built during field initialization, before onCreate runs, with the activity as its context;
     * the callback drives the progress dialog and the toasts.
     */
    private final CustomWeChatLoginUtil mCustomWeChatLoginUtil = new CustomWeChatLoginUtil(this,
            new WeChatLoginHelper.LoginCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The dialog stays up through the network call; the request's success handler
                    // dismisses it, or the null-model branch below does.
                    UIUtil.launchDialogProgress(BindWeChatActivity.this);
                    final UserWeChatModel weChatModel = UserWeChatModel.toObject(jsonObject.toString());
                    // A null model means the JSON could not be turned into user info, so the flow
                    // ends with a toast.
                    if (weChatModel != null) {
                        requestWeChatLogin(weChatModel);
                    } else {
                        UIUtil.cancelDialogProgress();
                        CustomToast.makeCustomToast(BindWeChatActivity.this, "无法获取到微信用户信息", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoginStart() {
                    UIUtil.launchDialogProgress(BindWeChatActivity.this);
                }

                @Override
                public void onCancel() {
                    UIUtil.cancelDialogProgress();
                    CustomToast.makeCustomToast(BindWeChatActivity.this, "已取消微信登录", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(String message) {
                    UIUtil.cancelDialogProgress();
                    // An empty failure message closes the dialog without a toast.
                    if (!TextUtils.isEmpty(message))
                        CustomToast.makeCustomToast(BindWeChatActivity.this, message, Toast.LENGTH_LONG).show();
                }
            });

    @Override
    protected void initIntent() {
        transition_id = getIntent().getStringExtra(KEY_TRANSITION_ID);
        extra_login_data = getIntent().getStringExtra(KEY_EXTRA_LOGIN_DATA);
    }

    @Override
    protected void initViews() {
        tv_toolbar_text.setText("绑定微信");

        ((Button) findViewById(R.id.btn_wechat_bind)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomWeChatLoginUtil.login();
            }
        });
    }

    /**
     * 请求服务器，微信登录
     */
    private void requestWeChatLogin(UserWeChatModel weChatModel) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.bindWechat");
        params.put("transition_id", transition_id);
        params.put("wechat_openid", weChatModel.openid);
        params.put("wechat_unionid", weChatModel.unionid);
        params.put("wechat_token", weChatModel.access_token);
        params.put("wechat_nick", weChatModel.nickname);
        params.put("wechat_avtar", weChatModel.headimgurl);
        // Only a sex value of 0 maps to "m"; every other value, including any unknown code, is
        // sent as "f".
        params.put("wechat_gender", weChatModel.sex == 0 ? "m" : "f");
        params.put("extra_login_data", extra_login_data);

        mSubscription = ApiClient.getInstance().bindWeChatLogin(params)
                .subscribe(new Consumer<BindWeChatEntity>() {
                               @Override
                               public void accept(BindWeChatEntity bindWeChatEntity) throws Exception {
                                   UIUtil.cancelDialogProgress();
                                   String need_rebind = bindWeChatEntity.need_rebind;
                                   // Only an explicit "no", in any letter case, finishes login
                                   // here; an empty, missing or other value goes to the rebind
                                   // screen.
                                   if (!TextUtils.isEmpty(bindWeChatEntity.need_rebind) && "NO".equalsIgnoreCase(need_rebind)) {
                                       ActionUtils.onLoginSuccess(BindWeChatActivity.this, bindWeChatEntity);
                                   } else {
                                       // extra_login_data is forwarded together with the server
                                       // reply.
                                       Intent intent = WeChatHasBindElseActivity.createIntent(BindWeChatActivity.this, bindWeChatEntity, extra_login_data);
                                       startActivity(intent);
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                UIUtil.showError(BindWeChatActivity.this, e);
                            }
                        });
    }

    /**
     * Otto calls this for each UserEntity posted on the bus while the activity is registered, so
     * the screen closes once a login completes.
     */
    @Subscribe
    public void loginCompleted(UserEntity userEntity) {
        LogUtils.verbose("BindWeChatActivity loginCompleted");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusManager.getInstance().unregister(this);
        // The bus registration and the helper are both released here, matching the setup in
        // onCreate and field initialization.
        if (mCustomWeChatLoginUtil != null) mCustomWeChatLoginUtil.logout();
    }

    /**
     * Adds nothing beyond the constructor; being static, it holds no implicit reference to the
     * activity apart from the context passed in.
     */
    private static class CustomWeChatLoginUtil extends WeChatLoginHelper {
        public CustomWeChatLoginUtil(Context context, WeChatLoginHelper.LoginCallback loginCallback) {
            super(context, loginCallback);
        }
    }

}
