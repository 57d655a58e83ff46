package com.belvara.haitao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.api.TraceLogger;
import com.belvara.haitao.config.AppConfig;
import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.config.WebConfig;
import com.belvara.haitao.discovery.DiscoveryApi;
import com.belvara.haitao.models.BindWeChatEntity;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.network.IxlaVikOkClientInstance;
import com.belvara.haitao.network.IxlavikApi;
import com.belvara.haitao.network.RestUtil;
import com.belvara.haitao.network.UploadApi;
import com.belvara.haitao.network.WeChatApi;
import com.belvara.haitao.router.ActionUtils;
import com.belvara.haitao.running.Constants;
import com.belvara.haitao.utils.CookieUtils;
import com.belvara.stub.server.ShopServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        retrofitAsOnAndroid();
        server = new ShopServer(RC4_KEY, SIGN_KEY).start();
        pointAppAt(server);
        UserSession.clear(); // the session is static and its prefs outlive a test: each test starts logged out
    }

    /**
     * Takes down the windows the test left (screens, dialogs, popups) while the test's app still
     * stands: an answer or image arriving later would lay them out in the next test's start.
     */
    @Override
    protected void after() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
        server.stop();
    }

    /**
     * Retrofit picks its platform once, by java.vm.name: on the JVM it calls a Callback on the
     * OkHttp thread, on Android on the main thread (which the app's callbacks, e.g. WeChatUtil's,
     * rely on). Retrofit's platform is made as on Android (the property is set back at once).
     */
    private static void retrofitAsOnAndroid() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, ShopServerRule.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The app's settings for this server; the clients built from them are built again on next use. */
    public static void pointAppAt(ShopServer s) {
        AppConfig.apiUrl = Constants.URL_ADDRESS = s.getBaseUrl();
        TraceLogger.baseUrl = s.getLogUrl();
        WeChatApi.baseUrl = s.getWeChatUrl();
        WebConfig.mobileHost = s.getBaseUrl() + "/h5"; // the shop's web site (H5 pages, cookie auth)
        IxlaVikOkClientInstance.RC4_KEY = RC4_KEY;
        RestUtil.SIGN_KEY = SIGN_KEY;
        ApiClient.instance = null;
        DiscoveryApi.instance = null;
        IxlavikApi.instance = null;
        UploadApi.instance = null;
        TraceLogger.instance = null;
        WeChatApi.instance = null;
    }

    /**
     * Logs the app in as the user with this mobile (seed users: 13800000001 = 10001, 13800000002 =
     * 10002) as LoginMobileActivity does: a code from ht.ginza.checkCode, then ht.ginza.login
     * type=mobile, both through the app's ApiClient (the server's session for the app's cookie is
     * logged in); the answer goes through the app's login success, ActionUtils.saveLoginUser
     * (UserSession, the request's user_id, the bus event). For the jobs behind the login check.
     */
    public UserEntity login(String mobile) {
        Map<String, String> ask = new HashMap<>();
        ask.put("method", "ht.ginza.checkCode");
        ask.put("mobile_no", CookieUtils.encode(mobile));
        await(ApiClient.getInstance().postBaseResponseWithField(ask)).assertNoErrors();
        Map<String, String> map = new HashMap<>();
        map.put("method", "ht.ginza.login");
        map.put("type", "mobile");
        map.put("mobile_no", mobile);
        map.put("check_code", smsCode(mobile));
        BindWeChatEntity user = await(ApiClient.getInstance().bindWeChatAccount(map)).assertNoErrors().values().get(0);
        if (!ActionUtils.saveLoginUser(user)) throw new AssertionError("no account for " + mobile + " (need_bind_wechat " + user.need_bind_wechat + ")");
        return user;
    }

    /** Logs in as the seed user 10001. */
    public UserEntity login() {
        return login("13800000001");
    }

    /** The SMS code the server last sent to this mobile (ht.ginza.checkCode), "" when none is pending. */
    public String smsCode(String mobile) {
        synchronized (server) {
            return ShopServer.str(server.data().getAsJsonObject("sms_codes"), mobile);
        }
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

    /** The next service the app started of this type, once started; others started meanwhile (the main tab's patch service) are passed over. */
    public static Intent startedService(Class<?> type) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Subscribes as the app does and runs the main looper until the observable ends. */
    public static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        idleUntil(() -> observer.isTerminated());
        return observer;
    }

    /** The shown texts under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The text of the last toast (the app's CustomToast shows it in its own view); null when none. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView custom = t.getView() == null ? null : t.getView().findViewById(R.id.tips_msg);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The shown TextView under root whose text is text; null when none. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
