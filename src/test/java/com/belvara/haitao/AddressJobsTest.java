/*
 * Robolectric tests drive the address list, the add and edit forms, the customs ID photo helper
 * and the order consignee ID screen against the stub shop server that ShopServerRule runs, then
 * check both the screens and the server's JSON data. Every test logs in first. Activities are
 * built by hand from the intents the previous screen started, and the tests wait with idleUntil
 * because loading and saving finish later. Edits and lookups of the server's data are mostly done
 * under a lock on shop.server. The helpers at the end fill the form, pick spinner items, put
 * pictures where the photo picker reads and find stored addresses by id or receiver.
 */
package com.belvara.haitao;

import static com.belvara.haitao.ShopServerRule.withText;
import static com.belvara.haitao.ShopServerRule.toast;
import static com.belvara.haitao.ShopServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvara.haitao.appconfig.NavigatorManager;
import com.belvara.haitao.models.DeliveryAddressEntity;
import com.belvara.haitao.ui.activity.AddressActivity;
import com.belvara.haitao.ui.activity.AddressAddActivity;
import com.belvara.haitao.ui.activity.AddressEditActivity;
import com.belvara.haitao.ui.activity.CustomsHelperActivity;
import com.belvara.stub.server.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J25 delivery addresses and J26 customs ID, logged in as seed user 10001. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    /**
     * Gives each test the stub server: login(), the JSON behind data() and the list of API method
     * names in calls().
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Builds intents and reads strings, and it also records screens started with a plain
     * startActivity, which shadowOf(app).getNextStartedActivity() returns.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    static {
        // A spinner tells its listener of a new selection at its next layout, as on a device (not
        // at once inside setSelection, Robolectric's default, which the region picker's
        // restore-once listeners would re-enter).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The form's one-second double-tap guard is a static of the process: start each test as a fresh one. */
    @Before
    public void freshTapGuard() throws Exception {
        // The field is static, so setLong takes null as its target, and 0 puts the last tap far
        // enough in the past that the first save tap of a test is never dropped.
        java.lang.reflect.Field last = AddressAddActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void j25_newAddressFromTheListIsSavedAndListed() throws Exception {
        shop.login();
        // setup() runs the list through create, start and resume, which begins loading the
        // addresses from the server.
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class, new Intent(app, AddressActivity.class)).setup();
        ListView rows = list.get().findViewById(R.id.listview);
        // One row is the single address the server starts with, so reaching that count means the
        // first load is done.
        idleUntil(() -> rows.getAdapter().getCount() == 1);

        withText(list.get().getWindow().getDecorView(), app.getString(R.string.hh_address_new)).performClick();
        // The list starts the form for a result, and Robolectric only records that, so the test
        // builds the form itself from the recorded intent.
        ShadowActivity.IntentForResult add = shadowOf(list.get()).getNextStartedActivityForResult();
        ActivityController<AddressAddActivity> form = Robolectric.buildActivity(AddressAddActivity.class, add.intent).setup();
        TextView tip = form.get().findViewById(R.id.tv_11);
        // The tip text only appears after the form has finished setting up, so filling starts from
        // a settled screen.
        idleUntil(() -> "收货人请填写身份证上的真实姓名".equals(tip.getText().toString()));
        fill(form.get(), "李四", "11010519491231002X", "13900000009", "广东", "深圳市", "南山区", "科技园路88号");
        form.get().findViewById(R.id.tv_toolbar_right).performClick();
        // The form finishes only after a save the server accepted, so waiting for that also waits
        // for the request.
        idleUntil(() -> form.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
        JsonObject saved = address("李四");
        assertEquals("深圳市", saved.get("city").getAsString());
        // A newly added address does not become the default one.
        assertEquals("no", saved.get("is_default").getAsString());
        // Hands the form's result back to the list as Android would; the list then reloads, and
        // the new address shows as the second row.
        shadowOf(list.get()).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("李四", ((DeliveryAddressEntity) rows.getAdapter().getItem(1)).receiver);
    }

    @Test
    public void j25_addressSetAsDefaultThenDeleted() throws Exception {
        shop.login();
        // The lock keeps the server from reading the address array while the test changes it.
        synchronized (shop.server) {
            // deepCopy lets the test change the copy's id, receiver and default flag without
            // touching the seeded address.
            JsonObject second = addresses().get(0).getAsJsonObject().deepCopy();
            second.addProperty("delivery_address_id", "a2");
            second.addProperty("receiver", "王五");
            second.addProperty("is_default", "no");
            addresses().add(second);
        }
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class, new Intent(app, AddressActivity.class)).setup();
        ListView rows = list.get().findViewById(R.id.listview);
        // Waits on laid-out child views, not the adapter count, because the click below needs a
        // real row view.
        idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        // A row click starts the edit screen with a plain startActivity, so the intent is taken
        // from the application's record.
        ActivityController<?> edit = StartApp.launch(shadowOf(app).getNextStartedActivity());
        assertEquals("王五", ((TextView) edit.get().findViewById(R.id.name)).getText().toString());

        // Making the address the default saves it, closes the edit screen and starts the list
        // again, which the intent checked below confirms.
        edit.get().findViewById(R.id.setting).performClick();
        idleUntil(() -> edit.get().isFinishing());
        // The default flag moves from the seeded address to the new one, so the server keeps a
        // single default.
        assertEquals("yes", address("王五").get("is_default").getAsString());
        assertEquals("no", address("张三").get("is_default").getAsString());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), back.getComponent().getClassName());

        // A new edit intent built from the stored data, so the screen sees the address as it is
        // now marked default.
        ActivityController<?> again = StartApp.launch(editIntent("a2"));
        again.get().findViewById(R.id.removeaddress).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> again.get().isFinishing());
        // Deleting the default leaves one address, and the remaining one is default again.
        assertEquals(1, addresses().size());
        assertEquals("yes", address("张三").get("is_default").getAsString());
    }

    @Test
    public void addressEditedFromItsScreenIsSaved() throws Exception {
        shop.login();
        // The toolbar's right button on the edit screen opens the same add form for a result, now
        // filled with a1's data.
        ActivityController<?> edit = StartApp.launch(editIntent("a1"));
        edit.get().findViewById(R.id.tv_toolbar_right).performClick();
        ShadowActivity.IntentForResult update = shadowOf(edit.get()).getNextStartedActivityForResult();
        ActivityController<AddressAddActivity> form = Robolectric.buildActivity(AddressAddActivity.class, update.intent).setup();
        Spinner city = form.get().findViewById(R.id.spinner_city);
        // The city spinner shows the stored city only once all three region spinners have been
        // restored, so the edits below are not overwritten by a late restore.
        idleUntil(() -> "上海市".equals(city.getSelectedItem()));
        EditText street = form.get().findViewById(R.id.et_address);
        street.setText("世纪大道200号");
        ((EditText) form.get().findViewById(R.id.et_idcard)).setText("310115199001011232");
        form.get().findViewById(R.id.tv_toolbar_right).performClick();
        idleUntil(() -> form.get().isFinishing());

        assertEquals("世纪大道200号", address("张三").get("address").getAsString());
        assertEquals("310115199001011232", address("张三").get("card_id").getAsString());
        // The result is delivered with no idle afterwards, so the edit screen must show the new
        // street as soon as it receives it.
        shadowOf(edit.get()).receiveResult(update.intent, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());
        assertEquals("世纪大道200号", ((TextView) edit.get().findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void addressFormChecksEachFieldBeforeSending() throws Exception {
        shop.login();
        ActivityController<AddressAddActivity> form = Robolectric.buildActivity(AddressAddActivity.class, new Intent(app, AddressAddActivity.class)).setup();
        // The province list arrives after setup, and fill cannot pick a region before it does.
        idleUntil(() -> ((Spinner) form.get().findViewById(R.id.spinner_province)).getAdapter() != null);
        // Each row holds receiver, ID number, mobile, province, city, area, street and the
        // expected toast. The first row leaves the region unpicked. Each other row breaks one
        // field: the name, the ID's last character, a ten-digit mobile, or a street too short.
        String[][] cases = {
                {"李四", "11010519491231002X", "13900000009", null, null, null, "科技园路88号", app.getString(R.string.hh_state_select)},
                {"李先生", "11010519491231002X", "13900000009", "广东", "深圳市", "南山区", "科技园路88号", "请输入身份证对应的真实姓名"},
                {"李四", "110105194912310021", "13900000009", "广东", "深圳市", "南山区", "科技园路88号", "请输入合法的身份证号码"},
                {"李四", "11010519491231002X", "1390000000", "广东", "深圳市", "南山区", "科技园路88号", "请输入正确的手机号码"},
                {"李四", "11010519491231002X", "13900000009", "广东", "深圳市", "南山区", "88号", app.getString(R.string.hh_addressdetail_min)},
        };
        for (String[] c : cases) {
            fill(form.get(), c[0], c[1], c[2], c[3], c[4], c[5], c[6]);
            Thread.sleep(1100); // the form takes one save tap a second
            form.get().findViewById(R.id.tv_toolbar_right).performClick();
            // Runs the posted main-thread work so the validation toast has been shown before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[7], toast());
            // Clears the recorded toasts so the next case is checked against its own message.
            ShadowToast.reset();
        }
        // No case passed validation, so the form stays open and no add request ever reached the
        // server.
        assertFalse(form.get().isFinishing());
        assertFalse(shop.server.calls().contains("ht.ginza.addDeliveryAddress"));
    }

    @Test
    public void deletingAnAddressTheServerNoLongerHasShowsItsError() throws Exception {
        shop.login();
        ActivityController<?> edit = StartApp.launch(editIntent("a1"));
        // The address is removed after the screen opened, so the screen still holds a1 while the
        // server no longer has it.
        synchronized (shop.server) {
            addresses().remove(0);
        }
        edit.get().findViewById(R.id.removeaddress).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "收货地址不存在".equals(toast()));
        // A failed delete shows the server's message as a toast and keeps the edit screen open.
        assertFalse(edit.get().isFinishing());
    }

    @Test
    public void addressListShowsProgressWhenReloadingOnReturn() throws Exception {
        shop.login();
        ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class, new Intent(app, AddressActivity.class)).setup();
        ListView rows = list.get().findViewById(R.id.listview);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        // Once the first load has ended, no progress dialog is left showing.
        assertFalse(progressShowing());
        // Going through pause, stop, restart, start and resume stands for coming back to the list,
        // and the progress dialog must be up as soon as resume returns.
        list.pause().stop().restart().start().resume();
        assertTrue(progressShowing());
        idleUntil(() -> !progressShowing());
    }

    // ---- J26 customs ID ----

    @Test
    public void j26_idCardPhotosPickedUploadedAndSavedWithTheAddress() throws Exception {
        shop.login();
        // The helper gets a1 as an entity rebuilt from the server's stored JSON, as the address
        // screens pass it.
        ActivityController<CustomsHelperActivity> helper = Robolectric.buildActivity(CustomsHelperActivity.class,
                CustomsHelperActivity.createIntent(app, DeliveryAddressEntity.toObject(stored("a1")))).setup();
        assertEquals("张三", ((TextView) helper.get().findViewById(R.id.view_receiver).findViewById(R.id.tv_value)).getText().toString());
        // One file in the pictures folder serves both slots, since the picker takes it for the
        // front and again for the back.
        byte[] picture = dropPicture("front.png");
        uploadPhoto(helper.get(), R.id.relative_front, "正面上传成功");
        uploadPhoto(helper.get(), R.id.relative_back, "反面上传成功");

        helper.get().findViewById(R.id.tv_toolbar_right).performClick();
        idleUntil(() -> helper.get().isFinishing());
        // Saving closes the helper and returns the updated address in the "address" extra of its
        // result.
        DeliveryAddressEntity saved = (DeliveryAddressEntity) shadowOf(helper.get()).getResultIntent().getSerializableExtra("address");
        assertEquals("YES", saved.idcard_uploaded);
        String front = address("张三").get("card_front").getAsString();
        assertEquals(saved.card_front, front);
        assertFalse(address("张三").get("card_back").getAsString().isEmpty());
        // The bytes fetched from the stored front URL match the dropped picture, so the server
        // kept the uploaded data unchanged.
        assertTrue(java.util.Arrays.equals(picture, fetch(front)));
    }

    @Test
    public void photoTheServerRefusesIsTriedTwiceThenMarkedFailed() throws Exception {
        shop.login();
        ActivityController<CustomsHelperActivity> helper = Robolectric.buildActivity(CustomsHelperActivity.class,
                CustomsHelperActivity.createIntent(app, DeliveryAddressEntity.toObject(stored("a1")))).setup();
        java.io.File dir = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // Text saved under a .png name is found by the picker, but the server will not accept it
        // as an image.
        java.nio.file.Files.write(new java.io.File(dir, "notes.png").toPath(), "not a picture".getBytes());
        helper.get().findViewById(R.id.relative_front).performClick();
        chooseFromAlbum();
        // A failed slot ends with an empty card_front on the view's address, which the test waits
        // for.
        idleUntil(() -> "".equals(idCardPhoto(helper.get()).getDeliveryAddress().card_front));
        // Exactly two upload calls: the first refusal is retried once before the slot is given up.
        assertEquals(2, shop.server.calls().stream().filter("ht.path.uploadPhoto"::equals).count());
        assertEquals("请上传jpg或png格式的照片", toast());
    }

    @Test
    public void j26_consigneeIdOfAnOrderIsCorrected() throws Exception {
        shop.login();
        // Opens the consignee ID screen for one order through the app's navigator, which records
        // the start on the application.
        NavigatorManager.dispatch(app, "0", "modifyIdCard", "order_no=O20240001&type=1", "");
        ActivityController<?> modify = StartApp.launch(shadowOf(app).getNextStartedActivity());
        EditText receiver = modify.get().findViewById(R.id.et_receiver);
        // The receiver field is filled from the order once it has loaded, and the tip text names
        // that receiver.
        idleUntil(() -> "张三".equals(receiver.getText().toString()));
        assertTrue(((TextView) modify.get().findViewById(R.id.tv_tips)).getText().toString().contains("张三"));

        ((EditText) modify.get().findViewById(R.id.et_idcard)).setText("310115199001011232");
        // One picture in the pictures folder serves both the front and the back upload.
        dropPicture("card.png");
        uploadPhoto(modify.get(), R.id.relative_front, "正面上传成功");
        uploadPhoto(modify.get(), R.id.relative_back, "反面上传成功");
        modify.get().findViewById(R.id.tv_toolbar_right).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> modify.get().isFinishing());

        JsonObject consignee;
        synchronized (shop.server) {
            // Reads the order's delivery address straight from the server data, under the lock.
            consignee = ShopServer.find(shop.server.data().getAsJsonArray("orders"), "order_no", "O20240001").getAsJsonObject("delivery_address");
        }
        assertEquals("310115199001011232", consignee.get("card_id").getAsString());
        // The server sets identify_status to "2" once the corrected ID has been saved.
        assertEquals("2", consignee.get("identify_status").getAsString());
    }

    @Test
    public void consigneeIdFormChecksNameNumberAndPhotos() throws Exception {
        shop.login();
        NavigatorManager.dispatch(app, "0", "modifyIdCard", "order_no=O20240001&type=1", "");
        ActivityController<?> modify = StartApp.launch(shadowOf(app).getNextStartedActivity());
        EditText receiver = modify.get().findViewById(R.id.et_receiver);
        idleUntil(() -> "张三".equals(receiver.getText().toString()));
        // Each row holds receiver, ID number and expected toast; the last row is valid apart from
        // the missing photos. The toast is read right after the click with no idle, so the checks
        // run during the click.
        String[][] cases = {{"张先生", "310115199001011232", "请输入正确的收货人"}, {"张三", "310115199001011233", "请输入合法的身份证号码"},
                {"张三", "310115199001011232", "请上传收货人身份证正反面照片，以确保海关能尽快审核通过！"}};
        for (String[] c : cases) {
            receiver.setText(c[0]);
            ((EditText) modify.get().findViewById(R.id.et_idcard)).setText(c[1]);
            modify.get().findViewById(R.id.tv_toolbar_right).performClick();
            assertEquals(c[2], toast());
        }
        // No case got through, so the server never received a change request.
        assertFalse(shop.server.calls().contains("ht.path.modifyVerifyIdCard"));
    }

    @Test
    public void consigneeOfAnUnknownOrderShowsTheServersError() throws Exception {
        shop.login();
        NavigatorManager.dispatch(app, "0", "modifyIdCard", "order_no=O19990001&type=1", "");
        ActivityController<?> modify = StartApp.launch(shadowOf(app).getNextStartedActivity());
        idleUntil(() -> "订单不存在".equals(toast()));
        // After the server's error the loading indicator is hidden again.
        assertEquals(View.GONE, modify.get().findViewById(R.id.idcard_progress).getVisibility());
    }

    // ---- helpers ----
    /** A PNG (from the server's image service) put in the app's pictures folder, where the photo picker looks. */
    private byte[] dropPicture(String name) throws Exception {
        // The stub server returns the PNG under /img/ plus the file name.
        byte[] png = fetch(shop.server.getBaseUrl() + "/img/" + name);
        java.io.File dir = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // Files.write replaces any earlier file of that name, so a repeated name starts from fresh
        // content.
        java.nio.file.Files.write(new java.io.File(dir, name).toPath(), png);
        return png;
    }

    /**
     * Reads the whole response, and try-with-resources closes the stream even when reading fails.
     */
    private static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Taps a photo slot, chooses the album and waits for the upload's toast. */
    private static void uploadPhoto(Activity screen, int slot, String done) {
        screen.findViewById(slot).performClick();
        chooseFromAlbum();
        idleUntil(() -> done.equals(toast()));
    }

    /**
     * The slot opens a choice dialog, and position 1 of its list is the album entry, which leads
     * to the picture in the pictures folder.
     */
    private static void chooseFromAlbum() {
        androidx.appcompat.app.AlertDialog choices = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 1, 1);
    }

    /**
     * Returns the ID photo view whose getDeliveryAddress() shows the current upload state of the
     * photos.
     */
    private static com.belvara.haitao.ui.views.business.IdCardPhoto idCardPhoto(Activity screen) {
        return screen.findViewById(R.id.idcard_photo);
    }

    /**
     * Serialized while the lock is held, so callers get a snapshot of the address that later
     * server changes cannot alter.
     */
    private String stored(String addressId) {
        synchronized (shop.server) {
            return ShopServer.find(addresses(), "delivery_address_id", addressId).toString();
        }
    }


    /** Types into the add form and picks the region in its three spinners (null: leave unpicked). */
    private static void fill(AddressAddActivity form, String receiver, String card, String mobile, String state, String city, String area, String street) {
        ((EditText) form.findViewById(R.id.et_receiver)).setText(receiver);
        ((EditText) form.findViewById(R.id.et_idcard)).setText(card);
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_address)).setText(street);
        // The region is picked province first, then city, then area, and each pick waits until its
        // item is in that spinner's list.
        Spinner province = form.findViewById(R.id.spinner_province);
        idleUntil(() -> province.getAdapter() != null);
        // Passing null picks the placeholder entry, which clears any province chosen in an earlier
        // case, and then the city and area are left alone.
        pick(province, state == null ? "- 省份" : state);
        if (state == null) return;
        pick(form.findViewById(R.id.spinner_city), city);
        pick(form.findViewById(R.id.spinner_area), area);
    }

    private static void pick(Spinner spinner, String item) {
        // Waits until the item is listed, selects it, waits until the spinner reports it and runs
        // the main looper so the listener's follow-up work is done before the next pick.
        idleUntil(() -> indexOf(spinner, item) >= 0);
        spinner.setSelection(indexOf(spinner, item));
        idleUntil(() -> item.equals(spinner.getSelectedItem()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int indexOf(Spinner spinner, String item) {
        // A spinner with no adapter yet returns -1, which keeps the wait in pick going.
        if (spinner.getAdapter() == null) return -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (item.equals(spinner.getAdapter().getItem(i))) return i;
        return -1;
    }

    /**
     * The edit screen reads the address from the "address" extra, here rebuilt from the server's
     * current JSON.
     */
    private Intent editIntent(String addressId) {
        return new Intent(app, AddressEditActivity.class).putExtra("address", DeliveryAddressEntity.toObject(stored(addressId)));
    }

    /**
     * Takes no lock of its own, so callers that read or change the array are expected to hold
     * shop.server.
     */
    private JsonArray addresses() {
        return shop.server.data().getAsJsonArray("addresses");
    }

    /**
     * Looks the address up by receiver name under the server lock.
     */
    private JsonObject address(String receiver) {
        synchronized (shop.server) {
            return ShopServer.find(addresses(), "receiver", receiver);
        }
    }

    /**
     * The latest dialog is taken to be the list's progress dialog, and it counts only while it is
     * showing.
     */
    private static boolean progressShowing() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

}
