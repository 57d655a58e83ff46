package com.belvara.haitao.manager;

import android.text.TextUtils;

import com.belvara.haitao.data.sharedpreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

    private int mQACount;

    public static String sIxlavikUnreadCount;

    public static MessageManager getInstance() {
        return MessageManagerSingleton.sInstance;
    }

    private MessageManager() {
    }

    public static interface MessageManagerListener {
        void update(final int count);
    }

    private final List<MessageManagerListener> mRegisters = new ArrayList<>();

    private void postBadgeUpdate(int badgeCount) {
        mQACount = badgeCount;
        mAllCount = mQACount + getIxlavikUnreadCount();
        synchronized (mRegisters) {
            for (int i = 0; i < mRegisters.size(); i++) {
                MessageManagerListener listener = mRegisters.get(i);
                listener.update(mAllCount);
            }
        }
    }

    /**
     * 手动触发更新UI
     */
    public void updateFromInstant() {
        postBadgeUpdate(mQACount); // 更新右上角角标
    }

    private int getIxlavikUnreadCount() {
        if (!TextUtils.isEmpty(sIxlavikUnreadCount)) {
            try {
                return Integer.parseInt(sIxlavikUnreadCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private static class MessageManagerSingleton {
        private static final MessageManager sInstance = new MessageManager();
    }

    private int mAllCount = initQABadgeCount(); // 客服未读消息数量

    public int getMessageCount() {
        return mAllCount;
    }

    public int getQACount() {
        return mQACount;
    }

    private int initQABadgeCount() {
        return SharedPrefs.get().getInt("unread_msg_count");
    }

    public void updateQABadgeCount(int badgeCount) {
        postBadgeUpdate(badgeCount); // 更新右上角角标

        // 缓存客服消息数量
        SharedPrefs.get().putApply("unread_msg_count", mAllCount);
    }

    /**
     * 注册，增加监听
     */
    public void registerAllMessage(final MessageManagerListener listener) {
        synchronized (mRegisters) {
            if (!mRegisters.contains(listener)) {
                mRegisters.add(listener);
            }
        }
    }

    /**
     * 删除监听
     */
    public void unregister(final MessageManagerListener listener) {
        synchronized (mRegisters) {
            mRegisters.remove(listener);
            SharedPrefs.get().putApply("unread_msg_count", mAllCount);
        }
    }

    /**
     * 清理所有数据
     */
    public void cleanup() {
        mRegisters.clear();
    }
}
