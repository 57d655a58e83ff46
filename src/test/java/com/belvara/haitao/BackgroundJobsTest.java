package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.belvara.common.utils.PathUtil;
import com.belvara.haitao.appconfig.UpdateHolder;
import com.belvara.haitao.config.ContextHolder;
import com.belvara.haitao.data.sharedpreferences.SharedPrefs;
import com.belvara.haitao.hotfix.PatchLoaderService;
import com.belvara.haitao.hotfix.PatchManager;
import com.belvara.haitao.network.Downloader;
import com.belvara.haitao.network.ProgressResponseBody;
import com.belvara.haitao.data.models.PreprocessModel;
import com.belvara.haitao.module.goodsdetail.GoodsDetailActivity;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.ui.activity.AboutActivity;
import com.belvara.haitao.ui.activity.GuideActivity;
import com.belvara.haitao.ui.activity.MainTabActivity;
import com.belvara.haitao.utils.Md5Utils;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * J41 push, J43 app update, J44 event log, J46 hot patch: the app's background jobs, from the
 * program's start against the stand-in server. (J42 network state and J45 partner SDK need a
 * fresh process start each: NetworkStateJobTest, PartnerSdkJobsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void freshProcessState() {
        // HaitaoApp's start hands the SDK its context once per process; an earlier test's app would still be held here
        ContextHolder.setContext(app);
        // FileProvider keeps the folders of the app it first served (in one process they stay put)
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
    }

    // ---- J41 push ----

    /** J41: Getui's client id becomes the push token the server gets; a payload on the main page asks, and "去看看" opens its target. */
    @Test
    public void j41_clientIdIsThePushTokenAndAPushOnTheMainPageOpensItsTarget() throws Exception {
        MainTabActivity main = start();
        PushManager.deliverClientId("gt-cid-41");
        assertEquals("gt-cid-41", PrefsWriter.getInstance().getString("public_params_push_token"));
        main.findViewById(R.id.tab_category).performClick(); // the next request carries it
        idleUntil(() -> "gt-cid-41".equals(ShopServer.str(session(), "push_token")));

        PushManager.deliverPayload(push("花溪面霜补货了", "productDetails", "goodsId=1001"));
        AlertDialog dialog = dialog();
        assertEquals("花溪面霜补货了", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1001", goods.getStringExtra("goods_id"));
    }

    /** J41: off the main page a push is a notification; its tap opens the main tabs, which open the target. */
    @Test
    public void j41_aPushOffTheMainPageIsANotificationWhoseTapOpensItsTarget() throws Exception {
        start();
        open(new Intent(app, AboutActivity.class));
        PushManager.deliverPayload(push("今晚八点开抢", "productDetails", "goodsId=1002"));
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        idleUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("今晚八点开抢", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(app).clearNextStartedActivities();
        notice.contentIntent.send();
        open(shadowOf(app).getNextStartedActivity());
        Intent goods = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1002", goods.getStringExtra("goods_id"));
    }

    /** J41: off the main page a push with a target but no content is a notification with the plain words. */
    @Test
    public void j41_aPushWithoutContentOffTheMainPageIsStillANotification() throws Exception {
        start();
        open(new Intent(app, AboutActivity.class));
        PushManager.deliverPayload("{\"action_target\":{\"type\":\"0\",\"key\":\"productDetails\",\"args\":\"goodsId=1002\"}}".getBytes(StandardCharsets.UTF_8));
        NotificationManager notices = app.getSystemService(NotificationManager.class);
        idleUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        assertEquals("提示", shadowOf(notices).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** J41: a payload without a target shows nothing; its receipt is still logged (10201). */
    @Test
    public void j41_aPayloadWithoutATargetShowsNothing() throws Exception {
        start();
        int dialogs = ShadowDialog.getShownDialogs().size();
        PushManager.deliverPayload("{\"push_content\":{\"title\":\"t\",\"message\":\"m\"}}".getBytes(StandardCharsets.UTF_8));
        idleUntil(() -> logIds().contains("10201"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    // ---- J43 app update ----

    /** J43: a 202 notice in a reply -> the upgrade dialog on the main tabs -> download with progress -> the installer gets the package. */
    @Test
    public void j43_anUpdateNoticeLeadsToTheDownloadedPackageInTheInstaller() throws Exception {
        offerUpdate("9.0", "1.0");
        installerPresent(true);
        start();
        AlertDialog ask = dialog();
        assertEquals("发现新版本", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertTrue(ask.getButton(DialogInterface.BUTTON_NEGATIVE).isShown()); // 202: may be put off
        shadowOf(app).clearNextStartedActivities();
        tap(ask, DialogInterface.BUTTON_POSITIVE);

        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.belvara.haitao.provider/cache/ixlavik.apk", install.getData().toString());
        File file = new File(PathUtil.getHaitaoPath(ContextHolder.getContext()), "ixlavik.apk"); // what the FileProvider URI names
        try (ZipInputStream apk = new ZipInputStream(new java.io.FileInputStream(file))) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
            assertTrue(new String(apk.readAllBytes(), StandardCharsets.UTF_8).contains("versionName=\"9.0\""));
        }
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("下载完成, 点击即可安装", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** J43: a 203 notice must be taken: no cancel, the download shows its progress in a dialog on the main tabs. */
    @Test
    public void j43_aForcedUpdateCannotBePutOffAndShowsItsProgress() throws Exception {
        offerUpdate("9.0", "6.0");
        installerPresent(true);
        start();
        AlertDialog ask = dialog();
        assertFalse(ask.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        tap(ask, DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) shown(ProgressDialog.class);
        idleUntil(() -> progress.getProgress() == 100);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null); // then handed to the installer
    }

    /** J43: without the install permission the user is sent to the setting first; the notice comes back. */
    @Test
    public void j43_withoutInstallPermissionTheUserIsSentToTheSetting() throws Exception {
        offerUpdate("9.0", "1.0");
        installerPresent(false);
        start();
        tap(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog hint = dialog();
        assertTrue(((TextView) hint.findViewById(android.R.id.message)).getText().toString().contains("应用安装"));
        shadowOf(app).clearNextStartedActivities();
        tap(hint, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("发现新版本", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** J43: a download that cannot reach the server says so. */
    @Test
    public void j43_aFailedDownloadSaysSo() throws Exception {
        offerUpdate("9.0", "1.0");
        installerPresent(true);
        start();
        shop.server.stop();
        tap(dialog(), DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "下载安装包失败..".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J43: a package sent without a length (chunked) or empty reports its progress from 0 up to 100, never below and without failing. */
    @Test
    public void j43_aDownloadWithoutAKnownLengthStillReportsItsProgress() throws Exception {
        for (long length : new long[] {-1, 0}) {
            List<Integer> seen = new ArrayList<>();
            Buffer bytes = new Buffer().write(new byte[length < 0 ? 20000 : 0]);
            ProgressResponseBody body = new ProgressResponseBody(ResponseBody.create(null, length, bytes), new Downloader.ProgressListener() {
                @Override public void onProgressUpdate(int percent, boolean hasFinish) { seen.add(percent); }
                @Override public void onFailure(Throwable e) { }
            });
            body.source().readByteArray();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(seen.toString(), seen.stream().allMatch(percent -> percent >= 0));
            assertEquals(100, (int) seen.get(seen.size() - 1));
        }
    }

    // ---- J44 event log ----

    /** J44: a tab tap is logged by EventLogger through TraceLogger to the log server, with the device's cookie. */
    @Test
    public void j44_aTabTapReachesTheEventLogServer() throws Exception {
        MainTabActivity main = start();
        main.findViewById(R.id.tab_category).performClick();
        idleUntil(() -> record("11031") != null);
        JsonObject record = record("11031");
        assertEquals("addLogZoom", ShopServer.str(record, "method"));
        assertEquals("native", ShopServer.str(record, "namespace"));
        assertEquals("5.6", ShopServer.str(record, "productVersion"));
        assertEquals(PrefsWriter.getInstance().getString("public_params_cookie"), ShopServer.str(record, "cookie"));
    }

    /** J44: a logged-in user's records carry the user's cookie, not the device's. */
    @Test
    public void j44_aLoggedInUsersRecordCarriesTheUsersCookie() throws Exception {
        MainTabActivity main = start();
        shop.login();
        main.findViewById(R.id.tab_mine).performClick();
        idleUntil(() -> record("22812") != null);
        assertEquals(com.belvara.haitao.config.UserSession.getUser().local_user_id_cookie, ShopServer.str(record("22812"), "cookie"));
        assertEquals(PrefsWriter.getInstance().getString("public_params_cookie"), ShopServer.str(record("22812"), "device"));
    }

    // ---- J46 hot patch ----

    /** J46: from the start, ht.clay.preprocess names the server's patch; PatchLoaderService fetches it, checks its md5 and unpacks it under files/patch. */
    @Test
    public void j46_thePatchTheServerOffersIsLoadedFromTheStart() throws Exception {
        String md5 = patchMd5();
        PrefsWriter.getInstance().remove("patch_md5");
        start();
        runStartedPatchService();
        assertEquals(1, java.util.Collections.frequency(shop.server.calls(), "ht.clay.preprocess"));
        assertEquals(md5, PrefsWriter.getInstance().getString("patch_md5"));
        File loaded = new File(PatchManager.getInstance().getPatchDir(), md5 + "/patch.json");
        assertTrue(new String(Files.readAllBytes(loaded.toPath()), StandardCharsets.UTF_8).contains("\"version\": \"5.6\""));
    }

    /** J46: a download whose md5 is not the announced one is thrown away, nothing is loaded. */
    @Test
    public void j46_aPatchWithAnotherMd5IsThrownAway() throws Exception {
        String md5 = "0123456789abcdef0123456789abcdef";
        PrefsWriter.getInstance().remove("patch_md5");
        File file = new File(PatchManager.getInstance().getPatchDir(), md5 + ".zip");
        PreprocessModel model = new PreprocessModel();
        model.script_url = patchUrl();
        model.script_md5 = md5;
        PatchLoaderService.startActionDownloadPatch(app, model);
        runStartedPatchService();
        assertFalse(file.exists());
        assertEquals("", PrefsWriter.getInstance().getString("patch_md5"));
        assertFalse(new File(PatchManager.getInstance().getPatchDir(), md5).exists());
    }

    // ---- helpers ----

    /** From the launcher, as a user goes: consent, splash, guide, the main tabs. */
    private MainTabActivity start() throws Exception {
        ActivityController<?> screen = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        screens.add(screen);
        View consent = screen.get().findViewById(R.id.tf_btn_confirm);
        if (consent != null && consent.isShown()) consent.performClick();
        screen = StartApp.next(app, screen);
        screens.add(screen);
        if (screen.get() instanceof GuideActivity) {
            ((ViewPager) screen.get().findViewById(R.id.vp_guide)).setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            screen.get().findViewById(R.id.btn_guide3_start).performClick();
            screen = StartApp.next(app, screen);
            screens.add(screen);
        }
        return (MainTabActivity) screen.get();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<?> screen = StartApp.launch(intent);
        screens.add(screen);
        return screen.get();
    }

    /** A Getui pass-through payload as the shop's push server sends it. */
    private static byte[] push(String message, String key, String args) {
        return ("{\"push_content\":{\"title\":\"海狐海淘\",\"message\":\"" + message + "\"},"
                + "\"action_target\":{\"type\":\"0\",\"key\":\"" + key + "\",\"args\":\"" + args + "\"}}").getBytes(StandardCharsets.UTF_8);
    }

    /** The server's session for the app's cookie. */
    private JsonObject session() {
        synchronized (shop.server) {
            return shop.server.data().getAsJsonObject("sessions").getAsJsonObject(PrefsWriter.getInstance().getString("public_params_cookie"));
        }
    }

    /** The server's latest and lowest supported versions; the optional notice was not shown today yet. */
    private void offerUpdate(String latest, String min) {
        synchronized (shop.server) {
            shop.server.data().getAsJsonObject("app").addProperty("latest_version", latest);
            shop.server.data().getAsJsonObject("app").addProperty("min_version", min);
        }
        SharedPrefs.get().removeApply("update_time");
        UpdateHolder.updateModel = null; // a notice an earlier test's replies left (a fresh process has none)
    }

    /** The device's package installer, and whether the user lets the app install packages. */
    private void installerPresent(boolean allowed) {
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(allowed);
    }

    /** Taps a dialog button (its handler runs on the main looper). */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The AlertDialog showing last (the home page may show its own pop-ups as well). */
    private static AlertDialog dialog() {
        return (AlertDialog) shown(AlertDialog.class);
    }

    private static android.app.Dialog shown(Class<? extends android.app.Dialog> type) {
        idleUntil(() -> find(type) != null);
        return find(type);
    }

    private static android.app.Dialog find(Class<? extends android.app.Dialog> type) {
        List<android.app.Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return all.get(i);
        return null;
    }

    private List<String> logIds() {
        List<String> ids = new ArrayList<>();
        for (String json : shop.server.logged("addLogZoomGet")) ids.add(ShopServer.str(JsonParser.parseString(json).getAsJsonObject(), "logId"));
        return ids;
    }

    /** The event-log server's record of this log id, or null. */
    private JsonObject record(String logId) {
        for (String json : shop.server.logged("addLogZoomGet")) {
            JsonObject record = JsonParser.parseString(json).getAsJsonObject();
            if (logId.equals(ShopServer.str(record, "logId"))) return record;
        }
        return null;
    }

    private String patchUrl() {
        return shop.server.getBaseUrl() + "/download/patch-5.6-1.zip";
    }

    /** The md5 of the patch as the stand-in serves it. */
    private String patchMd5() throws Exception {
        File f = File.createTempFile("patch", ".zip");
        try (InputStream in = new URL(patchUrl()).openStream()) {
            Files.write(f.toPath(), in.readAllBytes());
        }
        return Md5Utils.getFileMd5(f);
    }

    /** Runs the PatchLoaderService the app started, as the system does (created, given the intent), until it stops. */
    private void runStartedPatchService() {
        PatchLoaderService service = Robolectric.buildService(PatchLoaderService.class, ShopServerRule.startedService(PatchLoaderService.class)).create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }
}
