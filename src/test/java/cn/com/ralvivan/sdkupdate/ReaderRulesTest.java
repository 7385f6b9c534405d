/*
 * Holds four independent checks on the reading path. Each runs against a fresh ReaderServer that
 * setUp starts and tearDown stops. tearDown also clears the static IdCard.present, so no card
 * leaks into the next test.
 */
package cn.com.ralvivan.sdkupdate;

import android.content.Context;
import android.os.SystemClock;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardReader;
import cn.com.rennevia.mobilereader.SocketClient;
import cn.com.rennevia.mobilereader.mediator.CardReader;
import cn.com.rennevia.mobilereader.util.CardDataParser;

import com.base.utils.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Socket;
import java.net.URL;

import standin.reader.IdCard;
import standin.reader.ReaderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Rules the reading rests on: frame lengths, the server handshake, plug-in versions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {
    private ReaderServer server;

    @Before
    public void setUp() throws Exception {
        server = ReaderServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        IdCard.present = null;
    }

    @Test
    public void frameLengths() throws Exception {
        IdCard card = IdCard.present = IdCard.load();
        DBHelper.putStringData(DBHelper.KEY_SITE, "nfc.server.example:9080");
        // relay sends each command to the card's answer method and returns the reply as text. The
        // second argument is a callback that does nothing.
        String raw = CardReader.relay(card::answer, () -> { });
        // Cutting one or two leading characters, or overwriting the two characters at offsets 30
        // and 31 with "00", leaves a frame the parsers must reject by returning null rather than
        // by throwing.
        assertNull(CardDataParser.parseRaw(raw.substring(1)));
        assertNull(CardDataParser.parseUserInfo(CardDataParser.parseRaw(raw.substring(2))));
        assertNull(CardDataParser.extractPhoto(CardDataParser.parseRaw(raw.substring(0, 30) + "00" + raw.substring(32))));
    }

    @Test
    public void handshakeHandsTheIssuedKeyToTheServer() throws Exception {
        // connectMode and deviceId are static and shared. The finally block puts connectMode back
        // to "2" so the other tests keep their mode.
        SocketClient.connectMode = "1";
        SocketClient.deviceId = "NFC-0001";
        try (Socket socket = SocketClient.connect("nfc.server.example", "9080")) {
            // A header starting with 0xAA is sent with an empty body, and the first byte read back
            // must be 0xAA.
            socket.getOutputStream().write(SocketClient.buildFrame(new byte[] {(byte) 0xAA, 0, 0, 1, 0}, new byte[0]));
            assertEquals(0xAA, socket.getInputStream().read());
        } finally {
            SocketClient.connectMode = "2";
        }
    }

    @Test
    public void pluginIsFetchedOnlyWhenTheServersVersionIsNewer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdkPluginManager manager = SdkPluginManager.getInstance();
        SdkPluginManager.getRootDir(context);
        File installed = new File(SdkPluginManager.getSecondaryDir(), String.valueOf(ReaderServer.VERSION));
        URL version = UrlBuilder.buildVersionUrl("nfc.server.example", ReaderServer.PORT);
        URL plugin = UrlBuilder.buildPackageUrl("nfc.server.example", ReaderServer.PORT);
        File leftover = new File(SdkPluginManager.getPrimaryDir(), "old/empty");
        // The installed folder is named after the server's own version, so tryUpdate must decline.
        // It must also delete the leftover folder under the primary directory.
        assertTrue(installed.mkdirs() && leftover.mkdirs());
        assertFalse(manager.tryUpdate(context, version, plugin));
        assertFalse(leftover.getParentFile().exists());
        // Once the installed version is deleted, the server's version counts as newer and
        // tryUpdate goes on to fetch. In this setup that fetch is expected to throw
        // FileNotFoundException.
        assertTrue(installed.delete());
        assertThrows(FileNotFoundException.class, () -> manager.tryUpdate(context, version, plugin));
        // Version folders compare numerically: "10" ranks above "9", which a plain text comparison
        // would reverse.
        assertTrue(new VersionComparator(manager).compare(new File("10"), new File("9")) > 0);
    }

    @Test
    public void aFailedNfcDecodeEndsTheWaitAtOnce() {
        NfcCardReader nfc = new NfcCardReader(null, RuntimeEnvironment.getApplication());
        // Decoding empty input fails, and waitForResult must then return "" within a second
        // instead of blocking.
        nfc.decodeCardData(new byte[0], new byte[0]);
        long start = SystemClock.uptimeMillis();
        assertEquals("", nfc.waitForResult());
        assertTrue(SystemClock.uptimeMillis() - start < 1000);
    }
}
