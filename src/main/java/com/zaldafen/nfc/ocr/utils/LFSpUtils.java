package com.zaldafen.nfc.ocr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Scanner preferences: manual recognition (off by default) and the scan cursor (shown by default).
 */
public class LFSpUtils {

    private static SharedPreferences sp(Context context) {
        // Both settings live in the private "lf_scan" file. The keys below must match whatever
        // code writes them.
        return context.getSharedPreferences("lf_scan", Context.MODE_PRIVATE);
    }

    public static boolean getManualRecognize(Context context) {
        return sp(context).getBoolean("manual_recognize", false);
    }

    public static boolean getIsShowScanCursor(Context context) {
        return sp(context).getBoolean("show_scan_cursor", true);
    }
}
