package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belvara.haitao.config.UserSession;
import com.belvara.haitao.models.UserEntity;
import com.belvara.haitao.sdk.open.HHSDKTransferInfo;
import com.belvara.haitao.sdk.open.IIxlaVikApi;
import com.belvara.haitao.sdk.open.IPushCallback;
import com.belvara.haitao.sdk.open.IxlaVikSDKHandler;
import com.belvara.haitao.sdk.open.IxlavikAPIFactory;
import com.belvara.haitao.ui.activity.LinkActivity;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * J45: the partner SDK as a host app uses it (README "Partner SDK"): the host's Application
 * creates the SDK with its partner id, push signs the host's user in through ht.path.partnerAuth
 * and answers a result code. Its own class: the host app, not HaitaoApp, is the Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PartnerSdkJobsTest.HostApp.class)
public class PartnerSdkJobsTest {

    /** The host app's part, as in the README. */
    public static class HostApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            IxlavikAPIFactory.createIxlavikAPI(this, "hostapp-1");
        }
    }

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
    private final List<Intent> intents = Collections.synchronizedList(new ArrayList<>());
    private final IPushCallback callback = (code, data) -> {
        codes.add(code);
        intents.add(data);
    };

    @Before
    public void noTransferInfoYet() {
        // the SDK keeps the last transfer info in a static field: a fresh process has none
        ReflectionHelpers.setStaticField(IxlaVikSDKHandler.class, "mHHSDKTransferInfo", null);
    }

    /** J45: the host's push signs its user in (a shop account made and bound to the partner's id); later pushes need no sign-in. */
    @Test
    public void j45_aHostAppsPushSignsItsUserInThroughPartnerAuth() {
        IIxlaVikApi sdk = IxlavikAPIFactory.getIxlavikAPI();
        sdk.push(app, user("u-42", "小蓝"), page(), callback);
        idleUntil(() -> !codes.isEmpty());
        // no page is built from the map: ActionUtils.buildIntentFromMap hands NavigatorManager an empty (blanked) type
        assertEquals(Collections.singletonList(1002), codes);
        UserEntity user = UserSession.getUser();
        assertEquals("小蓝", user.user_nick);
        synchronized (shop.server) {
            JsonObject bound = shop.server.data().getAsJsonArray("partner_users").get(0).getAsJsonObject();
            assertEquals("u-42", ShopServer.str(bound, "transfer_id"));
            assertEquals(user.user_id, ShopServer.str(bound, "user_id"));
        }

        sdk.push(app, null, page(), callback);
        idleUntil(() -> codes.size() == 2);
        assertEquals(1002, (int) codes.get(1));
        assertEquals(1, Collections.frequency(shop.server.calls(), "ht.path.partnerAuth"));
    }

    /** J45: a push for another of the host's users signs that user in, not the earlier one. */
    @Test
    public void j45_aPushForAnotherUserSignsThatUserIn() {
        IIxlaVikApi sdk = IxlavikAPIFactory.getIxlavikAPI();
        sdk.push(app, user("u-42", "小蓝"), page(), callback);
        idleUntil(() -> !codes.isEmpty());
        sdk.push(app, user("u-46", "小绿"), page(), callback);
        idleUntil(() -> codes.size() == 2);
        assertEquals(2, Collections.frequency(shop.server.calls(), "ht.path.partnerAuth"));
        assertEquals("小绿", UserSession.getUser().user_nick);
    }

    /** J45: a partner the shop has demoted gets the web shop: code 1000 with the H5 home page, signed in by cookie. */
    @Test
    public void j45_aDemotedPartnerIsSentToTheWebShop() {
        synchronized (shop.server) {
            shop.server.data().getAsJsonArray("partners").get(0).getAsJsonObject().addProperty("demoted", "yes");
        }
        IxlavikAPIFactory.getIxlavikAPI().push(app, user("u-43", "小紫"), page(), callback);
        idleUntil(() -> !codes.isEmpty());
        assertEquals(1000, (int) codes.get(0));
        Intent web = intents.get(0);
        assertEquals(LinkActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("index.html"));
    }

    /** J45: what the host leaves out: no transfer info 1006, no context 1007, an empty map 1005. */
    @Test
    public void j45_missingPartsAreAnsweredWithTheirCodes() {
        IIxlaVikApi sdk = IxlavikAPIFactory.getIxlavikAPI();
        sdk.push(app, null, page(), callback);
        sdk.push(null, user("u-44", "小灰"), page(), callback);
        assertEquals(java.util.Arrays.asList(1006, 1007), codes);
        sdk.push(app, user("u-44", "小灰"), new HashMap<>(), callback);
        idleUntil(() -> codes.size() == 3);
        assertEquals(1005, (int) codes.get(2));
    }

    /** J45: a partner the shop does not (or no longer) know is refused by partnerAuth: 1008, nobody signed in. */
    @Test
    public void j45_anUnknownPartnerIsRefused() {
        synchronized (shop.server) {
            shop.server.data().getAsJsonArray("partners").remove(0);
        }
        IxlavikAPIFactory.getIxlavikAPI().push(app, user("u-45", "小黑"), page(), callback);
        idleUntil(() -> !codes.isEmpty());
        assertEquals(1008, (int) codes.get(0));
        assertEquals(null, UserSession.getUser());
    }

    private static HHSDKTransferInfo user(String id, String nick) {
        HHSDKTransferInfo info = new HHSDKTransferInfo();
        info.transferId = id;
        info.nick = nick;
        info.avatar = "";
        return info;
    }

    /** The page the host asks for. */
    private static Map<String, String> page() {
        Map<String, String> page = new HashMap<>();
        page.put("goodsId", "1001");
        return page;
    }
}
