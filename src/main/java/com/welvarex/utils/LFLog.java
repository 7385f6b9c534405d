package com.welvarex.utils;

import android.util.Log;

/**
 * Log helper of the OCR licence code; all messages go under one tag.
 */
public class LFLog {

    private static final String TAG = "LFLog";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", so Log never gets null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
