/*
 * Stores and reads string settings in the app's default SharedPreferences; a missing key reads as
 * an empty string.
 */
package cn.com.ralvivan.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 保存读卡设置(服务器, 端口, 蓝牙地址)
 */
public final class ShareReferenceSaver {
	private ShareReferenceSaver() {
	}

	public static String getData(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void saveData(Context context, String key, String value) {
		// apply updates memory at once and writes to disk in the background, so getData sees the
		// new value immediately.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
