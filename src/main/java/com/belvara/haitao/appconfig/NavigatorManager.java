/*
 * Routes navigation actions described by a type, key and args string. Type "0" opens a screen, "1"
 * calls the API with the key as method, "2" runs a local action such as a coupon flow, a floor
 * jump or a copy; anything else returns to the main tab. Entry points accept raw strings, a
 * NavigatorTargetEntity or a JSON object, and all funnel into dispatch. runActionBefore stores the
 * sending Navigator in a static map under an idf string; that idf travels with the screen or API
 * call, and finishNavigatorAction later looks it up, reports the result and removes it. Depending
 * on the key, args are either "a=b&c=d" query text or JSON.
 */
package com.belvara.haitao.appconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.parse.NumberUtils;

import com.google.gson.reflect.TypeToken;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.data.models.GoToFloorEvent;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.discovery.msg.DiscoveryMsgActivity;
import com.belvara.haitao.discovery.profile.ProfileDetailActivity;
import com.belvara.haitao.module.comment.OrderCommentActivity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.home.BeautyActivity;
import com.belvara.haitao.module.home.GlobalDiscountListActivity;
import com.belvara.haitao.module.home.HobuyActivity;
import com.belvara.haitao.module.home.MainCategoryActivity;
import com.belvara.haitao.module.mall.MallActivity;
import com.belvara.haitao.module.searchresult.MallSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.services.ApiRequestService;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.ui.activity.ExpressActivity;
import com.belvara.haitao.ui.activity.GroupActivity;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.LuckyMoneyActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.activity.MessageBoxActivity;
import com.belvara.haitao.ui.activity.ModifyVerifyIdCardActivity;
import com.belvara.haitao.ui.activity.MyOrderActivity;
import com.belvara.haitao.ui.activity.OrderDetailActivity;
import com.belvara.haitao.ui.activity.ReceiveCouponActivity;
import com.belvara.haitao.ui.activity.SettleAccountsActivity;
import com.belvara.haitao.ui.views.Navigator;
import com.belvara.haitao.ui.views.business.MainTabView;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.taofen8.sdk.util.ClipboardUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据data变更页面跳转逻辑!!!
 */
public class NavigatorManager {

    /**
     * Navigators awaiting an action result, keyed by idf. Entries are added only in
     * runActionBefore and removed only in finishNavigatorAction.
     */
    private static Map<String, Navigator> activeNavigators = new HashMap<>();
    /**
     * Extra name under which the idf is put on LinkActivity intents so the opened page can report
     * back.
     */
    public static String idfKey = "idf_";

    public NavigatorManager() {
    }

    /**
     * Splits on '&', then each piece on the first '=' only, so values may themselves contain '='.
     * Pieces without '=' or with an empty value are dropped, and a repeated key keeps its last
     * value. Values are not URL-decoded. Example: "goodsId=12&sku_seq=&u=a=b" gives {goodsId=12,
     * u=a=b}. Null or empty args give null, while args like "x" give an empty map.
     */
    public static HashMap<String, String> parseParams(String args) {
        if (TextUtils.isEmpty(args)) return null;
        HashMap<String, String> params = new HashMap<>();
        String[] args_entity = args.split("&");
        if (args_entity.length > 0) {
            for (String sub_args : args_entity) {
                String[] sub_params = sub_args.split("=", 2);
                if (sub_params.length > 1 && sub_params[1].length() > 0) {
                    params.put(sub_params[0], sub_params[1]);
                }
            }
        }
        return params;
    }

    /**
     * Same as dispatch with an empty idf. An Intent comes back only from the type "0" path,
     * already started.
     */
    public static Intent buildIntent(Context context,
                                     String type,
                                     String key,
                                     String args) {
        return dispatch(context, type, key, args, "");
    }

    /**
     * @param type 跳转类型
     * @param key  跳转目标
     * @param args 跳转目标参数
     */
    public static Intent dispatch(Context context,
                                  String type,
                                  String key,
                                  String args,
                                  String idf) {
        LogUtils.logPair("NavigatorManager", "dispatch() called with: context = [" + context + "], type = [" + type + "], key = [" + key + "], args = [" + args + "], idf = [" + idf + "]");
        // The type is parsed as an int, and text that is not a number becomes -1. Example: "abc"
        // falls to default and opens the main tab, while an empty type returns before any
        // navigation.
        if (TextUtils.isEmpty(type)) return null;
        switch (NumberUtils.parseIntOr(type, -1)) {
            case 0: {
                return resolveIntent(context, idf, key, args);
            }
            case 1: {
                sendApiRequest(context, idf, key, args);
                return null;
            }
            case 2: {
                handleSpecialAction(context, idf, key, args);
                return null;
            }
            // Unknown numeric types such as "3" also send the user back to the main tab.
            default: {
                openMainTab(context);
                break;
            }
        }
        return null;
    }

    /**
     * A null target is ignored. The empty idf means no Navigator is notified when the action
     * finishes.
     */
    public static void dispatchTarget(Context context, NavigatorTargetEntity target) {
        if (target == null) return;
        dispatch(context, target.type, target.key, target.args, "");
    }

    public static void dispatch2(Context context, NavigatorTargetEntity target) {
        dispatchTarget(context, target);
    }

    public static void dispatch(Context context, NavigatorTargetEntity target) {
        dispatchTarget(context, target);
    }

    /**
     * Passes the idf through so the result can be matched to a registered Navigator. The target
     * must be non-null here.
     */
    public static void dispatchWithIdf(Context context, NavigatorTargetEntity target, String idf) {
        dispatch(context, target.type, target.key, target.args, idf);
    }

    /**
     * Runs the sender's action_before, unless its touch_enable is "no" in any case. The sender is
     * registered for a completion callback only when the action will carry the idf onward: type
     * "0" screens, type "1" API calls, and type "2" with key "1000" or "1001". Other type "2" keys
     * run without registration.
     */
    public static void runActionBefore(Context context, Navigator sender) {
        NavigatorEntity navigatorEntity = sender.getNavigatorEntity();
        if (navigatorEntity == null) return;
        NavigatorActionEntity action_before = navigatorEntity.action_before;
        if (action_before != null) {
            if (action_before.touch_enable.equalsIgnoreCase("no")) return;
            NavigatorTargetEntity navigatorTargetEntity = action_before.action_target;
            if (navigatorTargetEntity != null && navigatorTargetEntity.key != null) {
                // The sender's hash code in decimal is the idf that finishNavigatorAction later
                // uses to find it.
                String idf = String.valueOf(sender.hashCode());
                if ("0".equals(navigatorTargetEntity.type)
                        || "1".equals(navigatorTargetEntity.type)
                        || ("2".equals(navigatorTargetEntity.type)
                        && ("1000".equals(navigatorTargetEntity.key) || "1001".equals(navigatorTargetEntity.key)))) {
                    activeNavigators.put(idf, sender);
                }
                dispatchWithIdf(context, navigatorTargetEntity, idf);
            }
        }
    }

    /**
     * Expects an object with "type", "key" and "args". Missing fields become "" through optString,
     * so a missing type ends in dispatch with no navigation. Malformed JSON opens the main tab
     * instead.
     */
    public static void dispatchJson(Context context, String json) {
        JSONObject action = null;
        try {
            action = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            openMainTab(context);
        }
        if (action == null) return;
        dispatch(context, action.optString("type"), action.optString("key"), action.optString("args"), "");
    }

    /**
     * Returns true when navigation may go on. That covers logged-in users, and also logged-out
     * users whose args carry no extra_login_data. Returns false after starting the login screen
     * with that data. Example: logged out with args "extra_login_data=abc" starts login with "abc"
     * and blocks the target.
     */
    private static boolean ensureLoggedIn(Context context, HashMap<String, String> params, String args) {
        if (ActionUtils.isNotLoggedIn()) {
            // JSON args: once they parse, navigation is blocked even when the field is empty. If
            // parsing fails, the query-string checks below still run.
            if (!TextUtils.isEmpty(args) && args.contains("extra_login_data")) {
                try {
                    JSONObject json = new JSONObject(args);
                    String jsonString = json.optString("extra_login_data");
                    if (!TextUtils.isEmpty(jsonString)) {
                        context.startActivity(LoginMainActivity.createIntent(context, jsonString));
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty or null parse result means args were not query text, so JSON parsing is
            // tried again. Only a non-empty field blocks here.
            if (params == null || params.size() <= 0) {
                try {
                    JSONObject json = new JSONObject(args);
                    String jsonString = json.optString("extra_login_data");
                    if (!TextUtils.isEmpty(jsonString)) {
                        context.startActivity(LoginMainActivity.createIntent(context, jsonString));
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(params.get("extra_login_data"))) {
                    context.startActivity(LoginMainActivity.createIntent(context, params.get("extra_login_data")));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Notifies the Navigator once and then removes it, so a second call with the same idf, or an
     * unknown or null idf, does nothing.
     */
    public static void finishNavigatorAction(String idf, boolean isSuccess) {
        if (idf == null) return;
        Navigator navigator = activeNavigators.get(idf);
        if (navigator != null) {
            navigator.navigatorActionDidFinish(isSuccess);
            activeNavigators.remove(idf);
        }

    }

    /**
     * The parsed args become request parameters, and "method" is set to the key, overriding any
     * "method" in args. The response body is only logged. Success is reported on completion,
     * failure after the error is shown, both through finishNavigatorAction with the idf.
     */
    private static void sendApiRequest(final Context context, final String idf, String key, String args) {
        HashMap<String, String> params = parseParams(args);
        // parseParams can return null, so an empty map is used instead.
        if (params == null || params.size() == 0) params = new HashMap<>();
        params.put("method", key);
        ApiClient.getInstance().fetchRawString(params).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                LogUtils.verbose("s=" + s);
            }

            @Override
            public void onError(Throwable e) {
                UIUtil.showError(context, e);
                finishNavigatorAction(idf, false);
            }

            @Override
            public void onComplete() {
                finishNavigatorAction(idf, true);
            }
        });
    }


    /**
     * A logged-out user whose args carry extra_login_data gets the login screen instead of the
     * action. "1000" and "1001" pass the idf on to the coupon screen or service, which are then
     * responsible for reporting back. "1002" posts a floor event on the bus. Other keys do
     * nothing.
     */
    private static void handleSpecialAction(Context context, String idf, String key, String args) {
        HashMap<String, String> params = parseParams(args);
        if (params != null && params.size() >= 0) {
            if (ActionUtils.isNotLoggedIn() && !TextUtils.isEmpty(params.get("extra_login_data"))) {
                context.startActivity(LoginMainActivity.createIntent(context, params.get("extra_login_data")));
                return;
            }
        }

        if (key.equals("1000")) {
            EventLogger.logEvent(10190);
            Intent intent = ReceiveCouponActivity.createIntent(context, params, idf);
            context.startActivity(intent);
            // The fade transition can only be overridden when the context is an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
            }
        } else if ("1001".equals(key)) {
            ApiRequestService.startReceiveCoupon(context, params, idf);
            EventLogger.logEvent(22676);
        } else if ("1002".equals(key)) {
            BusManager.getInstance().post(GoToFloorEvent.fromArgs(params));
        } else if ("copy".equals(key)) {
            // Copies the whole raw args string, not a parsed value.
            ClipboardUtil.copyToClipboard(args);
            CustomToast.show("已复制");
        }

    }

    /**
     * Maps a key to a screen, starts it and returns the intent, so callers must not start it
     * again. An empty key opens the main tab. Some keys match case-sensitively (equals), others
     * ignore case. Keys that launch their own screens, such as "group" or "weakUpService", return
     * null. Unmatched keys open a web page built from the key and args.
     */
    private static Intent resolveIntent(Context context, String idf, String key, String args) {
        if (TextUtils.isEmpty(key)) {
            openMainTab(context);
            return null;
        }

        Intent intent = null;
        HashMap<String, String> params = parseParams(args);
        // False means the login screen was shown or navigation was blocked, so nothing else opens.
        if (!ensureLoggedIn(context, params, args)) {
            return null;
        }

        if ("modifyIdCard".equals(key)) {
            EventLogger.logEvent(10200);
            intent = ModifyVerifyIdCardActivity.createIntent(context, params, idf);
        } else if ("globalExpress".equals(key)) {
            EventLogger.logEvent(10170);
            // ExpressActivity tells cross-border from group tracking by is_global: "YES" here,
            // "NO" for groupExpress.
            if (params != null && params.size() >= 0) {
                // 跨境物流
                params.put("is_global", "YES");
            }
            intent = ExpressActivity.createIntent(context, params, idf);
        } else if ("groupExpress".equals(key)) {
            EventLogger.logEvent(10170);
            if (params != null && params.size() >= 0) {
                params.put("is_global", "NO");
            }
            intent = ExpressActivity.createIntent(context, params, idf);
        } else if ("groupDetail".equals(key)) {
            // Example: key "groupDetail" with args "id=5" loads mobileHost +
            // "/groupDetail.html?id=5" after buildCookieAuthUrl.
            intent = new Intent(context, LinkActivity.class);
            intent.putExtra(idfKey, idf);
            intent.putExtra("url", ActionUtils.buildCookieAuthUrl(WebConfig.mobileHost + "/" + key + ".html?" + args));
        } else if ("groupOrderStatus".equals(key)) {
            intent = new Intent(context, LinkActivity.class);
            intent.putExtra(idfKey, idf);
            intent.putExtra("url", ActionUtils.buildCookieAuthUrl(WebConfig.mobileHost + "/" + key + ".html?" + args));
        } else if ("index".equalsIgnoreCase(key)) {
            intent = MainTabActivity.createIntent(context, MainTabView.TAB_HOME);
        } else if ("categoryBrand".equals(key)) {
            intent = MainTabActivity.createIntent(context, MainTabView.TAB_CATEGORY);
        } else if ("shoppingCar".equals(key)) {
            intent = MainTabActivity.createIntent(context, MainTabView.TAB_TROLLEY);
        } else if ("mine".equals(key)) {
            intent = MainTabActivity.createIntent(context, MainTabView.TAB_MINE);
        } else if ("group".equals(key)) {
            // GroupActivity starts itself, so the intent stays null and nothing is started below.
            GroupActivity.comeOn(context);
        } else if ("productDetails".equalsIgnoreCase(key)) {
            // goodsId, sku_seq and goodsType come from query args. A missing one is passed as
            // null.
            if (params != null && params.size() >= 0) {
                String goodsId = params.get("goodsId");
                String sku_seq = params.get("sku_seq");
                String goodsType = params.get("goodsType");
                intent = GoodsDetailActivity.createIntent(context, goodsId, sku_seq, goodsType, null);
            }
        } else if ("myOrder".equalsIgnoreCase(key)) {
            intent = new Intent(context, MyOrderActivity.class);
        } else if ("allOrderDetail".equalsIgnoreCase(key)) {
            if (params != null && params.size() >= 0) {
                intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_no", params.get("order_no"));
                intent.putExtra("type", params.get("type"));
            }
        } else if ("weakUpService".equalsIgnoreCase(key)) {
            SobotHelper.get().openSobotChat(context);
        } else if ("myCoupon".equalsIgnoreCase(key)) {
            intent = new Intent(context, LuckyMoneyActivity.class);
        } else if ("messageBox".equalsIgnoreCase(key)) {
            intent = new Intent(context, MessageBoxActivity.class);
        } else if ("discoveryMsg".equalsIgnoreCase(key)) {
            intent = DiscoveryMsgActivity.createIntent(context);
        } else if ("profile".equalsIgnoreCase(key)) {
            if (params != null && params.size() >= 0) {
                String profileId = params.get("profile_id");
                intent = ProfileDetailActivity.createIntent(context, profileId);
            }
        } else if ("topGoods".equalsIgnoreCase(key)) {
            intent = new Intent(context, HobuyActivity.class);
            String goodsId = null;
            if (params != null) {
                goodsId = params.get("goodsId");
            }
            // Extras are added only when present, so the screen sees no extra rather than a null
            // value.
            if (goodsId != null) {
                intent.putExtra("goodsId", goodsId);
            }
            String tagId = null;
            if (params != null) {
                tagId = params.get("tag_id");
            }
            if (tagId != null) {
                intent.putExtra("tag_id", tagId);
            }
        } else if ("hotMalls".equalsIgnoreCase(key)) {
            intent = new Intent(context, MallActivity.class);
            String index = null;
            if (params != null) {
                index = params.get("index");
            }
            if (index != null) {
                intent.putExtra("index", index);
            }
        } else if ("orderComment".equalsIgnoreCase(key)) {
            intent = new Intent(context, OrderCommentActivity.class);
            String order_no = null;
            if (params != null) {
                order_no = params.get("order_no");
            }
            if (order_no != null) {
                intent.putExtra("order_no", order_no);
            }
            String express_no = null;
            if (params != null) {
                express_no = params.get("express_no");
            }
            if (express_no != null) {
                intent.putExtra("express_no", express_no);
            }
        } else if ("category".equalsIgnoreCase(key)) {
            intent = new Intent(context, MainCategoryActivity.class);
        } else if ("globalDiscountList".equalsIgnoreCase(key)) {
            intent = new Intent(context, GlobalDiscountListActivity.class);
        } else if ("beauty".equalsIgnoreCase(key)) {
            intent = new Intent(context, BeautyActivity.class);
        } else if ("searchResult".equalsIgnoreCase(key)) {
            if (params != null) {
                String sourceType = params.get("source_type");
                String keywords = params.get("keywords");
                String sourceId = params.get("source");
                String search_arg = params.get("search_arg");
                String category_info = params.get("category_info");

                // source_type picks the search screen: "1" mall search, "2" brand, "5" brand with
                // category, "4" category. Any other value, including a missing one, opens the
                // general search with source_type passed through.
                if ("1".equals(sourceType)) {
                    intent = MallSearchActivity.createIntent(context, keywords, sourceId, search_arg, 221);
                } else if ("2".equals(sourceType)) {
                    intent = NewSearchActivity.createBrandIntent(context, keywords, sourceId, category_info, search_arg);
                } else if ("5".equals(sourceType)) {
                    intent = NewSearchActivity.createBrandWithCategoryIntent(context, sourceId, category_info, search_arg);
                } else if ("4".equals(sourceType)) {
                    intent = NewSearchActivity.createCategoryIntent(context, sourceId, category_info, search_arg);
                } else {
                    intent = NewSearchActivity.createIntent(context, keywords, sourceId, sourceType, 221);
                }
            }
        } else if ("weChatBill".equalsIgnoreCase(key)) {
            try {
                // Args must be JSON holding "settle_accounts_set" as a list and "union_order_id".
                // Any failure leaves the intent null, so nothing is started.
                JSONObject json = new JSONObject(args);
                Uri mWebPayUrl = Uri.parse(json.optString("url"));
                ArrayList<SelectTrolleyEntity> selectTrolleyEntities = (ArrayList<SelectTrolleyEntity>) GsonUtil.json2Array(json.optString("settle_accounts_set"), new TypeToken<List<SelectTrolleyEntity>>() {
                });
                intent = SettleAccountsActivity.createIntent(context, selectTrolleyEntities, null, json.optString("union_order_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("wap".equalsIgnoreCase(key)) {
            try {
                // A url containing "categoryBrand.html" opens the native category screen instead
                // of a web page. Otherwise sharing is hidden only when hideShare is "1". A JSON
                // error leaves the intent null.
                JSONObject json = new JSONObject(args);
                String url = json.optString("url");
                if (url != null && url.contains("categoryBrand.html")) {
                    intent = new Intent(context, MainCategoryActivity.class);
                } else {
                    String tf8_res = json.optString("tf8_res");
                    String hideShare = json.optString("hideShare");
                    intent = new Intent(context, LinkActivity.class);
                    intent.putExtra("url", ActionUtils.buildCookieAuthUrl(url));
                    intent.putExtra("tf8_res", tf8_res);
                    intent.putExtra("showShare", !"1".equalsIgnoreCase(hideShare));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("browser".equalsIgnoreCase(key)) {
            try {
                // Hands the url from the JSON args to any app that can view it, via ACTION_VIEW.
                JSONObject json = new JSONObject(args);
                Uri weblink = Uri.parse(json.optString("url"));
                intent = new Intent(Intent.ACTION_VIEW, weblink);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fallback for unmatched keys: the web page is mobileHost + "/" + key + ".html?" + raw
            // args, carrying the idf.
            intent = new Intent(context, LinkActivity.class);
            intent.putExtra(idfKey, idf);
            intent.putExtra("url", ActionUtils.buildCookieAuthUrl(WebConfig.mobileHost + "/" + key + ".html?" + args));
        }
        if (intent != null) {
            // NEW_TASK allows starting from a non-Activity context. setFlags replaces any flags
            // the createIntent helpers had already set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return intent;
    }

    public static void openMainTab(Context context) {
        // Does nothing when SdkConfig.isExternal() is true; otherwise it reopens the main tab with
        // clear-top.
        if (!SdkConfig.isExternal()) {
            MainTabActivity.openActivityClearTop(context);
        }
    }


}
