/*
 * Turns server actions, web and bridge URLs, and key/value maps into screen launches, and keeps
 * the login session that many of those launches depend on. Actions arrive as ActionImageEntity
 * objects through handleAction, as ht-bridge URLs through handleBridgeUrl (which calls
 * urlToActionJson and then buildIntentFromJson), or as maps through buildIntentFromMap. The JSON
 * and map paths both flatten their keys into a query-style string and hand it, with a protocol, to
 * NavigatorManager.buildIntent. Pages that need the user's identity go through buildCookieAuthUrl,
 * which wraps the target in a signed cookie-writing URL built from the current UserSession user.
 * Results depend on shared state read at call time, mainly UserSession.getUser() and
 * MainTabActivity.instance.
 */
package com.belvara.haitao.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.image.ImageLoader;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.base.BuglyHelper;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.data.models.ActionEntity;
import com.belvara.haitao.data.models.ActionImageEntity;
import com.belvara.haitao.data.models.ActionSearchEntity;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.models.DimensionEntity;
import com.belvara.haitao.data.models.PayCallbackModel;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.data.models.SkuEntity;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.home.HobuyActivity;
import com.belvara.haitao.module.home.MainCategoryActivity;
import com.belvara.haitao.napi.NativeAbility;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.SharePresenter;
import com.belvara.haitao.ui.activity.GroupActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.MyOrderActivity;
import com.belvara.haitao.ui.activity.ReceiveCouponActivity;
import com.belvara.haitao.ui.dialog.SharePanelDialog;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.CollectionUtils;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.Md5Utils;
import com.belvara.haitao.manager.WishManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action跳转与登录相关工具方法
 */
public class ActionUtils {

    /**
     * 支付成功跳转到"我的订单"
     */
    public static void goToOrderAfterPay(final Activity activity, final DeliveryAddressEntity deliveryAddress) {
        // Sends an empty parameter map to the pay callback endpoint. Whatever the outcome, the
        // user lands on MyOrderActivity, and the pop-up view and activity coupon are passed only
        // when the response carries them.
        HashMap<String, String> params = new HashMap<>();
        ApiClient.getInstance().payCallback(params).subscribe(new Observer<PayCallbackModel>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(@androidx.annotation.NonNull PayCallbackModel payCallbackModel) {
                // A finishing activity starts nothing here, but onComplete still calls finish on
                // it.
                try {
                    if (activity.isFinishing()) {
                        return;
                    }

                    if (payCallbackModel == null) {
                        activity.startActivity(MyOrderActivity.createIntent(activity, deliveryAddress, null, null));
                    } else {
                        // Preloads the pop-up image so it can be shown quickly on the order page.
                        // A missing pop_view or image only skips the preload; pop_view is still
                        // passed along as it is.
                        if (payCallbackModel.pop_view != null) {
                            if (payCallbackModel.pop_view.image != null) {
                                ImageLoader.preload(activity, payCallbackModel.pop_view.image.image_url);
                            }
                        }
                        activity.startActivity(MyOrderActivity.createIntent(activity, deliveryAddress, payCallbackModel.pop_view, payCallbackModel.activity_coupon));
                    }

                } catch (Exception e) {
                    // Any exception thrown while opening the order page is handed to onError,
                    // which opens the order page once more.
                    onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Under the Rx contract onComplete never follows onError, so the paying activity
                // is finished only on the success path. On error it stays open behind the order
                // page.
                activity.finish();
            }

            @Override
            public void onError(Throwable e) {
                // The fallback order page carries neither pop-up data nor coupon.
                UIUtil.showError(activity, e);
                activity.startActivity(MyOrderActivity.createIntent(activity, deliveryAddress, null, null));
            }
        });

    }

    /**
     * 解析json
     */
    public static Map<String, String> parseJsonToMap(String jsonStr) {
        // Each top-level value is stored in its string form via getString, so numbers and nested
        // objects become JSON text. For example, {"a":1} gives a mapped to "1". Invalid or null
        // input is caught and returns null rather than an empty map, so callers must null-check.
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator keys = json.keys();
            Map<String, String> map = new HashMap<>();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = json.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true at the first dimension whose non-empty display matches one of the listed
     * labels. size and style are compared after lower-casing, and size_name is compared exactly. A
     * null SKU or a null or empty dimension list gives false.
     */
    public static boolean hasSizeDimension(SkuEntity currentSkuEntity) {
        if (currentSkuEntity != null && currentSkuEntity.dimensions != null && CollectionUtils.isNotEmpty(currentSkuEntity.dimensions)) {
            for (DimensionEntity dimension : currentSkuEntity.dimensions) {
                if (!TextUtils.isEmpty(dimension.display) && ("".equals(dimension.display) ||
                        "size".equals(dimension.display.toLowerCase()) || "".equals(dimension.display) ||
                        "size_name".equals(dimension.display) || "".equals(dimension.display) || "style".equals(dimension.display.toLowerCase()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断Uid不同
     */
    public static boolean isOtherUser(String uid) {
        // A missing session counts as another user. A session user with an empty user_id gives
        // false, so such a session never counts as different. Otherwise the ids are compared
        // exactly, and a null uid counts as different.
        UserEntity user = UserSession.getUser();
        return user == null || (!TextUtils.isEmpty(user.user_id) && !user.user_id.equals(uid));
    }

    /**
     * The arg points at groupDetail.html on WebConfig.mobileHost, with packageId appended
     * unencoded as package_id. The object has the shape handleAction reads.
     */
    public static ActionImageEntity buildGroupDetailAction(String packageId) {
        ActionImageEntity action = new ActionImageEntity();
        action.action = new ActionEntity();
        action.action.type = "";
        action.action.arg = WebConfig.mobileHost + "/groupDetail.html?package_id="+packageId;
        return action;
    }

    /**
     * With a session user, LinkActivity opens the cookie-writing URL that then jumps to url.
     * Without one, buildCookieAuthUrl returns url unchanged.
     */
    public static void openLink(Context context, @NonNull String url) {
        context.startActivity(LinkActivity.createIntent(context, ActionUtils.buildCookieAuthUrl(url)));
    }

    /**
     * A session user whose user_id is empty still counts as not logged in.
     */
    public static boolean isNotLoggedIn() {
        return UserSession.getUser() == null || TextUtils.isEmpty(UserSession.getUser().user_id);
    }

    /**
     * 组装URL参数，app可识别的格式
     */
    public static String urlToActionJson(String url) {
        // Null or empty input returns null, while a JSON failure returns an empty string.
        // buildIntentFromJson falls back to the main tab in both cases.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String actionJsonStr = "";
        try {
            JSONObject actionJson = new JSONObject();
            // Query parameters are read only from http(s) URLs that contain a question mark. Each
            // pair is split on its first equals sign, so a=b=c stores b=c. A bare key gets an
            // empty value, and later duplicates overwrite earlier ones. Values are not
            // URL-decoded.
            if ((url.startsWith("http://") || url.startsWith("https://")) && url.indexOf("?") > 0) {
                String paramsStr = url.substring(url.indexOf("?") + 1);
                String[] params = paramsStr.split("&");
                for (String pair : params) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length >= 1) {
                        actionJson.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }
            }

            // An inner parameter replaces the collected parameters with a small target holding
            // only the whole url and a navigation type. Any inner value other than yes (ignoring
            // case) selects browser.
            if (!TextUtils.isEmpty(actionJson.optString("inner"))) {
                JSONObject target = new JSONObject();
                if ("yes".equalsIgnoreCase(actionJson.optString("inner"))) {
                    target.put("", "");
                    target.put("url", url);
                } else {
                    target.put("", "browser");
                    target.put("url", url);
                }

                actionJsonStr = target.toString();
            } else {
                String type = "";
                if (url.contains(".html")) {
                    type = url.substring(url.lastIndexOf("/", url.indexOf(".html")) + 1, url.indexOf(".html"));
                } else {
                    actionJson.put("url", url);
                }
                actionJson.put("", type);
                actionJsonStr = actionJson.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.verbose("actionJsonStr = " + actionJsonStr);
        return actionJsonStr;
    }

    /**
     * The session is cleared before the chat helper exits. Navigation back to the first main tab
     * happens only when a context is given and the main tab is still alive.
     */
    public static void logout(Context context) {
        BuglyHelper.setUserId("");
        UserSession.clear();
        SobotHelper.get().exitSobotChat();
        if (context != null) {
            openMainTabClearTop(context, 0);
        }
    }

    /**
     * 通过Action进行跳转各个页面
     *
     * @param needLogin 是否需要登录才能进入的
     */
    public static void handleAction(Context context, ActionImageEntity action, boolean needLogin) {

        // Returns early when there is nothing to run: no action at all, neither action nor
        // exp_navigator, or an action whose type is empty. An action with an empty type is dropped
        // here even when exp_navigator is set.
        if (action == null || ((action.action == null && action.exp_navigator == null) || (action.action != null && TextUtils.isEmpty(action.action.type)))) {
            return;
        }

        UserEntity user = UserSession.getUser();
        String loginExtra = "";
        // For a guest, everything after the first extra_login_data= in arg, up to the end of the
        // string, becomes loginExtra. For example, a=1&extra_login_data=xyz&b=2 gives xyz&b=2. The
        // login screens below receive this value.
        if (user == null || TextUtils.isEmpty(user.user_id)) {
            if (action.action != null && !TextUtils.isEmpty(action.action.arg)) {
                String subStr = "extra_login_data=";
                int subBeginIndex = action.action.arg.indexOf(subStr);
                if (subBeginIndex != -1) {
                    subBeginIndex += subStr.length();
                    int subEndIndex = action.action.arg.length();
                    loginExtra = action.action.arg.substring(subBeginIndex, subEndIndex);
                }
            }
        }

        // 新的跳转模式，交给导航统一分发
        if(action.exp_navigator != null) {
            // exp_navigator takes priority over the legacy fields. Its before-target is dispatched
            // when present, and the method returns either way, so none of the type branches below
            // run.
            if(action.exp_navigator.action_before != null && action.exp_navigator.action_before.action_target != null) {
                NavigatorManager.dispatch2(context, action.exp_navigator.action_before.action_target);
            }
            return;
        }

        // Opens arg in another app via ACTION_VIEW. Failures, such as a null arg or no app to
        // handle it, are only logged.
        if ("browser".equals(action.action.type)) {
            try {
                Uri uri = Uri.parse(action.action.arg);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("".equals(action.action.type) || "fresh_replace".equals(action.action.type)) {
            // Group page URLs start GroupActivity on the live main tab instance and stop there.
            // When no instance exists, the action does nothing.
            if (action.action.arg.contains("" + AppConfig.host + "/group.html") || action.action.arg.contains("m.test." + AppConfig.host + "/group.html")) {
                if(MainTabActivity.instance != null) {
                    GroupActivity.comeOn(MainTabActivity.instance);
                }
                return;
            }
            // The category brand page is replaced by the native MainCategoryActivity plus an event
            // log, and the web page is not loaded.
            if (action.action.arg.contains("categoryBrand.html")) {
                context.startActivity(new Intent(context, MainCategoryActivity.class));
                EventLogger.sendLog(14120, "");
                return;
            }
            Intent intent = new Intent(context, LinkActivity.class);
            // With needLogin, a guest is sent to login with loginExtra and nothing else opens. A
            // logged-in user gets the cookie-auth wrapped URL.
            if (needLogin) {
                if (user == null || TextUtils.isEmpty(user.user_id)) {
                    context.startActivity(LoginMainActivity.createIntent(context, loginExtra));
                    return;
                } else {
                    intent.putExtra("url", ActionUtils.buildCookieAuthUrl(action.action.arg));
                }
            } else {
                intent.putExtra("url", action.action.arg + (("https://api." + AppConfig.host).equalsIgnoreCase(AppConfig.apiUrl) ? "" : "&mode=debug"));
            }

            // An arg containing extra_login_data= requires login whatever needLogin says. A guest
            // is sent to login. For a logged-in user, the url extra is overwritten with the
            // cookie-auth form, which drops any debug suffix added above.
            if (action != null && action.action != null && action.action.arg != null && action.action.arg.indexOf("extra_login_data=") != -1) {
                if (user == null || TextUtils.isEmpty(user.user_id)) {
                    context.startActivity(LoginMainActivity.createIntent(context, loginExtra));
                    return;
                } else {
                    intent.putExtra("url", ActionUtils.buildCookieAuthUrl(action.action.arg));
                }
            }

            intent.putExtra("title", action.action.title);
            context.startActivity(intent);
        } else if ("goods_detail".equals(action.action.type)) {
            // arg is a comma list of up to three parts, passed in order to GoodsDetailActivity.
            // Missing parts are passed as empty values, so 123,456 fills only the first two. The
            // source is tagged as home and theme, with the action's theme_id.
            String[] args = action.action.arg.split(",");
            context.startActivity(GoodsDetailActivity.createIntent(context, args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "", args.length > 2 ? args[2] : "", new SourceEntity.Builder(SourceEntity.Page.HOME.getName()).model(SourceEntity.Model.THEME.getName()).type(SourceEntity.Type.UNKNOWN.getName()).other(action.theme_id).build()));
        } else if ("freshmanCoupon".equals(action.action.type) || "fresh".equals(action.action.type)) {
            // Guests open the plain login screen without loginExtra. Logged-in users open the
            // coupon screen, with the alpha transition applied only when context is an Activity.
            if (user == null || TextUtils.isEmpty(user.user_id)) {
                context.startActivity(new Intent(context, LoginMainActivity.class));
            } else {
                context.startActivity(ReceiveCouponActivity.createIntent(context));
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
                }
            }
        } else if ("search".equals(action.action.type)) {
            // search and search1 behave the same way: arg is parsed as ActionSearchEntity JSON and
            // the entity starts the search itself. An empty arg or a null parse result does
            // nothing.
            if (!TextUtils.isEmpty(action.action.arg)) {
                ActionSearchEntity actionSearch = GsonUtil.fromJson(action.action.arg, ActionSearchEntity.class);
                if (actionSearch != null) {
                    actionSearch.goToSearch(context);
                }
            }
        } else if ("search1".equals(action.action.type)) {
            if (!TextUtils.isEmpty(action.action.arg)) {
                ActionSearchEntity actionSearch = GsonUtil.fromJson(action.action.arg, ActionSearchEntity.class);
                if (actionSearch != null) {
                    actionSearch.goToSearch(context);
                }
            }
            //心愿单
        } else if ("wish".equals(action.action.type)) {
            // The wish list requires login. Unlike the web branch, no loginExtra is passed to the
            // login screen.
            if (isNotLoggedIn()) {
                context.startActivity(LoginMainActivity.createIntent(context, ""));
            } else {
                WishManager.getInstance().startWithContext(context);
            }
        } else if ("topGoods".equals(action.action.type)) {
            // Opens HobuyActivity with no arguments. Any type that matches none of the branches
            // above is ignored.
            context.startActivity(new Intent(context, HobuyActivity.class));
        }
    }

    /**
     * 保存登录成功用户信息
     */
    public static boolean saveLoginUser(UserEntity entity) {
        // A null entity or one without user_id is rejected and nothing changes. Otherwise the id
        // and the session are set before the entity is posted on BusManager, so subscribers
        // already see the new session.
        if (entity != null && !TextUtils.isEmpty(entity.user_id)) {
            BuglyHelper.setUserId(entity.user_id);
            UserSession.setUser(entity);
            // 分发登录事件
            BusManager.getInstance().post(entity);
            return true;
        }
        return false;
    }

    /**
     * 分享
     */
    public static void showShareDialog(final Activity activity, final ShareEntity share) {

        // Each of the three share outcomes dismisses the dialog, shows a toast and clears the
        // BitmapUtils cache.
        final SharePanelDialog dialog = new SharePanelDialog(activity);
        dialog.setShareData(activity, share, new SharePresenter.ShareCallBack() {
            @Override
            public void onShareSuccess(String channel) {
                LogUtils.verbose("channel = " + channel);
                dialog.dismiss();
                CustomToast.show("");
                BitmapUtils.clearCache();
                // A successful share of a discovery detail page also logs an event carrying
                // everything after article_id= in the url, trailing parameters included. For
                // example, discoveryDetail.html?article_id=9&x=1 logs article_id=9&x=1.
                if (share != null && !TextUtils.isEmpty(share.url) && share.url.contains("discoveryDetail.html")) {
                    int subBeginIndex = share.url.indexOf("article_id=");
                    if (subBeginIndex != -1) {
                        subBeginIndex += "article_id=".length();
                        EventLogger.sendLog(30030, "article_id=" + share.url.substring(subBeginIndex));
                    }
                }
            }

            @Override
            public void onShareCancel(String channel) {
                LogUtils.verbose("channel = " + channel);
                dialog.dismiss();
                CustomToast.show("");
                BitmapUtils.clearCache();
            }

            @Override
            public void onShareError(String channel, int errorCode, String errorMessage) {
                LogUtils.verbose("channel = " + channel + " errorCode = " + errorCode + "  errorMessage = " + errorMessage);
                dialog.dismiss();
                // Code and message are joined with no separator, so code 5 with message failed
                // shows 5failed.
                CustomToast.show(errorCode + errorMessage);
                BitmapUtils.clearCache();
            }
        });
        dialog.show();
    }


    /**
     * 进入登录页面
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 主页面存在时，回到主Tab页的指定位置
     */
    public static void openMainTabClearTop(Context context, int position) {
        // Does nothing when MainTabActivity has no live instance, so callers such as logout may
        // stay on the current screen.
        if (MainTabActivity.instance != null) {
            MainTabActivity.openActivityClearTop(context, position);
        }
    }

    /**
     * 登录成功后的处理
     */
    public static void onLoginSuccess(Context context, @NonNull UserEntity entity) {
        // Toasts, saves the user (the boolean result is ignored), then follows at most one
        // continuation: the entity's jump_url through openLink, or else a pending
        // NativeAbility.nextUrl. Because saveLoginUser runs first, buildCookieAuthUrl already sees
        // the new user.
        CustomToast.makeText(context, R.string.hh_login_success, Toast.LENGTH_SHORT).show();
        ActionUtils.saveLoginUser(entity);
        if (!TextUtils.isEmpty(entity.jump_url)) {
            ActionUtils.openLink(context, entity.jump_url);
        } else if (!TextUtils.isEmpty(NativeAbility.nextUrl)) { //继续访问外跳时的页面
            // Exceptions from the native callback are only logged. context must be an Activity,
            // because it is cast and finished afterwards in every branch.
            try {
                new NativeAbility().NativE_login_callback(entity.user_id, entity.user_nick,
                        entity.user_avtar, ActionUtils.buildCookieAuthUrl(NativeAbility.nextUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((Activity) context).finish();
    }

    /**
     * ht-bridge URLs return true, meaning they were handled, even when no screen opens. The one
     * exception is a controller URL with no payload, which returns false. All other URLs return
     * false.
     */
    public static boolean handleBridgeUrl(Context context, WebView webView, String url) {
        if (url.startsWith("ht-bridge")) {
            Uri uri = Uri.parse(url);
            if ("controller".equalsIgnoreCase(uri.getHost())) {
                try {
                    String jsonData = URLDecoder.decode(url, "UTF-8");
                    String[] data = jsonData.split("");
                    Map<String, String> map = new HashMap<>();
                    if (data.length > 1) {
                        String[] pairs = data[1].split("&");
                        for (String pair : pairs) {
                            String[] kv = pair.split("=");
                            map.put(kv[0], kv[1]);
                        }
                    }
                    String jsonObj = map.get("");
                    if (TextUtils.isEmpty(jsonObj)) {
                        return false;
                    }
                    if (jsonObj.contains("#")) {
                        jsonObj = jsonObj.replace("#", "");
                    }
                    JSONObject handler = new JSONObject(jsonObj);
                    String method = handler.optString("method");
                    // Only the goods detail method acts: it opens GoodsDetailActivity with a WAP
                    // source carrying the WebView's current url, and returns before the callback
                    // step. Without goods_id it falls through to the callback.
                    if ("ht.ginza.goodsDetail".equals(method)) {
                        String goodsId = handler.optString("goods_id");
                        String skuId = handler.optString("");
                        String goodsType = handler.optString("goodsType");
                        if (!TextUtils.isEmpty(goodsId)) {
                            context.startActivity(GoodsDetailActivity.createIntent(context, goodsId, skuId, goodsType,
                                    new SourceEntity.Builder(SourceEntity.Page.WAP.getName())
                                            .other(webView.getUrl())
                                            .build()));
                            return true;
                        }
                    } else if ("1".equals(method)) {
                    }

                    // A callback parameter from the raw query is JSON-quoted and passed to the
                    // page's jsBridge.fetchAndExcuteCallbacks through a javascript: URL.
                    String callbackParam = uri.getQueryParameter("");
                    if (!TextUtils.isEmpty(callbackParam)){
                        webView.loadUrl("javascript:window.jsBridge.fetchAndExcuteCallbacks(" + JSONObject.quote(callbackParam) + "");
                    }
                } catch (Exception e) {
                    // A decode, split or JSON failure is only logged, and the URL still counts as
                    // handled.
                    e.printStackTrace();
                }
            } else {
                // A non-controller bridge host is converted to action JSON and passed to
                // buildIntentFromJson, which falls back to the main tab when the conversion yields
                // nothing.
                String actionJson = ActionUtils.urlToActionJson(url);
                ActionUtils.buildIntentFromJson(context,actionJson);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * cookie鉴权附加上登录信息
     */
    public static String buildCookieAuthUrl(@NonNull String finalUrl) {

        // With no session user the url is returned unchanged. Otherwise the result is
        // host?os_cookie_id=..&time=..&jump=..&sign=.. where jump is the URL-encoded JSON {"url":
        // finalUrl}.
        if(UserSession.getUser() == null) {
            return finalUrl;
        }

        String localUserIdCookie =  UserSession.getUser().local_user_id_cookie;
        String time = String.valueOf(System.currentTimeMillis());
        // The MD5 sign is computed over the raw cookie id and the current milliseconds. The query
        // then carries the URL-encoded cookie id, so the two forms differ whenever encoding
        // changes the id.
        String sign = Md5Utils.md5(localUserIdCookie + time + "" );

        // A host stored under group_address in PrefsWriter overrides the default writeCookie path
        // on WebConfig.mobileHost.
        String host = PrefsWriter.getInstance().getString("group_address");
        if (TextUtils.isEmpty(host)) {
            host = WebConfig.mobileHost+"/auth/writeCookie";
        }
        String jump = String.format("{\"url\":\"%s\"}", finalUrl);
        // UTF-8 is always supported in Java, so the catch is not expected to run.
        try {
            jump = URLEncoder.encode(jump, "UTF-8");
            if(!TextUtils.isEmpty(localUserIdCookie)) {
                localUserIdCookie = URLEncoder.encode(localUserIdCookie, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return String.format("%s?os_cookie_id=%s&time=%s&jump=%s&sign=%s", host, localUserIdCookie, time, jump, sign);
    }

    public static Intent buildIntentFromJson(Context context, String actionJsonStr){
        Intent intent = null;
        // Empty input or invalid JSON opens the main tab and returns null. A null result can
        // therefore mean that navigation has already happened.
        if (TextUtils.isEmpty(actionJsonStr)) {
            NavigatorManager.openMainTab(context);//解析URL失败，跳转到首页
            return null;
        }

        JSONObject actionJson = null;
        try {
            actionJson = new JSONObject(actionJsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            NavigatorManager.openMainTab(context);//解析URL失败，跳转到首页
            return null;
        }
        //组装URL附带参数
        String action = "";
        String protocol = "";
        Iterator keyIterator = actionJson.keys();
        // Every non-empty key becomes a key=value pair joined by ampersands, in the JSON object's
        // key order and with values read as strings. For example, {"id":5,"page":2} gives
        // id=5&page=2.
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            if (!"".equals(key) && !TextUtils.isEmpty(key)) {
                action += key + "=" + actionJson.optString(key) + "&";
            }
        }

        if (!TextUtils.isEmpty(action)) {//去掉最后一个"&"符号
            action = action.substring(0, action.length() - 1);
        }

        protocol = actionJson.optString("");//获取协议类型
        // For browser and one other protocol value the full JSON text is passed on. Every other
        // protocol gets the flattened query string instead.
        if ("".equals(protocol) || "browser".equals(protocol)) {
            if(SdkConfig.isTf8()) {
                // Drops the final closing brace and appends a tf8_res field. For example,
                // {"url":"u"} becomes {"url":"u","tf8_res":"from/tf8_res"}.
                actionJsonStr = actionJsonStr.substring(0, actionJsonStr.length()-1);
                actionJsonStr += ",\"tf8_res\":\"from/tf8_res\"}";
            }
        } else {
            actionJsonStr = action;
        }

        intent = NavigatorManager.buildIntent(context, "", protocol, actionJsonStr);
        return intent;
    }

    /**
     * Opens the page an action map describes (see buildIntentFromMap); does nothing when it
     * describes none.
     */
    public static void taofen8ActionJump(Context context, Map<String, String> actionMap) {
        Intent intent = buildIntentFromMap(context, actionMap);
        if (intent != null) {
            // NEW_TASK lets the start succeed from a non-Activity context. A null intent, as with
            // an empty map, starts nothing here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Intent buildIntentFromMap(Context context, Map<String, String> actionMap){
        Intent intent = null;
        // A null or empty map opens the main tab and returns null, as buildIntentFromJson does for
        // empty JSON.
        if (actionMap == null || actionMap.size() == 0) {
            NavigatorManager.openMainTab(context);//解析URL失败，跳转到首页
            return null;
        }

        //组装URL附带参数
        String action = "";
        String protocol = "";

        Iterator iter = actionMap.entrySet().iterator();
        // Mirrors buildIntentFromJson: the protocol entry is pulled out and every other non-empty
        // key becomes key=value&. The order follows the map's iteration order, which is
        // unspecified for a HashMap.
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            if ("".equals(key)) {
                protocol = val;
                continue;
            }
            if (!TextUtils.isEmpty(key)) {
                action += key + "=" + val + "&";
            }

        }

        if (!TextUtils.isEmpty(action)) {//去掉最后一个"&"符号
            action = action.substring(0, action.length() - 1);
        }

        // For browser and the other web protocol, the whole map, protocol entry included, is
        // serialized with GsonUtil and the flattened string is discarded. The tf8_res splice then
        // works as in buildIntentFromJson.
        if ("".equals(protocol) || "browser".equals(protocol)) {
            action = GsonUtil.toJson(actionMap);
            if(SdkConfig.isTf8()) {
                action = action.substring(0, action.length()-1);
                action += ",\"tf8_res\":\"from/tf8_res\"}";
            }
        }
        intent = NavigatorManager.buildIntent(context, "", protocol, action);

        return intent;
    }
}
