package com.zaldafen.nfc.util;

import android.content.Context;

/**
 * The app's settings kept in SharedPreferences ("config").
 */
public class SpUtil {

    public static String getString(Context context, String key, String defValue) {
        // A missing key gives defValue. Private mode keeps the file to this app.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
