/*
 * Turns the hex text of a read back into bytes and reads the person's data and photo out of it;
 * textLength checks every length field of the frame before either reader relies on an offset.
 */
package cn.com.rennevia.mobilereader.util;

import cn.com.rennevia.mobilereader.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 解析读卡结果。读卡返回解码服务器发来的帧的十六进制文本:
 * AA, 长度(2, 帧长减 3), 3, 0, 身份证数据, 校验和。
 * 身份证数据: AA AA AA 96 69, 长度(2, 其后的字节数), 00 00 90, 文字长度(2), 照片长度(2),
 * 文字(UCS-2, 256 字节), 照片(WLT, 1024 字节), 校验。
 */
public final class CardDataParser {
	private static final String[] NATIONS = ("汉,蒙古,回,藏,维吾尔,苗,彝,壮,布依,朝鲜,满,侗,瑶,白,土家,哈尼,哈萨克,傣,黎,傈僳,佤,畲,高山,拉祜,水,东乡,纳西,"
			+ "景颇,柯尔克孜,土,达斡尔,仫佬,羌,布朗,撒拉,毛南,仡佬,锡伯,阿昌,普米,塔吉克,怒,乌孜别克,俄罗斯,鄂温克,德昂,保安,裕固,京,塔塔尔,独龙,鄂伦春,赫哲,门巴,珞巴,基诺").split(",");

	private CardDataParser() {
	}

	/** 十六进制文本 → 字节; 不是十六进制时为 null */
	public static byte[] parseRaw(String raw) {
		// An odd length or any non-hex pair gives null.
		if (raw == null || raw.length() % 2 != 0)
			return null;
		byte[] data = new byte[raw.length() / 2];
		try {
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) Integer.parseInt(raw.substring(2 * i, 2 * i + 2), 16);
		} catch (NumberFormatException e) {
			return null;
		}
		return data;
	}

	/** 文字信息的长度; 帧或身份证数据的长度不符时为 -1 */
	private static int textLength(byte[] f) {
		// With 256 text and 1024 photo bytes, the inner length is 1288 and the frame is 1301
		// bytes; any mismatch in the header bytes or lengths returns -1.
		if (f == null || f.length < 20 || f[0] != (byte) 0xAA || length(f, 1) != f.length - 3 || f[5] != (byte) 0xAA
				|| f[8] != (byte) 0x96 || f[9] != 0x69 || length(f, 10) != f.length - 13
				|| length(f, 15) + length(f, 17) + 8 != length(f, 10))
			return -1;
		return length(f, 15);
	}

	private static int length(byte[] f, int at) {
		return (f[at] & 0xFF) << 8 | f[at + 1] & 0xFF;
	}

	/** 姓名, 性别, 民族, 出生, 住址, 公民身份号码, 签发机关, 有效期起止(yyyyMMdd, 止期或为"长期") */
	public static UserInfo parseUserInfo(byte[] frame) {
		int n = textLength(frame);
		// 220 bytes are the 110 UTF-16 characters the substrings below need; shorter text or a bad
		// frame gives null.
		if (n < 220)
			return null;
		String text = new String(frame, 19, n, StandardCharsets.UTF_16LE);
		UserInfo info = new UserInfo();
		info.name = text.substring(0, 15).trim();
		String sex = text.substring(15, 16);
		// Codes 1 and 2 map to male and female; other codes are kept as read.
		info.sex = "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : sex;
		String nation = text.substring(16, 18);
		// Two-digit codes 01 to 56 index the list, so "01" gives its first entry; anything else is
		// kept as read.
		info.nation = nation.matches("\\d\\d") && Integer.parseInt(nation) >= 1 && Integer.parseInt(nation) <= NATIONS.length
				? NATIONS[Integer.parseInt(nation) - 1] : nation;
		info.brithday = text.substring(18, 26);
		info.address = text.substring(26, 61).trim();
		info.id = text.substring(61, 79);
		info.issue = text.substring(79, 94).trim();
		info.exper = text.substring(94, 102);
		info.exper2 = text.substring(102, 110).trim();
		return info;
	}

	/** 照片(WLT)字节 */
	public static byte[] extractPhoto(byte[] frame) {
		int n = textLength(frame);
		// The photo follows the text, starting at 19 plus the text length, and runs for the length
		// given in bytes 17 and 18.
		return n < 0 ? null : Arrays.copyOfRange(frame, 19 + n, 19 + n + length(frame, 17));
	}
}
