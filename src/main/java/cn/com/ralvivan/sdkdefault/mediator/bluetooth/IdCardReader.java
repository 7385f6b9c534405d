/*
 * Pairs a USB card channel with a static map from file index to file bytes: loadAll fills the map
 * by running FileReadTask, and readFile waits briefly for one index through ResultWaiter.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.com.ralvivan.sdkdefault.channel.UsbCardChannel;

import java.util.HashMap;
import java.util.Map;

public final class
IdCardReader
        extends UsbCardChannel {
    static volatile Map 
    cache = null;

    public
    IdCardReader(
            UsbManager usbManager, UsbDevice usbDevice) {
        super(
                usbManager, usbDevice);
        // Each construction replaces the static map, so all instances share the newest one.
        cache = new HashMap<Integer, byte[]>();
    }

    public final byte[] 
    readFile(
            int index)
            throws Exception {
        return 
                (byte[]) new ResultWaiter(this, this, cache, index).call();
    }

    public final boolean 
    loadAll(
    ) {
        return 
                new FileReadTask(this).readFiles();
    }
}
