/*
 * Drives an in-app payment: requestPaySign asks the backend for a signed order, dispatchPay routes
 * the returned signature to either the Alipay client or the WeChat SDK, and notifyPayResult
 * reports the outcome back through the NativeAbility bridge. A progress dialog opened before the
 * network call is closed when the order turns out not to be unpaid, or when Alipay returns. The
 * WeChat branch only sends the request and reports no result here. The context passed in must be
 * an Activity, because both the dialog and the Alipay call cast it.
 */
package com.belvara.haitao.router;

import app.base.tools.pay.AlipayClient;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.data.models.GroupPaySignModel;
import com.belvara.haitao.data.models.WxRespEntity;
import com.belvara.haitao.napi.NativeAbility;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.PayModel;
import com.belvara.haitao.utils.UIUtil;
import com.belvara.haitao.utils.LogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 支付结果处理类
 */

public class PaymentHelper {

    /**
     * 请求下单签名
     */
    public static void requestPaySign(Context context, String payNo, String payType, NativeAbility nativeAbility) {
        // The pay type is normalised before sending: anything other than alipay or wechat,
        // including null, empty or huabei, is sent as alipay. The same map value later chooses the
        // dispatch branch.
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_no", payNo);
        if (!TextUtils.isEmpty(payType) && ("alipay".equals(payType) || "wechat".equals(payType))) {
            params.put("pay_type", payType);
        } else {
            params.put("pay_type", "alipay");
        }
        // The cast means the caller must pass an Activity; the dialog stays up until a result path
        // cancels it.
        UIUtil.launchDialogProgress((Activity) context);

        ApiClient.getInstance().getGroupPaySign(params).subscribe(new Observer<GroupPaySignModel>() {

            @Override
            public void onError(Throwable e) {
                // Network or parse failures become a failed PayModel whose code is the exception
                // message. It is reported against payNo so the bridge callback still fires.
                UIUtil.showError(context, e);
                PayModel payModel = new PayModel();
                payModel.isSuccess = false;
                payModel.resultCode = e.getMessage();
                PaymentHelper.notifyPayResult(context, payNo, nativeAbility, payModel);
            }

            @Override
            public void onNext(GroupPaySignModel groupPaySignModel) { //0表示未付款
                if (groupPaySignModel == null) {
                    return;
                }
                try {
                    if (SdkConfig.isDebug()) {
                        LogUtils.debug("tf8alipay.groupPaySignModel.payment_status=" + groupPaySignModel.payment_status);
                    }
                    // Only a status of "0" (unpaid, per the comment) goes on to payment. Any other
                    // status closes the dialog and reports failure, with the server's payment_tips
                    // as the code.
                    if ("0".equals(groupPaySignModel.payment_status)) {
                        PaymentHelper.dispatchPay(context, payNo, params.get("pay_type"), groupPaySignModel.alipay_sign, groupPaySignModel.wechat_sign, nativeAbility);
                    } else {
                        UIUtil.cancelDialogProgress();
                        PayModel payModel = new PayModel();
                        payModel.isSuccess = false;
                        payModel.resultCode = groupPaySignModel.payment_tips;
                        PaymentHelper.notifyPayResult(context, payNo, nativeAbility, payModel);
                    }
                } catch (Exception e) {
                    // Exceptions thrown while dispatching are routed through onError, so they are
                    // reported as a failed payment as well.
                    onError(e);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The callback argument selects the bridge method. requestPaySign and startAlipay pass payNo
     * here, so a non-empty payNo gets NativE_alipay_callback(payNo, status), while an empty one
     * gets NativE_pay_callback with the status and a message joining resultCode and resultInfo.
     * Status is "0" for success and "1" otherwise.
     */
    public static void notifyPayResult(Context context, String callback, NativeAbility nativeAbility, PayModel payModel) {
        if (nativeAbility == null) return;
        if (TextUtils.isEmpty(callback)) {
            if (payModel != null) {
                // A null resultInfo is replaced with an empty string, so the joined message does
                // not contain the text null for that part.
                if (TextUtils.isEmpty(payModel.resultInfo)) {
                    payModel.resultInfo = "";
                }
                nativeAbility.NativE_pay_callback(payModel.isSuccess ? "0" : "1", payModel.resultCode + " " + payModel.resultInfo);
            }
        } else {
            nativeAbility.NativE_alipay_callback(callback, payModel.isSuccess ? "0" : "1");
        }
    }

    /**
     * 根据类型以及是否获取到支付字符串，进行不同的支付方式处理，主要有支付宝和微信支付
     */
    public static void dispatchPay(Context context, String payNo, String payType, String alipaySign, WxRespEntity wxRespEntity, NativeAbility nativeAbility) {
        // Alipay and huabei both use the Alipay signature and are skipped when it is empty; wechat
        // needs the WeChat entity. Any other combination starts no payment.
        if (!TextUtils.isEmpty(payType) && ("alipay".equals(payType) || "huabei".equals(payType)) && !TextUtils.isEmpty(alipaySign)) {
            startAlipay((Activity) context, payNo, alipaySign, nativeAbility);
        } else if (!TextUtils.isEmpty(payType) && "wechat".equals(payType)) {
            if (wxRespEntity != null) {
                startWechatPay(context, wxRespEntity);
            }
        }
    }

    public static void startAlipay(final Activity activity, final String payNo, final String sign, final NativeAbility nativeAbility) {
        // The lambda receives the Alipay result. Status "9000" is treated as success; each other
        // listed status gets its own toast and resultInfo text, and the raw status is kept as
        // resultCode.
        AlipayClient.pay(activity, sign, result -> {
            PayModel payModel = new PayModel();
            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                payModel.isSuccess = true;
            } else {
                if (TextUtils.equals(result.getResultStatus(), "8000")) {
                    CustomToast.show("支付结果确认中");
                    payModel.resultInfo = "支付结果确认中";
                } else if (TextUtils.equals(result.getResultStatus(), "4000")) {
                    CustomToast.show("订单支付失败");
                    payModel.resultInfo = "订单支付失败";
                } else if (TextUtils.equals(result.getResultStatus(), "6001")) {
                    CustomToast.show("已取消支付");
                    payModel.resultInfo = "已取消支付";
                } else if (TextUtils.equals(result.getResultStatus(), "6002")) {
                    CustomToast.show("网络连接出错");
                    payModel.resultInfo = "网络连接出错";
                } else {
                    CustomToast.show("支付失败");
                    payModel.resultInfo = "支付失败";
                }
                payModel.isSuccess = false;
                payModel.resultCode = result.getResultStatus();
            }
            // The result is posted on the event bus for in-app listeners before being reported to
            // the bridge, and the dialog opened by requestPaySign is closed last.
            BusManager.getInstance().post(payModel);
            notifyPayResult(activity, payNo, nativeAbility, payModel);
            UIUtil.cancelDialogProgress();
        });
    }

    public static void startWechatPay(Context context, WxRespEntity wxRespEntity) {
        // Builds a WeChat pay request from the server-supplied fields, registers the configured
        // app id and sends it; the payment outcome is not handled in this method.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WebConfig.wechatAppId);
        PayReq request = new PayReq();

        request.appId = wxRespEntity.app_id;
        request.partnerId = wxRespEntity.partner_id;
        request.prepayId = wxRespEntity.prepay_id;
        request.packageValue = wxRespEntity.package_value;
        request.nonceStr = wxRespEntity.nonce_str;
        request.timeStamp = wxRespEntity.timestamp;
        request.sign = wxRespEntity.sign;
        msgApi.registerApp(WebConfig.wechatAppId);
        msgApi.sendReq(request);
    }
}
