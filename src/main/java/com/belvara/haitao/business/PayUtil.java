/*
 * Starts payment for a group order: groupPaySign asks the server for signing data, then toPay
 * passes an Alipay sign string to aliPay or WeChat data to wechatPay. aliPay runs the blocking
 * Alipay SDK call on a new thread. It posts the parsed result back through the shared main-looper
 * handler, where the result is broadcast on the bus and reported through nativeAbilityCallback.
 * Sign-request errors and non-payable statuses are reported through nativeAbilityCallback as
 * failures.
 */
package com.belvara.haitao.business;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.belvara.common.alipay.AliPayResult;
import com.belvara.haitao.data.models.GroupPaySignModel;
import com.belvara.haitao.data.models.WxRespEntity;
import com.belvara.haitao.napi.NativeAbility;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.Agent;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.PayModel;
import com.belvara.haitao.utils.LogUtils;
import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.utils.UIUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

public class PayUtil {

    /**
     * Bound to the main looper, so Runnables posted from the Alipay worker thread run on the UI
     * thread, where toasts and dialog handling happen.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void groupPaySign(final Context context, final String tradeNo, final String payType, final
    NativeAbility na) {
        final Map<String, String> map = new HashMap<>();
        map.put("pay_no", tradeNo);
        // Any other value, including null, empty or "huabei", falls back to "alipay", so the
        // server only ever receives one of these two types.
        if (!TextUtils.isEmpty(payType) && ("alipay".equals(payType) || "wechat".equals(payType))) {
            map.put("pay_type", payType);
        } else {
            map.put("pay_type", "alipay");
        }
        // The context must be an Activity; any other Context throws ClassCastException before the
        // request is made.
        UIUtil.launchDialogProgress((Activity) context);
        IxlavikApi.getIns()
            .groupPaySign(map)
            .subscribe(new Observer<GroupPaySignModel>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    UIUtil.showError(context, e);
                    PayModel payModel = new PayModel();
                    payModel.isSuccess = false;
                    // The exception message, which may be null, becomes the result code passed to
                    // the native callback.
                    payModel.resultCode = e.getMessage();
                    nativeAbilityCallback(context, tradeNo, na, payModel);
                }

                @Override
                public void onNext(GroupPaySignModel signModel) {
                    // A null model ends here with no callback to the caller.
                    if (signModel == null) {
                        return;
                    }
                    try {
                        if (SdkConfig.isTF8()) {
                            LogUtils.verbose(
                                "tf8alipay.groupPaySignModel.payment_status=" + signModel.payment_status);
                        }
                        // Only a payment_status of exactly "0" goes on to payment; any other
                        // value, null included, is reported as a failure with payment_tips as the
                        // result code.
                        if ("0".equals(signModel.payment_status)) {
                            // Passes the normalized pay_type from the map rather than the raw
                            // argument, so an unrecognized type is paid with Alipay.
                            toPay(context, tradeNo, map.get("pay_type"), signModel.alipay_sign, signModel.wechat_sign, na);
                        } else {
                            UIUtil.cancelDialogProgress();
                            PayModel payModel = new PayModel();
                            payModel.isSuccess = false;
                            payModel.resultCode = signModel.payment_tips;
                            nativeAbilityCallback(context, tradeNo, na, payModel);
                        }
                    } catch (Exception e) {
                        // Exceptions from logging or from starting payment are routed through
                        // onError, so they still produce a failure callback.
                        onError(e);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Only "alipay" or "huabei" with a non-empty sign reaches aliPay, and only "wechat" with a
     * non-null entity reaches wechatPay; any other combination does nothing and makes no callback.
     */
    public static void toPay(final Context context, final String trade_no, String payType, String alipay_sign,
        WxRespEntity
            wxRespEntity, final NativeAbility na) {
        //支付宝支付
        if (!TextUtils.isEmpty(payType) && ("alipay".equals(payType) || "huabei".equals(payType))
            && !TextUtils
            .isEmpty(alipay_sign)) {
            aliPay((Activity) context, trade_no, alipay_sign, na);
            //微信支付
        } else if (!TextUtils.isEmpty(payType) && "wechat".equals(payType) && wxRespEntity != null) {
            // No order number or NativeAbility is passed on, so this method makes no native
            // callback for WeChat.
            wechatPay(context, wxRespEntity);
        }
    }

    public static void aliPay(final Activity activity, final String orderNo, final String alipaySign, final
    NativeAbility
            na) {
        Thread payThread = new Thread() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs on its
                // own thread instead of the UI thread.
                final String result = new PayTask(activity).pay(alipaySign, true);
                // An empty result posts nothing: no bus event, no native callback, and the
                // progress dialog is not cancelled here.
                if (!TextUtils.isEmpty(result)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AliPayResult payResult = new AliPayResult(result);
                            payResult.getResult();
                            final String resultStatus = payResult.getResultStatus();

                            PayModel payModel = new PayModel();
                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                            if (TextUtils.equals(resultStatus, "9000")) {
                                payModel.isSuccess = true;
                            } else {
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    CustomToast.show("支付结果确认中");
                                    payModel.resultInfo = "支付结果确认中";
                                } else if (TextUtils.equals(resultStatus, "4000")) {
                                    CustomToast.show("订单支付失败");
                                    payModel.resultInfo = "订单支付失败";
                                } else if (TextUtils.equals(resultStatus, "6001")) {
                                    CustomToast.show("已取消支付");
                                    payModel.resultInfo = "已取消支付";
                                } else if (TextUtils.equals(resultStatus, "6002")) {
                                    CustomToast.show("网络连接出错");
                                    payModel.resultInfo = "网络连接出错";
                                } else {
                                    CustomToast.show("支付失败");
                                    payModel.resultInfo = "支付失败";
                                }
                                payModel.isSuccess = false;
                                payModel.resultCode = resultStatus;
                            }
                            // Runs in order: the bus event, then the native callback, then the
                            // progress dialog is closed.
                            BusManager.getInstance().post(payModel);
                            nativeAbilityCallback(activity, orderNo, na, payModel);
                            UIUtil.cancelDialogProgress();
                        }
                    });
                }
            }
        };
        payThread.start();
    }

    public static void wechatPay(Context context, WxRespEntity wxRespEntity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WebConfig.wechatAppId);
        PayReq req = new PayReq();

        // Every PayReq field is copied as-is from the server entity; appId comes from the entity
        // while the API object uses the configured WebConfig id.
        req.appId = wxRespEntity.app_id;
        req.partnerId = wxRespEntity.partner_id;
        req.prepayId = wxRespEntity.prepay_id;
        req.packageValue = wxRespEntity.package_value;
        req.nonceStr = wxRespEntity.nonce_str;
        req.timeStamp = wxRespEntity.timestamp;
        req.sign = wxRespEntity.sign;

        // The app is registered with WeChat before the request is sent.
        api.registerApp(WebConfig.wechatAppId);
        api.sendReq(req);
    }

    /**
     * With no trade number, sends "0"/"1" plus "resultCode resultInfo" to the pay callback. For
     * example, status "6001" sends "1" and "6001 已取消支付". With a trade number, it sends the number
     * and "0"/"1" to the Alipay callback and logs a success or failure analytics event. That
     * branch needs a non-null payModel.
     */
    public static void nativeAbilityCallback(Context context, String tradeNo, NativeAbility na, PayModel payModel) {
        if (na != null) {
            if (TextUtils.isEmpty(tradeNo)) {
                if (payModel != null) {
                    // A null resultInfo is replaced with "" so it does not appear as "null" in the
                    // message; a null resultCode is still concatenated as "null".
                    if (TextUtils.isEmpty(payModel.resultInfo)) {
                        payModel.resultInfo = "";
                    }
                    na.NativE_pay_callback(payModel.isSuccess ? "0" : "1", payModel.resultCode + " " + payModel
                            .resultInfo);
                }
            } else {
                na.NativE_alipay_callback(tradeNo, payModel.isSuccess ? "0" : "1");
                if (payModel.isSuccess) {
                    Agent.onEvent(context, "e_group_pay_suc_v1");
                } else {
                    Agent.onEvent(context, "e_group_pay_fail_v1", payModel.resultCode);
                }
            }
        }
    }

}
