package com.belvara.haitao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.api.TraceLogger;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.network.IxlaVikOkClientInstance;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.network.RestUtil;
import com.belvara.haitao.network.UploadApi;
import com.belvara.haitao.network.WeChatApi;
import com.belvara.haitao.running.Constants;
import com.belvara.stub.server.ShopServer;

import org.junit.rules.ExternalResource;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/**
 * Starts the stand-in shop server on loopback with test keys, points the app's settings at it
 * (rebuilding the clients that keep their base URL), and stops it after the test.
 */
public class ShopServerRule extends ExternalResource {
    public static final String RC4_KEY = "test-rc4-key";
    public static final String SIGN_KEY = "test-sign-key";

    public ShopServer server;

    @Override
    protected void before() throws Throwable {
        server = new ShopServer(RC4_KEY, SIGN_KEY).start();
        pointAppAt(server);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The app's settings for this server; the clients built from them are built again on next use. */
    public static void pointAppAt(ShopServer s) {
        AppConfig.apiUrl = Constants.URL_ADDRESS = s.getBaseUrl();
        TraceLogger.baseUrl = s.getLogUrl();
        WeChatApi.baseUrl = s.getWeChatUrl();
        IxlaVikOkClientInstance.RC4_KEY = RC4_KEY;
        RestUtil.SIGN_KEY = SIGN_KEY;
        ApiClient.instance = null;
        DiscoveryApi.instance = null;
        IxlavikApi.instance = null;
        UploadApi.instance = null;
        TraceLogger.instance = null;
        WeChatApi.instance = null;
    }

    /** Runs the main looper until pass() holds (or fails after 15 s). */
    public static void idleUntil(java.util.function.BooleanSupplier pass) {
        long end = System.currentTimeMillis() + 15000;
        while (!pass.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Subscribes as the app does and runs the main looper until the observable ends. */
    public static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        idleUntil(() -> observer.isTerminated());
        return observer;
    }
}
