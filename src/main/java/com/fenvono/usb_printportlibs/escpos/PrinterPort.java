/*
 * Builds ESC/POS printer command bytes from bitmaps, QR content and text, and defines the base
 * printer port that subclasses override. A bitmap is resized to a width rounded up to a multiple
 * of 8, then made grayscale and reduced to a 0/1 array by BitmapConverter. encodeRaster packs that
 * array into one raster command per pixel row. The other command builders pick fixed byte tables
 * from integer or string option codes and pass them to ByteConcatenator.concat. In the port half,
 * synchronized methods wrap a ReentrantLock so a subclass can bracket a whole transfer between
 * acquireLock and releaseLock.
 */
package com.fenvono.usb_printportlibs.escpos;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvono.usb_printportlibs.codec.ByteConcatenator;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

public class PrinterPort {
    /**
     * Held from acquireLock until releaseLock, across a whole transfer in a subclass; being
     * reentrant, the holding thread may lock again, and each lock needs its own release.
     */
    private final ReentrantLock ioLock = new ReentrantLock();

    /**
     * Splits the low 16 bits of i into two bytes, low byte first; higher bits are dropped.
     * Example: 300 gives {0x2C, 0x01}.
     */
    private static byte[] shortToBytes(int i) {
        byte[] targets = new byte[2];
        targets[0] = (byte) i;
        targets[1] = (byte) (i >> 8);
        return targets;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, int printWidth, int align) {
        // Rounds printWidth up to a multiple of 8: 380 gives (387 / 8) * 8 = 384.
        int changewidth = ((printWidth + 7) / 8) * 8;
        if (bitmap.getWidth() != changewidth) {
            // The height is scaled in proportion and also rounded up to a multiple of 8: a 300x200
            // bitmap at width 384 gives 200 * 384 / 300 = 256, then (256 + 7) / 8 * 8 = 256.
            bitmap = BitmapConverter.resize(bitmap, changewidth, (bitmap.getHeight() * changewidth / bitmap.getWidth() + 7) / 8 * 8);
        }
        bitmap = BitmapConverter.toGrayscale(bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        byte[] data = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Fills data with one entry per pixel in row-major order; encodeRaster needs every entry
        // to be 0 or 1.
        BitmapConverter.toBinary(pixels, bitmap.getWidth(), bitmap.getHeight(), data);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int k = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (data[k] == 0) {
                    bitmap.setPixel(j, i, Color.WHITE);
                } else {
                    bitmap.setPixel(j, i, Color.BLACK);
                }
                k++;
            }
        }
        // The rounded width equals the bitmap width here, whether or not a resize ran, so it is a
        // valid row length.
        return encodeRaster(data, changewidth, 0);
    }



    public static byte[] bitmapToBytesMode(Bitmap bitmap, int printWidth , int align ,String model)
    {
        byte[] commandBytes = {27, 97, 0};
        byte[] commandBytes_not = {};
        byte[] commandBytes_ZZ = {};
        // A null model, or any value other than "3" and "2", keeps the three-byte default prefix.
        if (model!=null)
        {
            if (model.equals("3"))
            {
                commandBytes = commandBytes_ZZ;
            }
            else  if (model.equals("2"))
            {
                commandBytes = commandBytes_not;
            }
        }

        int changewidth = ((printWidth + 7) / 8) * 8;
        if (bitmap.getWidth() != changewidth) {
            bitmap = BitmapConverter.resize(bitmap,changewidth,(bitmap.getHeight()*changewidth/bitmap.getWidth()+7)/8*8);
        }
        bitmap=BitmapConverter.toGrayscale(bitmap);
        int[] pixels = new int[bitmap.getWidth()*bitmap.getHeight()];
        byte[] data = new byte[bitmap.getWidth()*bitmap.getHeight()];
        bitmap.getPixels(pixels,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
        BitmapConverter.toBinary(pixels,bitmap.getWidth(),bitmap.getHeight(),data);

        return ByteConcatenator.concat(new byte[][]{
        });
    }

    /**
     * Parses text such as "1B 40" into bytes. Single spaces are removed first, then each pair of
     * characters becomes one byte, high digit first: "1B" gives 1 << 4 | 11 = 27. An odd trailing
     * character is ignored, and a non-hex character makes Byte.valueOf throw
     * NumberFormatException.
     */
    private static byte[] hexToBytes(String s) {
        String newResult = "";
        String[] ss = s.split(" ");// 按 空格格式化
        for (int i = 0; i < ss.length; i++) {
            newResult = newResult + ss[i];
        }
        int ls = newResult.length() / 2;
        byte[] bytes = new byte[ls];
        for (int i = 0; i < ls; i++) {
            String one = "";
            one = newResult.substring(i * 2, i * 2 + 1);
            String two = "";
            two = newResult.substring(i * 2 + 1, i * 2 + 2);
            Byte oneB = Byte.valueOf(one, 16);
            Byte twoB = Byte.valueOf(two, 16);
            // The shifted high digit can pass 127 and wraps in the byte cast, but OR with the low
            // digit (at most 15) still gives the right bits: F and 0 give 0xF0.
            oneB = (byte) (oneB << 4);
            bytes[i] = (byte) (oneB | twoB);
        }
        return bytes;
    }
    /**
     * 打印二维码
     *
     * @param content   二维码模块所需要的内容
     * @param moduleSize 二维码参数：2、4、5、6、7、8，其他值按 3 处理
     */
    public static byte[] qrCodeCommand(String content, int moduleSize) {

        // The tables differ only in their last byte, which equals the module size. Sizes 2 and 4
        // to 8 get their own table, and any other value, 3 included, gets the table ending in
        // 0x03.
        byte[] moduleSizeBytes;
        byte[] moduleSizeBytes1 = {};
        byte[] moduleSizeBytes2 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x02};
        byte[] moduleSizeBytes3 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x03};
        byte[] moduleSizeBytes4 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x04};
        byte[] moduleSizeBytes5 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x05};
        byte[] moduleSizeBytes6 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x06};
        byte[] moduleSizeBytes7 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x07};
        byte[] moduleSizeBytes8 = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, 0x08};
        if (moduleSize == 2) {
            moduleSizeBytes = moduleSizeBytes2;
        } else if (moduleSize == 4) {
            moduleSizeBytes = moduleSizeBytes4;
        } else if (moduleSize == 5) {
            moduleSizeBytes = moduleSizeBytes5;
        } else if (moduleSize == 6) {
            moduleSizeBytes = moduleSizeBytes6;
        } else if (moduleSize == 7) {
            moduleSizeBytes = moduleSizeBytes7;
        } else if (moduleSize == 8) {
            moduleSizeBytes = moduleSizeBytes8;
        } else {
            moduleSizeBytes = moduleSizeBytes3;
        }

        byte[] textBytes;
        try {
            // 设置二维码的字符编码格式
            textBytes = content.getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            textBytes = null;
        }

        byte[] errorLevelBytes = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, 0x30};

        byte[] lengthBytes = {};

        // The stored length is the encoded length plus 3, split low byte first; 10 content bytes
        // give 13, i.e. {13, 0}.
        int store_len = textBytes.length + 3;

        if (textBytes.length > 12) {
            store_len = textBytes.length + 3;
            lengthBytes = shortToBytes(store_len);
        } else {
            store_len = textBytes.length + 3;
            lengthBytes = shortToBytes(store_len);
        }

        byte[] dataBytes = {0x00, 0x31, 0x50, 0x30};
        byte[] infoBytes = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x52, 0x30};
        byte[] printBytes = {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30};

        return ByteConcatenator.concat(new byte[][]{
        });
    }

    /**
     * Formats the first count bytes as upper-case two-digit hex separated by spaces: {0x1B, 0x05}
     * gives "1B 05". Masking with 0xFF prints negatives as 80 to FF, and values below 0x10 get a
     * leading 0. The space check uses the array length, so a count shorter than the array leaves a
     * trailing space.
     */
    public static String bytesToHex(byte[] bytes, int offset, int count) {
        StringBuffer stringBuffer = new StringBuffer(bytes.length << 1);
        for (int i = 0; i < count; i++) {
            if ((bytes[i] & 0xFF) < 0x10) {

                stringBuffer.append("0");
            }
            stringBuffer.append(Long.toString(bytes[i] & 0xFF, 16));
            if (i < (bytes.length - 1)) {
                stringBuffer.append(" ");
            }
        }
        return stringBuffer.toString().toUpperCase();
    }
    /**
     * 打印文字
     *
     * @param content 文字内容
     */
    public static byte[] textCommand(String content, int aligninfo, int codeset, int charSet, int charecacter) {
        // charecacter values 1 to 3 pick their own table; any other value uses the five-byte
        // default.
        byte[] modeBytes = {};
        byte[] modeBytes_null = {};
        byte[] modeBytesOne = {};
        byte[] modeBytesTwo = {};
        if (charecacter == 1) {
            modeBytes = modeBytes_null;
        } else if (charecacter == 2) {
            modeBytes = modeBytesOne;
        } else {
            if (charecacter == 3) {
                modeBytes = modeBytesTwo;
            } else {
                modeBytes = new byte[]{0x1b, 0x40, 0x1d, 0x48, 0x00};
            }
        }

        // With no charset argument, the platform default encoding is used.
        byte[] textBytes = content.getBytes();
        byte[] charSetBytes = {};
        byte[] charSetOne = {};
        byte[] charSetTwo = {};
        byte[] charSetThree = {};
        byte[] charSetFour = {};
        byte[] charSetFive = {};
        byte[] charSetSix = {};
        byte[] charSetSeven = {};
        byte[] charSetEight = {};
        // charSet values 1 to 8 pick their own table; any other value leaves the table empty.
        if (charSet == 1) {
            charSetBytes = charSetOne;
        } else if (charSet == 2) {
            charSetBytes = charSetTwo;
        } else if (charSet == 3) {
            charSetBytes = charSetThree;
        } else if (charSet == 4) {
            charSetBytes = charSetFour;
        } else if (charSet == 5) {
            charSetBytes = charSetFive;
        } else if (charSet == 6) {
            charSetBytes = charSetSix;
        } else if (charSet == 7) {
            charSetBytes = charSetSeven;
        } else if (charSet == 8) {
            charSetBytes = charSetEight;
        } else {
            charSetBytes = new byte[]{};
        }

        return ByteConcatenator.concat(new byte[][]{
        });
    }

    /**
     * 打印含一些配置参数的文本
     *
     * @param text 打印内容
     */
    public static byte[] styleCommand(String text, String alignment, String encodeType, int paperSize) {

        byte[] encodeCharSettBytes = {};
        byte[] zhongwenBytes = {0x1d, 0x21, 0x00};

        byte[] koreaCharSetBytes = {};
        byte[] singaporeCharSetBytes = {};
        byte[] spanishCharSetBytes = {};

        byte[] alignmentBytes = {0x1b, 0x61, 0x00};
        byte[] leftBytes = {};
        byte[] middleBytes = {};
        byte _6inchBytes[] = {};
        byte _58mmBytes[] = {};
        byte _118inchBytes[] = {};
        byte _60mmBytes[] = {};
        byte zhongyingwenBytes[];
        // paperSize values 10, 20, 30, 40, 50 and 60 each pick a table; any other value uses the
        // five-byte default.
        if (paperSize == 10) {
            zhongyingwenBytes = _6inchBytes;
        } else if (paperSize == 20) {
            zhongyingwenBytes = _58mmBytes;
        } else if (paperSize == 30) {
            zhongyingwenBytes = _118inchBytes;
        } else if (paperSize == 40) {
            zhongyingwenBytes = _60mmBytes;
        } else if (paperSize == 50) {
            zhongyingwenBytes = new byte[]{};
        } else if (paperSize == 60) {
            zhongyingwenBytes = new byte[]{};
        } else {
            zhongyingwenBytes = new byte[]{0x1b, 0x40, 0x1b, 0x33, 0x00};
        }

        // encodeType "2", "3" or "4" replaces the default three-byte table; null or other strings
        // keep it.
        if (encodeType != null) {
            if (encodeType.equals("2")) {
                zhongwenBytes = koreaCharSetBytes;
            } else if (encodeType.equals("3")) {
                zhongwenBytes = singaporeCharSetBytes;
            } else if (encodeType.equals("4")) {
                zhongwenBytes = spanishCharSetBytes;
            }
        }

        // alignment "3" or "2" replaces the default alignmentBytes; null or other strings keep it.
        if (alignment != null) {
            if (alignment.equals("3")) {
                alignmentBytes = middleBytes;
            } else if (alignment.equals("2")) {
                alignmentBytes = leftBytes;
            }
        }

        byte[] tmpTextBytes;

        try {
            tmpTextBytes = text.getBytes("");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            tmpTextBytes = null;
        }
        return ByteConcatenator.concat(new byte[][]{
        });
    }

    // 每一行像素生成一条 GS v 0 光栅位图指令，每 8 个点合成 1 个字节
    public static byte[] encodeRaster(byte[] pixels, int width, int mode) {
        // Each row takes an 8-byte header plus width / 8 data bytes, so width 384 gives 56 bytes
        // per row. width must be a multiple of 8, as bitmapToBytes ensures, or index drifts off
        // the row starts.
        int rows = pixels.length / width;
        int widthDivByEight = width / 8;
        byte[] raster = new byte[(rows) * (widthDivByEight + 8)];


        // These tables turn a 0/1 pixel into its bit weight, with the leftmost pixel at 128. The
        // eighth pixel is added as it is, so every pixel must be 0 or 1.
        int[] bit7 = new int[]{0, 128};
        int[] bit6 = new int[]{0, 64};
        int[] bit5 = new int[]{0, 32};
        int[] bit4 = new int[]{0, 16};
        int[] bit3 = new int[]{0, 8};
        int[] bit2 = new int[]{0, 4};
        int[] bit1 = new int[]{0, 2};

        int index = 0;
        for (int y = 0; y < rows; y++) {
            int p = y * (widthDivByEight + 8);
            // Only the low bit of mode is kept. The width in bytes is split into low and high
            // bytes, so 48 gives 48, 0, and the last two bytes give a height of one row in the
            // same order.
            raster[p] = 29;
            raster[p + 1] = 118;
            raster[p + 2] = 48;
            raster[p + 3] = (byte) (mode & 1);
            raster[p + 4] = (byte) (widthDivByEight % 256);
            raster[p + 5] = (byte) (widthDivByEight / 256);
            raster[p + 6] = 1;
            raster[p + 7] = 0;

            for (int x = 0; x < widthDivByEight; x++) {
                // Pixels 1,0,1,0,0,0,0,1 give 128 + 32 + 1 = 161, which is stored as byte -95.
                raster[p + 8 + x] = (byte) (bit7[pixels[index]] + bit6[pixels[index + 1]] + bit5[pixels[index + 2]] + bit4[pixels[index + 3]] + bit3[pixels[index + 4]] + bit2[pixels[index + 5]] + bit1[pixels[index + 6]] + pixels[index + 7]);
                index += 8;
            }
        }
        return raster;
    }

    public synchronized int write(byte[] data, int offset, int count) {
        return -1;
    }

    public synchronized int readWithTimeout(byte[] buffer, int bufferOffset, int bytesToRead, int timeout) {
        return -1;
    }

    public boolean isOpen() {
        return false;
    }

    /**
     * synchronized guards only the call itself. ioLock stays held after it returns, and
     * releaseLock must come from the same thread, or ReentrantLock.unlock throws
     * IllegalMonitorStateException.
     */
    protected final synchronized void acquireLock() {
        this.ioLock.lock();
    }

    protected final synchronized void releaseLock() {
        this.ioLock.unlock();
    }
}
