package com.fenvono.usb_printportlibs.codec;

/**
 * The codes of the printer sync (PrintDispatcher.syncPrinter): a CRC-16 of the hidden block, a key
 * made from it, and an 8-byte keyed code of the block that the printer is expected to echo back.
 */
public final class CodecUtil {
    /** How many rounds encode mixes the block in (at least one). */
    public static int mode = 1;

    private CodecUtil() {
    }

    /**
     * mode is static and shared by every caller, so this puts all of them back to a single round.
     */
    public static void reset() {
        mode = 1;
    }

    /** Pairs of bytes, high byte first; an odd last byte fills the high half. */
    public static short[] toShorts(byte[] bytes) {
        // (n + 1) / 2 rounds up. For example, the bytes 0x12 0x34 0x56 give the shorts 0x1234 and
        // 0x5600.
        short[] shorts = new short[(bytes.length + 1) / 2];
        for (int i = 0; i < bytes.length; i++) {
            shorts[i / 2] |= (bytes[i] & 0xff) << (i % 2 == 0 ? 8 : 0);
        }
        return shorts;
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over the first len shorts, high byte first. */
    public static short checksum(short[] data, int len) {
        int crc = 0xffff;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xffff;
            for (int bit = 0; bit < 16; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Shifting left pushes bits past bit 15; this trims crc back to 16 bits before the
            // next short.
            crc &= 0xffff;
        }
        return (short) crc;
    }

    public static long toKey(short crc) {
        // & 0xffffL reads the CRC as unsigned (0..65535) before multiplying. The product wraps
        // modulo 2^64.
        return (crc & 0xffffL) * 0x9E3779B97F4A7C15L;
    }

    /** Writes the 8-byte code of in under key into out (FNV-1a style mixing, mode rounds). */
    public static void encode(byte[] out, byte[] in, long key) {
        long v = key;
        // Math.max keeps at least one round even when mode is set to 0 or below.
        for (int round = 0; round < Math.max(mode, 1); round++) {
            for (byte b : in) {
                v = (v ^ (b & 0xff)) * 0x100000001B3L;
            }
            v ^= v >>> 29;
        }
        // Writes v high byte first. A shorter out gets only its first bytes, and bytes past 8 in a
        // longer one are left untouched.
        for (int i = 0; i < 8 && i < out.length; i++) {
            out[i] = (byte) (v >>> (56 - 8 * i));
        }
    }
}
