package com.belvara.haitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvara.haitao.appconfig.NetworkStateManager;
import com.belvara.haitao.receiver.NetworkStateReceiver;
import com.belvara.haitao.receiver.NetworkStateReceiver.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * J42: the app's start (HaitaoApp -> IxlavikAPIFactory -> NetworkStateManager) registers
 * NetworkStateReceiver; each connectivity change the system broadcasts is reported as wifi,
 * mobile or none. A class of its own: the receiver is registered once per process, at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateJobTest {

    @Test
    public void j42_aConnectivityChangeIsReportedAsWifiMobileOrNone() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .anyMatch(r -> r instanceof NetworkStateReceiver));
        assertEquals(NetworkType.NET_WIFI, change(app, ConnectivityManager.TYPE_WIFI));
        assertEquals(NetworkType.NET_MOBILE, change(app, ConnectivityManager.TYPE_MOBILE));
        assertEquals(NetworkType.NET_NULL, change(app, -1));
        assertEquals(NetworkType.NET_WIFI, change(app, ConnectivityManager.TYPE_WIFI));
    }

    /** The device's active network becomes type (-1: none) and the system broadcasts the change. */
    private static NetworkType change(Application app, int type) {
        NetworkInfo info = type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return NetworkStateManager.getInstance().getNetworkState();
    }
}
