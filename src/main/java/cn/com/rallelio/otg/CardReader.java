/*
 * Reads an ID card through a USB smart-card reader. openUsbDevice finds the reader, asks for
 * permission when needed, and keeps the connection and its two bulk endpoints in static fields.
 * readCardDirect then hands a Channel over that connection to the mediator CardReader.relay, which
 * runs the server session. The constructor must run first, because openUsbDevice reads the static
 * context. readCard chains both calls and posts a full result to the handler.
 */
package cn.com.rallelio.otg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.TagLostException;
import android.os.Handler;

import cn.com.rennevia.mobilereader.mediator.CardReader.Channel;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

/**
 * USB(OTG) 读卡: 找到 USB 智能卡读卡器(接口类 0x0B), 读卡器上的身份证经解码服务器读取,
 * 会话与 NFC 读卡相同(cn.com.rennevia.mobilereader.mediator.CardReader.relay)。
 * 读卡器: 向 OUT 端点写一条 APDU, 从 IN 端点读卡片的应答; 读卡器上无卡时没有应答。
 */
public class CardReader {
	static Handler handler;
	static Random random = new Random();
	private static Context context;
	/**
	 * Shared by all instances and by readCardDirect; openUsbDevice closes the previous connection
	 * before replacing it.
	 */
	private static UsbDeviceConnection connection;
	private static UsbEndpoint in, out;

	/** appKey, appSecret 与 NFC 读卡相同; 读卡不用 */
	public CardReader(Context context, Handler handler, String appKey, String appSecret) {
		CardReader.context = context.getApplicationContext();
		CardReader.handler = handler;
	}

	/** 打开读卡器; 没有读卡器或还没有 USB 权限(此时申请)时为 false */
	public static boolean openUsbDevice() {
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		for (UsbDevice device : manager.getDeviceList().values()) {
			UsbInterface face = device.getInterfaceCount() > 0 ? device.getInterface(0) : null;
			// Only interface 0 of each device is checked; devices with no interfaces or another
			// interface class are skipped.
			if (face == null || face.getInterfaceClass() != UsbConstants.USB_CLASS_CSCID)
				continue;
			// Without permission the request is sent and false is returned at once, so the caller
			// has to call again after the user grants it.
			if (!manager.hasPermission(device)) {
				manager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
						new Intent("cn.com.rallelio.otg.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE));
				return false;
			}
			if (connection != null)
				connection.close();
			connection = manager.openDevice(device);
			connection.claimInterface(face, true);
			// Every endpoint that does not point in is taken as out; with several such endpoints,
			// the last one in order wins.
			for (int i = 0; i < face.getEndpointCount(); i++) {
				UsbEndpoint e = face.getEndpoint(i);
				if (e.getDirection() == UsbConstants.USB_DIR_IN)
					in = e;
				else
					out = e;
			}
			return true;
		}
		return false;
	}

	/** 用已打开的读卡器读卡: 身份证数据帧的十六进制文本, 服务器不通时为提示文字, 无卡时为 null */
	public static String readCardDirect() {
		if (connection == null)
			return null;
		// At most five progress tasks run, one per relayed APDU; the step runnable does nothing
		// after the fifth.
		final Runnable[] steps = { new ProgressTwentyTwoTask(), new ProgressThirtyEightTask(), new ProgressFiftyTask(),
				new ProgressSeventyTask(), new ProgressEightyFiveTask() };
		final int[] step = { 0 };
		try {
			String raw = cn.com.rennevia.mobilereader.mediator.CardReader.relay(new Channel() {
				public byte[] transceive(byte[] apdu) throws IOException {
					byte[] buffer = new byte[512];
					// A failed write gives -1 without reading; otherwise up to 512 response bytes
					// are read, and each transfer waits at most 3000 ms.
					int n = connection.bulkTransfer(out, apdu, apdu.length, 3000) < 0 ? -1
							: connection.bulkTransfer(in, buffer, buffer.length, 3000);
					// No response or an error counts as no card: the TagLostException ends the
					// session and readCardDirect returns null.
					if (n <= 0)
						throw new TagLostException();
					return Arrays.copyOf(buffer, n);
				}
			}, new Runnable() {
				public void run() {
					if (step[0] < steps.length)
						steps[step[0]++].run();
				}
			});
			new ReadSuccessTask().run();
			return raw;
		} catch (TagLostException e) {
			return null;
		} catch (IOException e) {
			// Any other IOException, such as failing to reach the server, yields this message text
			// instead of null.
			return "网络连接超时，请检查网络";
		}
	}

	/** 打开读卡器并读卡; 读到卡时还发出 what=200, obj=读卡结果 */
	public static String readCard() {
		String raw = openUsbDevice() ? readCardDirect() : null;
		// 2602 hex characters are 1301 bytes, the length of a full data frame as CardDataParser
		// describes it with 256 text and 1024 photo bytes; the check also keeps null and the
		// timeout text from being posted.
		if (raw != null && raw.length() >= 2602)
			handler.obtainMessage(200, raw).sendToTarget();
		return raw;
	}
}
