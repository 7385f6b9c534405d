/*
 * Builds and unpacks reader frames, each a two-byte high-first length before an APDU, and picks ID
 * card text out of a data frame. The static fields are shared reader state and tables that any
 * caller can change. A Bluetooth read goes through readFramebuffer, and the length field then
 * bounds trimToLength and extractPayload. parseFrame checks the data-frame header before
 * parseIdCard reads it.
 */
package cn.com.ralvivan.sdkdefault.helper;

import android.graphics.Bitmap;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.sdkdefault.channel.BluetoothTransport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 读卡器指令帧与身份证数据的编解码, 以及读卡的共享状态
 */
public final class IdentityCardCodec {
	/** 读卡器序列号决定的分块大小与读取方式 */
	public static boolean debugMode = false;
	public static int maxBlockSize = 250;
	public static int readCount = 0;
	public static boolean enabled = true;
	public static int usbState = 0;

	// 读卡器与卡片的指令: 厂商的指令字节在此不可得, 和调用处被清空的指令一样为空
	public static int[] sizeTable = {};
	public static byte[][] responseTable = {}, commandTable = {}, photoTable = {}, infoTable = {}, statusTable = {};
	public static byte[] resetBytes = {}, trailerBytes = {}, keyBytes = {}, headerBytes = {}, ivBytes = {}, seedBytes = {};
	/** READ BINARY 模板: [2][3] 为偏移, [4] 为长度 */
	public static byte[] emptyBuffer = { 0x00, (byte) 0xB0, 0, 0, 0 };

	private IdentityCardCodec() {
	}

	/** 读卡器指令帧: 两字节长度(高字节在前) + APDU */
	public static byte[] buildCommand(byte[] apdu) {
		// Example: a 5-byte APDU gets the prefix {0x00, 0x05}; lengths over 65535 lose their high
		// bits.
		return ByteHelper.concat(new byte[] { (byte) (apdu.length >> 8), (byte) apdu.length }, apdu);
	}

	/** USB 读卡器的指令帧, 格式与蓝牙相同 */
	public static byte[] buildFrame(byte[] apdu) {
		return buildCommand(apdu);
	}

	/** 只取前 n 个字节组成指令帧 */
	public static byte[] makeCommand(byte[] data, int n) {
		// An n larger than data pads with zero bytes; a smaller n truncates.
		return buildFrame(Arrays.copyOf(data, n));
	}

	/** 应答的长度字段: 数据加 SW1 SW2 的字节数 */
	public static int readLengthField(byte[] frame) {
		// null, or a frame under two bytes, gives 0.
		return frame == null || frame.length < 2 ? 0 : (frame[0] & 0xFF) << 8 | frame[1] & 0xFF;
	}

	/** 截到长度字段所示的长度 */
	public static byte[] trimToLength(byte[] frame) {
		// Example: {0x00, 0x03, a, b, c, 0, 0} is cut to its first 5 bytes; a frame shorter than
		// its field says stays whole.
		return Arrays.copyOf(frame, Math.min(frame.length, 2 + readLengthField(frame)));
	}

	/** USB 应答去掉包尾补零 */
	public static byte[] unwrapResponse(byte[] response) {
		return response == null ? null : trimToLength(response);
	}

	/** 从蓝牙读一帧, 超时或出错为 null */
	public static byte[] readFramebuffer(BluetoothTransport transport) {
		byte[] buffer = new byte[4096];
		// A missing transport counts as -1, so it yields null just like a timeout.
		int n = transport == null ? -1 : transport.readWithTimeout(buffer);
		return n <= 0 ? null : Arrays.copyOf(buffer, n);
	}

	/** 超时或错误帧 */
	public static boolean isEndMarker(byte[] frame) {
		return frame == null || frame.length < 2;
	}

	/** 解码结果去掉长度前缀 */
	public static byte[] extractPayload(byte[] data) {
		// Copies bytes from index 2 up to the end given by the length field, capped by the array's
		// end; under two bytes gives null.
		return data == null || data.length < 2 ? null : Arrays.copyOfRange(data, 2, Math.min(data.length, 2 + readLengthField(data)));
	}

	/** 以 AA AA AA 96 69 开头的身份证数据帧, 否则 null */
	public static byte[] parseFrame(byte[] data) {
		// The negative constants are the signed values of AA, 96 and 69; at least six bytes are
		// needed.
		return data != null && data.length > 5 && data[0] == -86 && data[1] == -86 && data[2] == -86 && data[3] == -106 && data[4] == 105 ? data : null;
	}

	/** 数据帧中的文字信息(UCS-2): 姓名, 性别, 民族, 出生, 住址, 号码, 签发机关, 有效期 */
	public static IdentityCard parseIdCard(byte[] frame) {
		IdentityCard card = new IdentityCard();
		// The text starts at byte 14 and its length comes from bytes 10 and 11, which is the data
		// frame without the five-byte server header that CardDataParser skips. The substrings need
		// at least 110 UTF-16 characters, so shorter text throws StringIndexOutOfBoundsException.
		String t = new String(frame, 14, (frame[10] & 0xFF) << 8 | frame[11] & 0xFF, StandardCharsets.UTF_16LE);
		card.name = t.substring(0, 15).trim();
		card.gender = t.substring(15, 16);
		card.ehtnic = t.substring(16, 18);
		card.birthday = t.substring(18, 26);
		card.address = t.substring(26, 61).trim();
		card.number = t.substring(61, 79);
		card.signedBy = t.substring(79, 94).trim();
		card.startDate = t.substring(94, 102);
		card.endDate = t.substring(102, 110).trim();
		return card;
	}

	public static byte[] bitmapToJpeg(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail; the whole JPEG is held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** yyyyMMdd → yyyy.MM.dd, 其他(如"长期")原样 */
	public static String formatDate(String date) {
		// Only exactly eight digits are reformatted, with dots after the fourth and sixth digits;
		// null passes through.
		return date != null && date.matches("\\d{8}") ? date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6) : date;
	}

	/** SIM 卡 ICCID 应答: 每字节高低半字节互换 */
	public static String decodeCcid(byte[] response) {
		StringBuilder sb = new StringBuilder();
		// Skips the first two bytes and the last two; each byte prints its low nibble first, so
		// 0x98 gives "89".
		for (int i = 2; response != null && i < response.length - 2; i++)
			sb.append(Integer.toHexString(response[i] & 0x0F)).append(Integer.toHexString(response[i] >> 4 & 0x0F));
		return sb.toString().toUpperCase();
	}
}
