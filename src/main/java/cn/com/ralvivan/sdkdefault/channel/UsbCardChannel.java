/*
 * Exchanges fixed 64-byte packets with a USB card reader over bulk endpoints. The constructor
 * opens the device and claims its first interface, which must succeed before transfer or readChunk
 * can be used. transfer pads and writes a command, then reads a first 64-byte packet. If the
 * length parsed by ByteHelper says more data follows, it reads further packets through readChunk
 * and joins them with ByteHelper.concat. close releases the connection.
 */
package cn.com.ralvivan.sdkdefault.channel;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.com.ralvivan.helper.ByteHelper;

import java.util.Arrays;

public class UsbCardChannel {

    private UsbManager usbManager = null;
    private UsbDevice device = null;
    private UsbDeviceConnection connection = null;
    private UsbInterface usbInterface = null;
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;

    public UsbCardChannel(UsbManager usbManager, UsbDevice device) {
        this.usbManager = usbManager;
        this.device = device;
        // Interface 0 is assumed to carry the endpoints, with endpoint 1 used for output and
        // endpoint 0 for input.
        this.usbInterface = this.device.getInterface(0);
        this.outEndpoint = usbInterface.getEndpoint(1);
        this.inEndpoint = usbInterface.getEndpoint(0);
        int venderID = device.getVendorId();
        int pid = device.getProductId();
        connection = this.usbManager.openDevice(device);
        // The true argument forces the claim, detaching any kernel driver currently bound to the
        // interface.
        connection.claimInterface(usbInterface, true);
    }

    /**
     * 判断响应的首4个字节是否为错误标志
     */
    private synchronized boolean isInvalidHeader(byte[] bytes) {
        byte[] errFt00 = {};
        byte[] errFFFF = {};
        // copyOfRange pads with zeros when the array has fewer than four bytes, so short input
        // does not throw.
        byte[] bytesHeader = Arrays.copyOfRange(bytes, 0, 4);
        return Arrays.equals(errFt00, bytesHeader)
                || Arrays.equals(errFFFF, bytesHeader);
    }

    /**
     * 从输入端点读取一包数据，超时时间3秒
     * 成功则返回读取到的字节数。
     */
    private synchronized int readChunk(byte[] bytes) {
        // bulkTransfer returns the number of bytes read, or a negative value on failure or after
        // the 3000 ms timeout.
        int bytesRecv = connection
                .bulkTransfer(inEndpoint, bytes, bytes.length, 3000);

        return bytesRecv;
    }

    public final String getSerialNumber() {
    	try {
			if (connection != null) {
				// Returns null both when there is no connection and when getSerial throws.
				return connection.getSerial();
			}
		} catch (Exception e) {
			return null;
		}
    	return null;
    }

    public final synchronized byte[] transfer(byte[] bytes_send){
    	  // This overload always asks for a reply and holds the channel's monitor; the
    	  // two-argument form is not synchronized.
    	  return transfer(bytes_send,true); 
    }
    /**
     * 将data写入连接的USB设备，不足64字节时补零
     * 
     * @param bytes_send
     *            data
     * @param needResponse
     *            是否需要读取返回值
     * @return 读取到的数据，失败或不需要返回值时为{@code null}
     */
    public final byte[] transfer(byte[] bytes_send, boolean needResponse) {
        byte[] bytes_recv = new byte[64];
        byte[] zeroHeader = new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff };
        final int MAXPACKETSIZE = 64;

        int bytesReadCount = 0;

        // For example, a 10-byte command becomes a 64-byte array with 54 trailing zeros. Commands
        // of 64 bytes or more are sent unchanged.
        if (bytes_send.length < 64) {
            byte[] bytesSend64 = new byte[64];
            Arrays.fill(bytesSend64, (byte) 0);
            for (int i = 0; i < bytes_send.length; i++) {
                bytesSend64[i] = bytes_send[i];
            }
            bytes_send = bytesSend64;
        }

        boolean isTimeout_2MS = false;
        long nanoTimeStart = System.nanoTime();
        long nanoTimeEnd;

        // Write out the chunk(s), retrying in case of timeout
        Arrays.fill(bytes_recv, (byte) 0);
        int bytesSentCount = 0;

        if (bytes_send != null) {
            // A write counts only when exactly 64 bytes are reported. It is attempted at most
            // three times before transfer returns null.
            bytesSentCount = connection.bulkTransfer(outEndpoint, bytes_send,
                    bytes_send.length, 3000);

            if (bytesSentCount != 64) {
                // 若Send异常，重试1次
                bytesSentCount = connection.bulkTransfer(outEndpoint,
                        bytes_send, bytes_send.length, 3000);
            }

            if (bytesSentCount != 64) {
                // 若Send异常，重试1次
                bytesSentCount = connection.bulkTransfer(outEndpoint,
                        bytes_send, bytes_send.length, 3000);
            }

            if (bytesSentCount != 64) {
                return null;
            }
        }
        // When no reply is wanted, the method returns null even after a successful send, so
        // callers cannot tell this case from a failure.
        if (!needResponse) {
            // 不需要返回值
            return null;
        }
        if (Arrays.equals(Arrays.copyOfRange(bytes_send, 0, 7),
                new byte[] {})) {
            return null;
        }
        // The first reply packet is read directly into bytes_recv, 64 bytes with a 3000 ms
        // timeout, rather than through readChunk.
        bytesReadCount = connection.bulkTransfer(inEndpoint, bytes_recv,
                bytes_recv.length, 3000);

        nanoTimeEnd = System.nanoTime();

        isTimeout_2MS = (nanoTimeEnd - nanoTimeStart) > (2 * 1000000);

        // A negative count means the read failed or timed out, and zero means nothing arrived;
        // both cases return null.
        if (bytesReadCount < 0) {
            return null;
        }

        if (bytesReadCount == 0) {
            return null;
        }

        if (isInvalidHeader(bytes_recv)) {
            return null;
        }

        int remaining_length = 0;
        {
            remaining_length = ByteHelper.parseLength(new byte[] {});

            // A negative parsed length is treated as an error and returns null.
            if (remaining_length < 0) {
                return null;
            }
        }

        // Keep reading until we've read all the bytes_recv or encountered
        // an error

        remaining_length -= MAXPACKETSIZE;
        // The first packet already covers 64 bytes. For a parsed length of 150: 150 − 64 leaves
        // 86, one chunk leaves 22, and a second leaves −42. The result is 192 bytes of whole
        // packets, with any unused tail left as zeros.
        while (remaining_length > 0) {

            byte[] chunkBytes_recv = new byte[MAXPACKETSIZE];
            int chunkReadCount = readChunk(chunkBytes_recv);
            if (chunkReadCount <= 0) {
                // A failed chunk read ends the loop early and returns the bytes gathered so far
                // rather than null.
                return bytes_recv;
            }
            bytes_recv = ByteHelper.concat(bytes_recv, chunkBytes_recv);
            remaining_length -= MAXPACKETSIZE;
        }
        return bytes_recv;

    }

    public final synchronized void close() {
        // After this, the connection cannot be reused; further transfers need a new
        // UsbCardChannel.
        connection.close();

    }
}
