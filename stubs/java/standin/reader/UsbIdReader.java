// Stand-in for a USB ID card reader (a smart-card reader, interface class 0x0B, bulk OUT and IN
// endpoints) with the stand-in card IdCard.present on it: a Robolectric shadow of
// UsbDeviceConnection. Each command written to the OUT endpoint goes to the card; its answer is then
// read from the IN endpoint; with no card on the reader nothing can be read (-1). device() is the
// reader to plug into Robolectric's UsbManager (shadowOf(usbManager).addOrUpdateUsbDevice(device,
// true)). Tests that use it name it with @Config(shadows = UsbIdReader.class), which replaces
// Robolectric's own ShadowUsbDeviceConnection there.
package standin.reader;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.nfc.TagLostException;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(UsbDeviceConnection.class)
public class UsbIdReader {
    private byte[] answer;

    public static UsbDevice device() {
        UsbInterface face = new UsbInterface(0, 0, "ID card reader", UsbConstants.USB_CLASS_CSCID, 0, 0);
        face.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "reader", 0x80, 50);
        config.setInterfaces(new Parcelable[] {face});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x0001, 0, 0, 0, "Stand-in", "ID card reader",
                "1.0", new UsbConfiguration[] {config}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    /**
     * Always true; Android returns false when claiming fails.
     */
    @Implementation
    protected boolean claimInterface(UsbInterface face, boolean force) {
        return true;
    }

    /**
     * Timeout is ignored: an empty read gives -1 at once, where Android waits up to timeout.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            IdCard card = IdCard.present;
            try {
                answer = card == null ? null : card.answer(Arrays.copyOf(buffer, length));
            } catch (TagLostException e) {
                answer = null;
            }
            return length;
        }
        if (answer == null) {
            return -1;
        }
        int n = Math.min(length, answer.length);
        System.arraycopy(answer, 0, buffer, 0, n);
        answer = null;
        return n;
    }

    @Implementation
    protected void close() {
    }
}
