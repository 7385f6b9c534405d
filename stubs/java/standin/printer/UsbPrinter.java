// Stand-in for a USB receipt printer (a device): the descriptor of an ESC/POS printer as the
// system's USB host lists it, one printer-class interface (class 7) with a bulk OUT endpoint (0x01)
// and a bulk IN endpoint (0x81), 64-byte packets. Under Robolectric the system's USB host
// (ShadowUsbManager) lists it once added, and the connection it opens receives every bulk
// transfer the app makes (ShadowUsbDeviceConnection.getOutgoingDataStream). It never answers the
// printer library's sync handshake, so the library treats it as an unverified printer.
package standin.printer;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public final class UsbPrinter {
    private UsbPrinter() {
    }

    public static UsbDevice device() {
        UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printer.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "printer", 0x80, 50);
        config.setInterfaces(new UsbInterface[]{printer});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "Printer", "POS-58",
                "1.0", new UsbConfiguration[]{config}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }
}
