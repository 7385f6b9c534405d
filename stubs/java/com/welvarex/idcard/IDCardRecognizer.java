// Stand-in for the WelvaRex ID-card recognizer (com.welvarex.idcard.IDCardRecognizer), the vendor's
// native OCR engine, which no package registry serves. Like the vendor's, it can only be created with
// a valid OCR licence (LFIDCardScan); none is ever valid here, so creating it throws
// RecognizerInitFailException. There is no engine behind it: recognize finds no card in a frame.
package com.welvarex.idcard;

import android.content.Context;

import com.welvarex.card.RecognizerInitFailException;
import com.welvarex.ocr.LFCommon;
import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.ocr.idcard.LFIDCardScan;

public class IDCardRecognizer {

    public enum Mode { FRONT, BACK }

    private Mode mode;

    public IDCardRecognizer(Context context, Mode mode) throws RecognizerInitFailException {
        boolean valid;
        try {
            valid = LFIDCardScan.getInstance().checkLicenseValid(context);
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            throw new RecognizerInitFailException(LFCommon.CV_E_AUTH_EXPIRE, "License无效或已过期，无法识别身份证");
        }
        this.mode = mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The card of the side set by the mode found in an NV21 camera frame, or null. */
    public IDCard recognize(byte[] nv21, int width, int height) {
        return null;
    }
}
