/*
 * Starts a WeChat share through WXEntryActivity and turns the result broadcast into callbacks or
 * toasts. sendWechat registers a receiver on the activity for the "hh_wechat_reveiver" action and
 * records whether the target is Moments. It then sets AppConfig.mode and launches WXEntryActivity
 * with the ShareEntity. When the broadcast arrives, WeChatReceiver unregisters itself and reads
 * the "weichat_result" code. It maps that code to the ShareCallBack methods, or to a toast when no
 * callback is set. The platform label comes from mIsMoments as set by the latest sendWechat call.
 */
package com.belvara.haitao.tools.bus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvara.haitao.utils.CustomToast;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Shares content to WeChat and reports the result.
 */

public class SharePresenter {

    private Activity mActivity;
    private ShareCallBack mShareCallBcak;
    private WeChatReceiver mWeChatReceiver;
    private boolean mIsMoments;
    /**
     * Passed unchanged to WXEntryActivity as the "ixlavik_shareModel" extra.
     */
    private ShareEntity mShareEntity;

    public SharePresenter(Activity activity, ShareEntity shareEntity) {
        this.mActivity = activity;
        this.mShareEntity = shareEntity;
    }

    /**
     * 微信广播接收者
     *
     */
    public class WeChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means each send reports at most once. Because the field is then
            // null, the next sendWechat registers a fresh receiver.
            unregisterWechatIntentReceivers();
            // The default of -100 matches none of the listed codes, so a broadcast without the
            // extra falls into the default branch as a send failure.
            int result = intent.getIntExtra("weichat_result", -100);
            if (mShareCallBcak != null) {
                switch (result) {
                    case BaseResp.ErrCode.ERR_OK://成功
                        // The label is "weChatMoments" when the last sendWechat targeted Moments,
                        // and "weChat" otherwise.
                        mShareCallBcak.onShareSuccess(mIsMoments ? "weChatMoments" : "weChat");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                        mShareCallBcak.onShareCancel(mIsMoments ? "weChatMoments" : "weChat");
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED://分享失败
                        mShareCallBcak.onShareError(mIsMoments ? "weChatMoments" : "weChat", result, "分享失败");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://没有授权
                        mShareCallBcak.onShareError(mIsMoments ? "weChatMoments" : "weChat", result, "没有授权");
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT://不支持分享
                        mShareCallBcak.onShareError(mIsMoments ? "weChatMoments" : "weChat", result, "不支持分享");
                        break;
                    case BaseResp.ErrCode.ERR_COMM://未知错误
                        mShareCallBcak.onShareError(mIsMoments ? "weChatMoments" : "weChat", result, "未知错误");
                        break;
                    // Any code not listed above is reported as a send failure, keeping the numeric
                    // code for the callback.
                    default:
                        mShareCallBcak.onShareError(mIsMoments ? "weChatMoments" : "weChat", result, "分享失败");
                        break;
                }
            } else {
                // With no callback set, the same codes are shown directly as toasts instead.
                switch (result) {
                    case BaseResp.ErrCode.ERR_OK://成功
                        CustomToast.show("分享成功");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                        CustomToast.show("取消分享");
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED://分享失败
                        CustomToast.show("分享失败");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://没有授权
                        CustomToast.show("没有授权");
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT://不支持分享
                        CustomToast.show("不支持分享");
                        break;
                    case BaseResp.ErrCode.ERR_COMM://未知错误
                        CustomToast.show("未知错误");
                        break;
                    default:
                        CustomToast.show("分享失败");
                        break;
                }
            }
        }

    }

    private void registerWeChatIntentReceivers() {
        // The null check stops a second registration when sendWechat is called again before a
        // result arrives. The existing receiver is reused.
        if (mActivity != null && mWeChatReceiver == null) {
            mWeChatReceiver = new WeChatReceiver();
            IntentFilter payIntentFilter = new IntentFilter();
            payIntentFilter.addAction("hh_wechat_reveiver");
            mActivity.registerReceiver(mWeChatReceiver, payIntentFilter);
        }
    }

    /**
     * Hosts can call this when leaving before a result arrives. Calling it again does nothing
     * because the field is cleared.
     */
    public void unregisterWechatIntentReceivers() {
        if (mActivity != null && null != mWeChatReceiver) {
            mActivity.unregisterReceiver(mWeChatReceiver);
            mWeChatReceiver = null;
        }
    }

    public void addShareCallBack(ShareCallBack shareCallBack) {
        // This replaces any earlier callback. Passing null switches result handling back to
        // toasts.
        this.mShareCallBcak = shareCallBack;
    }

    public ShareCallBack getShareCallBack() {
        return mShareCallBcak;
    }

    private void startActivity(Intent sendIntent) {
        // With a null activity nothing is launched, and registration is skipped as well.
        if (mActivity != null) {
            mActivity.startActivity(sendIntent);
        }
    }

    public void sendWechat(boolean isWechatCircleShare) {
        registerWeChatIntentReceivers();
        // This is stored before the extras are built, so the intent's share type and the
        // receiver's label come from the same value.
        this.mIsMoments = isWechatCircleShare;
        // share mode for the WeChat entry activity
        AppConfig.mode = 1;
        Intent intent = new Intent(mActivity, WXEntryActivity.class);
        intent.putExtra("ixlavik_handle", "SharePresenter");
        // This tells WXEntryActivity whether to share to Moments or to a chat.
        intent.putExtra("ixlavik_share_wechat_type", mIsMoments);
        intent.putExtra("ixlavik_shareModel", mShareEntity);
        startActivity(intent);
    }

    /**
     * 回调
     *
     */
    public interface ShareCallBack {
        /**
         * 成功
         */
        void onShareSuccess(String platform);

        /**
         * 失败
         */
        void onShareError(String platform, int code, String reason);

        /**
         * 取消
         */
        void onShareCancel(String platform);
    }
}
