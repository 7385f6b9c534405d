/*
 * Keeps one static TCP socket to a reader device and builds the binary frames sent over it. Each
 * frame is a 0xAA header, a 16-bit length, the payload and a byte-sum checksum. connect is
 * synchronized on the class. It retries while the socket is missing or unusable. In mode "2" it
 * connects directly; in any other mode it runs a text handshake whose reply supplies the host:port
 * of the real socket and a key. That key is reordered, hex-decoded and sent framed on the new
 * socket.
 */
package cn.com.rennevia.mobilereader;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class SocketClient {
	/**
	 * 设备ID
	 */
	public static String deviceId = "";
	/**
	 * 连接方式，"2" 为直接连接，其他值先握手
	 */
	public static String connectMode = "2";

	/**
	 * The shared socket. connect reuses it while it is still valid, and the handshake replaces it.
	 */
	private static Socket socket;

	/**
	 * 创建socket连接，最多尝试两次
	 */
	public static synchronized Socket connect(String deviceIP, String port) {
		int connectTimes = 0;
		// Makes at most two attempts and stops as soon as the socket is valid. An already valid
		// socket is returned with no attempt. A failed direct attempt leaves a socket that is not
		// connected, which counts as invalid and is tried again. The result may therefore be null
		// or unconnected, so callers need to test it.
		while (connectTimes < 2 && (socket == null || SocketClient.isSocketInvalid(socket) == true)) {

			try {
				// Waits 100 ms before every attempt, including the first.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ("2".equals(connectMode)) {
				try {
					socket = new Socket();
					SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(deviceIP),
							Integer.valueOf(port).intValue());
					socket.setTcpNoDelay(true);
					// Connect times out after 1800 ms. Reads on the socket then time out after
					// 5000 ms.
					socket.connect(socketAddress, 1800);
					socket.setSoTimeout(5000);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				handshake(deviceIP, port);
			}

			connectTimes++;
		}
		return socket;
	}

	/**
	 * A socket stays "connected" even after it is closed, so both flags are checked. Null, closed
	 * and never-connected sockets all count as invalid.
	 */
	public static Boolean isSocketInvalid(Socket testSocket) {

		if (testSocket == null) {
			return true;
		}

		try {
			boolean isClose = testSocket.isClosed();
			boolean isConnect = testSocket.isConnected();
			return (isClose || !isConnect);

		} catch (Exception ex) {
			return true;
		}
	}

	/**
	 * Both strings are parsed as hex digits. A null or empty string makes hexToBytes return null,
	 * and the .length on the next lines then throws. Example: "0102" and "03" give AA 00 06 01 00
	 * 01 02 03 0D. That is 9 bytes with a length field of 9 - 3 = 6, and the checksum
	 * 0+6+1+0+1+2+3 = 13.
	 */
	public static byte[] buildCommand(String deviceIP, String port) {
		int datForm = 0, cmd = 1;

		byte[] header = { (byte) 0xAA, 0x00, 0x00, (byte) cmd, (byte) datForm };
		byte[] dataECD = hexToBytes(deviceIP);
		byte[] dataSSID = hexToBytes(port);
		byte[] data = new byte[header.length + dataECD.length + dataSSID.length + 1];

		// 消息头
		for (int i = 0; i < header.length; i++) {
			data[i] = header[i];
		}
		// 长度
		data[1] = (byte) ((data.length - 3 & 0xFF00) / 256);
		data[2] = (byte) (data.length - 3);
		// 数据
		for (int i = 0; i < dataECD.length; i++) {
			data[i + header.length] = dataECD[i];
		}
		for (int i = 0; i < dataSSID.length; i++) {
			data[i + header.length + dataECD.length] = dataSSID[i];
		}

		int sum = 0;
		// Sums signed bytes from index 1. The unset last byte adds 0. The cast keeps the low 8
		// bits, the same as an unsigned sum mod 256.
		for (int i = 1; i < data.length; i++) {
			sum += data[i];
		}
		// 校验
		data[data.length - 1] = (byte) sum;

		return data;
	}

	/**
	 * header needs at least five bytes. Bytes 1 and 2 are overwritten with the length, which is
	 * data.length + 3. For example, 4 data bytes give a 10-byte frame with length 7.
	 */
	public static byte[] buildFrame(byte[] header, byte[] data) {
		byte[] frame = new byte[data.length + 5 + 1];

		// 消息头，固定取前5个字节
		for (int i = 0; i < 5; i++) {
			frame[i] = header[i];
		}
		// 长度
		frame[1] = (byte) ((frame.length - 3 & 0xFF00) / 256);
		frame[2] = (byte) (frame.length - 3);
		// 数据
		for (int i = 0; i < data.length; i++) {
			frame[i + 5] = data[i];
		}

		int sum = 0;
		for (int i = 1; i < frame.length; i++) {
			sum += frame[i];
		}
		// 校验
		frame[frame.length - 1] = (byte) sum;

		return frame;
	}

	/**
	 * Reads two characters per byte, so "A2" becomes (byte) 0xA2 = -94. An odd-length string
	 * throws on its last character, and non-hex text throws NumberFormatException.
	 */
	private static byte[] hexToBytes(String hexString) {
		if (hexString == null || "".equals(hexString)) {
			return null;
		}
		byte[] baKeyword = hexString.getBytes();
		int len = baKeyword.length;

		byte[] ret = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			ret[i / 2] = (byte) Integer.parseInt(new String(baKeyword, i, 2), 16);
		}

		return ret;
	}

	/**
	 * Sums the signed bytes of the default-charset encoding with no truncation. For example, "AB"
	 * gives 65 + 66 = 131. The handshake sends this as rand.
	 */
	private static int checksum(String cdata) {
		int sum = 0;
		byte[] data = cdata.getBytes();
		for (byte d : data) {
			sum += d;
		}

		return sum;
	}

	/**
	 * Writes lowercase two-digit hex, each followed by a space. For example, {0x0A, -1} gives "0a
	 * ff ". Empty or null input gives null.
	 */
	private static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder("");
		if (data == null || data.length <= 0) {
			return null;
		}
		for (int i = 0; i < data.length; i++) {
			String hex = Integer.toHexString(data[i] & 0xFF);
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex + " ");
		}
		return sb.toString();
	}

	/**
	 * Needs at least five "-" parts, otherwise it throws. An 8-character first part has its
	 * character pairs reversed, so "12345678" becomes "78563412". 4-character parts swap halves,
	 * so "abcd" becomes "cdab". Parts four and five are appended unchanged.
	 */
	private static String toCompactDate(String dateString) {
		String result = "";
		if (dateString != null) {
			String[] arr = dateString.split("-");
			if (arr[0].length() == 8) {
				result = arr[0].substring(6, 8) + arr[0].substring(4, 6) + arr[0].substring(2, 4)
						+ arr[0].substring(0, 2);

			}
			if (arr[1].length() == 4) {
				result += arr[1].substring(2, 4) + arr[1].substring(0, 2);
			}
			if (arr[2].length() == 4) {
				result += arr[2].substring(2, 4) + arr[2].substring(0, 2);
			}
			result += arr[3] + arr[4];
		}

		return result;
	}

	/**
	 * Replaces the shared socket using the same timeouts as the direct branch of connect. A
	 * failure leaves an unconnected socket.
	 */
	private static void connectDirect(String deviceIP, String port) {
		try {
			socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(deviceIP),
					Integer.valueOf(port).intValue());
			socket.setTcpNoDelay(true);
			socket.connect(socketAddress, 1800);
			socket.setSoTimeout(5000);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	/**
	 * The handshake socket uses a 2000 ms connect timeout and a 3500 ms read timeout. It is closed
	 * in finally. The new socket it opens stays in the shared field.
	 */
	private static void handshake(String deviceIP, String port) {
		Socket deviceSocket = null;
		try {
			deviceSocket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(deviceIP),
					Integer.valueOf(port).intValue());

			deviceSocket.connect(socketAddress, 2000);
			deviceSocket.setSoTimeout(3500);

			Log.e("NFC_Reader", String.valueOf(deviceSocket.isConnected()));

			BufferedReader bfr = new BufferedReader(new InputStreamReader(deviceSocket.getInputStream()));
			PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(deviceSocket.getOutputStream())),
					true);

			pw.write("<ver=1.0&cmd=apply&devi_id=" + deviceId + "&rand=" + checksum(deviceId) + ">\r\n");
			pw.flush();

			String deviceKey = "";
			String msg = "";
			msg = bfr.readLine();
			// The reply line's first and last characters are dropped. The second &-field's value
			// is read as host:port and the third as the key. A missing line or missing fields
			// throw, and the exception is logged.
			msg = msg.substring(1, msg.length() - 1);
			String[] fields = msg.split("&");
			socket = new Socket();
			socketAddress = new InetSocketAddress(InetAddress.getByName(fields[1].split("=")[1].split(":")[0]),
					Integer.valueOf(fields[1].split("=")[1].split(":")[1]).intValue());

			socket.setTcpNoDelay(true);
			socket.connect(socketAddress, 2000);
			socket.setSoTimeout(5000);

			deviceKey = fields[2].split("=")[1];

			// 设备Key值
			deviceKey = toCompactDate(deviceKey);

			int sum = 0;
			byte[] dataECD = hexToBytes(deviceKey);
			// Frame is FF BB, a 16-bit key length, the key bytes, their byte sum and then AA. For
			// example, key 01 02 gives FF BB 00 02 01 02 03 AA.
			byte[] data = new byte[dataECD.length + 4 + 1 + +1];
			data[0] = (byte) 0xff;
			data[1] = (byte) 0xbb;
			data[2] = (byte) ((dataECD.length & 0xFF00) / 256);
			data[3] = (byte) (dataECD.length);
			for (int i = 0; i < dataECD.length; i++) {
				data[i + 4] = dataECD[i];
				sum += dataECD[i];
			}
			data[dataECD.length + 4] = (byte) sum;
			data[dataECD.length + 4 + 1] = (byte) 0xaa;

			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("NFC_Reader", e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (deviceSocket != null & !deviceSocket.isClosed()) {
					deviceSocket.close();
				}
			} catch (Exception ex) {

			}

		}
	}

}
