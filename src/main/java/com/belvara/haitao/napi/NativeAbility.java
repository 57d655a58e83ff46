/*
 * Connects requests from web pages to native Android features: alerts, payment, login, sharing,
 * shake detection, notifications, screenshots and navigation. Each request method ending in
 * _context receives the page's callback id (cbId) and stores it in a static field for that action.
 * It then runs the native step. The matching _callback method builds a JSONObject from the result
 * fields plus the stored cbId and publishes it through the EventCenter singleton. Only the latest
 * id per action is kept, and it is shared by all instances. Sharing goes through commonShare,
 * which keeps the open panel in mSocialShareDialog until a share callback clears it.
 */
package com.belvara.haitao.napi;

import app.image.ImageLoader;
import app.bridge.EventCenter;
import app.bridge.model.RouteTable;
import app.parse.NumberUtils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.R;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.router.PaymentHelper;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.data.models.WxRespEntity;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.SharePresenter;
import com.belvara.haitao.ui.dialog.SharePanelDialog;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.ui.activity.LoginMainActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.ui.views.business.MainTabView;
import com.belvara.haitao.utils.GsonUtil;
import com.belvara.haitao.utils.ScreenshotHelper;
import com.belvara.haitao.utils.ShakeDetector;
import com.belvara.haitao.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要交互数据的由约定好的context上下文来获取以及合作方获取确认后需返回
 */
public class NativeAbility {

    /**
     * Each of these static fields holds the cbId of the most recent request for its action and
     * starts as an empty string. A callback published before any request therefore carries "" as
     * its cbId. A second request of the same kind overwrites the first id before its result is
     * published.
     */
    static String location_CALLBACK_ID = "";
    static String scheduleNotification_CALLBACK_ID = "";
    static String alert_CALLBACK_ID = "";
    static String camera_CALLBACK_ID = "";
    static String screenshot_CALLBACK_ID = "";
    static String share_CALLBACK_ID = "";
    static String share2_CALLBACK_ID = "";
    static String canOpenUrl_CALLBACK_ID = "";
    /**
     * Both pay ids are public, so code outside this class can read or set them.
     * NativE_pay_callback resets pay_CALLBACK_ID to "" after copying it into the result.
     * NativE_alipay_callback leaves alipay_CALLBACK_ID in place.
     */
    public static String pay_CALLBACK_ID = "";
    public static String alipay_CALLBACK_ID = "";
    static String login_CALLBACK_ID = "";
    static String shakeServicesEnable_CALLBACK_ID = "";
    static String shakeServicesAction_CALLBACK_ID = "";
    static String shakeServicesDisable_CALLBACK_ID = "";
    static String getClipboardText_CALLBACK_ID = "";

    /**
     * Holds the share panel opened by commonShare so the share callbacks can dismiss it. The share
     * callback methods set it back to null after publishing.
     */
    SharePanelDialog mSocialShareDialog;
    public static String imagePath;
    public static String sGoodsType;
    /**
     * Stores the page to open after login. NativE_login_context sets it only when no user is
     * signed in, and NativE_login_callback clears it. Because it is static, every instance sees
     * the same pending value.
     */
    public static String nextUrl = "";
    /**
     * The context must be an Activity, because it is cast for setShareData and again in each
     * outcome handler. type 1 reports through NativE_share_callback; any other value reports
     * through NativE_share2_callback. Status codes are "0" for success, "1" for cancel and "2" for
     * error.
     */
    private void commonShare(int type, Context context, String url, String title, String imgUrl, String desc, String show_flag, String mask_content, String color_content) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = title;
        shareEntity.desc = desc;
        shareEntity.url = url;
        shareEntity.image = imgUrl;
        shareEntity.show_flag = show_flag;
        shareEntity.mask_content = mask_content;
        shareEntity.color_content = color_content;
        SharePresenter.ShareCallBack shareCallBack = new SharePresenter.ShareCallBack() {
            @Override
            public void onShareCancel(String channel) {
                //分享取消
                if (mSocialShareDialog != null) {
                    mSocialShareDialog.dismiss();
                }

                // TextUtils.isEmpty is true for both null and "", so a missing channel is always
                // published as "" and never as null.
                if (type == 1) {
                    NativE_share_callback(TextUtils.isEmpty(channel)?"":channel,"1");
                } else {
                    NativE_share2_callback(TextUtils.isEmpty(channel)?"":channel,"1");
                }
                // The toast is skipped when the activity is already finishing, so no message
                // appears for a screen that is closing.
                if (context != null && !((Activity) context).isFinishing()) {
                    CustomToast.show("分享已取消");
                }
            }

            @Override
            public void onShareError(String channel, int platform, String message) {
                //分享失败
                if (mSocialShareDialog != null) {
                    mSocialShareDialog.dismiss();
                }

                if (type==1) {
                    NativE_share_callback(TextUtils.isEmpty(channel)?"":channel,"2");
                } else {
                    NativE_share2_callback(TextUtils.isEmpty(channel)?"":channel,"2");
                }
                if (context != null && !((Activity) context).isFinishing()) {
                    // The platform number and message are joined with no separator; platform 2
                    // with message "fail" shows "2fail".
                    CustomToast.show(platform + message);
                }
            }

            @Override
            public void onShareSuccess(String channel) {
                //分享成功
                if (mSocialShareDialog != null) {
                    mSocialShareDialog.dismiss();
                }

                if (type==1) {
                    NativE_share_callback(TextUtils.isEmpty(channel)?"":channel,"0");
                } else {
                    NativE_share2_callback(TextUtils.isEmpty(channel)?"":channel,"0");
                }
                if (context != null && !((Activity) context).isFinishing()) {
                    CustomToast.show("分享成功");
                }
            }
        };
        // A new panel is built on every call and stored in the field before show(). This lets the
        // outcome handlers above dismiss whichever panel is current.
        mSocialShareDialog = new SharePanelDialog(context);
        mSocialShareDialog.setShareData((Activity) context, shareEntity, shareCallBack);

        mSocialShareDialog.show();
    }

    /**
     * Hands the raw JSON string to NavigatorManager. A null context is ignored.
     */
    public void NativE_actionJump_context(Context context, String dispatchJson) {
        if (context == null) {
            return;
        }
        NavigatorManager.dispatchJson(context, dispatchJson);
    }

    /**
     * clickIndex is "1" from the positive button and "0" from the negative button of
     * NativE_alert_context.
     */
    public void NativE_alert_callback(String clickIndex) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clickIndex",clickIndex);
            jsonObject.put("cbId",alert_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);
    }

    public void NativE_alert_context(Context context, String title, String message, String cancelButtonText, String OKButtonText, String cbId) {

        if (context == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OKButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativE_alert_callback("1");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NativE_alert_callback("0");
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

        // The id is stored after show(). The click handlers read alert_CALLBACK_ID only when a
        // button is pressed, so they publish this value unless a later alert request has replaced
        // it.
        alert_CALLBACK_ID = cbId;

    }

    /**
     * Publishes {orderNo, status, cbId}. When SdkConfig.isTf8() is true, it also logs the status
     * verbosely before publishing.
     */
    public void NativE_alipay_callback(String orderNo,String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo",orderNo);
            jsonObject.put("status", status);
            jsonObject.put("cbId",alipay_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SdkConfig.isTf8()){
            LogUtils.verbose("tf8alipay.status="+status);
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Stores the id, then passes orderNo, payChannel and this instance to
     * PaymentHelper.requestPaySign.
     */
    public void NativE_alipay_context(Context context, String orderNo, String payAmount, String appid, String returnUrl, String payWith, String payChannel, String cbId ) {
        alipay_CALLBACK_ID  = cbId;
        PaymentHelper.requestPaySign(context, orderNo, payChannel,this);
    }

    public void NativE_camera_callback(String binaryEncode) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("binaryEncode",binaryEncode);
            jsonObject.put("cbId",camera_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Only records the id. The image result is published later through NativE_camera_callback.
     */
    public void NativE_camera_context(Context context, String cbId) {
        camera_CALLBACK_ID = cbId;
    }

    public void NativE_canOpenUrl_callback(String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("cbId", canOpenUrl_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * A null context returns before the id is stored, so canOpenUrl_CALLBACK_ID keeps the id of
     * the previous request.
     */
    public void NativE_canOpenUrl_context(Context context, String url, String cbId) {
        if (context == null) {
            return;
        }

        canOpenUrl_CALLBACK_ID = cbId;
    }

    public void NativE_getClipboardText_callback(String text) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("cbId", getClipboardText_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Records the id that NativE_getClipboardText_callback publishes alongside the text.
     */
    public void NativE_getClipboardText_context(Context context, String cbId) {

        getClipboardText_CALLBACK_ID = cbId;
    }

    public void NativE_loadImage_context(Context context, String url) {
        // Passes the url to ImageLoader.downloadFile with the fixed arguments 100 and 100. Nothing
        // is published back to the page.
        ImageLoader.downloadFile(context, url, 100, 100);
    }

    public void NativE_setClipboardText_context(Context context, String url) {
    }

    public void NativE_location_callback(String lat, String lng) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat",lat);
            jsonObject.put("lng",lng);
            jsonObject.put("cbId",location_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    public void NativE_location_context(Context context, String cbId) {

        location_CALLBACK_ID = cbId;

    }

    /**
     * Publishes the user fields and clears the static nextUrl, so a redirect saved by
     * NativE_login_context is not reused later.
     */
    public void NativE_login_callback(String userId, String userNick, String userAvatar, String wirteCookieUrl) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("userNick",userNick);
            jsonObject.put("userAvatar",userAvatar);
            jsonObject.put("wirteCookieUrl",wirteCookieUrl);
            jsonObject.put("cbId",login_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nextUrl = "";
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * With no signed-in user, it saves nextUrl and opens the login screen with the extracted extra
     * data. With a signed-in user, it opens nextUrl directly. The id is stored in both cases.
     */
    public void NativE_login_context(Context context, String loginExtra, String nextUrl, String cbId) {
        if (context == null) {
            return;
        }
        // A user counts as signed out when UserSession has no user or the user_id is empty.
        if (UserSession.getUser() == null || TextUtils.isEmpty(UserSession.getUser().user_id)) {
            if (!TextUtils.isEmpty(loginExtra)){
                int index = loginExtra.indexOf("extra_login_data=");
                if (index != -1) {
                    // 17 is the length of "extra_login_data=", so valueStart points just past the
                    // '='. For "a=1&extra_login_data=xyz", index is 4 and valueStart is 21, giving
                    // "xyz". Anything after the marker, including later parameters, is kept.
                    int valueStart = index + 17;
                    loginExtra = loginExtra.substring(valueStart, loginExtra.length());
                }else {
                    loginExtra = "";
                }
            } else {
                loginExtra = "";
            }
            // The parameter shadows the static field, so the class name is needed to assign the
            // field.
            NativeAbility.nextUrl = nextUrl;
            context.startActivity(LoginMainActivity.createIntent(context,loginExtra));
        } else {
            if (!TextUtils.isEmpty(nextUrl)) {
                ActionUtils.openLink(context, nextUrl);
            }
        }
        login_CALLBACK_ID = cbId;

    }

    /**
     * Loads the url only in a LinkActivity; any other context does nothing.
     */
    public void NativE_openUrl_context(Context context, String webUrl) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(webUrl)) {
            if (webUrl.endsWith("://")) {
                webUrl = "";
            }
        }
        if (URLUtil.isValidUrl(webUrl)) {
            if (context instanceof LinkActivity) {
                ((LinkActivity) context).loadUrl(webUrl);
            }
        }
    }

    /**
     * The id is copied into the JSON and then reset to "". A later pay callback without a new
     * request therefore carries an empty cbId.
     */
    public void NativE_pay_callback(String status, String memo) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status",status);
            jsonObject.put("memo", memo);
            jsonObject.put("cbId",pay_CALLBACK_ID);
            pay_CALLBACK_ID = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SdkConfig.isTf8()){
            LogUtils.verbose("tf8pay.status="+status);
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Stores the id and goods type. payData is parsed into a WxRespEntity only when payWith equals
     * "wechat"; otherwise bean stays null. Both go to PaymentHelper.dispatchPay with an empty
     * second argument and this instance.
     */
    public void NativE_pay_context(Context context, String goodsType, String payData, String payWith, String extra, String cbId) {
        pay_CALLBACK_ID = cbId;
        sGoodsType = goodsType;
        WxRespEntity bean = null;
        if (!TextUtils.isEmpty(payWith) && "wechat".equals(payWith)) {
            bean = GsonUtil.fromJson(payData, WxRespEntity.class);
        }
        PaymentHelper.dispatchPay(context,"",payWith,payData,bean,this);
    }

    /**
     * The context must be an Activity; it is cast and finished.
     */
    public void NativE_pop_context(Context context) {
        if (context == null) {
            return;
        }
        ((Activity) context).finish();
    }

    /**
     * Resolves a screen by reflection. It calls the no-argument static method "CR_" +
     * viewController on RouteTable, such as CR_Cart for "Cart", and loads the class name it
     * returns. A missing method or class is printed and swallowed, and no screen opens.
     */
    public void NativE_push_context(Context context, String viewController, String params) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(viewController)) {
            try {
                Class getCls = RouteTable.class;
                Method method = getCls.getMethod(("CR_") + viewController);
                String activityPath = (String) method.invoke(null);
                Class cls = Class.forName(activityPath);
                // "MyOrder" is still resolved through RouteTable first, but it then goes to
                // ActionUtils.goToOrderAfterPay instead of starting the resolved class.
                if ("MyOrder".equals(viewController)) {
                    ActionUtils.goToOrderAfterPay((Activity) context, null);
                } else {
                    context.startActivity(new Intent(context, cls));
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void NativE_scheduleNotification_callback(String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status",status);
            jsonObject.put("cbId",scheduleNotification_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Unlike most request methods, this one stores the id before the null check. The notification
     * is posted at once rather than at a later time.
     */
    public void NativE_scheduleNotification_context(Context context, String time, String content, String cbId) {
        scheduleNotification_CALLBACK_ID = cbId;
        if (context == null) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.hh_ic_launcher_250)
                .setContentTitle("海狐海淘")
                .setContentText(content);

        Intent intent = MainTabActivity.createIntent(context);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent across calls and
        // updates its extras to the latest intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each call replaces the previous notification instead of adding another.
        final int notifyID = 1; // 通知的识别号
        notificationManager.notify(notifyID, builder.build());
        // The result is reported synchronously as "YES" right after notify().
        NativE_scheduleNotification_callback("YES");

    }

    public void NativE_screenshot_callback(String binaryEncode) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("binaryEncode",binaryEncode);
            jsonObject.put("cbId",screenshot_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Only the context is used. The screenshot is captured and published in the same call, after
     * the id is stored.
     */
    public void NativE_screenshot_context(Context context, String parentRect, String parentFontSize, String viewId, String cbId) {

        if (context == null) {
            return;
        }

        screenshot_CALLBACK_ID = cbId;
        NativE_screenshot_callback(ScreenshotHelper.getInstance().capture(context));

    }

    public void NativE_shakeServicesAction_callback(String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status",status);
            jsonObject.put("cbId", shakeServicesAction_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    public void NativE_shakeServicesAction_context(Context context, String cbId) {
        // The listener publishes "1" or "0" each time onStartShake fires, using whatever
        // shakeServicesAction_CALLBACK_ID holds at that moment.
        ShakeDetector.registerWithListener(context, new ShakeDetector.OnShakeListener() {
            @Override
            public void onStartShake(boolean isShake) {
                NativE_shakeServicesAction_callback(isShake?"1":"0");
            }
        });
        shakeServicesAction_CALLBACK_ID = cbId;
    }

    public void NativE_shakeServicesDisable_callback(String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status",status);
            jsonObject.put("cbId",shakeServicesDisable_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Unregisters shake detection for this context; a null context returns before the id is
     * stored.
     */
    public void NativE_shakeServicesDisable_context(Context context, String cbId) {
        if (context == null) {
            return;
        }
        ShakeDetector.unregister(context);
        shakeServicesDisable_CALLBACK_ID = cbId;
    }

    public void NativE_shakeServicesEnable_callback(String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status",status);
            jsonObject.put("cbId",shakeServicesEnable_CALLBACK_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);

    }

    /**
     * Registers shake detection without a listener of its own; the listener is attached through
     * NativE_shakeServicesAction_context.
     */
    public void NativE_shakeServicesEnable_context(Context context, String cbId) {
        if (context == null) return;

        ShakeDetector.register(context);
        shakeServicesEnable_CALLBACK_ID = cbId;
    }

    /**
     * Called from commonShare for any type other than 1. After publishing, it drops the panel
     * reference.
     */
    public void NativE_share2_callback(String channel, String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel",channel);
            jsonObject.put("status",status);
            jsonObject.put("cbId",share2_CALLBACK_ID );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);
        mSocialShareDialog = null;

    }

    public void NativE_share2_context(Context context, String url, String title, String imgUrl, String desc, String show_flag, String mask_content, String color_content, String cbId) {
        share2_CALLBACK_ID = cbId;
        // Passes type 2 so commonShare routes outcomes to NativE_share2_callback, along with
        // mask_content and color_content.
        commonShare(2, context, url, title, imgUrl, desc, show_flag, mask_content, color_content);
    }

    public void NativE_shareToNative_callback(String channel, String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel",channel);
            jsonObject.put("status",status);
            jsonObject.put("cbId",SHARETONATIVE_CALLBACK_ID );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);
        mSocialShareDialog = null;

    }
    /**
     * Set by NativE_shareToNative_context and read by NativE_shareToNative_callback.
     */
    static String SHARETONATIVE_CALLBACK_ID = "";
    public void NativE_shareToNative_context(Context context, String url, String title, String imgUrl, String desc, String show_flag, String contentId) {
        // contentId, not a cbId argument, becomes the cbId published by
        // NativE_shareToNative_callback.
        SHARETONATIVE_CALLBACK_ID = contentId;

        ShareEntity shareEntity = new ShareEntity();
        shareEntity.title = title;
        shareEntity.desc = desc;
        shareEntity.url = url;
        shareEntity.image = imgUrl;
        shareEntity.show_flag = show_flag;
    }

    /**
     * Called from commonShare for type 1. After publishing, it drops the panel reference.
     */
    public void NativE_share_callback(String channel, String status) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel",channel);
            jsonObject.put("status",status);
            jsonObject.put("cbId",share_CALLBACK_ID );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventCenter.getInstance().publish(jsonObject);
        mSocialShareDialog = null;

    }

    public void NativE_share_context(Context context, String url, String title, String imgUrl, String desc, String show_flag, String cbId) {
        share_CALLBACK_ID = cbId;
        // Type 1 routes outcomes to NativE_share_callback; mask and color content are passed as
        // null.
        commonShare(1, context, url, title, imgUrl, desc, show_flag, null, null);
    }

    /**
     * Acts only when tabTag is non-empty and a MainTabActivity instance exists. The tag is parsed
     * with NumberUtils.parseInt and mapped through MainTabView.getTabIndex.
     * FLAG_ACTIVITY_CLEAR_TOP then finishes the activities above the existing main tab screen and
     * brings it forward.
     */
    public void NativE_toRoot_context(Context context, String tabTag) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(tabTag)) {
            if (MainTabActivity.instance != null) {
                int tabIndex = MainTabView.getTabIndex(NumberUtils.parseInt(tabTag));
                Intent intent = MainTabActivity.createIntent(context, tabIndex);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Shows a short system toast; an empty or null message is skipped.
     */
    public void NativE_toast_context(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the toolbar text only when the context is a LinkActivity; other contexts are ignored.
     */
    public void NativE_webTitle_context(Context context, String title) {

        if (context == null) {
            return;
        }
        if (context instanceof LinkActivity) {
            ((LinkActivity) context).setTv_toolbar_link_text(title);
        }

    }

}
