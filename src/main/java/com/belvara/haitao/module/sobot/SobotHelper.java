/*
 * Wraps the Sobot customer-service SDK for the app: initialisation, opening a chat, unread counts
 * and disconnecting. openSobotChat first tries the native SDK chat through startSobotChat, which
 * lazily initialises the SDK via ensureInit. Only when that returns false does it open an H5 chat
 * page in LinkActivity. Links tapped inside the chat come back through the hyperlink listener to
 * dealURL, which routes them to goods detail, an in-app action jump or a web page. The singleton
 * keeps hasInit and one notification-click receiver, which startSobotChat registers and
 * exitSobotChat unregisters.
 */
package com.belvara.haitao.module.sobot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvara.haitao.R;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.sdk.open.IxlaVikSDKHandler;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.utils.StringUtils;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.ConsultingContent;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;

import java.util.HashMap;
import java.util.Map;

public class SobotHelper {
    private static final String URL = "";
    /**
     * Shared instance handed out by get().
     */
    private static SobotHelper mHelper;
    /**
     * Set only after initSobotSDK finishes without an exception, so ensureInit keeps retrying
     * initialisation until one attempt succeeds.
     */
    private boolean hasInit = false;
    private final String KEY = "";
    /**
     * Created on the first chat start and reused; each later start registers this same object
     * again.
     */
    private BroadcastReceiver clickBroadcastReceiver;

    public static SobotHelper get() {
        if (mHelper == null) {
            synchronized (SobotHelper.class) {
                mHelper = new SobotHelper();
            }
        }
        return mHelper;
    }

    /**
     * Does nothing unless SdkConfig.isInIxlavik() holds, which leaves hasInit false so ensureInit
     * will call again. The current user id is handed to the SDK at init time. Any exception is
     * printed and also leaves hasInit false.
     */
    public void initSobotSDK() {
        if (!SdkConfig.isInIxlavik()) {
            return;
        }
        try {
            SobotApi.initSobotSDK(IxlaVikSDKHandler.getApplicationContext(), KEY, getUid());
            SobotApi.setHyperlinkListener(new HyperlinkListener() {
                @Override
                public void onUrlClick(final String uri) {
                    // The application context is passed here, which is why dealURL adds
                    // FLAG_ACTIVITY_NEW_TASK to the LinkActivity intents it starts.
                    dealURL(IxlaVikSDKHandler.getApplicationContext(), uri);
                }


                // Email and phone taps are accepted but do nothing.
                @Override
                public void onEmailClick(String email) {
                }

                @Override
                public void onPhoneClick(String phone) {
                }

            });
            hasInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void openSobotChat(Context ctx) {
        openSobotChat(ctx, null);
    }

    /**
     * With a null ctx nothing happens at all: the && short-circuits before startSobotChat, so not
     * even the native chat opens. Otherwise the H5 page is used only when startSobotChat returns
     * false, and it carries the user id as both the partnerId and uname query values.
     */
    public void openSobotChat(Context ctx, ConsultingContent customerFieldModel) {
        try {
            if (ctx != null && !startSobotChat(customerFieldModel)) {
                Intent intent = LinkActivity.createIntent(ctx,
                        URL + "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&channelFlag=5&partnerId=" + getUid() + "&uname=" + getUname()
                        , false);
                // Starting an activity from a non-Activity context, such as the application or a
                // receiver, requires FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the page in
                // the caller's task.
                if (!(ctx instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after the SDK chat has been launched. It returns false outside Ixlavik or
     * when any step throws, which is the signal for openSobotChat to fall back to the H5 page.
     */
    private boolean startSobotChat(ConsultingContent customerFieldModel) {
        try {
            if (!SdkConfig.isInIxlavik()) {
                return false;
            }
            ensureInit();
            Information information = new Information();
            information.setVisitUrl(URL);
            information.setPartnerid(getUid());
            information.setUname(getUname());
            information.setCustomInfo(new HashMap());
            information.setTitleImgId(R.drawable.tf_sobot_title_bg);
            // May be null when reached through the one-argument openSobotChat.
            information.setConsultingContent(customerFieldModel);
            SobotApi.setNotificationFlag(IxlaVikSDKHandler.getApplicationContext(), true, R.mipmap.hh_ic_launcher, R.mipmap.hh_ic_launcher);
            // Registered before launching so that a tap on an SDK notification can reopen the
            // chat.
            registerClickReceiver();
            SobotApi.startSobotChat(IxlaVikSDKHandler.getApplicationContext(), information);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The filter holds only the notification-click action. When that action arrives, the receiver
     * calls openSobotChat with its own context, which is not an Activity, so the H5 fallback gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void registerClickReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("sobot_notification_click");
        if (clickBroadcastReceiver == null) {
            clickBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("sobot_notification_click".equals(intent.getAction())) {
                        openSobotChat(context);
                    }
                }
            };
        }
        IxlaVikSDKHandler.getApplicationContext().registerReceiver(clickBroadcastReceiver, actionFilter);
    }

    /**
     * Logged-in user's user_id, or an empty string when UserSession has no user.
     */
    private String getUid() {
        return "" + (UserSession.getUser() == null ? "" : UserSession.getUser().user_id);
    }

    /**
     * Uses the same user_id as getUid for the display name.
     */
    private String getUname() {
        return (UserSession.getUser() == null ? "" : UserSession.getUser().user_id);
    }

    /**
     * Initialises the SDK if needed and asks it for the current user's unread count; any exception
     * yields 0.
     */
    public int getUnreadMsg() {
        try {
            ensureInit();
            return SobotApi.getUnreadMsg(IxlaVikSDKHandler.getApplicationContext(), getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void ensureInit() {
        if (!hasInit) {
            initSobotSDK();
        }
    }

    /**
     * Unregisters the click receiver before disconnecting, so notification taps no longer reopen
     * the chat.
     */
    public void exitSobotChat() {
        try {
            if (clickBroadcastReceiver != null) {
                IxlaVikSDKHandler.getApplicationContext().unregisterReceiver(clickBroadcastReceiver);
            }
            //断开sobot链接，收不到消息
            SobotApi.exitSobotChat(IxlaVikSDKHandler.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only links on WebConfig.mobileHost get in-app routing; all others open in LinkActivity. For
     * a productDetails link the query parameters are parsed, and goodsId and goodsType open
     * GoodsDetailActivity tagged with the QIYU source page. A null or empty parameter map opens
     * nothing. Failures are printed and swallowed.
     */
    private static void dealURL(Context context, String uri) {
        try {
            if (uri.contains(WebConfig.mobileHost)) {
                if (uri.contains("productDetails")) {
                    Map<String, String> params = StringUtils.formatUrlParam(uri);
                    if (params != null && !params.isEmpty()) {
                        context.startActivity(
                                GoodsDetailActivity.createIntent(context,
                                        params.get("goodsId")
                                        , params.get("")
                                        , params.get("goodsType")
                                        , new SourceEntity.Builder(SourceEntity.Page.QIYU.getName()).build()));
                    }
                } else if (uri.contains("")) {
                    // Converts the URL into action JSON, parses that into a map and lets
                    // ActionUtils perform the in-app jump.
                    ActionUtils.taofen8ActionJump(context, ActionUtils.parseJsonToMap(ActionUtils.urlToActionJson(uri)));

                } else {
                    Intent intent = LinkActivity.createIntent(context, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // Off-host links open as a web page; FLAG_ACTIVITY_NEW_TASK is needed because the
                // context may be the application context.
                Intent intent = LinkActivity.createIntent(context, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
