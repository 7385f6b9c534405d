/*
 * Covers MainActivity's startup: config fetched from ApiServer into DBHelper, and permission
 * results that create folders under BaseInfo.ROOT_DIR and ask LicenseServer for an OCR licence. It
 * also covers the four tabs and their entry links, a database upgrade from version 2, dialog
 * behaviour, and PermissionHelper's voice permission check. setUp starts both servers and deletes
 * ROOT_DIR and the stored licence file, so folder and licence assertions see only what the test
 * itself caused. tearDown destroys the activity, when one was built, before stopping the servers.
 */
package com.zaldafen.nfc;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.base.BaseInfo;
import com.base.utils.DBHelper;
import com.base.utils.PermissionHelper;
import com.zaldafen.nfc.activity.ApiDataListActivity;
import com.zaldafen.nfc.activity.FaceVerifyListActivity;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.RechargeActivity;
import com.zaldafen.nfc.activity.SetBankActivity;
import com.zaldafen.nfc.activity.SignListActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;

import java.io.File;

import standin.api.ApiServer;
import standin.license.LicenseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These 11 permissions are reported as denied in deniedPermissionsDoNothing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.NFC,
            Manifest.permission.CALL_PHONE};
    private ApiServer api;
    private LicenseServer license;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(ApiServer.PORT);
        license = LicenseServer.start();
        deleteAll(new File(BaseInfo.ROOT_DIR));
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "ocr/WelvarexID.lic").delete();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy();
        }
        license.stop();
        api.stop();
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory;
     * listFiles returns null for plain files and missing paths.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    @Test
    public void startupConfigLandsInTheDatabase() {
        // The value is cleared first, so the wait below passes only once startup writes it again.
        DBHelper.putStringData("phone_service", null);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.waitFor(() -> DBHelper.getStringData("phone_service", null) != null);
        assertEquals("400-000-0000", DBHelper.getStringData("phone_service", null));
        assertEquals("0", DBHelper.getStringData("is_show_Ad", null));
    }

    @Test
    public void grantedPermissionsMakeFoldersAndAskForTheLicence() {
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The request code and permission list are taken from the activity's own request, so the
        // answer matches what it asked for.
        ShadowActivity.PermissionsRequest prompt = shadowOf(main.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(prompt.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED.
        int[] granted = new int[prompt.requestedPermissions.length];
        main.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
        // The empty name stands for ROOT_DIR itself.
        for (String dir : new String[]{"", "register", "excel", "pdf"}) {
            assertTrue(dir, new File(BaseInfo.ROOT_DIR, dir).isDirectory());
        }
        // The licence server refuses the single request, so no licence file is written.
        Screens.waitFor(() -> license.refused() == 1);
        assertFalse(new File(app.getFilesDir(), "ocr/WelvarexID.lic").exists());
    }

    @Test
    public void deniedPermissionsDoNothing() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Request code 107 with every permission denied.
        main.get().onRequestPermissionsResult(107, PERMISSIONS, denied);
        // The fixed pause gives any background work time to run before the test checks that
        // nothing happened.
        Thread.sleep(300);
        for (String dir : new String[]{"register", "excel", "pdf"}) {
            assertFalse(dir, new File(BaseInfo.ROOT_DIR, dir).exists());
        }
        assertEquals(0, license.refused());
    }

    @Test
    public void tabsShowAndOpenTheirScreens() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        int[] tabs = {R.id.rb_tab_home, R.id.rb_tab_new, R.id.rb_tab_cart, R.id.rb_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Clicking tab i must select page i of vp_main.
            assertEquals(i, activity.vp_main.getCurrentItem());
        }
        Class<?>[] screens = {SignListActivity.class, ApiDataListActivity.class, FaceVerifyListActivity.class,
                RechargeActivity.class};
        int[] entries = {R.id.tv_read_record, R.id.tv_api_record, R.id.tv_face_record, R.id.iv_recharge};
        // Cleared so that each getNextStartedActivity below returns the intent from that entry's
        // own click.
        shadowOf(activity).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            View entry = activity.findViewById(entries[i]);
            entry.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each started screen is built from the exact intent it received, then destroyed, to
            // check that it can start from it.
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), next).setup().destroy();
        }
    }

    @Test
    public void anInstallAtVersionTwoUpgradesToTheCurrentColumns() throws Exception {
        DbManager db = DBHelper.getDbInstance();
        DBHelper.putPersonModel(new PersonModel());
        DBHelper.putSignRecordModel(new SignRecordModel());
        // Dropping the columns added after version 2 makes the tables look like an old install
        // before the upgrade listener runs from 2 to 7.
        db.execNonQuery("ALTER TABLE PersonModel DROP COLUMN is_success");
        db.execNonQuery("ALTER TABLE PersonModel DROP COLUMN retry_num");
        db.execNonQuery("ALTER TABLE SignRecordModel DROP COLUMN type");
        db.getDaoConfig().getDbUpgradeListener().onUpgrade(db, 2, 7);
        db.delete(PersonModel.class);
        PersonModel person = new PersonModel();
        person.setIs_register(true);
        person.setIs_success(true);
        // Storing a person with both flags set only works if the upgrade restored those columns.
        assertTrue(DBHelper.putPersonModel(person));
        // The one registered person is counted.
        assertEquals(1, DBHelper.getRegisterNumber());
        assertTrue(DBHelper.putSignRecordModel(new SignRecordModel()));
    }

    @Test
    public void dialogsShowTheirDividerAndProgressStaysOffLeftScreens() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().showDialogOneButton(main.get(), "内容", "确定", true, null);
        // The one-button dialog must show its divider line.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_line).getVisibility());
        main.get().dismissDialog();

        // One screen is finished and the other destroyed, each after asking for a progress dialog;
        // neither dialog may still be shown afterwards.
        ActivityController<SetBankActivity> left = Robolectric.buildActivity(SetBankActivity.class).setup();
        ActivityController<SetBankActivity> gone = Robolectric.buildActivity(SetBankActivity.class).setup();
        int shown = ShadowDialog.getShownDialogs().size();
        left.get().showProgressDialog();
        left.get().finish();
        gone.get().showProgressDialog();
        gone.pause().stop().destroy();
        // The pause and the main-looper idle let any delayed dialog posts run before the count is
        // compared.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        left.destroy();
    }

    @Test
    public void voicePermissionsAreGrantedOnceTheUserAllowedThem() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        // The flag is held in an array so the anonymous listener can set it.
        boolean[] granted = {false};
        PermissionHelper.getInstance().requestBaiduTTSVoice(main.get(), new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                granted[0] = true;
            }

            @Override
            public void onPermissionsDenied() {
            }
        });
        // This is checked right after the call, so the grant callback must run at once when every
        // permission is already granted.
        assertTrue(granted[0]);
    }
}
