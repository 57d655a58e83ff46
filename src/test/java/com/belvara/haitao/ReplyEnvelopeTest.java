/*
 * Checks how ApiClient handles the shop server's reply envelope by running real requests against
 * the server that ShopServerRule provides. A good reply becomes the parsed SplashModel. Any other
 * status becomes an error whose message is the status, a hyphen and the server's memo. A cookie
 * the server issues is stored in prefs and sent back on later requests. A 202 reply records an
 * update notice in UpdateHolder while the call still succeeds. splash() is the shared round trip
 * that the other tests reuse.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belvara.haitao.api.ApiClient;
import com.belvara.haitao.appconfig.CommonParams;
import com.belvara.haitao.appconfig.UpdateHolder;
import com.belvara.haitao.data.models.SplashModel;
import com.belvara.haitao.network.RestUtil;
import com.belvara.haitao.prefs.PrefsWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;

/** The reply-envelope rules every job rests on, through the app's own ApiClient against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReplyEnvelopeTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Blocks through await until the Observable ends and fails on any error. It returns the first
     * value, so a reply that emits nothing fails at get(0).
     */
    private SplashModel splash() {
        Map<String, String> params = new HashMap<>();
        params.put("screen_info", "1080_1920");
        TestObserver<SplashModel> reply = await(ApiClient.getInstance().getSplash(params));
        reply.assertNoErrors();
        return reply.values().get(0);
    }

    @Test
    public void status100HandsTheOperationToTheModel() {
        SplashModel splash = splash();
        // The image URL is built on the server's own base URL, and the 1080_1920 screen_info shows
        // up as 1080x1920 in the file name.
        assertEquals(shop.server.getBaseUrl() + "/img/splash_1080x1920.png", splash.action_image.image_url);
        assertEquals(3000, splash.duration);
    }

    @Test
    public void anotherStatusIsAnErrorCarryingTheMemo() {
        // A signing key the server does not share makes it refuse the call, and the error must
        // read 400, a hyphen, then the memo.
        RestUtil.SIGN_KEY = "not-the-server-key";
        await(ApiClient.getInstance().getSplash(new HashMap<>())).assertError(e -> e.getMessage().equals("400-签名错误"));
    }

    @Test
    public void theCookieTheServerIssuesIsKeptAndSentBack() {
        // Removes any stored cookie before the first request, so the server has to issue a new
        // one.
        PrefsWriter.getInstance().remove("public_params_cookie");
        CommonParams.getPublicParams(true);
        splash();
        String cookie = PrefsWriter.getInstance().getString("public_params_cookie");
        assertFalse(cookie.isEmpty());
        splash();
        // Two requests leave exactly one server session, which shows that the second request sent
        // back the stored cookie instead of opening another session.
        assertEquals(Collections.singleton(cookie), shop.server.data().getAsJsonObject("sessions").keySet());
    }

    @Test
    public void status202StoresTheUpdateNoticeAndStillAnswers() {
        // With latest_version set to 9.0, the server flags an update. Clearing updateModel first
        // proves that this reply set it, and splash() still asserting no errors shows that a 202
        // is not treated as an error.
        shop.server.data().getAsJsonObject("app").addProperty("latest_version", "9.0");
        UpdateHolder.updateModel = null;
        splash();
        assertEquals(202, UpdateHolder.updateModel.code);
        assertEquals("发现新版本", UpdateHolder.updateModel.title);
    }
}
