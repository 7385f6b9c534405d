package com.zaldafen.nfc;

import com.guoguang.jni.JniCall;

import cn.com.rennevia.mobilereader.util.CardDataParser;

/**
 * The ID card head photo: the reader reports the WLT photo as hex text; GetPicByBuff hands the WLT
 * bytes to the photo decoder (com.guoguang.jni.JniCall), which writes a 102x126 BMP.
 */
public class HeadPicUtils {

    /** The WLT bytes of the hex text, or null when it isn't hex. */
    public byte[] decodeImageByte(String headMsg) {
        return CardDataParser.parseRaw(headMsg);
    }

    /** Decodes the WLT bytes into bmp (38862 bytes); 1 when done. */
    public int GetPicByBuff(byte[] wlt, byte[] bmp) {
        // bmp must already be allocated at 38862 bytes by the caller. Check for 1 before using it.
        return JniCall.a(wlt, bmp, 0);
    }
}
