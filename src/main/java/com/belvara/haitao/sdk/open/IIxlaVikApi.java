package com.belvara.haitao.sdk.open;

import android.content.Context;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

/**
 * 这个库为海狐的跳转海狐第一方 H5 或者第一方 APP 的功能，请在使用前先仔细阅读集成文档。
 */

public interface IIxlaVikApi {
    /**
     * 转让方切换用户使用该接口
     *
     * @param transferInfo 用户身份转让信息
     * @return true 表示没有异常，可以进行下一步流程，否则说明该用户的身份转让信息有问题。
     */
    boolean tf8TransferInfoUserSet(HHSDKTransferInfo transferInfo);

    /**
     * 转让方 H5 内点击事件的处理
     * 1.请替换 WebViewClient 中的 shouldOverrideUrlLoading 方法
     * 2.请在该方法中重写如下代码:
     * if (iIxlaVikApi.tf8HtBridge(MainActivity.this, view, url)) return true;
     *
     * @param url     h5 中传入的 url
     * @return 如果返回真，则需要加上return true；
     */
    boolean tf8HtBridge(Context context, WebView webView, String url);

    /**
     * 转让方需要调用 apk 相关功能的处理
     * 请在该方法中重写如下代码：iIxlaVikApi.tf8NativeAbilityActionJump(context, json);
     *
     * @param param_ability 能力参数
     */
    void tf8NativeAbilityActionJump(Context context, String param_ability);

    /**
     * 拉起转让方的微信分享的回调
     *
     * @param baseResp 微信回调信息
     */
    void weChatShareResponse(Context context, BaseResp baseResp);

    /**
     * 调用 tf8 的支付宝支付
     *
     * @param tradeNo   获取支付宝订单号的参数
     * @param callback  回调 id
     */
    void tf8Alipay(Context context, String tradeNo, String userId, String sessionId, String fee, String subject, String ttid, String callback);

    /**
     * 设置微信开放平台的 AppId
     *
     * @param appId appId
     */
    void setWeChatAppId(String appId);

    /**
     * 推送事件到达转让方
     *
     * @param hhSdkTransferInfo 用户身份转让信息
     * @param pushKeyValuesMap  key value 参数
     * @param iPushCallback     推送回调接口
     */
    public void push(Context context, HHSDKTransferInfo hhSdkTransferInfo, Map<String, String> pushKeyValuesMap, IPushCallback iPushCallback);
}
