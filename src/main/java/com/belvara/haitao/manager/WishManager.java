/*
 * Provides one shared WishManager through a lazily initialised holder class. startWithContext
 * checks mqInitFlag, and only when the flag is set does it continue to startMQIntent, which reads
 * the current user from UserSession.
 */
package com.belvara.haitao.manager;

import android.content.Context;

import com.belvara.haitao.config.UserSession;

import java.lang.ref.WeakReference;

public class WishManager {

    private static final String MQ_APP_KEY = "YOUR_MQ_APP_KEY"; // 美洽key
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x01;

    private boolean mqInitFlag;

    public static WishManager getInstance() {
        return WishManagerSingleton.sInstance;
    }

    private WishManager() {
    }

    /**
     * The JVM initialises this nested class, and so creates sInstance, on the first call to
     * getInstance. Creation is thread-safe without locking.
     */
    private static class WishManagerSingleton {
        private static final WishManager sInstance = new WishManager();
    }

    public void startWithContext(Context context) {
        if (!mqInitFlag) {
            new WeakReference<>(context);
            return;
        }
        startMQIntent(context);
    }

    private void startMQIntent(Context context) {
        UserSession.getUser();
    }

}
