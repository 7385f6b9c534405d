package com.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: empty checks, a double-tap guard, hex and padding, file
 * names from URLs, and the check of a mainland ID number.
 */
public class BaseUtils {
    private static final long DOUBLE_CLICK_TIME = 500L;
    private static long lastClickTime;

    public static boolean isEmptyString(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True when called again within half a second of the last call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long passed = now - lastClickTime;
        lastClickTime = now;
        // Every call resets the time, so a run of quick taps counts each one after the first. The
        // first call ever returns false. A clock that moves backwards gives false.
        return passed >= 0 && passed < DOUBLE_CLICK_TIME;
    }

    /**
     * The server keeps a video's thumbnail beside it, under the same name with a .jpg ending.
     */
    public static String getVideoScreenshot(String videoUrl) {
        int dot = videoUrl.lastIndexOf('.');
        int slash = videoUrl.lastIndexOf('/');
        // Only a dot after the last slash counts. "x/v.mp4" gives "x/v.jpg", and "a.b/c" gives
        // "a.b/c.jpg".
        return (dot > slash ? videoUrl.substring(0, dot) : videoUrl) + ".jpg";
    }

    public static String getUrlFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // "a/b.png?x=1" gives "b.png". A URL without a slash is returned whole.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getTwoBit(int value) {
        // Negative values are not padded.
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // This gives lowercase hex, unlike ByteHelper.toHexString, which is uppercase.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10x98765432";

    /**
     * Checks an 18-digit ID number: its form, its birth date and its check digit. Returns "YES"
     * when valid, else the reason.
     */
    public static String IDCardValidate(String idCard) {
        if (isEmptyString(idCard)) {
            return "身份证号码不能为空";
        }
        // Lowercasing lets a final 'X' pass the check as 'x'.
        String id = idCard.toLowerCase(Locale.ROOT);
        if (!id.matches("\\d{17}[0-9x]")) {
            return "身份证号码长度应该为18位，前17位应为数字";
        }
        if (id.charAt(0) == '0' || id.charAt(0) == '9') {
            return "身份证地区编码错误";
        }
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // A non-lenient parse rejects dates such as 20230230 instead of rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            Calendar earliest = Calendar.getInstance();
            earliest.set(1900, Calendar.JANUARY, 1);
            if (date.after(new Date()) || date.before(earliest.getTime())) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex has already made the first 17 characters digits.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the check character. Remainder 0 gives '1' and 2 gives
        // 'x'.
        if (ID_CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return "YES";
    }
}
