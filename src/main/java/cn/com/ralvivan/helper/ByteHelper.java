/*
 * Byte helpers for the reader code: hex text, joining arrays and two-byte lengths, where
 * intToBytes and bytesToInt are low byte first and parseLength is high byte first.
 */
package cn.com.ralvivan.helper;

/**
 * 字节工具: 十六进制文本, 拼接, 两字节长度(低字节在前)
 */
public final class ByteHelper {
	private ByteHelper() {
	}

	public static String toHexString(byte[] data) {
		// null gives an empty string; concat has no such guard and needs both arrays.
		if (data == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** 两字节长度或偏移, {低字节, 高字节} */
	public static byte[] intToBytes(int value) {
		// Example: 300 gives {0x2C, 0x01}; bits above the low 16 are dropped.
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}

	/** {@link #intToBytes} 的逆运算 */
	public static int bytesToInt(byte[] data) {
		int value = 0;
		// Reads at most the first two bytes, higher index first: {0x2C, 0x01} gives 300, and an
		// empty array gives 0.
		for (int i = Math.min(data.length, 2) - 1; i >= 0; i--)
			value = value << 8 | data[i] & 0xFF;
		return value;
	}

	/** USB 应答头中的总长度: 两字节长度(高字节在前)加上长度字段本身 */
	public static int parseLength(byte[] header) {
		// Example: {0x01, 0x2C} gives 300 + 2 = 302; fewer than two bytes gives 0.
		return header.length < 2 ? 0 : ((header[0] & 0xFF) << 8 | header[1] & 0xFF) + 2;
	}

	/** 读卡返回的 DN 字节 → 文本 */
	public static String bytesToString(byte[] data) {
		return data == null ? "" : new String(data).trim();
	}
}
