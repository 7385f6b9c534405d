package com.fenvono.usb_printportlibs.escpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Prepares pictures for the printer's raster command: scaled to the print width, grey, then one
 * byte per pixel, 1 for a black dot and 0 for none.
 */
public final class BitmapConverter {
    private BitmapConverter() {
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // true asks for filtered scaling. The aspect ratio is not kept by this call, so callers
        // pick both sides.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        // ARGB_8888 keeps the alpha that toBinary tests. Saturation 0 leaves only brightness.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    /** An opaque pixel darker than mid grey is a dot. */
    public static void toBinary(int[] pixels, int width, int height, byte[] out) {
        // pixels must hold width*height entries in row order, and out at least as many.
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            // Weights 0.299/0.587/0.114 scaled by 1000. For example, opaque pure red gives
            // 255*299/1000 = 76, so it prints as a dot.
            int grey = ((p >> 16 & 0xff) * 299 + (p >> 8 & 0xff) * 587 + (p & 0xff) * 114) / 1000;
            // A pixel with alpha 127 or less never prints, whatever its colour.
            out[i] = (byte) ((p >>> 24) > 127 && grey < 128 ? 1 : 0);
        }
    }
}
