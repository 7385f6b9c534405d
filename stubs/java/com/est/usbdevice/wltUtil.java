// Stand-in for the EST WLT photo decoder (com.est.usbdevice.wltUtil and its native library), which
// can't be had: gives the Synjones stand-in's 102x126 picture made from the WLT bytes (not a decoded
// photo) as raw pixels, three bytes R, G, B each, bottom row first.
package com.est.usbdevice;

import com.synjones.bluetooth.DecodeWlt;

public class wltUtil {
    /** Pixels into out (at least 38556 bytes); their byte count, or -1 when it can't be done. */
    public int Wlt2Bmp(byte[] wlt, byte[] out, String key) {
        byte[] bmp = DecodeWlt.bmp(wlt);
        int size = DecodeWlt.WIDTH * DecodeWlt.HEIGHT * 3;
        if (bmp == null || out == null || out.length < size) {
            return -1;
        }
        for (int y = 0; y < DecodeWlt.HEIGHT; y++) {
            for (int x = 0; x < DecodeWlt.WIDTH * 3; x += 3) {
                for (int c = 0; c < 3; c++) {
                    out[y * DecodeWlt.WIDTH * 3 + x + c] = bmp[54 + y * DecodeWlt.ROW + x + 2 - c];
                }
            }
        }
        return size;
    }
}
