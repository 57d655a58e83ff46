/*
 * Implements the partner-facing API. The first constructor call records the context and partner
 * id, sets the SdkConfig platform and starts shared services. push validates and stores transfer
 * info, then checks the context. After that it either builds the target intent directly (already
 * authenticated, or tf8) or first calls partnerAuth, saves the returned user and then builds it.
 * Each outcome is reported to IPushCallback as a numeric code; 1000 carries the intent. The
 * methods prefixed tf8 do nothing on other platforms.
 */
package com.belvara.haitao.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.data.models.ThirdLoginModel;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.napi.NativeAbility;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.router.PaymentHelper;
import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.appconfig.NetworkStateManager;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.module.sobot.SobotHelper;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.utils.CookieUtils;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.wxapi.WXEntryActivity;
import com.belvara.haitao.wxapi.WeChatResultHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class IxlaVikSDKHandler implements IIxlaVikApi {
    /**
     * These statics are set only by the first constructor call. Later instances with a different
     * partner id leave them and SdkConfig unchanged.
     */
    private static boolean sHasInit = false;
    private static Context sApplicationContext;
    private static String sPartnerId;
    /**
     * This is static, so it is shared by all instances. mHasAuth and mIsDemoted are per instance,
     * so a new handler authenticates again even for the same transfer id.
     */
    private static HHSDKTransferInfo mHHSDKTransferInfo;
    private boolean mHasAuth = false;
    /**
     * Once this is set it is never cleared, so every later push on this instance opens the H5
     * index page.
     */
    private boolean mIsDemoted;

    public IxlaVikSDKHandler(@NonNull Context context, @NonNull String partnerId) {
        if (!sHasInit || sApplicationContext == null || TextUtils.isEmpty(sPartnerId)) {
            IxlaVikSDKHandler.sApplicationContext = context;
            IxlaVikSDKHandler.sPartnerId = partnerId;
            SdkConfig.setPartnerId(context.getPackageName(), partnerId);
            init(context);
            sHasInit = true;
        }
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    private void gotoH5(Context context, IPushCallback cb) {
        String url = ActionUtils.buildCookieAuthUrl(WebConfig.mobileHost + "/index.html");
        Intent intent = LinkActivity.createIntent(context, url);
        if (cb != null) cb.pushCallback(1000, intent);
    }

    private void init(Context context) {
        sApplicationContext = context;
        ContextHolder.setContext(context);
        // getInstance is called only to create the listener; the returned instance is not kept.
        NetworkStateManager.getInstance();//初始化监听
        SobotHelper.get().initSobotSDK();
    }

    private void pushCallback(IPushCallback callback, int code, Intent data) {
        if (callback != null) {
            callback.pushCallback(code, data);
        }
    }

    /**
     * Without a stored transfer id, this logs out and fires two callbacks in a row, 1006 then
     * 1002. Otherwise the result comes later, from the observer below.
     */
    private void toAuth(final Context context, final Map<String, String> map, final IPushCallback callback) {
        if (mHHSDKTransferInfo == null || TextUtils.isEmpty(mHHSDKTransferInfo.transferId)) {//如果转让ID为空
            ActionUtils.logout(context);
            pushCallback(callback, 1006, null);
            pushCallback(callback, 1002, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("partner_id", SdkConfig.getPartnerId());
        params.put("transfer_id", mHHSDKTransferInfo.transferId);
        params.put("transfer_nick", mHHSDKTransferInfo.nick);
        params.put("transfer_avatar", mHHSDKTransferInfo.avatar);
        ApiClient.getInstance().partnerAuth(params)
                .subscribe(new Observer<ThirdLoginModel>() {
                    @Override
                    public void onNext(ThirdLoginModel thirdLoginModel) {
                        try {
                            // A null model ends here without any callback.
                            if (thirdLoginModel == null) {
                                return;
                            }
                            mHasAuth = true;
                            UserEntity userEntity = new UserEntity();
                            userEntity.user_id = thirdLoginModel.user_id;
                            userEntity.user_nick = thirdLoginModel.user_nick;
                            userEntity.user_avtar = thirdLoginModel.user_avtar;
                            ActionUtils.saveLoginUser(userEntity);
                            // A demoted value of "yes" (in any case) makes buildUserAgent set
                            // SdkConfig's forced-H5 flag. From then on, every user agent uses page
                            // h5 and NativeAPI/no; the returned string is discarded.
                            if (!TextUtils.isEmpty(thirdLoginModel.demoted) && "yes".equalsIgnoreCase(thirdLoginModel.demoted)) {
                                SdkConfig.buildUserAgent("h5", "no");
                                mIsDemoted = true;
                            }
                            toPush(context, map, callback);
                        } catch (Exception e) {
                            // Failures while saving the user or building the intent are reported
                            // like network errors, as 1008.
                            onError(e);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // mHasAuth stays false here, so the next push tries partnerAuth again.
                        if (callback != null) {
                            callback.pushCallback(1008, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * The demoted check comes first, so a demoted instance ignores the map even when it is empty.
     * A null or empty map gives 1005. A null intent gives 1002. Otherwise the callback gets 1000
     * with the intent.
     */
    private void toPush(Context context, Map<String, String> map, IPushCallback callback) {
        if (mIsDemoted) {
            gotoH5(context, callback);
            return;
        }
        if (map == null || map.size() == 0) {//map为空发送失败
            pushCallback(callback, 1005, null);
            return;
        }

        Intent intent = ActionUtils.buildIntentFromMap(context, map);
        if (intent == null) {
            pushCallback(callback, 1002, null);
        } else {
            pushCallback(callback, 1000, intent);
        }
    }

    private boolean transferInfoJudge(HHSDKTransferInfo transferInfo, IPushCallback callback) {
        // Only external platforms need transfer info. For them, having neither new nor stored info
        // is rejected with 1006.
        if (transferInfo == null && mHHSDKTransferInfo == null && SdkConfig.isExternal()) {  //外链方需要转让信息，否则为异常
            pushCallback(callback, 1006, null);
            return false;
        }
        if (transferInfo != null) {
            // Example: stored id "A" and new id "B" reset mHasAuth, so the next push authenticates
            // again. Passing "A" again keeps the current auth.
            if (mHHSDKTransferInfo == null || !TextUtils.equals(mHHSDKTransferInfo.transferId, transferInfo.transferId)) {
                mHasAuth = false;
            }
            mHHSDKTransferInfo = transferInfo;
        }
        // Only newly passed info is checked. Null info with stored info passes for tf8. The tf8
        // user id is derived from the transfer id, and its absence gives 1006.
        if (transferInfo != null && SdkConfig.isTf8()) {
            String userId = CookieUtils.getUserId(transferInfo.transferId);
            if (TextUtils.isEmpty(userId)) {  //取不到用户 id，异常
                pushCallback(callback, 1006, null);
                return false;
            } else {
                UserEntity userEntity = new UserEntity();
                userEntity.user_id = userId;
                ActionUtils.saveLoginUser(userEntity);
            }
        }
        return true;
    }

    @Override
    public void push(Context context, HHSDKTransferInfo info, Map<String, String> map, IPushCallback callback) {
        // Transfer info is stored before the null-context check, so a call that fails with 1007
        // still updates it.
        if (!transferInfoJudge(info, callback)) return;
        if (context == null) {//context为空发送失败
            pushCallback(callback, 1007, null);
            return;
        }
        // tf8 never calls partnerAuth; other platforms authenticate once per transfer id per handler instance.
        if (mHasAuth || SdkConfig.isTf8()) {
            //跳转页面
            toPush(context, map, callback);
        } else {
            //调用接口认证
            toAuth(context, map, callback);
        }
    }

    @Override
    public boolean tf8TransferInfoUserSet(HHSDKTransferInfo info) {
        // No callback is passed, so failure shows only as a false return.
        return transferInfoJudge(info, null);
    }

    @Override
    public boolean tf8HtBridge(Context context, WebView webView, String url) {
        // Returns false on other platforms, so the caller's WebViewClient keeps its own URL
        // handling.
        if (!SdkConfig.isTf8()) return false;
        return ActionUtils.handleBridgeUrl(context, webView, url);
    }

    @Override
    public void tf8NativeAbilityActionJump(Context context, String json) {
        if (!SdkConfig.isTf8()) return;
        NavigatorManager.dispatchJson(context, json);
    }

    @Override
    public void weChatShareResponse(Context context, BaseResp baseResp) {
        WeChatResultHandler.handleResult(context, baseResp);
    }

    @Override
    public void setWeChatAppId(String appId) {
        // This is a static field, so it applies to every handler.
        WXEntryActivity.appId = appId;
    }

    @Override
    public void tf8Alipay(Context context, String orderId, String transferId, String cookie, String orderAmount, String ttid, String source, String callbackId) {
        if (!SdkConfig.isTf8()) return;
        NativeAbility nativeAbility = new NativeAbility();
        // The callback id is kept in a static field, so a second call overwrites it before the
        // first payment completes.
        NativeAbility.alipay_CALLBACK_ID = callbackId;
        LogUtils.verbose("tf8alipay.cbid=" + callbackId + "  tradeNo=" + orderId);
        PaymentHelper.requestPaySign(context, orderId, source, nativeAbility);
    }

}
