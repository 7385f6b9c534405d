/*
 * Carries printer bytes over Android USB host bulk transfers. open looks for an interface with
 * both a bulk OUT and a bulk IN endpoint, opens and claims it, sets connected and opened, then
 * calls PrintDispatcher.syncPrinter. write sends data in chunks no bigger than the OUT packet
 * size. readWithTimeout hands out bytes from readBuffer and refills it from 100 ms IN reads. Both
 * hold ioLock for the whole transfer and call close on any error, which shuts the connection under
 * its own lock and clears the endpoints and flags.
 */
package com.fenvono.usb_printportlibs.escpos;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.fenvono.usb_printportlibs.PrintDispatcher;

import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public final class UsbPrinterPort extends PrinterPort {
    private UsbEndpoint outEndpoint = null;
    private UsbEndpoint inEndpoint = null;
    private UsbDeviceConnection connection;
    /**
     * isOpen reports opened; open sets it to match connected.
     */
    private AtomicBoolean opened;
    private AtomicBoolean connected;
    private PrintCallback callback = null;
    /**
     * Queue of Byte values received but not yet returned. Bytes beyond what a read asked for wait
     * here for the next call; a successful open empties it.
     */
    private Vector readBuffer = new Vector();
    /**
     * 0 while a transfer runs, and the current time in milliseconds after one ends without error.
     */
    private AtomicLong lastActivityTime = new AtomicLong(0L);
    /**
     * Kept apart from ioLock, so close can run from inside write or readWithTimeout while ioLock
     * is held.
     */
    private final ReentrantLock closeLock = new ReentrantLock();

    public UsbPrinterPort() {
        this.connection = null;
        this.opened = new AtomicBoolean(false);
        this.connected = new AtomicBoolean(false);
        new ByteArrayOutputStream();
    }

    @Override
    public final int write(byte[] data, int offset, int count) {
        // connected is checked again before each packet, because close can clear it from another
        // thread.
        if (!this.connected.get()) {
            return -1;
        } else {
            this.acquireLock();

            int dwBytesWritten;
            byte[] abBuffer;
            int dwWritePacketSize;
            try {
                this.lastActivityTime.set(0L);

                for (dwBytesWritten = 0; dwBytesWritten < count; dwBytesWritten += dwWritePacketSize) {
                    if (!this.connected.get()) {
                        throw new Exception("Not Ready For Read Write");
                    }

                    // With a 64-byte max packet and count 150, the packets are 64, 64 and 22. The
                    // offset moves by what bulkTransfer reports. A count of 0 sends nothing and
                    // returns 0.
                    abBuffer = new byte[Math.min(this.outEndpoint.getMaxPacketSize(), count - dwBytesWritten)];
                    System.arraycopy(data, dwBytesWritten + offset, abBuffer, 0, abBuffer.length);
                    dwWritePacketSize = this.connection.bulkTransfer(this.outEndpoint, abBuffer, abBuffer.length, Integer.MAX_VALUE);
                    if (dwWritePacketSize < 0) {
                        throw new Exception("Write Failed");
                    }
                }

                this.lastActivityTime.set(System.currentTimeMillis());
            } catch (Exception e) {
                 Log.e("USBPrinting", e.toString());
                // Any failure closes the port and returns -1; finally then releases ioLock.
                this.close();
                dwBytesWritten = -1;
                return dwBytesWritten;
            } finally {
                this.releaseLock();
            }

            return dwBytesWritten;
        }
    }

    @Override
    public final int readWithTimeout(byte[] buffer, int bufferOffset, int bytesToRead, int timeout) {
        if (!this.connected.get()) {
            return -1;
        } else {
            this.acquireLock();

            int iBytesRead;
            try {
                this.lastActivityTime.set(0L);
                long dwStartTime = System.currentTimeMillis();

                // 先取缓存中的数据，缓存为空时再从 USB 读取到缓存
                for (iBytesRead = 0; System.currentTimeMillis() - dwStartTime < timeout; ) {
                    byte[] abBuffer;
                    if (!this.connected.get()) {
                        throw new Exception("Not Ready For Read Write");
                    }

                    if (iBytesRead == bytesToRead) {
                        break;
                    }

                    if (this.readBuffer.size() > 0) {
                        buffer[iBytesRead + bufferOffset] = ((Byte) this.readBuffer.get(0)).byteValue();
                        this.readBuffer.remove(0);
                        ++iBytesRead;
                    } else {
                            abBuffer = new byte[this.inEndpoint.getMaxPacketSize()];
                            // Each refill waits at most 100 ms, so the timeout is checked again
                            // soon after; a result of 0 or less adds nothing.
                            int iBytesReceived = this.connection.bulkTransfer(this.inEndpoint, abBuffer, abBuffer.length, 100);
                            int i;
                            if (iBytesReceived > 0) {
                                for (i = 0; i < iBytesReceived; ++i) {
                                    this.readBuffer.add(Byte.valueOf(abBuffer[i]));
                                }
                            }
                    }
                }

                this.lastActivityTime.set(System.currentTimeMillis());
            } catch (Exception e) {
                 Log.e("USBPrinting", e.toString());
                this.close();
                iBytesRead = -1;
                return iBytesRead;
            } finally {
                this.releaseLock();
            }

            return iBytesRead;
        }
    }

    @Override
    public final boolean isOpen() {
        return this.opened.get();
    }

    /**
     * A failure inside the inner try is logged and leaves connected, and so opened, false. Calling
     * open while already open jumps to the outer catch, changes nothing, and still calls
     * syncPrinter and returns true.
     */
    public final boolean open(UsbManager usbManager, UsbDevice usbDevice) {
        this.acquireLock();
        int interfaceIndex;
        int endpointIndex;
        UsbInterface usbInterface = null;
        UsbEndpoint usbEndpointIn = null;
        UsbEndpoint usbEndpointOut = null;
        UsbDeviceConnection usbDeviceConnection = null;

        try {
            if (this.opened.get()) {
                throw new Exception("Already open");
            }

            this.connected.set(false);

            try {
                if (!usbManager.hasPermission(usbDevice)) {
                     Log.e("USBPrinting==", "No Permission");
                    throw new Exception("No Permission");
                }

                 Log.e("USBPrinting==", " device.getInterfaceCount()=" + usbDevice.getInterfaceCount());

                for (interfaceIndex = 0; interfaceIndex < usbDevice.getInterfaceCount(); ++interfaceIndex) {
                    usbInterface = usbDevice.getInterface(interfaceIndex);
                     Log.e("USBPrinting==", " usbInterface.getEndpointCount()=" + usbInterface.getEndpointCount());
                    // The endpoints are reset for each interface so that both come from the same
                    // one; the search stops at the first interface that has both.
                    usbEndpointIn = null;
                    usbEndpointOut = null;

                    for (endpointIndex = 0; endpointIndex < usbInterface.getEndpointCount(); ++endpointIndex) {
                        UsbEndpoint usbEndpoint = usbInterface.getEndpoint(endpointIndex);
                        if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            usbEndpointOut = usbEndpoint;
                        } else if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            usbEndpointIn = usbEndpoint;
                        }

                        if (usbEndpointOut != null && usbEndpointIn != null) {
                            break;
                        }
                    }

                    if (usbEndpointOut != null && usbEndpointIn != null) {
                        break;
                    }
                }

                Log.e("USBPrinting==", "usbInterface=" + usbInterface);
                Log.e("USBPrinting==", "usbEndpointOut=" + usbEndpointOut);
                Log.e("USBPrinting==", "usbEndpointIn=" + usbEndpointIn);
                // usbInterface is null only when the device has no interfaces; if no interface had
                // both endpoints, the last one's partial result fails here.
                if (usbInterface == null || usbEndpointOut == null || usbEndpointIn == null) {
                     Log.e("USBPrinting==", "No Endpoint");
                    throw new Exception("No Endpoint");
                }

                usbDeviceConnection = usbManager.openDevice(usbDevice);
                if (usbDeviceConnection == null) {
                     Log.e("USBPrinting==", "Open Device Failed");
                    throw new Exception("Open Device Failed");
                }

                // Passing true lets Android detach a kernel driver from the interface. The new
                // connection is closed here, since it is not yet in a field.
                if (!usbDeviceConnection.claimInterface(usbInterface, true)) {
                    usbDeviceConnection.close();
                     Log.e("USBPrinting==", "ClaimInterface Failed");
                    throw new Exception("ClaimInterface Failed");
                }

                this.outEndpoint = usbEndpointOut;
                this.inEndpoint = usbEndpointIn;
                this.connection = usbDeviceConnection;
                this.connected.set(true);
            } catch (Exception e) {
                 Log.e("USBPrinting", "" + e.toString());
            }

            if (this.connected.get()) {
                 Log.e("USBPrinting", "Connected to USB Device");
                this.readBuffer.clear();
            }

            this.opened.set(this.connected.get());
        } catch (Exception e) {
             Log.e("USBPrinting", "" + e.toString());
        } finally {
            this.releaseLock();
        }
        if (this.opened.get()) {
            PrintDispatcher.syncPrinter();
        }
        return this.opened.get();
    }

    /**
     * Closes any stored connection. Only if connected, it then drops the endpoints and the
     * connection and clears connected; only if also opened, it clears opened. The bare exceptions
     * just skip the remaining steps and are logged.
     */
    public final void close() {
        this.closeLock.lock();

        try {

            try {
                if (this.connection != null) {
                    this.connection.close();
                }
            } catch (Exception e) {
                 Log.i("USBPrinting", e.toString());
            }

            try {

                    if (!this.connected.get()) {
                        throw new Exception();
                    }

                    this.outEndpoint = null;
                    this.inEndpoint = null;
                    this.connection = null;
                    this.connected.set(false);
                if (!this.opened.get()) {
                    throw new Exception();
                }
                this.opened.set(false);

            } catch (Exception e) {
                 Log.i("USBPrinting", e.toString());
            }

        } finally {
            this.closeLock.unlock();
        }
    }
}
