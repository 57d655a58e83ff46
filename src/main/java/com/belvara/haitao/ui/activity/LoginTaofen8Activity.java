/*
 * Signs a user in through a third-party web login shown in a WebView, then exchanges the result
 * for an app session. onCreate builds the WebView and loads the login page with a callback URL.
 * When a finished page starts with that callback, its query string is parsed for the account flag,
 * user id and nickname, and these go to the login API. The response either opens WeChat binding
 * with a transition id or completes the login, and a bus event then finishes the screen. The
 * login-data string from the launching intent is passed unchanged to both the API call and the
 * binding screen.
 */
package com.belvara.haitao.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.belvara.haitao.R;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.models.UserTaoBaoModel;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.BaseActivity;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class LoginTaofen8Activity extends BaseActivity {
    private LinearLayout rootView;
    private WebView webview_taofen8;
    private UserTaoBaoModel userTaofen8Model;
    /**
     * Instance fields initialize in textual order, so this must stay above URL_REDIRECT, which is
     * built from it; if it were moved below, the redirect would begin with "null".
     */
    private String URL_TAOFEN8 = WebConfig.mobileHost;
    /**
     * Prefix of the login page; the URL-encoded redirect is appended to it as the callback query
     * value.
     */
    private final String URL_HEAD = "https://m.shop.example/s/login?type=callbackIxlavik&callback=";
    /**
     * Callback page the login flow returns to; a finished page whose URL starts with it carries
     * the login result in its query string.
     */
    private String URL_REDIRECT = URL_TAOFEN8 + "/taofen8NewAuth.html";
    private static final String KEY_EXTRA_LOGIN_DATA = "EXTRA_LOGIN_DATA";

    /**
     * Value taken from the launching intent, null when absent; it is only forwarded, never parsed
     * here.
     */
    private String extra_login_data;


    /**
     * Must run after webview_taofen8 is assigned, since both initWebView and setWebViewClient
     * dereference it.
     */
    private void dealTaofen8WebView() {
        initWebView();

        webview_taofen8.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page hides the progress dialog, whatever started it.
                UIUtil.cancelDialogProgress();
                super.onPageFinished(view, url);
                LogUtils.verbose("url = " + url);

                // Matched by prefix, so the callback page with any query string, e.g. URL_REDIRECT
                // + "?exist=yes&tf8UserId=1", triggers the login request.
                if (!TextUtils.isEmpty(url) && url.startsWith(URL_REDIRECT)) {
                    requestTaofen8Login(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only pages whose URL contains "login" show progress here; the dialog is
                // dismissed again in onPageFinished.
                if(url.contains("login")){
                    UIUtil.launchDialogProgress(LoginTaofen8Activity.this);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself; the dialog shown here is
                // dismissed when that page finishes.
                UIUtil.launchDialogProgress(LoginTaofen8Activity.this);
                return false;
            }

        });

        String redirect_url = "";
        try {
            // Encoded so the redirect's own ':' and '/' characters stay inside the callback
            // parameter. Every Java runtime must support UTF-8, so the catch is not expected to
            // run; if it did, the callback value would be empty.
            redirect_url = URLEncoder.encode(URL_REDIRECT, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        webview_taofen8.loadUrl(URL_HEAD + redirect_url);


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 跨越 cookie，跨网页、跨 domain 可读、可写，即 cookie 共享
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview_taofen8, true);
        }
        WebSettings settings = webview_taofen8.getSettings();

        // getDir creates the app-private directory if it is missing; its absolute path is used for
        // WebView database storage.
        String path = getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getAbsolutePath();
        settings.setDatabasePath(path);
        settings.setDatabaseEnabled(true);

        //设置启用JavaScript脚本运行
        settings.setJavaScriptEnabled(true);
        //设置显示比例，以充满屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setDomStorageEnabled(true);
    }

    //请求淘粉吧登录接口
    private void requestTaofen8Login(@NonNull String url) {

        String parameters[] = url.split("\\u003F")[1].split("&");
        boolean exist = false;
        userTaofen8Model = new UserTaoBaoModel();
        for (String parameter : parameters) {
            // A pair without '=' gives a one-element array, which is why each value read is
            // guarded by length > 1.
            String key_value[] = parameter.split("=");
            if (key_value[0].equals("exist")) {
                //是否关联淘粉吧，yes表示是，no表示否
                if (key_value.length > 1 && key_value[1].equalsIgnoreCase("yes")) {
                    exist = true;
                } else {
                    // Any exist value other than yes, or a missing value, stops parsing and leaves
                    // exist false, and pairs after it are not read; e.g. "exist=no&tf8UserId=5"
                    // ends with exist false and no user id.
                    break;
                }
            } else if (key_value[0].equals("tf8UserId") && key_value.length > 1) {
                userTaofen8Model.tbUserId = key_value[1];
            } else if (key_value[0].equals("tf8Nick") && key_value.length > 1) {
                userTaofen8Model.tbNick = key_value[1];
            }
        }

        // Also reached when the query has no exist key at all.
        if (!exist) {
            //给出关联失败提示
            new AlertDialog.Builder(this)
                    .setMessage("很抱歉，您还不是淘粉吧用户哦！\n" +
                            "请切换其它方式登录")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the message closes the screen, so an unlinked account
                            // never reaches the login request.
                            finish();
                        }
                    }).create().show();
            return;
        }

        // Dismissed in both handleLoginResult and handleLoginError.
        UIUtil.launchDialogProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("method", "ht.ginza.login");
        params.put("type", "tb");
        params.put("third_party_id", userTaofen8Model.tbUserId);
        try {
            // The nickname arrives percent-encoded in the URL, e.g. "a%20b" becomes "a b" before
            // it is sent.
            userTaofen8Model.tbNick = URLDecoder.decode(userTaofen8Model.tbNick, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("third_party_user_nick", userTaofen8Model.tbNick);
        // The callback supplies no avatar or gender, so empty strings are sent.
        params.put("third_party_avtar", "");
        params.put("third_party_gender", "");
        params.put("extra_login_data", extra_login_data);

        // Sends the ht.ginza.login parameters; the result decides between WeChat binding and
        // completing the login.
        mSubscription = ApiClient.getInstance().bindWeChatAccount(params).subscribe(
                bindWeChatEntity -> handleLoginResult(bindWeChatEntity),
                throwable -> handleLoginError(throwable)
        );
    }

    private void handleLoginResult(BindWeChatEntity loginEntity) throws Exception {

        UIUtil.cancelDialogProgress();
        // need_bind_wechat is compared case-insensitively: YES opens binding and closes this
        // screen, NO completes the login, and any other or empty value only hides the progress
        // dialog.
        String is_bind = loginEntity.need_bind_wechat;
        if (!TextUtils.isEmpty(is_bind) && "YES".equalsIgnoreCase(is_bind)) {
            Intent intent = BindWeChatActivity.createIntent(this, loginEntity.transition_id,
                    extra_login_data);
            startActivity(intent);
            LoginTaofen8Activity.this.finish();
        } else if (!TextUtils.isEmpty(is_bind) && "NO".equalsIgnoreCase(is_bind)) {
            // The screen stays open on this branch; loginCompleted finishes it when a UserEntity
            // event arrives on the bus.
            ActionUtils.onLoginSuccess(this, loginEntity);
        }

    }

    private void handleLoginError(Throwable error) throws Exception {
        UIUtil.cancelDialogProgress();
        // Only a toast is shown and the screen stays open.
        Toast.makeText(this, "登录出错啦,换一个登录方式试试?", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void initIntent() {

        // Without extras, extra_login_data stays null and is put into the login request map as
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extra_login_data = bundle.getString(KEY_EXTRA_LOGIN_DATA);
        }
    }

    @Override
    protected void initViews() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        tv_toolbar_text.setText("淘粉吧登录");
        webview_taofen8 = (WebView) findViewById(R.id.webview_taofen8);
    }

    /**
     * Pairs with initIntent: extra_string is stored under KEY_EXTRA_LOGIN_DATA and read back
     * there.
     */
    public static Intent createIntent(Context context, String extra_string){

        Intent intent = new Intent(context, LoginTaofen8Activity.class);
        intent.putExtra(KEY_EXTRA_LOGIN_DATA, extra_string);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hh_activity_logintaofen8);
        // dealTaofen8WebView dereferences webview_taofen8, which only initViews assigns, so
        // initViews must already have run at this point.
        dealTaofen8WebView();

        // Registration lets loginCompleted receive UserEntity events; it is undone in onDestroy.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webview_taofen8 != null) {

            if (rootView != null) {
                // Detaching the WebView from its parent before destroy() keeps a destroyed view
                // out of the hierarchy.
                rootView.removeView(webview_taofen8);
            }
            webview_taofen8.removeAllViews();
            webview_taofen8.destroy();
            webview_taofen8 = null;
            if (rootView != null) {
                rootView.removeAllViews();
                rootView = null;
            }
        }
        // Unregisters even when the WebView is already null, matching the unconditional
        // registration in onCreate.
        BusManager.getInstance().unregister(this);
    }

    /**
     * Any UserEntity posted while this screen is registered closes it, so a login that completes
     * through the other paths also dismisses it.
     */
    @Subscribe
    public void loginCompleted(UserEntity userEntity) {
        LogUtils.verbose("LoginTaofen8Activity loginCompleted");
        finish();
    }
}
