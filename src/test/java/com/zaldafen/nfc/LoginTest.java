/*
 * Drives LoginActivity against a local ApiServer by filling its phone and code fields and pressing
 * either the get-code or the login button. setUp starts the server and logs out through BaseInfo
 * before building the screen, so each test begins logged out. tearDown stops the server.
 */
package com.zaldafen.nfc;

import android.content.Intent;

import com.base.BaseInfo;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.activity.LoginActivity;
import com.zaldafen.nfc.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Eleven digits, the length the screen accepts; the 7-digit number below is refused.
     */
    private static final String PHONE = "13800138000";
    private ApiServer api;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(ApiServer.PORT);
        BaseInfo.doExitLogin();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Both fields are always set, so each tap replaces what the previous tap entered.
     */
    private void tap(String phone, String code, boolean getCode) {
        login.mUserAccount.setText(phone);
        login.mUserCode.setText(code);
        (getCode ? login.mGetCode : login.mLogin).performClick();
    }

    @Test
    public void smsCodeLogsInAndStoresTheUser() {
        tap(PHONE, "", true);
        // The code request finishes later, so the test waits for its "发送成功" (sent) toast; the
        // get-code button then stays disabled.
        Screens.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.mGetCode.isEnabled());

        // api.lastCode returns the code the server issued for this phone, which is what a user
        // would type.
        tap(PHONE, api.lastCode(PHONE), false);
        Screens.waitFor(BaseInfo::isLogin);
        assertEquals(PHONE, BaseInfo.getMe().getPhone());
        assertEquals(PHONE, DBHelper.getStringData("user_phone", null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After starting MainActivity, the login screen finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void badInputIsRefused() {
        tap("", "", true);
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        tap("1380013", "", true);
        assertEquals("手机号不够11位！", ShadowToast.getTextOfLatestToast());
        tap(PHONE, "", false);
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        // All three refusals happen before any network call, so the verify endpoint was never hit.
        assertEquals(0, api.calls("/api/login/verify"));

        tap(PHONE, "", true);
        Screens.waitFor(() -> api.lastCode(PHONE) != null);
        // The wrong code is chosen to differ from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        String wrong = api.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        tap(PHONE, wrong, false);
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BaseInfo.isLogin());
        assertFalse(login.isFinishing());
    }
}
