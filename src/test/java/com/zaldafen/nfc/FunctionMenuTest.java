/*
 * Walks from MainActivity's home tab into ChooseFunctionActivity and taps its buttons, checking
 * which screen each one starts. Once BaseInfo holds the expiry 1700000000000, the face-recognition
 * button is refused with the "key已过期" (key expired) toast. The first test starts with an empty
 * expiry and waits for the menu to fetch one from ApiServer. The second test stores the expiry
 * beforehand and starts no server.
 */
package com.zaldafen.nfc;

import android.content.Intent;
import android.view.ViewGroup;

import com.base.BaseInfo;
import com.zaldafen.nfc.activity.ChooseFunctionActivity;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.PersonListActivity;
import com.zaldafen.nfc.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The function menu, opened from the home tab, and its key-expiry gate (doAuth's "memo"). */
@RunWith(RobolectricTestRunner.class)
public class FunctionMenuTest {

    /** Taps the menu's button (1 persons, 2 face recognition, 4 settings); returns the screen started. */
    private static String tap(ChooseFunctionActivity menu, int button) {
        // Started intents are cleared first, so a tap that starts nothing returns null instead of
        // an earlier intent.
        shadowOf(menu).clearNextStartedActivities();
        ((ViewGroup) menu.getContentView().getChildAt(0)).getChildAt(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // null means the tap started no screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuOpensItsScreensAndFaceRecognitionEndsInTheKeysExpiry() throws Exception {
        BaseInfo.setOverdueTime("");
        ApiServer api = ApiServer.start(ApiServer.PORT);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.layout_entries)).getChildAt(0).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The home entry may start other screens before the menu, so intents are skipped until the
        // menu's own appears.
        while (!ChooseFunctionActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main.get()).getNextStartedActivity();
        }
        ActivityController<ChooseFunctionActivity> controller = Robolectric.buildActivity(ChooseFunctionActivity.class, intent).setup();
        ChooseFunctionActivity menu = controller.get();
        // The expiry arrives from ApiServer after setup; tapping before it is stored could give a
        // different answer.
        Screens.waitFor(() -> "1700000000000".equals(BaseInfo.getOverdueTime()));
        // Button 2 (face recognition) starts nothing once the stored expiry applies.
        assertNull(tap(menu, 2));
        assertEquals("key已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonListActivity.class.getName(), tap(menu, 1));
        assertEquals(SettingActivity.class.getName(), tap(menu, 4));
        api.stop();
        controller.destroy();
        main.destroy();
    }

    @Test
    public void offlineTheStoredExpiryHolds() throws Exception {
        BaseInfo.setOverdueTime("1700000000000");
        ActivityController<ChooseFunctionActivity> controller = Robolectric.buildActivity(ChooseFunctionActivity.class).setup();
        // The tap is retried inside the wait, because the gate may only apply once the menu has
        // read the stored expiry.
        Screens.waitFor(() -> tap(controller.get(), 2) == null);
        assertEquals("key已过期", ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }
}
