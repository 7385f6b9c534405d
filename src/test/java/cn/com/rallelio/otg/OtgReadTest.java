/*
 * Checks that OTGReaderHelper refuses to register while no USB device is attached, and that it
 * registers once the shadowed UsbManager lists the reader device. The bytes it then reads must
 * parse, through NFCReaderHelper.parsePersonInfoNew, to the loaded card's name and ID number.
 */
package cn.com.rallelio.otg;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import cn.com.rennevia.mobilereader.NFCReaderHelper;
import cn.com.rennevia.mobilereader.UserInfo;

import com.base.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.reader.IdCard;
import standin.reader.ReaderServer;
import standin.reader.UsbIdReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbIdReader.class)
public class OtgReadTest {
    @Test
    public void readsTheCardOnTheUsbReaderOnceOneIsPluggedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper());
        OTGReaderHelper otg = new OTGReaderHelper(context, handler, "key", "secret");
        // No device has been added to the shadow UsbManager yet, so registration must fail here.
        assertFalse(otg.registerotg());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(UsbIdReader.device(), true);
        // The card, the site setting and the reader server are all put in place before the second
        // registerotg, because the read that follows depends on them.
        IdCard.present = IdCard.load();
        DBHelper.putStringData(DBHelper.KEY_SITE, "nfc.server.example:9080");
        ReaderServer server = ReaderServer.start();
        try {
            assertTrue(otg.registerotg());
            UserInfo person = new NFCReaderHelper(context, handler, "key", "secret", false).parsePersonInfoNew(otg.read());
            assertEquals("张晓明 110101199003071233", person.name + " " + person.id);
        } finally {
            server.stop();
            // IdCard.present is static, so it is cleared here to keep the card out of later tests.
            IdCard.present = null;
        }
    }
}
