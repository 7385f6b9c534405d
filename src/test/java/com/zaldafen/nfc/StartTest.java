/*
 * Checks the cold start with no login token: MainActivity opens BootActivity, the splash closes
 * after a second of looper time, and MainActivity then opens LoginActivity.
 */
package com.zaldafen.nfc;

import android.content.Intent;

import com.base.BaseInfo;
import com.zaldafen.nfc.activity.BootActivity;
import com.zaldafen.nfc.activity.LoginActivity;
import com.zaldafen.nfc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashClosesAndLoginOpensWithoutToken() {
        // Logs out first so no token is left from an earlier test.
        BaseInfo.doExitLogin();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent boot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BootActivity.class.getName(), boot.getComponent().getClassName());
        BootActivity splash = Robolectric.buildActivity(BootActivity.class, boot).setup().get();
        // Advancing the main looper clock by 1000 ms runs the splash's delayed close.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        // The next intent recorded on main, after BootActivity's, is the login screen.
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        main.destroy();
    }
}
