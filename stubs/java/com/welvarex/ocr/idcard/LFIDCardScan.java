// Stand-in for the ID-card OCR SDK's licence entry (com.welvarex.ocr.idcard.LFIDCardScan), whose
// jar and native libraries no package registry serves. Same shape as the bank-card sibling
// com.welvarex.ocr.bankcard.LFBankCardScan: the licence is read from filesDir + licPath, else from
// the asset; a missing licence reads as no licence period. Its validity period is sealed and only the
// vendor's native library can read it; that library and its key are not here, so no licence is
// ever valid: getLicenseTime gives null, checkLicenseValid false, getRemainingDays -1.
package com.welvarex.ocr.idcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvarex.ocr.LFCardScanUtils;
import com.welvarex.ocr.LFCommon;

public class LFIDCardScan {

    private static final String TAG = "LFIDCardScan";

    private static LFIDCardScan instance = null;

    private String licPath = "";
    private String licAssetsName = "";

    private LFIDCardScan() {
    }

    public static LFIDCardScan getInstance() {
        if (instance == null) {
            synchronized (LFIDCardScan.class) {
                if (instance == null) {
                    instance = new LFIDCardScan();
                }
            }
        }
        return instance;
    }

    public String getLicPath() {
        return licPath;
    }

    public void initLicensePath(Context context, String licPath, String licAssetsName) {
        this.licPath = licPath;
        this.licAssetsName = licAssetsName;
    }

    private String readLicenseString(Context context) throws Exception {
        if (TextUtils.isEmpty(licPath) && TextUtils.isEmpty(licAssetsName)) {
            throw new Exception(LFCommon.ERROR_INIT_FAILED_NO_LIC_PATH);
        }
        // The downloaded file (under filesDir) wins over the bundled asset.
        String licStr = LFCardScanUtils.readPrivateFile(context, licPath);
        if (TextUtils.isEmpty(licStr)) {
            licStr = LFCardScanUtils.getAssetResource(context, licAssetsName);
        }
        if (TextUtils.isEmpty(licStr)) {
            throw new Exception(LFCommon.ERROR_CONTENT_FAILED_NO_LIC_PATH);
        }
        return licStr;
    }

    /** Validity period of the licence as "yyyyMMdd...yyyyMMdd", or null when it can't be read. */
    public String getLicenseTime(Context context) throws Exception {
        String license;
        try {
            license = readLicenseString(context);
        } catch (Exception e) {
            Log.i(TAG, "no licence: " + e.getMessage());
            return null;
        }
        Log.i(TAG, "licence of " + license.length() + " characters read; its period needs the vendor's"
                + " native decoder, which is not here");
        return null;
    }

    /** true while the licence's period includes today. */
    public boolean checkLicenseValid(Context context) throws Exception {
        String time = getLicenseTime(context);
        if (TextUtils.isEmpty(time) || time.length() < 8) {
            return false;
        }
        String start = time.substring(0, 8);
        String end = time.substring(time.length() - 8);
        return LFCardScanUtils.getBetweenNowDays(end) >= 0 && LFCardScanUtils.getBetweenNowDays(start) <= 0;
    }

    /** Days left until the licence ends; -1 when its period can't be read. */
    public int getRemainingDays(Context context) throws Exception {
        String time = getLicenseTime(context);
        if (TextUtils.isEmpty(time) || time.length() < 8) {
            return -1;
        }
        return LFCardScanUtils.getBetweenNowDays(time.substring(time.length() - 8));
    }
}
