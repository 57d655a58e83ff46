package com.belvara.haitao.module.sobot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belvara.haitao.R;
import com.belvara.haitao.business.BizUtil;
import com.belvara.haitao.data.models.SourceEntity;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.running.StaticData;
import com.belvara.haitao.running.UserInfo;
import com.belvara.haitao.sdk.SdkConfig;
import com.belvara.haitao.sdk.open.IxlaVikSDKHandler;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.haitao.utils.StringUtils;
import com.sobot.chat.a_2;
import com.sobot.chat.api.model.e;
import com.sobot.chat.api.model.f;

import java.util.HashMap;
import java.util.Map;

public class SobotHelper {
    private static final String URL = "";
    private static SobotHelper mHelper;
    private boolean hasInit = false;
    private final String KEY = "";
    private BroadcastReceiver clickBroadcastReceiver;

    public static SobotHelper get() {
        if (mHelper == null) {
            synchronized (SobotHelper.class) {
                mHelper = new SobotHelper();
            }
        }
        return mHelper;
    }

    public void initSobotSDK() {
        if (!SdkConfig.isInIxlavik()) {
            return;
        }
        try {
            a_2.a(IxlaVikSDKHandler.getApplicationContext(), KEY, getUid());
            a_2.a(new com.sobot.chat.b.a_2() {
                @Override
                public void onUrlClick(final String uri) {
                    dealURL(IxlaVikSDKHandler.getApplicationContext(), uri);
                }


                @Override
                public void onEmailClick(String s) {
                }

                @Override
                public void onPhoneClick(String s) {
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

    public void openSobotChat(Context ctx, e customerFieldModel) {
        try {
            if (ctx != null && !startSobotChat(customerFieldModel)) {
                Intent intent = LinkActivity.createIntent(ctx,
                        URL + "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&channelFlag=5&partnerId=" + getUid() + "&uname=" + getUname()
                        , false);
                if (!(ctx instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean startSobotChat(e customerFieldModel) {
        try {
            if (!SdkConfig.isInIxlavik()) {
                return false;
            }
            ensureInit();
            f information = new f();
            information.b(URL);
            information.e(getUid());
            information.d(getUname());
            information.a(new HashMap());
            information.a(R.drawable.tf_sobot_title_bg);
            information.a(customerFieldModel);
            a_2.a(IxlaVikSDKHandler.getApplicationContext(), true, R.mipmap.hh_ic_launcher, R.mipmap.hh_ic_launcher);
            registerClickReceiver();
            a_2.a(IxlaVikSDKHandler.getApplicationContext(), information);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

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

    private String getUid() {
        return "" + (UserInfo.getUser() == null ? "" : UserInfo.getUser().user_id);
    }

    private String getUname() {
        return (UserInfo.getUser() == null ? "" : UserInfo.getUser().user_id);
    }

    public int getUnreadMsg() {
        try {
            ensureInit();
            int msgNum = a_2.a(IxlaVikSDKHandler.getApplicationContext(), getUid());
            return msgNum;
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

    public void exitSobotChat() {
        try {
            if (clickBroadcastReceiver != null) {
                IxlaVikSDKHandler.getApplicationContext().unregisterReceiver(clickBroadcastReceiver);
            }
            //断开sobot链接，收不到消息
            a_2.b(IxlaVikSDKHandler.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dealURL(Context context, String uri) {
        try {
            if (uri.contains(StaticData.sHhLink)) {
                if (uri.contains("productDetails")) {
                    Map<String, String> params = StringUtils.formatUrlParam(uri);
                    if (params != null && !params.isEmpty()) {
                        context.startActivity(
                                GoodsDetailActivity.createIntent(context,
                                        params.get("goodsId")
                                        , params.get("")
                                        , params.get("goodsType")
                                        , new SourceEntity.Builder(SourceEntity.Page.QIYU.s()).build()));
                    }
                } else if (uri.contains("")) {
                    BizUtil.taofen8ActionJump(context, BizUtil.getMapFromJson(BizUtil.parseUrlToAction(uri)));

                } else {
                    Intent intent = LinkActivity.createIntent(context, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                Intent intent = LinkActivity.createIntent(context, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
