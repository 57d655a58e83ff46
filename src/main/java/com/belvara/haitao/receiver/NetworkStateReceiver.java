/*
 * Tracks whether the device is on Wi-Fi, on another network or offline. The value is read once at
 * construction and refreshed on each broadcast delivered to onReceive.
 */
package com.belvara.haitao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvara.haitao.config.ContextHolder;

/**
 * 网络变化监听类
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public enum NetworkType {
        NET_NULL, NET_MOBILE, NET_WIFI
    }

    /**
     * Holds the last detected type. It starts from ContextHolder's context, so a context must be
     * stored there before construction.
     */
    private NetworkType currentNetwork;

    public NetworkStateReceiver() {
        this.currentNetwork = detectNetwork(ContextHolder.getContext());
    }

    /**
     * With no active network the result is NET_NULL. Any other active type, not only cellular,
     * maps to NET_MOBILE.
     */
    private static NetworkType detectNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkType network = NetworkType.NET_NULL;
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                network = NetworkType.NET_WIFI;
            } else {
                network = NetworkType.NET_MOBILE;
            }
        }
        return network;
    }

    public NetworkType getCurrentNetwork() {
        return currentNetwork;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        currentNetwork = detectNetwork(context);
    }

}
