/*
 * Robolectric tests of the NewNFC3Activity reading screen and the OTG2Activity USB/Bluetooth
 * screen. Each test runs against an ApiServer account with a balance of 10, a ReaderServer and a
 * stored site address, with the UsbIdReader shadow installed for USB reads. start clears the
 * source activity's launch queue, runs an action, builds the activity the action started and
 * records its controller so tearDown can destroy it. click, started and text find views by label
 * or id and return what the tests compare. Tests enable NFC, drop it or add a USB device to pick
 * which path the screens take.
 */
package com.zaldafen.nfc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.BaseInfo;
import com.base.utils.DBHelper;
import com.base.utils.net.NetHelper;
import com.zaldafen.nfc.activity.BindDeviceActivity;
import com.zaldafen.nfc.activity.BlackListActivity;
import com.zaldafen.nfc.activity.DeviceListActivity;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.NewNFC3Activity;
import com.zaldafen.nfc.activity.OTG2Activity;
import com.zaldafen.nfc.activity.RechargeActivity;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import cn.com.ralvivan.helper.ShareReferenceSaver;
import standin.api.ApiServer;
import standin.reader.IdCard;
import standin.reader.ReaderServer;
import standin.reader.UsbIdReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NewNFC3Activity (home tab) and OTG2Activity (its "no NFC" dialog) with the stand-in card, readers and API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbIdReader.class)
public class ReaderScreensTest {
    private static final String ID = "110101199003071233";
    /**
     * The test application, shared by the permission grant, the package-manager feature and the
     * USB and NFC services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ApiServer api;
    private ReaderServer reader;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(ApiServer.PORT);
        BaseInfo.setPp_token(api.account("13800138000", "10"));
        reader = ReaderServer.start();
        // The site is stored with port 9080 written out, so this assumes the ReaderServer listens
        // there.
        DBHelper.putStringData(DBHelper.KEY_SITE, "nfc.server.example:9080");
        DBHelper.getDbInstance().delete(SignRecordModel.class);
        DBHelper.getDbInstance().delete(PersonModel.class);
        // Granted up front, so the screens never stop at a phone-state permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        main.destroy();
        reader.stop();
        api.stop();
        IdCard.present = null;
        BaseInfo.doExitLogin();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Activity from, Runnable action) throws Exception {
        shadowOf(from).clearNextStartedActivities();
        action.run();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The activity class is loaded from the started intent's component name and cast unchecked
        // to the caller's expected type. A mismatch surfaces as a ClassCastException at the call
        // site.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        opened.add(c);
        return c.get();
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text contains the label, and throws if none matches. Idling
        // the looper afterwards runs whatever the click posted.
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String started(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With no activity started, the latest toast is returned instead. One assertion thus
        // covers both buttons that open a screen and buttons that refuse with a message.
        return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nfc3ReadEndsInTheSdkAuthorisationFailureAndItsButtonsWork() throws Exception {
        // NFC is switched on here only. The other tests leave the feature unset.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        NewNFC3Activity nfc = start(main.get(), () -> click(main.get().getWindow().getDecorView(), "NFC3读卡"));
        Screens.waitFor(() -> text(nfc, R.id.main_tv_msg).equals("授权状态：授权失败"));
        // opened.get(0) is this test's only controller, the NewNFC3Activity screen. The card
        // intent reaches it through newIntent followed by pause and resume.
        opened.get(0).newIntent(IdCard.load().tap()).pause().resume();
        Screens.waitFor(() -> text(nfc, R.id.main_tv_readerstat).equals("授权失败"));
        assertEquals("请先读取身份证", started(nfc, R.id.nfc_btn06_save));
        assertEquals(RechargeActivity.class.getName(), started(nfc, R.id.nfc_btn01_chongzhi));
        assertEquals(BlackListActivity.class.getName(), started(nfc, R.id.nfc_btn05_black_list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutNfcTheDialogLeadsToOtgReadingOfTheUsbReader() throws Exception {
        NewNFC3Activity nfc = start(main.get(), () -> click(main.get().getWindow().getDecorView(), "NFC3读卡"));
        // Without the NFC feature the screen shows a not-supported toast and a dialog whose
        // confirm button leads to OTG2Activity.
        assertEquals("该设备不支持nfc!", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(nfc).contains("刷卡记录"));
        // The reader device is attached with permission already granted (true), and the card is
        // made present so the USB reader has one to read.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(UsbIdReader.device(), true);
        JSONObject person = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/idcard.json")), "UTF-8"));
        person.put("end", "长期");
        IdCard.present = new IdCard(person);
        OTG2Activity otg = start(nfc, () -> click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // A non-empty id field means the USB read has completed.
        Screens.waitFor(() -> text(otg, R.id.tv_idcard).length() > 0);
        assertEquals("张晓明 男 汉 19900307 北京市东城区景山前街4号 110101199003071233 北京市公安局东城分局 2015.06.01-长期",
                String.join(" ", text(otg, R.id.tv_name), text(otg, R.id.tv_gender), text(otg, R.id.tv_nation), text(otg, R.id.tv_birth),
                        text(otg, R.id.tv_address), text(otg, R.id.tv_idcard), text(otg, R.id.tvdepart2), text(otg, R.id.tvdate2)));
        TextView idcard = otg.findViewById(R.id.tv_idcard); // under a two-line address
        // A layout height equal to the view height means the id field is not clipped.
        assertEquals(idcard.getLayout().getHeight(), idcard.getHeight());
        assertTrue(new File(BaseInfo.CARD_DIR + "card" + ID + ".png").exists());
        assertEquals(ID, DBHelper.getSignRecordModelList().get(0).getPersoncode());
        assertEquals("张晓明", DBHelper.getPersonModelById(ID).getName());
    }

    @Test
    public void bluetoothOffersToBindAReaderAndStopsAtTheEmptiedUuidWithOne() throws Exception {
        // OTG2Activity is started straight from the main screen rather than through a dialog.
        OTG2Activity otg = start(main.get(), () -> main.get().startActivity(new Intent(main.get(), OTG2Activity.class)));
        otg.findViewById(R.id.rb_bluetooth).performClick();
        assertEquals("已选择蓝牙读卡", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The bind screen's intent is read from the main activity's queue, so that queue is
        // cleared first.
        shadowOf(main.get()).clearNextStartedActivities();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往绑定");
        assertEquals(BindDeviceActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // A device is bound on the server. Toggling to OTG and back to Bluetooth then makes the
        // screen use it.
        Session.call(cb -> NetHelper.getInstance().doBindDevice("AABBCCDDEEFF", cb));
        otg.findViewById(R.id.rb_otg).performClick();
        otg.findViewById(R.id.rb_bluetooth).performClick();
        // Waiting on a condition that never holds lets the queued work run. The test expects that
        // work to fail parsing a UUID, with an error that comes back out of Screens.waitFor.
        assertEquals("Invalid UUID string: ", assertThrows(IllegalArgumentException.class, () -> Screens.waitFor(() -> false)).getMessage());

        // The device list's address is kept; the reader stays unconnected.
        otg.getBlueToothScan().performClick();
        Intent list = shadowOf(otg).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // RESULT_OK with an address stands in for the device list's reply. The screen stores the
        // address in shared preferences and asks for a connected Bluetooth device before reading.
        shadowOf(otg).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "11:22:33:44:55:66"));
        assertEquals("11:22:33:44:55:66", ShareReferenceSaver.getData(otg, "CN.COM.SENTER.BLUEADDRESS"));
        assertEquals("请确认蓝牙设备已经连接，再读卡!", ShadowToast.getTextOfLatestToast());
    }
}
