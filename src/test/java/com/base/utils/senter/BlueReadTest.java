/*
 * Checks that BlueReaderHelper keeps answering after registering a Bluetooth address throws. read
 * must give "", readIMSI must give null, and code 90000009 must reach the handler.
 */
package com.base.utils.senter;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zaldafen.nfc.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlueReadTest {
    /** Once the emptied Bluetooth UUID has stopped the connection, the read ends in the emptied status format. */
    @Test
    public void readAfterTheStoppedConnectionEndsInTheEmptiedStatusFormat() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted before the helper is built, so the lack of it
        // cannot be what ends the read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        List<Integer> codes = new ArrayList<>();
        // The handler keeps only each message's what code, and the test waits until the expected
        // code has arrived.
        BlueReaderHelper reader = new BlueReaderHelper(app, new Handler(Looper.getMainLooper(), m -> codes.add(m.what)));
        reader.setServerAddress("nfc.server.example");
        reader.setServerPort(9080);
        try {
            reader.registerBlueCard("00:11:22:33:44:55"); // stops at the emptied UUID (ReaderScreensTest checks it)
        } catch (IllegalArgumentException stopped) {
        }
        assertEquals("", reader.read());
        assertNull(reader.readIMSI());
        Screens.waitFor(() -> codes.contains(90000009));
    }
}
