/*
 * Lazily creates one shared instance. Creating it registers a connectivity broadcast receiver on
 * the app context, and queries for the current network are answered from that receiver.
 */
package com.belvara.haitao.appconfig;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.receiver.NetworkStateReceiver;

/**
 * 网络状态管理类
 */
public class NetworkStateManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetworkStateManager instance;
    private static NetworkStateReceiver networkReceiver;

    private NetworkStateManager() {
        networkReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration runs only in the constructor, so only once for the process.
        ContextHolder.getContext().registerReceiver(networkReceiver, filter);
    }

    public static NetworkStateManager getInstance() {
        if (instance == null) {
            synchronized (NetworkStateManager.class) {
                if (instance == null) {
                    instance = new NetworkStateManager();
                }
            }
        }
        return instance;
    }

    public NetworkStateReceiver.NetworkType getNetworkState() {
        // Delegates to the receiver created when the instance was built.
        return networkReceiver.getCurrentNetwork();
    }
}
