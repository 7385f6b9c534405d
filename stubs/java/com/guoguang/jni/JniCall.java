// Stand-in for the Guoguang WLT photo decoder (com.guoguang.jni.JniCall and its native library),
// which can't be had: fills the buffer with the Synjones stand-in's 102x126 BMP made from the WLT
// bytes (not a decoded photo).
package com.guoguang.jni;

import com.synjones.bluetooth.DecodeWlt;

public class JniCall {
    /** WLT bytes to a BMP in bmp (at least 38862 bytes); 1 when done, -1 when it can't be. */
    public static int a(byte[] wlt, byte[] bmp, int mode) {
        byte[] out = DecodeWlt.bmp(wlt);
        if (out == null || bmp == null || bmp.length < out.length) {
            return -1;
        }
        System.arraycopy(out, 0, bmp, 0, out.length);
        return 1;
    }
}
