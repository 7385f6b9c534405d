/*
 * Describes the phone for the reader check: a text of manufacturer, model and Android release,
 * plus the ANDROID_ID setting as its id.
 */
package cn.com.rennevia.mobilereader;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息, 用于读卡器校验
 */
public class DeviceInfo {
	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public String getDeviceDescriptor() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	public String getDeviceUniqueId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
