/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to an IWXAPI
 * created with the app id, and the SDK then calls onResp. For a pay response, onResp fills a
 * PayModel from the error code and shows a toast on failure or cancel. It posts the model on the
 * BusManager bus and notifies the page through PaymentHelper when a pay callback id is pending,
 * then finishes. Any other response just finishes.
 */
package com.belvara.haitao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvara.haitao.napi.NativeAbility;
import com.belvara.haitao.router.PaymentHelper;
import com.belvara.haitao.tools.bus.BusManager;
import com.belvara.haitao.tools.bus.models.PayModel;
import com.belvara.haitao.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    public WXPayEntryActivity() {
        new Handler(Looper.getMainLooper());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(final BaseResp resp) {
        LogUtils.logPair(WXPayEntryActivity.class.getSimpleName(),
                "onPayFinish, errCode = " + resp.errCode + "   onPayFinish, errMsg = " + resp.errStr);
        PayModel payModel = new PayModel();

        // Error codes outside the three cases leave isSuccess and resultInfo unset here, but still
        // get resultCode and are posted.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payModel.isSuccess = true;
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    // errStr is appended only when it is non-empty; the same text is shown as a
                    // toast and stored as resultInfo.
                    final String errorMsg = "支付失败，如遇到其他问题请联系客服。" + (TextUtils.isEmpty(resp.errStr) ? "" : resp.errStr);
                    payModel.isSuccess = false;
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                    payModel.resultInfo = errorMsg;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    payModel.isSuccess = false;
                    final String cancel = "已取消支付 " + (TextUtils.isEmpty(resp.errStr) ? "" : resp.errStr);
                    Toast.makeText(this, cancel, Toast.LENGTH_SHORT).show();
                    payModel.resultInfo = cancel;
                    break;
            }
            payModel.resultCode = String.valueOf(resp.errCode);
            // The bus post happens for every pay response, so subscribers hear the result even
            // when no page callback id is set.
            BusManager.getInstance().post(payModel);
            // 回调h5页面
            if (!TextUtils.isEmpty(NativeAbility.pay_CALLBACK_ID)) {
                // A non-empty pay_CALLBACK_ID is the only condition for this extra notification;
                // it receives an empty string and a fresh NativeAbility together with the same
                // PayModel.
                PaymentHelper.notifyPayResult(this, "", new NativeAbility(), payModel);
            }
            finish();
        } else {
            finish();
        }

    }
}
