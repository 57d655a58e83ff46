package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.HyperlinkListener;

/**
 * Stand-in for the Sobot customer-service chat SDK, which no registry serves. Only the members the
 * app calls. Opening the chat opens no screen but reads its messages: the unread count (0 unless
 * setUnreadMsg set it) becomes 0.
 */
public class SobotApi {
    private static HyperlinkListener hyperlinkListener;
    private static Information lastInformation;
    private static int unreadMsg;

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
    }

    public static void setHyperlinkListener(HyperlinkListener listener) {
        hyperlinkListener = listener;
    }

    public static void setNotificationFlag(Context context, boolean isOpen, int smallIcon, int largeIcon) {
    }

    public static void startSobotChat(Context context, Information information) {
        lastInformation = information;
        unreadMsg = 0;
    }

    public static int getUnreadMsg(Context context, String partnerid) {
        return unreadMsg;
    }

    public static void exitSobotChat(Context context) {
    }

    /** For a test or the start: the unread count getUnreadMsg reports. */
    public static void setUnreadMsg(int count) {
        unreadMsg = count;
    }
}
