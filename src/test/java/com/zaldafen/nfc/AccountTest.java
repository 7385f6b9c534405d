/*
 * Drives the settings, feedback, agreement and update screens under Robolectric against the local
 * API server. Each test checks what an action stores through DBHelper, which screen or intent it
 * starts, or what the server receives. Three of the four tests log in first with Session.start,
 * and the After method always passes the server to Session.stop. The static helpers open an
 * activity from an intent, wait for a given started screen or action, and click a button in the
 * newest dialog.
 */
package com.zaldafen.nfc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseInfo;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.activity.BindDeviceActivity;
import com.zaldafen.nfc.activity.FeedbackActivity;
import com.zaldafen.nfc.activity.LoginActivity;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.SettingActivity;
import com.zaldafen.nfc.activity.SuperBrowserActivity;
import com.zaldafen.nfc.fragment.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback, the user agreement page and the update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Each test assigns the server it starts, so the After method can stop it.
     */
    private ApiServer api;

    @After
    public void stop() {
        Session.stop(api);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views exist when it
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start this screen (other intents are skipped). */
    static Intent next(Activity from, Class<?> screen) {
        // A one-element array lets the lambda keep the intent it took. Each poll takes the next
        // started intent, so intents for other screens are consumed and dropped until the wanted
        // one appears.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Waits for the activity to start an intent with this action. */
    static Intent next(Activity from, String action) {
        // Waits in the same way, matching on the intent's action instead of its component.
        Intent[] next = new Intent[1];
        Screens.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && action.equals(next[0].getAction()));
        return next[0];
    }

    static void clickDialog(int buttonId) {
        // Only the most recently shown dialog is searched, so this must follow the click that
        // opened the dialog.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void settingsRowsStoreTheirValuesAndLogoutOpensLogin() throws Exception {
        api = Session.start("13800000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The Mine tab is reached through its singleton fragment, whose view exists once
        // MainActivity has been set up.
        MineFragment.getInstance().getView().findViewById(R.id.tv_setting).performClick();
        SettingActivity s = open(SettingActivity.class, next(main.get(), SettingActivity.class));
        // Each toggle is checked against the value read just before the click, so the test passes
        // from either stored state.
        boolean mirror = DBHelper.getBooleanData("is_x_mirror", false);
        s.findViewById(R.id.layout_is_mirror_x).performClick();
        assertEquals(!mirror, DBHelper.getBooleanData("is_x_mirror", false));
        s.findViewById(R.id.layout_rotation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_degree_90).performClick();
        // Choosing 90 degrees stores index 1 rather than 90, while the row shows "90°".
        assertEquals(1, DBHelper.getIntData("rotation", 0));
        assertEquals("90°", s.tv_rotation.getText().toString());
        s.findViewById(R.id.layout_appkey).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_01)).setText("KEY-1");
        // btn_left confirms the text-entry dialogs, while btn_right confirms the clear-cache and
        // logout dialogs.
        clickDialog(R.id.btn_left);
        assertEquals("KEY-1", DBHelper.getStringData("appKey", null));
        s.findViewById(R.id.layout_build_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_01)).setText("一号工地");
        clickDialog(R.id.btn_left);
        assertEquals("一号工地", DBHelper.getStringData("build_site", null));
        boolean port = DBHelper.getBooleanData("is_open_port", false);
        s.findViewById(R.id.layout_is_open_port).performClick();
        assertEquals(!port, DBHelper.getBooleanData("is_open_port", false));
        s.findViewById(R.id.layout_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_exit_2).performClick();
        // The second exit option stores the string "1".
        assertEquals("1", DBHelper.getStringData("is_exit", null));
        File cached = new File(s.getCacheDir(), "c.tmp");
        assertTrue(cached.createNewFile());
        s.findViewById(R.id.layout_clear_cache).performClick();
        clickDialog(R.id.btn_right);
        assertFalse(cached.exists());
        // Two seconds of virtual time let the cache row change to its finished text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(s.getString(R.string.content_setting_clear_cache_complete), s.tv_clear_cache_content.getText().toString());
        // CALL_PHONE is granted before the service row is tapped, and the tap must start a dial
        // intent for the service number.
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        s.findViewById(R.id.layout_service_tel).performClick();
        assertEquals("tel:400-000-0000", next(s, Intent.ACTION_DIAL).getDataString());
        s.findViewById(R.id.layout_bind_device).performClick();
        next(s, BindDeviceActivity.class);
        s.findViewById(R.id.layout_feedback).performClick();
        next(s, FeedbackActivity.class);
        s.findViewById(R.id.layout_logout).performClick();
        clickDialog(R.id.btn_right);
        // Logout finishes the settings screen and empties the stored token. MainActivity then
        // starts the login screen, and main is destroyed last.
        assertTrue(s.isFinishing());
        assertEquals("", DBHelper.getStringData("pp_token", ""));
        next(main.get(), LoginActivity.class);
        main.destroy();
    }

    @Test
    public void feedbackIsRefusedEmptyThenSentAndStored() throws Exception {
        api = Session.start("13800000002");
        FeedbackActivity f = open(FeedbackActivity.class, new Intent());
        // With empty fields the send button only shows the empty-data toast. Once the title and
        // content are filled, the screen finishes after sending, and the server's first feedback
        // entry must hold both values.
        f.getRight1().performClick();
        assertEquals(f.getString(R.string.tips_activity_feedback_null_data), ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.edt_title)).setText("读卡");
        ((EditText) f.findViewById(R.id.edt_feedback)).setText("蓝牙读卡器连不上");
        f.getRight1().performClick();
        Screens.waitFor(f::isFinishing);
        assertEquals("蓝牙读卡器连不上", api.feedback().get(0).getString("content"));
        assertEquals("读卡", api.feedback().get(0).getString("title"));
    }

    @Test
    public void userAgreementOpensFromLoginWithItsPage() throws Exception {
        api = ApiServer.start(ApiServer.PORT);
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Tapping the tips text starts the browser screen, which must show the agreement title and
        // load the agreement page.
        login.mTvTips.performClick();
        SuperBrowserActivity page = open(SuperBrowserActivity.class, next(login, SuperBrowserActivity.class));
        assertTrue(Screens.texts(page).contains("用户协议"));
        String url = shadowOf(page.<android.webkit.WebView>findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("http://app.example:8057/uploads/userbook.html", url);
        ShadowWebView web = shadowOf(page.<android.webkit.WebView>findViewById(R.id.web));
        BaseInfo.savePath = new File(page.getFilesDir(), "downloads");
        // Two downloads are started. The PDF gives the "HTTP 404" toast, while the HTML page is
        // saved under BaseInfo.savePath by its file name.
        web.getDownloadListener().onDownloadStart(url, "", "", "text/html", 0);
        web.getDownloadListener().onDownloadStart("http://app.example:8057/uploads/rules.pdf", "", "", "application/pdf", 0);
        Screens.waitFor(() -> "HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> new File(BaseInfo.savePath, "userbook.html").isFile());
        // Loading the m_notification URL that carries the URL-encoded go-back action as JSON must
        // finish the browser screen.
        web.getWebViewClient().onLoadResource(page.webView, "http://mobileweb/m_notification?"
                + URLEncoder.encode("{\"name\":\"HHX_NOTIFICATION_GO_BACK_ACTION\",\"data\":\"null\"}", "UTF-8"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void updateCheckOffersANewerVersionAndDownloadsIt() throws Exception {
        api = Session.start("13800000003");
        SettingActivity s = open(SettingActivity.class, new Intent());
        // savePath is static, so it is set here to put the downloaded package in this test's files
        // folder.
        BaseInfo.savePath = new File(s.getFilesDir(), "apk"); // BaseInfo.ROOT_DIR still names the first test's folder
        s.findViewById(R.id.layout_version).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // The dialog must show the server's offered version code. Confirming it downloads the
        // package and starts a view intent with the APK MIME type.
        assertTrue(content.getText().toString().contains("140002"));
        clickDialog(R.id.btn_right);
        Intent install = next(s, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the server reports 140001, the same check must end with the up-to-date toast.
        api.setVersionCode(140001);
        s.findViewById(R.id.layout_version).performClick();
        Screens.waitFor(() -> s.getString(R.string.tips_update_check_end_latest).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(140001, BaseInfo.version_code); // the version the app reports is the one it calls latest
    }
}
