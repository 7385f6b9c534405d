// Stand-in for the Synjones WLT photo decoder (com.synjones.bluetooth.DecodeWlt and its native
// library), which can't be had. It does not decode the ID card's compressed photo: it turns the WLT
// bytes it is given into a 102x126 grey picture (24-bit BMP, 38862 bytes), one grey level per
// pixel taken from the bytes in turn. The other photo decoder stand-ins use bmp() too.
package com.synjones.bluetooth;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DecodeWlt {
    public static final int WIDTH = 102, HEIGHT = 126, ROW = 308, SIZE = 54 + ROW * HEIGHT;

    /** Reads the WLT file and writes the BMP file; 1 when done, -1 when there is no photo to read. */
    public int Wlt2Bmp(String wltPath, String bmpPath) {
        try {
            byte[] bmp = bmp(Files.readAllBytes(Paths.get(wltPath)));
            if (bmp == null) {
                return -1;
            }
            FileOutputStream out = new FileOutputStream(bmpPath);
            out.write(bmp);
            out.close();
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The BMP picture for these WLT bytes, or null when there are none. */
    public static byte[] bmp(byte[] wlt) {
        if (wlt == null || wlt.length == 0) {
            return null;
        }
        byte[] b = new byte[SIZE];
        int[] header = {'B', 'M', SIZE, 0, 54, 40, WIDTH, HEIGHT, 1 | 24 << 16, 0, ROW * HEIGHT};
        int[] at = {0, 1, 2, 6, 10, 14, 18, 22, 26, 30, 34};
        for (int i = 0; i < header.length; i++) {
            for (int k = 0; k < (i < 2 ? 1 : 4); k++) {
                b[at[i] + k] = (byte) (header[i] >> 8 * k);
            }
        }
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                byte grey = wlt[(y * WIDTH + x) % wlt.length];
                for (int c = 0; c < 3; c++) {
                    b[54 + y * ROW + x * 3 + c] = grey;
                }
            }
        }
        return b;
    }
}
