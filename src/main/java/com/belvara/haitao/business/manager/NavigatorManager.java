/*
 * Routes navigation requests, each a type, key and args triple, to app screens, server calls or
 * in-app actions. Every public dispatch overload funnels into the five-argument dispatch, which
 * parses the type: 0 goes to targetPage, which builds and starts an Intent for the key; 1 goes to
 * targetAPI, which sends the key as an API method; 2 goes to targetCustom, which runs coupon,
 * floor-scroll or copy actions. Navigators whose action may report back are kept in a static map
 * under an idf string that travels to the launched screen or service, and post(idf, value) later
 * calls them back and drops them. Logged-out requests carrying extra_login_data open the login
 * screen instead.
 */
package com.belvara.haitao.business.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.tools.Agent;
import com.belvara.haitao.data.models.GoToFloorEvent;
import com.belvara.haitao.data.models.NavigatorActionEntity;
import com.belvara.haitao.data.models.NavigatorEntity;
import com.belvara.haitao.data.models.NavigatorTargetEntity;
import com.belvara.haitao.data.models.SelectTrolleyEntity;
import com.belvara.haitao.discovery.msg.DiscoveryMsgActivity;
import com.belvara.haitao.discovery.profile.ProfileDetailActivity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.module.home.BeautyActivity;
import com.belvara.haitao.module.home.GlobalDiscountListActivity;
import com.belvara.haitao.module.home.HobuyActivity;
import com.belvara.haitao.module.home.MainCategoryActivity;
import com.belvara.haitao.module.mall.MallActivity;
import com.belvara.haitao.module.searchresult.MallSearchActivity;
import com.belvara.haitao.module.searchresult.NewSearchActivity;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.config.WebConfig;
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
import com.belvara.haitao.utils.EventLogger;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.StringUtils;
import com.belvara.haitao.utils.UIUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorManager {

    private static final String TAG = "NavigatorManager";

    /**
     * Navigators waiting for a result, keyed by their decimal hashCode used as idf. An entry stays
     * until post is called with that idf, so a navigator that never receives a post stays
     * referenced here.
     */
    private static Map<String,Navigator> navigatorMap = new HashMap<String, Navigator>();
    /**
     * Extra name under which the idf is put on page intents, so the opened screen can hand it back
     * to post.
     */
    public static String IDF ="idf_";
    /**
     * Entry point for a tapped Navigator. It stops quietly when the entity, action_before, the
     * target or its key is missing, or when touch_enable is "no" in any letter case. Only page
     * targets (type 0) and custom keys 1000 and 1001 are registered, because those flows pass the
     * idf on. Registering before dispatching means a result posted during dispatch still finds the
     * navigator.
     */
    public static void dispatch(Context context, Navigator navigator){
        NavigatorEntity navigatorEntity = navigator.getNavigatorEntity();
        if(navigatorEntity == null){
            return;
        }
        NavigatorActionEntity navigatorActionEntity = navigatorEntity.action_before;
        if(navigatorActionEntity == null){
            return;
        }
        if(navigatorActionEntity.touch_enable.equalsIgnoreCase("no")){
            return;
        }
        NavigatorTargetEntity navigatorTargetEntity = navigatorActionEntity.action_target;
        if(navigatorTargetEntity == null || navigatorTargetEntity.key == null){
            return;
        }
        // The key is the hashCode as text, e.g. "123456", so two navigators with equal hash codes
        // share one entry.
        String idf = String.valueOf(navigator.hashCode());
        if("0".equals(navigatorTargetEntity.type)||
                ("2".equals(navigatorTargetEntity.type)&&
                ("1000".equals(navigatorTargetEntity.key)||"1001".equals(navigatorTargetEntity.key)))){
            navigatorMap.put(idf,navigator);
        }
        dispatch(context,navigatorTargetEntity,idf);
    }
    /**
     * Dispatch without result tracking: a null target is ignored, and the empty idf matches no map
     * entry in post.
     */
    public static void dispatch(Context context, NavigatorTargetEntity targetEntity){
        if(targetEntity ==null){
            return;
        }
        dispatch(context,targetEntity.type,targetEntity.key,targetEntity.args,"");
    }

    /**
     * Keeps the caller's idf; targetEntity must be non-null because its fields are read directly.
     */
    public static void dispatch(Context context, NavigatorTargetEntity targetEntity,String idf){
        dispatch(context,targetEntity.type,targetEntity.key,targetEntity.args,idf);
    }


    /**
     * Returns the started Intent for page targets (type 0) and null otherwise, with no result
     * tracking.
     */
    public static Intent dispatch(final Context context, String type, String key, String args) {
        return dispatch(context,type,key,args,"");
    }

    /**
     * Takes a JSON string with type, key and args fields, e.g. {"type":"0","key":"mine"}.
     * Unparsable text opens the home page instead. Missing fields read as empty strings, so a
     * missing type makes the call do nothing.
     */
    public static void dispatch(final Context context, String url) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(url);
        } catch (JSONException e) {
            e.printStackTrace();
            toHomePage(context);
        }
        if (jsonObject != null) {
            dispatch(context,jsonObject.optString("type"),jsonObject.optString("key"),jsonObject.optString("args"));
        }

    }

    /**
     * Common funnel for all overloads. An empty or null type returns null with no action. Only
     * type 0 can return a non-null Intent: types 1 and 2 act directly or asynchronously and return
     * null, and any other number is ignored.
     */
    public static Intent dispatch(final Context context,String type,String key,String args,String idf){
        LogUtils.logPair(TAG,"dispatch() called with: context = [" + context + "], type = [" + type + "], key = [" + key + "], args = [" + args + "], idf = [" + idf + "]");
        if (TextUtils.isEmpty(type)){
            return null;
        }
        // an unparsable type is reported and then handled as type 0
        int typeValue = 0;
        try {
            typeValue = Integer.parseInt(type);
        }catch (NumberFormatException e){
            e.printStackTrace();
            toHomePage(context);
            Agent.reportError(context, e);
        }
        switch(typeValue){
            case 0:
                return targetPage(context,idf,key,args);

            case 1:
                targetAPI(context,idf,key,args);
                break;
            case 2:
                targetCustom(context,idf,key,args);
                break;
        }
        return null;
    }

    /**
     * Returns false when navigation must stop because the user is logged out and extra_login_data
     * was found, starting login with that data; returns true when logged in or when no such data
     * exists. The raw string is tried as JSON first; if it parses and merely contains the text,
     * false is returned even when the field is empty. Otherwise the parsed map is checked, and a
     * second JSON attempt runs only when the map is null or empty. Example:
     * "id=9&extra_login_data=abc" fails JSON parsing, then the map yields abc and login starts.
     */
    private static boolean loginJudge(Context context, HashMap<String, String> args, String all) {
        if (ActionUtils.isNotLoggedIn()) {
            if (!TextUtils.isEmpty(all) && all.contains("extra_login_data")) {
                try {
                    JSONObject obj = new JSONObject(all);
                    String data = obj.optString("extra_login_data");
                    if (!TextUtils.isEmpty(data)) {
                        context.startActivity(LoginMainActivity.createIntent(context, data));
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (args != null && args.size() > 0) {
                if (!TextUtils.isEmpty(args.get("extra_login_data"))) {
                    context.startActivity(LoginMainActivity.createIntent(context, args.get("extra_login_data")));
                    return false;
                }
            } else {
                try {
                    JSONObject obj = new JSONObject(all);
                    String data = obj.optString("extra_login_data");
                    if (!TextUtils.isEmpty(data)) {
                        context.startActivity(LoginMainActivity.createIntent(context, data));
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Opens the main tab screen, clearing activities above it, except in external SDK mode, where
     * it does nothing.
     */
    public static void toHomePage(Context context) {
        if(SdkConfig.isExternal()) {
            return;
        }
        MainTabActivity.openActivityClearTop(context);
    }

    /**
     * Handles type 0. The key names a native screen or a web page, and arg is usually an a=b&c=d
     * string parsed by args2Map, though weChatBill, wap and browser read it as JSON. An empty key
     * falls back to the home page. Branches that start something themselves (group,
     * weakUpService), or that fail to build an intent, leave intent null, so nothing more is
     * started and null is returned.
     */
    private static Intent targetPage(Context context,String idf, String url, String arg){
        if (TextUtils.isEmpty(url)) {
            toHomePage(context);
            return null;
        }

        Intent intent = null;
        HashMap<String, String> args = args2Map(arg);

        // A logged-out request carrying login data ends here after the login screen opens.
        if(!loginJudge(context, args, arg)) return null;

        if ("modifyIdCard".equals(url)) {
            //修改身份证
            EventLogger.logEvent(10200);
            intent = ModifyVerifyIdCardActivity.createIntent(context, args, idf);
        } else if ("globalExpress".equals(url)) { //个人全球
            EventLogger.logEvent(10170);
            // Only the null check has effect here. The flag tells the shared ExpressActivity
            // whether it was reached from the global entry or the group-buy entry.
            if(args != null && args.size() >= 0){
                args.put("is_global","YES");
            }
            intent = ExpressActivity.createIntent(context, args, idf);
        } else if ("groupExpress".equals(url)) {//团购
            EventLogger.logEvent(10170);
            if (args != null && args.size() >= 0) {
                args.put("is_global", "NO");
            }
            intent = ExpressActivity.createIntent(context, args, idf);
        } else if("groupDetail".equals(url)){
            // Group pages are web pages under the mobile host. For example, key groupDetail with
            // arg id=5 loads mobileHost/groupDetail.html?id=5, passed through buildCookieAuthUrl.
            intent = new Intent(context, LinkActivity.class);
            intent.putExtra(IDF, idf);
            String link = WebConfig.mobileHost + "/" + url + ".html?" + arg;
            intent.putExtra("url", ActionUtils.buildCookieAuthUrl(link));
        } else if("groupOrderStatus".equals(url)){
            intent = new Intent(context, LinkActivity.class);
            intent.putExtra(IDF, idf);
            String link = WebConfig.mobileHost + "/" + url + ".html?" + arg;
            intent.putExtra("url", ActionUtils.buildCookieAuthUrl(link));
        } else if("index".equalsIgnoreCase(url)){
            // Tab keys select a MainTabActivity tab index: index 0, categoryBrand 2, shoppingCar
            // 3, mine 4.
            intent = MainTabActivity.createIntent(context, 0);
        } else if("categoryBrand".equals(url)){
            intent = MainTabActivity.createIntent(context, 2);
        } else if("shoppingCar".equals(url)){
            intent = MainTabActivity.createIntent(context, 3);
        } else if ("mine".equals(url)) {
            intent = MainTabActivity.createIntent(context, 4);
        } else if ("group".equals(url)) {
            // Starts its screen itself, so intent stays null and the common start below is
            // skipped.
            GroupActivity.comeOn(context);
        } else if ("productDetails".equalsIgnoreCase(url)){
            // With no args, no intent is built and nothing opens.
            if(args != null&& args.size() >= 0){
                intent = GoodsDetailActivity.createIntent(context,args.get("goodsId"),args.get("sku_seq"),args.get("goodsType"),null);
            }
        } else if("myOrder".equalsIgnoreCase(url)){
            intent = new Intent(context, MyOrderActivity.class);
        } else if ("allOrderDetail".equalsIgnoreCase(url)){
            if(args != null && args.size() >= 0){
                intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_no",args.get("order_no"));
                intent.putExtra("type",args.get("type"));
            }
        }else if ("weakUpService".equalsIgnoreCase(url)){
            SobotHelper.get().openSobotChat(context);
        }else if ("myCoupon".equalsIgnoreCase(url)){
            intent = new Intent(context, LuckyMoneyActivity.class);
        }else if ("messageBox".equalsIgnoreCase(url)) {
            intent = new Intent(context, MessageBoxActivity.class);
        }else if ("discoveryMsg".equalsIgnoreCase(url)) {
            intent = DiscoveryMsgActivity.createIntent(context);
        }else if ("profile".equalsIgnoreCase(url)) {
            if (args != null && args.size() >= 0) {
                intent = ProfileDetailActivity.createIntent(context, args.get("profile_id"));
            }
        }else if ("topGoods".equalsIgnoreCase(url)) {
            intent = new Intent(context, HobuyActivity.class);
            // Each extra is copied only when present, so the screen gets no key rather than a null
            // value.
            String goodsId = (null != args) ? args.get("goodsId") : null;
            if (null != goodsId) {
                intent.putExtra("goodsId", goodsId);
            }

            String tagId = (null != args) ? args.get("tag_id") : null;
            if (null != tagId){
                intent.putExtra("tag_id", tagId);
            }
        }else if ("hotMalls".equalsIgnoreCase(url)) {
            intent = new Intent(context, MallActivity.class);
            String index = (null != args) ? args.get("index") : null;
            if (null != index) {
                intent.putExtra("index", index);
            }
        } else if ("category".equalsIgnoreCase(url)) {
            intent = new Intent(context, MainCategoryActivity.class);
        } else if ("globalDiscountList".equalsIgnoreCase(url)) {
            intent = new Intent(context, GlobalDiscountListActivity.class);
        }else if ("beauty".equalsIgnoreCase(url)) {
            intent = new Intent(context, BeautyActivity.class);
        }else if ("searchResult".equalsIgnoreCase(url)) {
            // An empty map lets a request with no args still reach the keyword search branch.
            if (args == null) args = new HashMap<>();
            String sourceType = args.get("source_type");
            String keywords = args.get("keywords");
            String source = args.get("source");
            String searchArg = args.get("search_arg");
            String categoryInfo = args.get("category_info");
            // source_type picks the search screen: 1 mall search, 2 brand, 5 brand within a
            // category, 4 category. Anything else, including a missing value, is a keyword search
            // that forwards the raw source_type.
            if ("1".equals(sourceType)) {
                intent = MallSearchActivity.createIntent(context, keywords, source, searchArg, 221);
            } else if ("2".equals(sourceType)){
                intent = NewSearchActivity.createBrandIntent(context, keywords, source, categoryInfo, searchArg);
            } else if ("5".equals(sourceType)) {
                intent = NewSearchActivity.createBrandWithCategoryIntent(context, source, categoryInfo, searchArg);
            } else if ("4".equals(sourceType)) {
                intent = NewSearchActivity.createCategoryIntent(context, source, categoryInfo, searchArg);
            } else {
                intent = NewSearchActivity.createIntent(context, keywords, source, sourceType, 221);
            }
        } else if ("weChatBill".equalsIgnoreCase(url)) {
            try {
                // Here arg is JSON: settle_accounts_set holds a JSON array of selected cart items,
                // and union_order_id names the order to settle. Any parse failure leaves intent
                // null.
                JSONObject param = new JSONObject(arg);
                String returnUrl = param.optString("url");
                Uri uri = Uri.parse(returnUrl);
                ArrayList<SelectTrolleyEntity> trolleyEntities = (ArrayList<SelectTrolleyEntity>) GsonUtil.json2Array(param.optString("settle_accounts_set"), new TypeToken<List<SelectTrolleyEntity>>() {
                });
                intent = SettleAccountsActivity.createIntent(context, trolleyEntities, null, param.optString("union_order_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("wap".equalsIgnoreCase(url)) {
            try {
                JSONObject object = new JSONObject(arg);
                String targetUrl = object.optString("url");
                // A link to the category-brand web page is replaced by the native category screen.
                // Other links open in LinkActivity with tf8_res passed along.
                if (null != targetUrl && targetUrl.contains("categoryBrand.html")) {
                    intent = new Intent(context, MainCategoryActivity.class);
                } else {
                    String header = object.optString("tf8_res");
                    intent = new Intent(context, LinkActivity.class);
                    intent.putExtra("url", ActionUtils.buildCookieAuthUrl(targetUrl));
                    intent.putExtra("tf8_res", header);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("browser".equalsIgnoreCase(url)) {
            try {
                JSONObject object = new JSONObject(arg);
                String targetUrl = object.optString("url");
                Uri uri = Uri.parse(targetUrl);
                // Hands the URL to whichever external app the system picks, instead of
                // LinkActivity.
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other key is taken as a web page name. For example, key sale with arg id=3 loads
            // mobileHost/sale.html?id=3 in LinkActivity.
            intent = new Intent(context, LinkActivity.class);
            intent.putExtra(IDF, idf);
            String link = WebConfig.mobileHost + "/" + url + ".html?" + arg;
            intent.putExtra("url", ActionUtils.buildCookieAuthUrl(link));
        }

        if (intent != null) {
            // setFlags replaces any flags the factory methods set. NEW_TASK lets startActivity
            // work from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * Handles type 1. The key becomes the method parameter of a generic API request, overwriting
     * any method in arg, and the other parsed args go along. The response is only logged, errors
     * are shown to the user, and no navigator is notified.
     */
    private static void targetAPI(final Context context,String idf, String url, String arg){
        HashMap<String,String> args = NavigatorManager.args2Map(arg);
        if(args == null || args.size() == 0){
            args = new HashMap<>();
        }
        args.put("method",url);
        IxlavikApi.getIns().justRequestApi(args).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                LogUtils.verbose("s="+s);
            }

            @Override
            public void onError(Throwable e) {
                UIUtil.showError(context,e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Handles type 2. A logged-out user with extra_login_data in args is sent to login and the
     * action is skipped. Keys 1000 and 1001 receive the idf, so the coupon screen or service can
     * later report through post. 1002 posts a GoToFloorEvent built from args. copy puts the raw
     * arg string, not the parsed map, on the clipboard. Other keys do nothing.
     */
    private static void targetCustom(final Context context,String idf, String url, String arg){
        HashMap<String,String> args = NavigatorManager.args2Map(arg);
        if (args != null && args.size() >= 0) {
            if (ActionUtils.isNotLoggedIn()) {
                if (!TextUtils.isEmpty(args.get("extra_login_data"))) {
                    context.startActivity(LoginMainActivity.createIntent(context, args.get("extra_login_data")));
                    return;
                }
            }
        }

        if(url.equals("1000")){
            EventLogger.logEvent(10190);
            context.startActivity(ReceiveCouponActivity.createIntent(context,args,idf));
            // The fade transition applies only when started from an Activity.
            if(context instanceof Activity){
                ((Activity)context).overridePendingTransition(R.anim.hh_alpha_in_200, R.anim.hh_alpha_out_200);
            }
        }else if("1001".equals(url)){
            ApiRequestService.startActionReceiveCoupon(context, args, idf);
            EventLogger.logEvent(22676);
        }else if("1002".equals(url)){
            BusManager.getInstance().post(GoToFloorEvent.fromArgs(args));
        }else if("copy".equals(url)){
            StringUtils.clipboardUtil(context,arg);
        }
    }

    /**
     * Splits an a=b&c=d string into a map without URL-decoding. Each pair splits at its first '=',
     * so values may contain '='. Pairs without '=' or with an empty value are dropped, and a
     * repeated key keeps its last value. Example: "a=1&b=&c=x=y&d" gives {a=1, c=x=y}. Returns
     * null for null or empty input, and an empty map when no pair survives.
     */
    public static HashMap<String,String> args2Map(String arg){
        if (TextUtils.isEmpty(arg))return null;
        HashMap<String,String> args = new HashMap<>();
        String[] pairs = arg.split("&");
        if (pairs.length > 0) {
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length > 1 && keyValue[1].length() > 0) {
                    args.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return args;
    }

    /**
     * Delivers the result to the navigator registered under idf, then removes it so each
     * registration completes at most once. Unknown or already completed idfs are ignored.
     */
    public static void post(String idf,boolean value){
        if (idf == null) {
            return;
        }
        Navigator navigator = navigatorMap.get(idf);
        if(navigator!=null) {
            navigator.navigatorActionDidFinish(value);
            navigatorMap.remove(idf);
        }
    }
}
