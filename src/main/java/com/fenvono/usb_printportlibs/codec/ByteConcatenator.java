package com.fenvono.usb_printportlibs.codec;

/**
 * Joins printer command pieces into one byte array, in the order given.
 */
public final class ByteConcatenator {
    private ByteConcatenator() {
    }

    /**
     * Null pieces are skipped and count as empty, but a null parts array throws. Example: {1,2},
     * null, {3} gives {1,2,3}.
     */
    public static byte[] concat(byte[][] parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part == null ? 0 : part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, out, at, part.length);
                at += part.length;
            }
        }
        return out;
    }
}
