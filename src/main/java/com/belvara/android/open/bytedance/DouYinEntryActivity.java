/*
 * Bridges the app to the Douyin open SDK. The launch intent's open_type extra chooses a video
 * share, an image share or an authorization. The SDK's answer comes back through onNewIntent and
 * then onResp or onErrorIntent. Every outcome, including success, errors and the stay broadcast,
 * ends in sendResult, which broadcasts a bundle to this package under action dou_yin_receiver and
 * finishes the activity. The firstResume and newIntentReceived flags let onResume treat a return
 * without any SDK reply as a failure. A StayReceiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.belvara.android.open.bytedance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    /**
     * Stays true until the first onResume, which follows onCreate right after the request is sent;
     * any later resume means the user has come back to this screen.
     */
    private boolean firstResume = true;
    /**
     * Set when the SDK hands a reply back through onNewIntent; onResume reads it to tell a normal
     * return from a bare one.
     */
    private boolean newIntentReceived = false;
    private DouYinOpenApi api;
    private StayReceiver receiver;
    /**
     * 0 is an image share and also the default when the extra is absent, 1 is a video share and 2
     * is authorization; any other value starts no request. sendResult also reads it to pick the
     * result type.
     */
    private int openType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = DouYinOpenApiFactory.create(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing extra gives 0, so a launch without open_type is treated as an image share.
            openType = intent.getIntExtra("open_type", 0);
            if (1 == openType) {
                shareVideos(intent.getStringArrayListExtra("video_list"),
                        intent.getStringArrayListExtra("hash_tag_list"),
                        intent.getStringExtra("micro_app_id"),
                        intent.getStringExtra("micro_app_url"),
                        intent.getStringExtra("micro_app_title"),
                        intent.getStringExtra("micro_app_desc"));
            } else if (openType == 0) {
                // shareImages returns without sending anything when image_list is null or empty,
                // so no result is broadcast at this point in that case.
                shareImages(intent.getStringArrayListExtra("image_list"),
                        intent.getStringArrayListExtra("hash_tag_list"),
                        intent.getStringExtra("micro_app_id"),
                        intent.getStringExtra("micro_app_url"),
                        intent.getStringExtra("micro_app_title"),
                        intent.getStringExtra("micro_app_desc"));
            } else if (2 == openType) {
                authorize(intent.getStringExtra("scope"), intent.getStringExtra("state"));
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aweme.opensdk.action.stay.in.dy");
        // The receiver keeps a reference to this activity so that its broadcast can call
        // sendError; onDestroy must unregister it.
        receiver = new StayReceiver(this);
        // The broadcast comes from the Douyin app, so from API 33 on the receiver is registered
        // as exported (required from API 34).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate and ends the receiver's hold on this
        // activity.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before handleIntent so that the onResume which follows does not report this return
        // as an error.
        newIntentReceived = true;
        setIntent(intent);
        try {
            // handleIntent dispatches to onResp or onErrorIntent, and each of them broadcasts a
            // result and finishes; an exception here is only printed.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the launch runs onCreate and then onResume, which clears the flag and sends
        // nothing. If Douyin returns with a reply, onNewIntent runs first and the next onResume
        // stays silent. If the user returns any other way, onResume sends error -1.
        if (firstResume) {
            firstResume = false;
        } else if (!newIntentReceived) {
            sendError(-1, "服务器开小差");
        }
    }


    @Override
    public void onResp(BaseResp response) {
        Bundle bundle = new Bundle();
        // toBundle writes the SDK response fields into the bundle; sendResult then adds the result
        // type and broadcasts it.
        response.toBundle(bundle);
        sendResult(bundle);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // An intent the SDK cannot handle is reported as error -1, the same code used for a failed
        // request or a bare return.
        sendError(-1, "服务器开小差");
    }

    @Override
    public void onReq(BaseReq request) {

    }

    private void authorize(String scope, String state) {
        Authorization.Request request = new Authorization.Request();
        // Names this activity as the entry that Douyin returns to, so the reply arrives here
        // through onNewIntent.
        request.callerLocalEntry = com.belvara.android.open.bytedance.DouYinEntryActivity.class
                .getName();
        request.scope = scope;
        request.state = state;
        // A false return means the request was not sent; it is reported at once as error -1, which
        // also finishes the activity.
        if (!api.authorize(request)) {
            sendError(-1, "服务器开小差");
        }
    }

    private void sendError(int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        // These two keys, together with the type key added in sendResult, are the bundle fields
        // that the dou_yin_receiver listener reads.
        bundle.putInt("_aweme_open_sdk_params_error_code", errorCode);
        bundle.putString("_aweme_open_sdk_params_error_msg", errorMsg);
        sendResult(bundle);
    }

    private void sendResult(Bundle bundle) {
        Intent sendResultIntent = new Intent();
        sendResultIntent.setAction("dou_yin_receiver");
        // Limiting the broadcast to this app's own package keeps the result inside the app.
        sendResultIntent.setPackage(getPackageName());
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Type 2 marks an authorization result and 4 marks a share result. For example, openType 1
        // (video share) sends 4.
        bundle.putInt("_aweme_open_sdk_params_type", openType == 2 ? 2 : 4);
        sendResultIntent.putExtras(bundle);
        this.sendBroadcast(sendResultIntent);
        // Sending a result always closes this screen, so control returns to the caller together
        // with the broadcast.
        finish();
    }

    private void sendShareRequest(Share.Request request) {
        request.callerLocalEntry = com.belvara.android.open.bytedance.DouYinEntryActivity.class.getName();
        if (!api.share(request)) {
            sendError(-1, "服务器开小差");
        }
    }

    private void shareImages(ArrayList<String> image, ArrayList<String> hashTags, String appId, String appUrl, String appTitle, String appDesc) {
        if (image == null || image.size() == 0) {
            return;
        }
        Share.Request shareRequest = new Share.Request();
        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = image;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;
        shareRequest.mMediaContent = mediaContent;
        shareRequest.mState = "ss";
        shareRequest.mHashTagList = hashTags;

        // the mini app info is built but not attached to image shares
        MicroAppInfo microAppInfo = new MicroAppInfo();
        microAppInfo.setAppTitle(appTitle);
        microAppInfo.setDescription(appDesc);
        microAppInfo.setAppId(appId);
        microAppInfo.setAppUrl(appUrl);

        sendShareRequest(shareRequest);
    }


    private void shareVideos(ArrayList<String> video, ArrayList<String> hashTags, String appId, String appUrl, String appTitle, String appDesc) {
        if (video == null || video.size() == 0) {
            return;
        }

        Share.Request shareRequest = new Share.Request();
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = video;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        shareRequest.mMediaContent = mediaContent;
        shareRequest.mHashTagList = hashTags;
        shareRequest.mState = "ss";

        MicroAppInfo microAppInfo = new MicroAppInfo();
        microAppInfo.setAppTitle(appTitle);
        microAppInfo.setDescription(appDesc);
        microAppInfo.setAppId(appId);
        microAppInfo.setAppUrl(appUrl);
        // Unlike image shares, video shares carry the mini app card; its fields are null when the
        // matching extras are absent.
        shareRequest.mMicroAppInfo = microAppInfo;
        sendShareRequest(shareRequest);
    }

    private static class StayReceiver extends BroadcastReceiver {
        DouYinEntryActivity activity;

        public StayReceiver(DouYinEntryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The stay-in-Douyin broadcast goes through the error path with code 0 and message
            // "success", so it too broadcasts a result and finishes the activity.
            activity.sendError(0, "success");
        }
    }
}
