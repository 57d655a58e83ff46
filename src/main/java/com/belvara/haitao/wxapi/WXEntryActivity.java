/*
 * Activity that the WeChat SDK opens to deliver results, and that the app also starts in order to
 * share content. onCreate builds and registers an IWXAPI, with the app id chosen from
 * AppConfig.mode, the static appId and SdkConfig. It hands the intent to the SDK, and when the
 * "ixlavik_handle" extra is SharePresenter it shares the serialized ShareEntity. Image shares come
 * from a cached bitmap, a URL or an asset. Other shares load entity.image as the thumbnail of a
 * webpage message. Successful paths end in sendMessage, which sends and finishes; onResp routes
 * auth results to WeChatUtil's listener and share results to WeChatResultHandler.
 */
package com.belvara.haitao.wxapi;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvara.haitao.R;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.data.models.ShareEntity;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.utils.BitmapUtils;
import com.belvara.haitao.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * When non-empty, this overrides the built-in ids in registerWxApi; it is static, so it
     * outlives each activity instance.
     */
    public static String appId;

    /**
     * 对bitmap处理，使之能够在微信中显示
     */
    private Bitmap scaleBitmap(int targetWidth, Bitmap oldBmp) {
        // Keeps the aspect ratio and halves the width until the pixel buffer is at most 32000
        // bytes. At 4 bytes per pixel, a 100x100 thumbnail is 40000 bytes, so it is redone at
        // 50x50, which is 10000 bytes.
        Bitmap newBmp = Bitmap.createScaledBitmap(oldBmp, targetWidth,
                oldBmp.getHeight() * targetWidth / oldBmp.getWidth(), true);

        // 控制图片大小在微信允许范围内
        if (newBmp.getByteCount() > 32000) {
            return scaleBitmap(targetWidth / 2, newBmp);
        }

        return newBmp;
    }

    /**
     * 检测文本长度，分享的时候微信端会有一定的长度限制
     */
    private String truncateText(String text) {
        // Null or empty text gives "". Text over 80 chars keeps its first 78 chars plus "...", for
        // 81 in all, so a 100-char description comes out 81 chars long.
        String truncateText = "";
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 80) {
                truncateText = text.substring(0, 78) + "...";
            } else {
                truncateText = text;
            }
        }
        return truncateText;
    }

    /**
     * 处理微信授权相关返回
     */
    private boolean handleAuthResp(int errCode, BaseResp resp) {
        // Returns true only for a SendAuth response while a listener is registered. Error codes
        // other than denied, cancel and OK count as handled but reach no callback. onResp ignores
        // the returned value.
        if (resp instanceof SendAuth.Resp) {
            final SendAuth.Resp newResp = (SendAuth.Resp) resp;
            WeChatUtil.WeChatAuthListener listener = WeChatUtil.getInstance().getListener();
            if (listener != null) {
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        listener.onAuthDenied();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onCancel();
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        listener.onSuccess(newResp.code);
                        break;
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.warn("WXEntryActivity onCreate");
        // Mode 0 registers with the fixed auth app id; any other mode picks its id in
        // registerWxApi.
        if (null == wxApi) {
            if (AppConfig.mode == 0) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_AUTH_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_AUTH_APP_ID");
            } else {
                registerWxApi();
            }
        }
        // Lets the SDK dispatch a WeChat callback intent to onReq or onResp before the share
        // extras are read.
        wxApi.handleIntent(getIntent(), this);
        Intent intent = getIntent();

        ShareEntity shareEntity = (ShareEntity) intent.getSerializableExtra("ixlavik_shareModel");
        String handle = intent.getStringExtra("ixlavik_handle");
        // A share starts only when the handle extra equals SharePresenter, ignoring case. The
        // ixlavik_share_wechat_type extra picks the timeline (true) or a chat session (false, the
        // default).
        if (!TextUtils.isEmpty(handle) && "SharePresenter".equalsIgnoreCase(handle)) {
            boolean isTimelineCb = intent.getBooleanExtra("ixlavik_share_wechat_type", false);
            if (shareEntity != null && !TextUtils.isEmpty(shareEntity.image)) {
                // Replaces every "_250w", or failing that every "_200w", with "_100w", so
                // "a_250w.jpg" becomes "a_100w.jpg".
                if (shareEntity.image.contains("_250w")) {
                    shareEntity.image = shareEntity.image.replace("_250w", "_100w");
                } else if (shareEntity.image.contains("_200w")) {
                    shareEntity.image = shareEntity.image.replace("_200w", "_100w");
                }
            }
            if (shareEntity != null) {
                shareEntity(shareEntity, isTimelineCb);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.verbose("WXEntryActivity onDestroy");
        // After the release, wxApi is null. An image that loads later is dropped by
        // onShareImageLoaded, while shareWebpage builds a new api.
        wxApi.unregisterApp();
        wxApi.detach();
        wxApi = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then lets the SDK dispatch it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // finish only schedules teardown, so the routing below still runs in this call.
        finish();
        if (baseResp instanceof SendAuth.Resp) {
            // 普通登录或授权返回
            LogUtils.warn("SendAuth onResp: " + ((SendAuth.Resp) baseResp).state);
            handleAuthResp(baseResp.errCode, baseResp);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // 分享回调
            WeChatResultHandler.handleResult(this, baseResp);
        }
    }

    private void shareImage(Bitmap image, final boolean isTimelineCb) {
        // The payload is the full image, shrunk only if it is over 10 MiB; thumbData is a copy 100
        // px wide, scaled down until it is under 32000 bytes. The source is recycled after both
        // are built, so callers must pass a bitmap they own.
        WXImageObject imageObject = new WXImageObject(compressForWeChat(image));
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap bmp = scaleBitmap(100, image);
        msg.thumbData = BitmapUtils.toBytes(bmp, false);
        image.recycle();
        sendMessage(msg, isTimelineCb);
    }

    private void shareImageFromEntity(ShareEntity entity, final boolean isTimelineCb) {
        if (entity.share_type == 2) { // is share uuid image
            if (!TextUtils.isEmpty(entity.share_image_uuid)) {
                Bitmap image = BitmapUtils.getCachedBitmap(entity.share_image_uuid);
                if (image != null) {
                    // Passes a copy because shareImage recycles its argument, which would
                    // otherwise destroy the cached bitmap.
                    shareImage(image.copy(image.getConfig(), image.isMutable()), isTimelineCb);
                }
            }
        } else { // is share url image or share resource image
            if (!TextUtils.isEmpty(entity.share_image_url)) {
                // Loads asynchronously; the share continues in onShareImageLoaded once the bitmap
                // arrives.
                ImageLoader.fetchBitmap(this, entity.share_image_url, image -> onShareImageLoaded(isTimelineCb, image));
            } else {
                // With no URL, share_image_resource names an asset file. An IOException while
                // opening it is ignored, and nothing is shared.
                try (InputStream in = getAssets().open(entity.share_image_resource)) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    shareImage(image, isTimelineCb);
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Bitmap compressBitmap(int targetWidth, Bitmap oldBitmap) {
        // -1 means keep the bitmap as it is. Otherwise the width, with aspect kept, is cut to 80%
        // again until the buffer is at most 10485760 bytes.
        if (targetWidth == -1) {
            // don't change image
            return oldBitmap;
        }
        // compress
        Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, targetWidth,
                oldBitmap.getHeight() * targetWidth / oldBitmap.getWidth(), true);
        if (newBitmap.getByteCount() > 10485760) {
            return compressBitmap((int) (targetWidth * 0.8f), newBitmap);
        } else {
            return newBitmap;
        }
    }

    private Bitmap compressForWeChat(Bitmap oldBitmap) {
        int targetWidth = -1;
        // Only a bitmap over 10 MiB starts at 80% width. For example, 2000x2000 at 4 bytes per
        // pixel is 16000000 bytes; it becomes 1600x1600, which is 10240000 bytes and passes.
        if (oldBitmap.getByteCount() > 10485760) {
            targetWidth = (int) (oldBitmap.getWidth() * 0.8f);
        }
        return compressBitmap(targetWidth, oldBitmap);
    }

    private void sendMessage(WXMediaMessage msg, final boolean isTimelineCb) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "img" plus the current milliseconds, for every share type,
        // webpages included.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // true sends to the timeline scene, false to a chat session.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        finish();
    }

    private void onShareImageLoaded(boolean isTimelineCb, Bitmap image) {
        // Drops the result if loading failed or the activity was destroyed and cleared wxApi.
        if (image == null || wxApi == null) {
            return;
        }
        shareImage(image, isTimelineCb);
    }

    private void onShareEntityImageLoaded(ShareEntity entity, boolean isTimelineCb, Bitmap bitmap) {
        shareWebpage(bitmap, entity, isTimelineCb);
    }

    private void shareEntity(ShareEntity entity, final boolean isTimelineCb) {
        // Types 1 and 2 are image shares; every other value shares a webpage, with entity.image as
        // the thumbnail source.
        if (entity.share_type == 1 || entity.share_type == 2) {
            // is share image
            shareImageFromEntity(entity, isTimelineCb);
        } else {
            // is share webpage
            ImageLoader.fetchBitmap(this, entity.image, image -> onShareEntityImageLoaded(entity, isTimelineCb, image));
        }
    }

    private void shareWebpage(Bitmap bitmap, ShareEntity entity, final boolean isTimelineCb) {
        LogUtils.verbose("WXEntryActivity.shareSendToWeChat");
        // Rebuilds the api if it was cleared before the thumbnail arrived, using the same id
        // choice as onCreate.
        if (null == wxApi) {
            if (AppConfig.mode == 0) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_AUTH_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_AUTH_APP_ID");
            } else {
                registerWxApi();
            }
        }
        // Without WeChat installed, only a toast is shown, and the activity is not finished here.
        if (wxApi.isWXAppInstalled()) {
            if (bitmap == null) {
                // A failed thumbnail load falls back to the app's launcher icon.
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.hh_ic_launcher);
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = entity.url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = truncateText(entity.title);
            msg.description = truncateText(entity.desc);
            // For the timeline, the title is kept untruncated and the description is left empty.
            if (isTimelineCb) {
                msg.title = entity.title;
                msg.description = "";
            }
            // The thumbnail is forced to 100x100, whatever the source's aspect ratio.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            msg.thumbData = BitmapUtils.toBytes(thumbBmp, false);

            sendMessage(msg, isTimelineCb);
            LogUtils.verbose("WXEntryActivity.api.sendReq(req);");
        } else {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private void registerWxApi() {
        // Ids are tried in order: the static appId if it is non-empty, then the standalone id when
        // SdkConfig.isStandalone, and otherwise the alternate id.
        if (!TextUtils.isEmpty(WXEntryActivity.appId)) {
            wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId);
            wxApi.registerApp(WXEntryActivity.appId);
        } else {
            if (SdkConfig.isStandalone()) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            } else {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_ALT_APP_ID");
                wxApi.registerApp("YOUR_WECHAT_ALT_APP_ID");
            }
        }
    }
}
