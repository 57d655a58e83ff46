/*
 * Handles WeChat sharing and WeChat replies in one activity. When WeChat launches it with a reply,
 * handleIntent in onCreate or onNewIntent dispatches to onResp, which rebroadcasts the result
 * fields inside this package under action weichat_reveiver and finishes. Otherwise onCreate reads
 * the share extras and gets a thumbnail, either from a remote URL through ImageLoader or from a
 * local file. shareToWeChat then builds the message, compresses the thumbnail and sends it. The
 * fields that onCreate fills are the shared state shareToWeChat reads, so they must be set before
 * it runs.
 */
package com.belvara.android.open.tencent.wechat.wxapi;

import app.image.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvara.android.open.util.AppConfig;
import com.belvara.android.open.util.BitmapCompressor;
import com.belvara.android.open.wechat.WXApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.ByteArrayOutputStream;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String title;
    private String targetUrl;
    private String description;
    private String imagePath;
    private String shareType;
    /**
     * onCreate overwrites this with the wxShareMsgType extra, which may be null; a null or unknown
     * type falls through to a web page or text message.
     */
    private String msgType = "WeChatWebPage";
    /**
     * onCreate overwrites this with the wxShareMiniId extra. It is read only for mini program
     * messages, where an empty value shows a toast and ends the share.
     */
    private String miniId = "YOUR_MINI_PROGRAM_ID";
    private Bitmap thumbnail;

    /**
     * Callback for the remote thumbnail fetch; it continues the same share path as the local-file
     * branch in onCreate.
     */
    private void onThumbnailLoaded(Bitmap thumbnailBmp) {
        this.thumbnail = thumbnailBmp;
        shareToWeChat();
    }

    private void shareToWeChat() {
        // A missing thumbnail is replaced by the configured thumbnail resource before compression.
        if (thumbnail == null)
            thumbnail = BitmapFactory.decodeResource(getResources(), AppConfig.getThumbResId());
        WXMediaMessage msg = new WXMediaMessage();
        // The message kind is chosen in order: mini program, then image when a path is given, then
        // web page when a target URL exists, and otherwise plain text holding the title. For
        // example, msgType "WeChatImage" with an empty imagePath and a URL set produces a web page
        // message.
        if ("WeChatMiniProgram".equals(msgType)) {
            if (TextUtils.isEmpty(miniId)) {
                Toast.makeText(this, "小程序 id 不能为空！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.shop.example";
            miniProgramObj.miniprogramType = 0;
            miniProgramObj.userName = miniId;
            // For mini programs, targetUrl carries the page path inside the mini program.
            miniProgramObj.path = targetUrl;
            msg.mediaObject = miniProgramObj;
        } else if ("WeChatImage".equals(msgType) && imagePath != null && !imagePath.isEmpty()) {
            Bitmap imgObj = BitmapFactory.decodeFile(imagePath);
            msg.mediaObject = new WXImageObject(imgObj);
        } else if (!TextUtils.isEmpty(targetUrl)) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = targetUrl;
            msg.mediaObject = webPage;
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = title;
            msg.mediaObject = textObject;
        }
        msg.title = title;
        msg.description = description;

        // The JPEG size limit is tried first. If it returns null, the thumbnail is scaled to 100
        // by 100 and encoded as PNG instead. With no thumbnail at all, thumbData stays null.
        byte[] bytes = BitmapCompressor.compressToJpegLimit(thumbnail);
        if (bytes == null && thumbnail != null)
            msg.thumbData = compressToPng(Bitmap.createScaledBitmap(thumbnail, 100, 100, true));
        else msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each transaction string distinct per send.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // The chat session is the default target; only a wxShareType of "WeChatFriend", in any
        // letter case, can switch it to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if ("WeChatFriend".equalsIgnoreCase(shareType)) {
            // timeline sharing needs a WeChat SDK level above this one
            if (api.getWXAppSupportAPI() > 553779201) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }

        }
        api.sendReq(req);
        // The activity closes right after sending; a later reply from WeChat is handled through
        // handleIntent in onCreate or onNewIntent.
        finish();
    }

    /**
     * Encodes losslessly as PNG, where the quality argument has no effect; a failure to close the
     * stream is only printed.
     */
    public byte[] compressToPng(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] compressData = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXApiHolder.getApi(this);
        // When the intent is a WeChat reply, handleIntent has already dispatched it to onResp, so
        // the share setup below is skipped.
        if (api.handleIntent(getIntent(), this))
            return;
        if (api.isWXAppInstalled()) {
            title = getIntent().getStringExtra("wxShareTitle");
            targetUrl = getIntent().getStringExtra("wxShareTargetUrl");
            imagePath = getIntent().getStringExtra("wxShareImagePath");
            description = getIntent().getStringExtra("wxShareSummary");
            final String thumbnailPath = getIntent().getStringExtra("wxShareImageUrl");
            shareType = getIntent().getStringExtra("wxShareType");
            msgType = getIntent().getStringExtra("wxShareMsgType");
            miniId = getIntent().getStringExtra("wxShareMiniId");
            thumbnail = null;
            // Only http or https URLs are fetched asynchronously. Any other value, null included,
            // goes to decodeFile; a failure there is printed and leaves the thumbnail null for the
            // fallback in shareToWeChat.
            if (thumbnailPath != null && (thumbnailPath.startsWith("http://") || thumbnailPath.startsWith("https://"))) {
                ImageLoader.fetchBitmap(this, thumbnailPath, this::onThumbnailLoaded);
            } else {
                try {
                    thumbnail = BitmapFactory.decodeFile(thumbnailPath);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                shareToWeChat();
            }
        } else {
            Toast.makeText(getApplicationContext(), "您还没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        Intent intent = new Intent();
        intent.setAction("weichat_reveiver");
        intent.setPackage(getPackageName());
        // Every response carries the error code, error string and open id; login and
        // subscribe-message responses add their own fields below.
        intent.putExtra("weichat_result", baseResp.errCode);
        intent.putExtra("key_receiver_result_str", baseResp.errStr);
        intent.putExtra("weichat_result_open_id", baseResp.openId);
        if (baseResp instanceof SendAuth.Resp) {//微信登录回调的参数
            SendAuth.Resp respAuth = (SendAuth.Resp) baseResp;
            intent.putExtra("weichat_result_auth_code", respAuth.code);
            intent.putExtra("weichat_result_auth_state", respAuth.state);
        } else if (baseResp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp resp = (SubscribeMessage.Resp) baseResp;
            intent.putExtra("key_receiver_msg_auth_action", resp.action);
            intent.putExtra("key_receiver_msg_auth_template_id", resp.templateID);
            intent.putExtra("key_receiver_msg_scene", resp.scene);
            intent.putExtra("key_receiver_msg_auth_reserved", resp.reserved);
        }
        sendBroadcast(intent);
        finishWithResult(baseResp);
    }

    /**
     * Runs after the broadcast and only finishes here; a subclass can override it to act on
     * baseResp.
     */
    protected void finishWithResult(BaseResp baseResp) {
        finish();
    }
}
