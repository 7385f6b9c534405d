// Robolectric shadow of LFBankCardScan's native methods: stand-in for the bank-card OCR SDK's native
// libraries (libsdk_card.so, liblf_bankcard.so), which can't be had. Robolectric instruments the
// package (robolectric.properties), so the class's loadLibrary is skipped and its natives come here.
// Like the ID-card stand-in (com.welvarex.ocr.idcard.LFIDCardScan), the licence's sealed period needs
// the vendor's decoder and key, so no licence is ever valid: no licence time, creating the instance
// fails (missing model file first, else the licence), and with no instance nothing is configured,
// recognised or clipped. Named in src/test/resources/robolectric.properties.
package com.welvarex.ocr.bankcard;

import android.graphics.Rect;

import com.welvarex.ocr.LFCommon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(LFBankCardScan.class)
public class ShadowLFBankCardScan {
    @Implementation
    protected int createInstance(String license, String modelPath, String delModelPath) {
        if (!new File(modelPath).isFile() || !new File(delModelPath).isFile()) {
            return LFCommon.CV_E_FILE_NOT_FOUND;
        }
        return LFCommon.CV_E_AUTH_EXPIRE;
    }

    @Implementation
    protected byte[] cv_finance_wrapper_get_license_time(String license) {
        return null;
    }

    @Implementation
    protected static byte[] clipNv21Byte(byte[] src, Rect rect, int dstWdith, int dstHeight) {
        return null;
    }

    @Implementation
    protected static void destroyInstance() {
    }

    @Implementation
    protected static boolean setConfig(int cfg_key, String cfg_value) {
        return false;
    }

    @Implementation
    protected static BankCard recognize(byte[] src, int width, int height, Rect rect, boolean direction,
                                        boolean multiObject, boolean trim) {
        return null;
    }
}
