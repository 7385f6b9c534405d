// Stand-in for the bank-card OCR SDK's native libraries (libsdk_card.so, liblf_bankcard.so), which
// can't be had; LFBankCardScan's native methods call it. Like the ID-card stand-in
// (com.welvarex.ocr.idcard.LFIDCardScan), the licence's sealed period needs the vendor's decoder and
// key, so no licence is ever valid: no licence time, creating the instance fails (missing model file
// first, else the licence), and with no instance nothing is configured, recognised or clipped.
package com.welvarex.ocr.bankcard;

import com.welvarex.ocr.LFCommon;

import java.io.File;

final class BankCardLibrary {
    private BankCardLibrary() {
    }

    static int createInstance(String license, String modelPath, String deModelPath) {
        if (!new File(modelPath).isFile() || !new File(deModelPath).isFile()) {
            return LFCommon.CV_E_FILE_NOT_FOUND;
        }
        return LFCommon.CV_E_AUTH_EXPIRE;
    }

    static byte[] licenseTime(String license) {
        return null;
    }

    static boolean setConfig(int key, String value) {
        return false;
    }

    static BankCard recognize() {
        return null;
    }

    static byte[] clipNv21Byte() {
        return null;
    }
}
