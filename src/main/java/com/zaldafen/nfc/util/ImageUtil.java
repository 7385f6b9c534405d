package com.zaldafen.nfc.util;

import android.graphics.Bitmap;

/**
 * Prepares pictures for the face engine: cropping to the widths and heights it takes, and
 * conversion to NV21 (a Y plane, then V and U for each 2x2 block).
 */
public class ImageUtil {

    /** Crops the width to a multiple of 4 (BGR24 input); null when nothing is left. */
    public static Bitmap alignBitmapForBgr24(Bitmap bitmap) {
        return align(bitmap, 4, 1);
    }

    /** Crops the width to a multiple of 4 and the height to a multiple of 2 (NV21 input); null when nothing is left. */
    public static Bitmap alignBitmapForNv21(Bitmap bitmap) {
        return align(bitmap, 4, 2);
    }

    private static Bitmap align(Bitmap bitmap, int widthMultiple, int heightMultiple) {
        // A side shorter than its multiple would crop to zero.
        if (bitmap == null || bitmap.getWidth() < widthMultiple || bitmap.getHeight() < heightMultiple) {
            return null;
        }
        // The mask only works for power-of-two multiples. For example, 1027x721 becomes 1024x720
        // for NV21.
        int width = bitmap.getWidth() & ~(widthMultiple - 1), height = bitmap.getHeight() & ~(heightMultiple - 1);
        // When nothing needs cropping, the input itself is returned, not a copy.
        return width == bitmap.getWidth() && height == bitmap.getHeight() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    /** The NV21 bytes of the top-left width x height of the bitmap (both even). */
    public static byte[] bitmapToNv21(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // A Y plane of width*height bytes, then width*height/2 bytes of interleaved V and U.
        // 640x480 gives 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x], r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
                // Fixed-point BT.601 studio range, with Y in 16..235.
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    // V goes before U, as NV21 requires. Each 2x2 block takes its chroma from its
                    // top-left pixel, without averaging.
                    nv21[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
