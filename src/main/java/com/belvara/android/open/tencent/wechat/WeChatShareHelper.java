/*
 * Shares links and images to WeChat chats or Moments and maps the outcome to a ShareCallBack. Link
 * shares run check(), post registration of a receiver for the "weichat_reveiver" broadcast, and
 * then post a launch of WXEntryActivity with the share data in extras. The receiver translates the
 * broadcast's "weichat_result" code and then unregisters itself. Image shares send an ACTION_SEND
 * or ACTION_SEND_MULTIPLE intent straight to a WeChat component and report success as soon as the
 * activity is started, without waiting for a result. The helper holds at most one receiver, and
 * every callback is posted through Utils.getMainHandler().
 */
package com.belvara.android.open.tencent.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belvara.android.open.base.OpenConfig;
import com.belvara.android.open.base.ShareCallBack;
import com.belvara.android.open.base.Utils;
import com.belvara.android.open.util.AppConfig;
import com.belvara.android.open.tencent.wechat.wxapi.WXEntryActivity;
import com.belvara.android.open.wechat.WXApiHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;

public class WeChatShareHelper {

    private IWXAPI api;
    private Activity mActivity;
    /**
     * The single registered share receiver; it is replaced on each link share and cleared once its
     * result is delivered.
     */
    private WeChatReceiver mWeChatReceiver;

    public WeChatShareHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 分享到微信
     */
    public void shareWeChat(String title, String targetUrl, String summary, String imageUrl, ShareCallBack callBack) {
        try {
            if (check(callBack)) {
                // Registration is posted before the launch below is posted, so the receiver is
                // queued ahead of WXEntryActivity.
                registerWeichatIntentReceivers(callBack);

                Intent intent = new Intent(mActivity, WXEntryActivity.class);
                intent.putExtra("wxShareTitle", title);
                intent.putExtra("wxShareTargetUrl", targetUrl);
                intent.putExtra("wxShareSummary", summary);
                intent.putExtra("wxShareImageUrl", imageUrl);
                // This type extra is the only difference from shareWeChatFriend, which sends
                // "WeChatFriend".
                intent.putExtra("wxShareType", "WeChat");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(callBack, -1, "error");
        }
    }

    /**
     * 分享图片到微信
     */
    public void shareWeChatImage(String filePath, ShareCallBack callBack) {
        try {
            if (check(callBack)) {
                final Intent intent = new Intent();
                // Targets WeChat's image-share screen explicitly, and the chooser wraps this
                // explicit intent.
                final ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.putExtra("Kdescription", OpenConfig.getAppName() + "分享");
                intent.setAction(Intent.ACTION_SEND);
                // Utils.getImageContentUri turns filePath into the stream Uri; a null filePath
                // makes new File throw, which the catch reports as -1, "error".
                intent.putExtra(Intent.EXTRA_STREAM, Utils.getImageContentUri(mActivity, new File(filePath)));
                intent.setType("image/*");
                Intent chooser = Intent.createChooser(intent, "分享图片");
                startActivity(chooser);
                // Success is reported once the launch is posted, not when WeChat confirms the
                // share.
                callback(callBack, 1, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(callBack, -1, "error");
        }
    }

    /**
     * 分享到朋友圈
     */
    public void shareWeChatFriend(String title, String targetUrl, String summary, String imageUrl, ShareCallBack callBack) {
        try {
            if (check(callBack)) {
                registerWeichatIntentReceivers(callBack);

                Intent intent = new Intent(mActivity, WXEntryActivity.class);
                intent.putExtra("wxShareTitle", title);
                intent.putExtra("wxShareTargetUrl", targetUrl);
                intent.putExtra("wxShareSummary", summary);
                intent.putExtra("wxShareImageUrl", imageUrl);
                intent.putExtra("wxShareType", "WeChatFriend");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(callBack, -1, "error");
        }
    }

    /**
     * 分享图片到朋友圈
     */
    public void shareWeChatFriendImage(String filePath, ShareCallBack callBack) {
        try {
            if (check(callBack)) {
                final Intent intent = new Intent();
                // Same flow as shareWeChatImage, but aimed at the ShareToTimeLineUI screen.
                final ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.putExtra("Kdescription", OpenConfig.getAppName() + "分享");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, Utils.getImageContentUri(mActivity, new File(filePath)));
                intent.setType("image/*");
                Intent chooser = Intent.createChooser(intent, "分享图片");
                startActivity(chooser);
                callback(callBack, 1, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(callBack, -1, "error");
        }
    }

    /**
     * 分享多张图片到朋友圈
     *
     * @param uris        多张图片的ArrayList数据结构，ArrayList中放置Uri结构（可通过Uri.fromFile()方法直接把File转换成Uri）
     * @param description 图片描述
     */
    public void shareWeChatFriendImages(ArrayList<Uri> uris, String description, ShareCallBack callBack) {
        try {
            if (check(callBack)) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                // ACTION_SEND_MULTIPLE replaces the ACTION_SEND given to the constructor, so
                // several images travel in one intent.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                // Unlike the single-image methods, no default description is added when none is
                // given.
                if (!TextUtils.isEmpty(description)) {
                    intent.putExtra("Kdescription", description);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uris);
                // Started directly on the calling thread instead of through the posted
                // startActivity helper.
                mActivity.startActivity(intent);
                callback(callBack, 1, "success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback(callBack, -1, "error");
        }
    }

    /**
     * Posts the launch to the main handler. It does nothing if Utils.isValidate rejects the
     * activity, and in that case no callback is sent.
     */
    private void startActivity(Intent intent) {
        if (Utils.isValidate(mActivity)) {
            Utils.getMainHandler().post(() -> mActivity.startActivity(intent));
        }
    }

    private void registerWeichatIntentReceivers(ShareCallBack back) {
        if (Utils.isValidate(mActivity)) {
            if (back != null) {
                Utils.getMainHandler().post(() -> {
                    // Drops any receiver left from an earlier share so that at most one is
                    // registered; the dropped receiver's callback is never invoked.
                    if (mWeChatReceiver != null) {
                        mActivity.unregisterReceiver(mWeChatReceiver);
                        mWeChatReceiver = null;
                    }
                    mWeChatReceiver = new WeChatReceiver((code, result) -> {
                        back.onShareCallback(code, result);
                        //释放
                        if (Utils.isValidate(mActivity) && mWeChatReceiver != null) {
                            mActivity.unregisterReceiver(mWeChatReceiver);
                            mWeChatReceiver = null;
                        }
                    });
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("weichat_reveiver");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mActivity.registerReceiver(mWeChatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mActivity.registerReceiver(mWeChatReceiver, intentFilter);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the activity is valid, an app id is set and WeChat is reported
     * installed. Failures report -1 for an invalid activity or an exception, -3 for a missing app
     * id, or -2 when api is null or WeChat is missing.
     */
    private boolean check(ShareCallBack back) {
        try {
            if (!Utils.isValidate(mActivity)) {
                callback(back, -1, "Activity can not null");
                return false;
            }
            if (TextUtils.isEmpty(AppConfig.getAppId())) {
                callback(back, -3, "app_id not config");
                return false;
            }
            if (api == null) {
                api = WXApiHolder.getApi(mActivity);
            }

            if (api != null && api.isWXAppInstalled()) {
                return true;
            }

            callback(back, -2, "App not install");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            callback(back, -1, e.getMessage());
            return false;
        }
    }

    static class WeChatReceiver extends BroadcastReceiver {
        private ShareCallBack shareCallBack;

        private WeChatReceiver(ShareCallBack shareCallBack) {
            this.shareCallBack = shareCallBack;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra defaults to -1 and ends up reported as an error.
            int errorCode = intent.getIntExtra("weichat_result", -1);
            if (shareCallBack != null) {
                String result;
                int resultCode;
                // Maps broadcast codes to this API's codes: 0 gives (1, "success"), -2 gives (0,
                // "cancel"), 1 gives (-1, "error: 1"), and any other code passes through
                // unchanged, so -4 gives (-4, "error: -4").
                if (errorCode == 0) {//分享成功
                    resultCode = 1;
                    result = "success";
                } else if (errorCode == -2) {//关闭分享页面
                    resultCode = 0;
                    result = "cancel";
                } else {
                    if (errorCode == 1) {
                        resultCode = -1;
                    } else {
                        resultCode = errorCode;
                    }
                    result = "error: " + errorCode;
                }
                onShareFinish(resultCode, result);
            }
        }

        private void onShareFinish(int errorCode, String data) {
            if (shareCallBack != null) {
                Utils.getMainHandler().post(() -> shareCallBack.onShareCallback(errorCode, data));
            }
        }
    }

    private void callback(ShareCallBack back, int code, String data) {
        if (back != null) {
            Utils.getMainHandler().post(() -> back.onShareCallback(code, data));
        }
    }
}
