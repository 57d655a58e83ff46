/*
 * Starts a WeChat payment from intent extras and relays its result. onCreate first lets
 * handleIntent treat the intent as a WeChat reply. Only when it is not a reply does it check that
 * WeChat is installed, build a PayReq from the extras and the configured app id, send it and
 * finish. Replies end in onResp, which broadcasts the result fields to this package under action
 * wechat_pay_reveiver.
 */
package com.belvara.android.open.tencent.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvara.android.open.util.AppConfig;
import com.belvara.android.open.wechat.WXApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXApiHolder.getApi(this);
        // handleIntent returns true for a WeChat reply, which has then already reached onResp, so
        // no new payment is started.
        if (!api.handleIntent(getIntent(), this)) {
            checkWeChatAndPay();
        }
    }

    private void checkWeChatAndPay() {
        if (getIntent() == null) {
            Toast.makeText(this, "参数为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (api.isWXAppInstalled()) {
            sendPayRequest();
        } else {
            Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void sendPayRequest() {
        PayReq payReq = new PayReq();
        payReq.appId = AppConfig.getAppId();
        payReq.partnerId = getIntent().getStringExtra("partnerId");
        // The prepay id is read from the extra named "parepareId", so callers must use exactly
        // that key.
        payReq.prepayId = getIntent().getStringExtra("parepareId");
        payReq.nonceStr = getIntent().getStringExtra("nonceStr");
        payReq.timeStamp = getIntent().getStringExtra("timeStamp");
        payReq.sign = getIntent().getStringExtra("sign");
        payReq.packageValue = getIntent().getStringExtra("wechatPackage");
        // The activity finishes right after sending; the payment reply comes back through
        // handleIntent in onCreate or onNewIntent.
        api.sendReq(payReq);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent();
        intent.setAction("wechat_pay_reveiver");
        intent.setPackage(getPackageName());
        // These are the same extra keys the share entry uses, so one result format serves both;
        // only the action differs.
        intent.putExtra("weichat_result", baseResp.errCode);
        intent.putExtra("key_receiver_result_str", baseResp.errStr);
        intent.putExtra("weichat_result_open_id", baseResp.openId);
        sendBroadcast(intent);
        finishWithResult(baseResp);
    }

    protected void finishWithResult(BaseResp baseResp) {
        finish();
    }
}
