/*
 * Drives the print preview, bank picker and Bluetooth device list under Robolectric, and also
 * checks the USB printer port class directly. The print test and the port test both register
 * UsbPrinter.device() with the shadow UsbManager before talking to the printer. USBFactory.usb is
 * a static field, so each test that opens it closes it itself. The picker screens are checked
 * through the result code and result intent they set, not through an activity they start.
 */
package com.zaldafen.nfc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.widget.ListView;

import com.fenvono.usb_printportlibs.USBFactory;
import com.zaldafen.nfc.activity.DeviceListActivity;
import com.zaldafen.nfc.activity.PrintPreviewViewActivity;
import com.zaldafen.nfc.activity.SetBankActivity;
import com.zaldafen.nfc.model.PersonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import standin.printer.UsbPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printing on the USB printer, choosing a bank, choosing a Bluetooth device. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    @Test
    public void printPreviewShowsThePersonAndPrintsOnTheUsbPrinter() {
        // The screen reads the person from the "personModel" extra and the issuing office and
        // validity period from "issueStr" and "issueTime".
        PersonModel person = new PersonModel();
        person.setName("张三");
        person.setPersoncode("110101199001011234");
        Intent intent = new Intent().putExtra("personModel", person).putExtra("issueStr", "北京市公安局")
                .putExtra("issueTime", "2015.01.01-2035.01.01");
        ActivityController<PrintPreviewViewActivity> controller = Robolectric.buildActivity(PrintPreviewViewActivity.class, intent).setup();
        PrintPreviewViewActivity preview = controller.get();
        // All four values must appear somewhere among the screen's texts; their order and position
        // are not checked.
        assertTrue(Screens.texts(preview).containsAll(Arrays.asList("张三", "110101199001011234", "北京市公安局", "2015.01.01-2035.01.01")));
        // No USB device is registered yet, so this first tap only yields the "未连接打印机" (printer not
        // connected) toast.
        preview.getRight1().performClick();
        assertEquals("未连接打印机", ShadowToast.getTextOfLatestToast());

        // The true argument grants permission for the device, which lets the second tap reach the
        // printer.
        shadowOf((UsbManager) preview.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(UsbPrinter.device(), true);
        preview.getRight1().performClick();
        // The print is confirmed by a later toast, so the test waits for "已发送打印" instead of
        // asserting right after the click.
        Screens.waitFor(() -> "已发送打印".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(USBFactory.usb.isOpen());
        // The print leaves the static port open, so it is closed here before other tests run.
        USBFactory.usb.close();
        controller.destroy();
    }

    @Test
    public void setBankReturnsTheChosenBanksNameAndIcon() {
        ActivityController<SetBankActivity> controller = Robolectric.buildActivity(SetBankActivity.class).setup();
        // The bank list is the content view's first child; the item at position 3 is expected to
        // be China Construction Bank.
        shadowOf((ListView) controller.get().getContentView().getChildAt(0)).performItemClick(3);
        // The screen answers with result code 1, not Activity.RESULT_OK (-1).
        assertEquals(1, shadowOf(controller.get()).getResultCode());
        assertEquals("中国建设银行", shadowOf(controller.get()).getResultIntent().getStringExtra("name"));
        assertEquals(R.mipmap.bank_ccb, shadowOf(controller.get()).getResultIntent().getIntExtra("icon", 0));
        controller.destroy();
    }

    @Test
    public void deviceListReturnsTheChosenDevicesAddress() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // One device is already paired before the screen opens.
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(bluetooth.getRemoteDevice("AA:BB:CC:DD:EE:FF")));
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        // A second device arrives through an ACTION_FOUND broadcast after setup, as discovery
        // would deliver it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice("11:22:33:44:55:66")));
        // The condition is always true, so this call is made for its waiting side, not for its
        // check.
        Screens.waitFor(() -> true);
        ListView list = (ListView) controller.get().getContentView().getChildAt(0);
        // The list holds one paired device and one found device, giving 2 rows.
        assertEquals(2, list.getCount());
        // Row 0 is expected to be the paired device, so its address is the one returned.
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("AA:BB:CC:DD:EE:FF", shadowOf(controller.get()).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        controller.destroy();
    }

    @Test
    public void usbPrinterPortSendsAndReadsAtTheGivenOffsets() throws Exception {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(UsbPrinter.device(), true);
        assertTrue(USBFactory.getUsbFactory(RuntimeEnvironment.getApplication()).connectUsb(manager, UsbPrinter.device()));
        // The shadow connection's outgoing stream is reached through the port's "connection" field
        // by reflection.
        InputStream sent = shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(USBFactory.usb, "connection")).getOutgoingDataStream();
        // Anything already sent while connecting is skipped, so the next read sees only the write
        // below.
        sent.skip(sent.available());
        // With offset 2 and length 3, write sends indices 2 to 4 of {1,2,3,4,5}, which is {3,4,5},
        // and returns 3.
        assertEquals(3, USBFactory.usb.write(new byte[]{1, 2, 3, 4, 5}, 2, 3));
        byte[] got = new byte[3];
        sent.read(got);
        assertArrayEquals(new byte[]{3, 4, 5}, got);
        byte[] buffer = {9, 9, 9, 9};
        // With offset 2 and length 2, the read fills only buffer[2] and buffer[3] (here with
        // zeros) and returns 2, leaving the leading 9s untouched.
        assertEquals(2, USBFactory.usb.readWithTimeout(buffer, 2, 2, 500));
        assertArrayEquals(new byte[]{9, 9, 0, 0}, buffer);
        USBFactory.usb.close();
    }
}
