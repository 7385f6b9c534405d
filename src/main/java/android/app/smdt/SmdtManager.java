/*
 * Exposes board-level device controls through one class that draws on three kinds of backend. The
 * first is a binder service looked up by name at construction, the second is a set of static
 * native methods, and the third is local work through shell commands, sysfs files, system
 * settings, broadcasts and framework managers. Binder wrappers catch RemoteException and return
 * null, -1 or nothing, so callers see failures only as those defaults. Display, Ethernet and
 * calendar fields are plain instance state that the methods using them overwrite or build lazily,
 * and no method synchronizes on them.
 */
package android.app.smdt;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.window.ScreenCapture;

import com.android.server.display.DisplayControl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the service proxy plus fields reused by the display, screenshot, Ethernet and time
 * methods; each call overwrites them, so they reflect only the most recent call.
 */
public class SmdtManager {
	/**
	 * Null when built with the service-only constructor; unmountVolume, smdtSetEthIPAddress,
	 * smdtReboot(), smdtRebootRecovery and the Ethernet state methods read it and need one of the
	 * Context constructors.
	 */
	private Context mContext;
	/**
	 * Null if no service is registered under the looked-up name; create() checks this, but the
	 * plain constructors do not, so wrapper calls on such an instance throw NullPointerException
	 * rather than RemoteException.
	 */
	ISmdtManager mService;
	private Bitmap mScreenBitmap;
	private WindowManager mWindowManager;
	private Display mDisplay;
	private DisplayMetrics mDisplayMetrics;
	private Matrix mDisplayMatrix;
	static public final String TAG = "SmdtManager";
	/**
	 * Recovery reads its arguments from the command file in this directory; bootCommand writes
	 * that file and deletes the old log before rebooting.
	 */
	private static File RECOVERY_DIR = new File("/cache/recovery");
	private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
	private static File LOG_FILE = new File(RECOVERY_DIR, "log");
	private Calendar mycalendar;

	public SmdtManager(ISmdtManager service) {
		// asInterface returns null when getService finds no binder, which is what create() tests
		// for.
		mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
	}

	public SmdtManager(Context context) {
		mContext = context;
		mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
	}

	/**
	 * Returns null instead of an instance whose service is missing, so callers can detect an
	 * absent service once, up front.
	 */
	public static SmdtManager create(Context context) {
		SmdtManager smdtManager = new SmdtManager(context);
		if (smdtManager.mService == null) {
			return null;
		} else {
			return smdtManager;
		}
	}

	public SmdtManager(ISmdtManager service, Context context) {
		mService = ISmdtManager.Stub.asInterface(ServiceManager.getService("smdt"));
		mContext = context;
	}

	/**
	 * Reads a sysfs value through a shell cat. An empty or non-numeric result makes parseInt
	 * throw, which is logged and reported as 0, so 0 also stands for failure.
	 */
	public int getScreenNumber() {
		int iResult = 0;
		String screenNumber = null;
		String cmd = "cat " + "/sys/class/param/smdt_param/screen_number";

		try {
			screenNumber = executer(cmd);
			iResult = Integer.parseInt(screenNumber);
		} catch (Exception e) {
			Log.e(TAG, "[getScreenNumber] Exception");
		}

		return iResult;
	}

	/**
	 * Same path as getScreenNumber: 0 is returned both for a reported 0 and for any read or parse
	 * failure.
	 */
	public int getHdmiinStatus() {
		int iResult = 0;
		String hdmiinStatus = null;
		String cmd = "cat " + "/sys/class/hdmiin_reg/hdmiin_status";

		try {
			hdmiinStatus = executer(cmd);
			iResult = Integer.parseInt(hdmiinStatus);
		} catch (Exception e) {
			Log.e(TAG, "[getScreenNumber] Exception");
		}

		return iResult;
	}

	/**
	 * Hands the unmount to a broadcast receiver and returns before it happens. The boolean flags
	 * travel as the strings "1" or "0", so receivers must read them as strings.
	 */
	public void unmountVolume(String volume, boolean removePrompt, boolean internalVolume) {
		Intent intent = new Intent();
		intent.setAction("com.smdt.unload.storage");
		intent.putExtra("path", volume);
		intent.putExtra("force", removePrompt ? "1" : "0");
		intent.putExtra("removeEncryption", internalVolume ? "1" : "0");
		mContext.sendBroadcast(intent);
	}

	/**
	 * Accepts only 0 or 1 and maps 0 as commented. It writes only when the current driver value
	 * reads back as 1 or 2; e.g. value 0 with a current 1 echoes "2" into mic_status. The return
	 * value stays 0 in every case, so the outcome is visible only in the log.
	 */
	public int setHeadsetMicOnOff(int value) {
		int iRet = 0;
		int getValue = 0;

		try {
			if (value == 0 || value == 1) {
				// the driver expects 2 for "off"
				if (value == 0) {
					value = 2;
				}

				String getHeadsetMic = null;
				String getHeadsetCmd = "cat " + "/sys/devices/ff660000.i2c/i2c-2/2-001c/mic_status";
				String setHeadsetCmd = "echo " + "\"" + value + "\"" + " > " + "/sys/devices/ff660000.i2c/i2c-2/2-001c/mic_status";

				getHeadsetMic = executer(getHeadsetCmd);
				getValue = Integer.parseInt(getHeadsetMic);

				// An unknown current state, including an empty read that failed to parse, skips
				// the write.
				if (getValue == 1 || getValue == 2) {
					executer(setHeadsetCmd);
				} else {
					Log.e(TAG, "[getValue] result is not 1 ro 2");
				}
			} else {
				Log.e(TAG, "[getValue] value is not 0 ro 1");
			}
		} catch (Exception e) {
			Log.e(TAG, "[getValue] Exception");
		}

		return iRet;
	}

	/**
	 * Runs one command in a fresh sh by writing it and exit to stdin, waits for the shell to
	 * finish, then collects stdout line by line. Exceptions are printed and swallowed, so the
	 * caller gets whatever was read, possibly an empty string. trim strips the final newline so
	 * single-value results parse as integers.
	 */
	private String executer(String command) {
		StringBuffer output = new StringBuffer();

		Process p = null;
		DataOutputStream dos = null;

		try {

			p = Runtime.getRuntime().exec("sh");
			dos = new DataOutputStream(p.getOutputStream());
			String temp = "";

			temp += command + "\n";
			dos.writeBytes(temp);
			temp = "";

			// Without exit the shell would keep waiting on stdin and waitFor would not return.
			temp += "exit\n";
			dos.writeBytes(temp);
			dos.flush();
			p.waitFor();

			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				output.append(line + "\n");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null)
					dos.close();
				// destroy ends the shell even when an exception interrupted the sequence.
				if (p != null)
					p.destroy();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return output.toString().trim();
	}

	/**
	 * Binder wrappers from here on follow one pattern: forward to the service, log
	 * RemoteException, and return null for String results, so a null can mean either failure or a
	 * null from the service.
	 */
	public void shutDown() {
		try {
			mService.shutdown();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public String getMCUVersion() {
		String data = null;
		try {
			data = mService.getMCUVersion();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return data;
	}

	/**
	 * Alias of smdtReadGpioValue, with the same pin numbering and -1 on exception.
	 */
	public int smdtReadExtrnalGpioValue(int pin) {
		return smdtReadGpioValue(pin);
	}

	public int smdtSetExtrnalGpioValue(int pin, boolean level) {
		return smdtSetGpioValue(pin, level);
	}

	public void smdtSilentInstall(String filePath, Context context) {
		try {
			mService.smdtSilentInstall(filePath);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public String getUartPath(String uart) {
		String data = null;
		try {
			data = mService.getUartPath(uart);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return data;
	}

	public String getRunningMemory() {
		String data = null;
		try {
			data = mService.getRunningMemory();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return data;
	}

	public String getInternalStorageMemory() {
		String data = null;
		try {
			data = mService.getInternalStorageMemory();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return data;
	}

	/**
	 * Unlike most wrappers, this one ignores RemoteException without logging, as do smdtGetUSBPath
	 * and getAndroidBoardType; null is the only sign of failure.
	 */
	public String smdtGetSDcardPath(Context context) {
		String mRetPath = null;

		try {
			mRetPath = mService.smdtGetSDcardPath();
		} catch (RemoteException e) {

		}

		return mRetPath;
	}

	public String smdtGetUSBPath(Context context, int drive) {
		String path = null;
		try {
			path = mService.smdtGetUSBPath(drive);
		} catch (RemoteException e) {

		}

		return path;
	}

	public String getFormattedKernelVersion() {
		String data = null;
		try {
			data = mService.getFormattedKernelVersion();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return data;
	}

	public void smdtReboot(String str) {
		try {
			mService.reboot(str);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	/**
	 * Starts at -1 so a failed binder call reports -1; otherwise the service's own code is
	 * returned.
	 */
	public int smdtSetUSBEnable(int value) {
		int ret = -1;
		try {
			ret = mService.setUSBEnable(value);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return ret;
	}

	public void setVolumeStates(int states) {
		try {
			mService.setVolumeStates(states);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public void setPowerOffOnAlarm(String onAlarm, String offAlarm) {
		try {
			mService.setPowerOffOnAlarm(onAlarm, offAlarm);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public void smdtSetTimingSwitchMachine(String PowerOnOroff, String date, String time) {
		try {
			mService.smdtSetPowerOffOnAlarm(PowerOnOroff, date, time);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public String interMask2String(int prefixLength) {
		int sub8, mode;
		sub8 = prefixLength / 8;
		mode = prefixLength % 8;
		int imask = 0;

		// Adds 2^7, 2^6 and so on, mode times, setting the high-order bits of the partial octet.
		for (int i = 8; i > 8 - mode; i--) {
			imask = imask + (int) Math.pow(2.0f, i - 1);
		}

		if (sub8 == 0) {
			return imask + ".0.0.0";
		} else if (sub8 == 1) {
			return "255." + imask + ".0.0";
		} else if (sub8 == 2) {
			return "255.255." + imask + ".0";
		} else if (sub8 == 3) {
			return "255.255.255." + imask;
		} else if (sub8 == 4) {
			return "255.255.255.255";
		} else {
			return null;
		}

	}

	private int maskStr2InetMask(String maskStr) {
		int inetmask = 0;
		String str = "(^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$)|^(\\d|[1-2]\\d|3[0-2])$";
		Pattern pt = Pattern.compile(str);
		Matcher mc = pt.matcher(maskStr);
		if (!mc.matches()) {
			Log.e(TAG, "subMask is error");
			return 0;
		}
		if (!maskStr.contains(".")) {
			return Integer.parseInt(maskStr);
		}
		String[] ipt = maskStr.split("\\.");
		for (int n = 0; n < ipt.length; n++) {
			int k = 0;
			int intmask = Integer.parseInt(ipt[n]);
			// Reversing the binary string does not change the count. Each indexOf jump lands on
			// the next 1 and the loop's i++ moves past it, so k ends as the number of 1 bits.
			StringBuffer mask2 = new StringBuffer(Integer.toBinaryString(intmask)).reverse();
			for (int i = 0; i < mask2.length(); i++) {
				i = mask2.indexOf("1", i);
				if (i == -1) {
					break;
				}
				k++;
			}
			inetmask += k;
		}
		return inetmask;
	}

	/**
	 * Null for text that is not numeric or that parses to an IPv6 address (ClassCastException), so
	 * bad fields reach the configuration as null.
	 */
	private Inet4Address getIPv4Address(String text) {
		try {
			return (Inet4Address) NetworkUtils.numericToInetAddress(text);
		} catch (IllegalArgumentException | ClassCastException e) {
			return null;
		}
	}

	/**
	 * Last static configuration built by smdtSetEthIPAddress; it is rebuilt on every call.
	 */
	private StaticIpConfiguration mStaticIpConfiguration;
	private IpConfiguration mIpConfiguration;
	private EthernetManager mEthManager;

	public void smdtSetEthIPAddress(String ip, String netmask, String gateway, String dns) {
		mEthManager = (EthernetManager) mContext.getSystemService(Context.ETHERNET_SERVICE);

		mStaticIpConfiguration = new StaticIpConfiguration();
		Inet4Address inetAddr = getIPv4Address(ip);
		int networkPrefixLength = maskStr2InetMask(netmask);
		Inet4Address gatewayAddr = getIPv4Address(gateway);
		Inet4Address dnsAddr = getIPv4Address(dns);

		mStaticIpConfiguration.ipAddress = new LinkAddress(inetAddr, networkPrefixLength);
		mStaticIpConfiguration.gateway = gatewayAddr;
		mStaticIpConfiguration.dnsServers.add(dnsAddr);

		// The final null is the proxy info, which goes with ProxySettings.NONE.
		mIpConfiguration = new IpConfiguration(IpConfiguration.IpAssignment.STATIC,
				IpConfiguration.ProxySettings.NONE, mStaticIpConfiguration, null);
		mEthManager.setConfiguration("eth0", mIpConfiguration);
	}

	/**
	 * The command is sent to the service to run; nothing runs in this process and no output or
	 * status comes back.
	 */
	public void execSuCmd(String command) {
		try {
			mService.execSuCmd(command);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public String getAndroidBoardType() {
		String data = null;
		try {
			data = mService.getAndroidBoardType();
		} catch (RemoteException e) {

		}

		return data;
	}

	public void setRotation(String Rotation) {
		try {
			mService.setRotation(Rotation);
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}
	}

	public String getCurrentNetType() {
		String data = null;
		try {
			data = mService.getCurrentNetType();
		} catch (RemoteException e) {
			Log.e(TAG, "[getValue] RemoteException");
		}

		return data;
	}

	public String[] smdtGetSerialPorts() {
		String[] data = null;

		try {
			data = mService.getSerialPorts();
		} catch (RemoteException e) {
			Log.e(TAG, "RemoteException in getSerialPorts", e);
		}

		return data;
	}

	/**
	 * Has the service open the device, which returns a file descriptor, then configures the baud
	 * rate on it. A null descriptor throws IOException, while a RemoteException is logged and
	 * returns null, so callers must handle both.
	 */
	public SmdtSerialPort smdtOpenSerialPort(String path, int baudrate) throws IOException {
		try {
			ParcelFileDescriptor pfd = mService.openSerialPort(path);
			if (pfd == null) {
				throw (new IOException("Could not open serial port " + path));
			}
			SmdtSerialPort port = new SmdtSerialPort(path);

			port.open(pfd, baudrate);
			return port;
		} catch (RemoteException e) {
			Log.e(TAG, "exception in UsbManager.openDevice", e);
		}

		return null;
	}

	/**
	 * Starts the system reboot activity with confirmation turned off. NEW_TASK is required because
	 * mContext need not be an Activity.
	 */
	public void smdtReboot() {

		Intent intent = new Intent(Intent.ACTION_REBOOT);
		intent.putExtra(Intent.EXTRA_KEY_CONFIRM, false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}

    /**
     * Returns null when the property is unset or empty, as do the other SystemProperties getters
     * below.
     */
    public String getApiplatformVersion() {
        return SystemProperties.get("ro.api.platform.version", null);
    }

	/**
	 * Writes the global automatic-time setting and echoes the requested state back, so the return
	 * says nothing about success.
	 */
	public boolean setTimeFromNetwork(boolean status, Context context) {

		if (status) {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
			return true;
		} else {
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
			return false;
		}

	}

	/**
	 * notifyChange makes observers of the brightness URI react to the new value; no range check is
	 * done here.
	 */
	public void setBrightness(ContentResolver mContentResolver, int value) {
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS, value);
		mContentResolver.notifyChange(uri, null);
	}

	/**
	 * Converts one NV21 preview frame to a Bitmap by compressing it to an in-memory JPEG at
	 * quality 100 and decoding that. Width and height come from the camera's current preview size,
	 * so data must be a frame of that size. Returns null if compression fails.
	 */
	public Bitmap onPreview(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		Bitmap bm = null;
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
		if (image.compressToJpeg(new Rect(0, 0, width, height), 100, stream))
			bm = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
		return bm;

	}

	/**
	 * Sets wall-clock time from a 1-based month, and only February 30 is rejected with -1. Seconds
	 * and milliseconds keep their current values. Other out-of-range days roll over because
	 * Calendar is lenient by default, e.g. month 4 day 31 becomes 1 May. Returns 1 after calling
	 * AlarmManager.setTime.
	 */
	public int setTime(Context mContext, int year, int mouth, int day, int hour, int minute) {
		if (mouth == 2 && day == 30) {
			return -1;
		} else {
			mycalendar = Calendar.getInstance();
			mycalendar.set(Calendar.YEAR, year);
			// Calendar months are zero-based
			mycalendar.set(Calendar.MONTH, mouth - 1);
			mycalendar.set(Calendar.DATE, day);

			mycalendar.set(Calendar.HOUR_OF_DAY, hour);
			AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			mycalendar.set(Calendar.MINUTE, minute);
			alarm.setTime(mycalendar.getTimeInMillis());
			return 1;
		}
	}

	/**
	 * Shows or hides system UI by broadcast and returns 1 for show, 0 for hide; the effect depends
	 * on whichever receiver handles the action.
	 */
	public int smdtSetStatusBar(Context mContext, boolean statusBar) {

		if (statusBar == true) {
			Intent intent = new Intent();
			intent.setAction("com.smdt.action.displaySystemUI");
			mContext.sendBroadcast(intent);
			return 1;
		} else if (statusBar == false) {
			Intent intent = new Intent();
			intent.setAction("com.smdt.action.hideSystemUI");
			mContext.sendBroadcast(intent);
			return 0;
		} else {

			return -1;
		}

	}

	/**
	 * Reads the systembar_hide system setting; a missing setting prints the stack trace and
	 * reports 0.
	 */
	public int smdtGetStatusBar(Context mContext) {
		int statusBar = 0;

		try {
			statusBar = Settings.System.getInt(mContext.getContentResolver(), "systembar_hide");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();

		}

		return statusBar;

	}

	/**
	 * Returns the native EEPROM bytes, or null when the native code returns null or throws an
	 * Exception.
	 */
	public byte[] smdtReadExtROM(int feature, int addr, int offset, int len) {
		byte[] result = null;

		try {
			result = readEeprom(feature, addr, offset, len);
			if (result == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Normalizes the native result: 0 stays 0, any other value becomes 1, and an Exception gives
	 * -1.
	 */
	public int smdtWriteExtROM(int feature, int addr, int offset, int len, byte[] data) {
		int ret = 0;

		try {
			ret = writeEeprom(feature, addr, offset, len, data);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (ret == 0) {
			ret = 0;
		} else {
			ret = 1;
		}

		return ret;
	}

	/**
	 * Reports 0 if the brightness setting has never been written.
	 */
	public int getScreenBrightness(Context mContext) {
		int screenBrightness = 0;

		try {
			screenBrightness = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();

		}
		return screenBrightness;

	}

	public String getAndroidVersion() {
		return SystemProperties.get("ro.build.version.release", null);
	}

	public String getAndroidDisplay() {
		return SystemProperties.get("ro.build.display.id", null); // Build.DISPLAY
	}

	public String getAndroidModel() {
		return SystemProperties.get("ro.product.model", null); // Build.MODEL
	}

	public String getFirmwareVersion() {
		return SystemProperties.get("ro.product.firmware", null);
	}

	/**
	 * Accepts 0 to 15 inclusive for the music stream with no flags, so no volume UI or sound
	 * appears. Outside that range nothing changes and false is returned; the stream's real maximum
	 * is not consulted.
	 */
	public boolean smdtSetVolume(Context context, int lev) {

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (lev >= 0 && lev <= 15) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lev, 0);
			return true;
		}
		return false;
	}

	public int smdtGetVolume(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Reaches the binder proxy held in ConnectivityManager's mService field and calls
	 * setMobileDataEnabled(boolean) on it by reflection. Returns true only when the invoke
	 * completes; each listed reflection failure is logged at debug level and yields false.
	 */
	public boolean smdtSetMobileDataEnabled(Context context, boolean open) {
		ConnectivityManager cm;
		cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

		try {
			final Class conmanClass = Class.forName(cm.getClass().getName());
			final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField.get(cm);
			// getDeclaredMethod looks only at the proxy's own runtime class, so the method must be
			// declared on that exact class.
			final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabledMethod.setAccessible(true);
			 
			setMobileDataEnabledMethod.invoke(iConnectivityManager, open);
			return true;

		} catch (ClassNotFoundException e) {
			Log.d("setMobileDataEnabled", "ClassNotFoundException");
		} catch (NoSuchFieldException e) {
			Log.d("setMobileDataEnabled", "NoSuchFieldException");
		} catch (IllegalArgumentException e) {
			Log.d("setMobileDataEnabled", "IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.d("setMobileDataEnabled", "IllegalAccessException");
		} catch (NoSuchMethodException e) {
			Log.d("setMobileDataEnabled", "NoSuchMethodException");
		} catch (InvocationTargetException e) {
			Log.d("setMobileDataEnabled", "InvocationTargetException");
		}
		return false;

	}

	/**
	 * Reboots into recovery to apply the given package. The canonical path resolves links and
	 * relative parts before it is written to the command file. Does not return normally; see
	 * bootCommand.
	 */
	public void smdtInstallPackage(Context context, File packageFile) throws IOException {
		final String filename = packageFile.getCanonicalPath();
		Log.w(TAG, "!!! REBOOTING TO INSTALL " + filename + " !!!");
		String arg = "--update_package=" + filename;
		String locale = "--locale=" + Locale.getDefault().toString();
		Log.d(TAG, "--update_package=" + arg + "     --locale=" + locale);
		bootCommand(context, arg, locale);
	}

	/**
	 * Writes each non-empty argument on its own line into the recovery command file, then requests
	 * a recovery reboot; the results of mkdirs and delete are ignored. A successful reboot does
	 * not return, so reaching the throw means the reboot request came back.
	 */
	private static void bootCommand(Context context, String... args) throws IOException {
		RECOVERY_DIR.mkdirs(); // In case we need it
		COMMAND_FILE.delete(); // In case it's not writable
		LOG_FILE.delete();

		FileWriter command = new FileWriter(COMMAND_FILE);
		try {
			for (String arg : args) {
				if (!TextUtils.isEmpty(arg)) {
					command.write(arg);
					command.write("\n");
				}
			}
		} finally {
			command.close();
		}

		// Having written the command file, go ahead and reboot
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		pm.reboot(PowerManager.REBOOT_RECOVERY);

		throw new IOException("Reboot failed (no permissions?)");
	}

	/**
	 * Checks the fixed update.zip locations in order and boots recovery with the first one that
	 * exists. The break stops after that attempt even if bootCommand threw, and when no file
	 * exists nothing happens.
	 */
	public void smdtRebootRecovery() {
		String[] filename = { "/mnt/internal_sd/update.zip", "/mnt/external_sd/update.zip",
				"/mnt/usb_storage/USB_DISK1/udisk2/update.zip", "/mnt/usb_storage/USB_DISK1/udisk0/update.zip",
				"/mnt/usb_storage/USB_DISK1/udisk1/update.zip", "/mnt/usb_storage/USB_DISK2/udisk0/update.zip",
				"/mnt/usb_storage/USB_DISK0/udisk0/update.zip" };
		for (int i = 0; i < filename.length; i++) {
			File f = new File(filename[i]);
			if (f.exists()) {
				try {
					Log.w(TAG, "!!! REBOOTING TO INSTALL " + filename[i] + " !!!");
					String arg = "--update_package=" + filename[i];
					String locale = "--locale=" + Locale.getDefault().toString();
					Log.d(TAG, "--update_package=" + arg + "     --locale=" + locale);
					bootCommand(mContext, arg, locale);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Real metrics include system decorations, so this is the full panel width in the current
	 * rotation.
	 */
	public int smdtGetScreenWidth(Context context) {

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		mDisplay.getRealMetrics(mDisplayMetrics);

		return mDisplayMetrics.widthPixels;

	}

	public int smdtGetScreenHeight(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mDisplay = mWindowManager.getDefaultDisplay();
		mDisplayMetrics = new DisplayMetrics();
		mDisplay.getRealMetrics(mDisplayMetrics);

		return mDisplayMetrics.heightPixels;

	}

	/**
	 * Scans interfaces for eth0 and returns its first IPv4 address that is neither loopback nor
	 * link-local. Returns null when eth0 is absent, has no such address, or enumeration throws.
	 */
	public String smdtGetEthIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (!intf.getName().equals("eth0")) {
					continue;
				}
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
		return null;
	}

	/**
	 * Keeps the first 17 characters, the length of a colon-separated six-byte MAC, which drops the
	 * file's trailing newline, and uppercases the hex digits. Returns null on IOException.
	 */
	public String smdtGetEthMacAddress() {
		String macSerial = null;

		try {
			macSerial = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			return macSerial;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole file in 1024-char chunks and returns it unchanged, newline included.
	 */
	private static String loadFileAsString(String fileName) throws java.io.IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}

		reader.close();
		return fileData.toString();
	}

	public int smdtWatchDogFeed() {
		return watchDogFeed();
	}

	public int smdtWatchDogEnable(char value) {
		return watchDogEnable(value);
	}

	/**
	 * Captures the first physical display and rotates the image to match the current screen
	 * rotation. When persist.sys.hwrotation is 90 or 270, the logical rotation shifts back one
	 * quarter turn: ROTATION_0 gives (0+3)%4 = 3, i.e. ROTATION_270, so 90 degrees. For a non-zero
	 * angle the capture size is rotated by -degrees, which swaps width and height at 90 and 270,
	 * and the bitmap is rotated forward afterwards. Returns null if capture fails.
	 */
	public Bitmap smdtScreenShot(Context mContext) {
		boolean requiresRotation = false;
		float degrees = 0.0f;

		mDisplayMatrix = new Matrix();
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();

		mDisplayMetrics = new DisplayMetrics();
		mDisplay.getRealMetrics(mDisplayMetrics);
		float[] dims = { mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels };

		int rot = mDisplay.getRotation();

		String prop = SystemProperties.get("persist.sys.hwrotation", "0");

		if (prop.equals("270") || prop.equals("90")) {
			rot += 3;
			rot %= 4;
		}

		degrees = getDegreesForRotation(rot);
		requiresRotation = (degrees > 0);

		if (requiresRotation) {
			mDisplayMatrix.reset();
			mDisplayMatrix.preRotate(-degrees);
			// mapPoints treats dims as a point, and rotating it can give negative coordinates,
			// hence the abs below.
			mDisplayMatrix.mapPoints(dims);
			dims[0] = Math.abs(dims[0]);
			dims[1] = Math.abs(dims[1]);
		}

		// Index 0 picks the first physical display id, independent of which display mDisplay
		// refers to.
		ScreenCapture.ScreenshotHardwareBuffer shot = ScreenCapture.captureDisplay(new ScreenCapture.DisplayCaptureArgs.Builder(
				DisplayControl.getPhysicalDisplayToken(DisplayControl.getPhysicalDisplayIds()[0])).setSize((int) dims[0], (int) dims[1]).build());
		mScreenBitmap = shot == null ? null : shot.asBitmap();

		if (requiresRotation && mScreenBitmap != null) {
			mDisplayMatrix.reset();
			mDisplayMatrix.postRotate(degrees);
			mScreenBitmap = Bitmap.createBitmap(mScreenBitmap, 0, 0, mScreenBitmap.getWidth(), mScreenBitmap.getHeight(), mDisplayMatrix, true);
		}

		return mScreenBitmap;

	}

	/**
	 * @param value
	 * @return Degrees to rotate a bitmap to get it to the right orientation
	 */
	private float getDegreesForRotation(int value) {
		// Each value is 360 minus the surface angle: ROTATION_90 gives 270, ROTATION_180 gives 180
		// and ROTATION_270 gives 90, while ROTATION_0 and unknown values fall through to 0.
		switch (value) {
		case Surface.ROTATION_90:
			return 360f - 90f;
		case Surface.ROTATION_180:
			return 360f - 180f;
		case Surface.ROTATION_270:
			return 360f - 270f;
		}
		return 0f;
	}

	/**
	 * Runs screencap directly rather than through sh, so path and format are joined with no
	 * separator and no shell expansion; e.g. "/sdcard/shot" and ".png" give /sdcard/shot.png. The
	 * -p flag writes PNG whatever the suffix. Waits for the process and gives callers no status.
	 */
	public void smdtTakeScreenshot(String path, String format, Context conText) {

		Process p = null;
		try {
			p = Runtime.getRuntime().exec(new String[] { "screencap", "-p", path + format });
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (p != null)
				p.destroy();
		}

		return;

	}


	public native static int watchDogEnable(char value);

	public native static int watchDogFeed();

	/**
	 * Returns a preview angle a quarter turn off the display rotation in a fixed table; e.g. a
	 * display at ROTATION_0 gives 90, and an unexpected value leaves 0.
	 */
	public int getPreviewDegree(Context context) {
		int rotation = ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay()
				.getRotation();
		int degree = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	public LogcatFileManager getLogcatInterface() {
		return LogcatFileManager.getInstance();
	}

	/**
	 * Each call constructs a new SystemLogcat and sets up its timer for path; no reference to it
	 * is kept here.
	 */
	public void smdtGetSystemLogcat(String path) {
		SystemLogcat newSystemLogcat = new SystemLogcat();
		newSystemLogcat.setupTimer(path);
	}

	public WifiUtils getWifiInterface(Context context) {
		return new WifiUtils(context);
	}

	public native static int setControl(int ctrl, int value);

	public native static int setBackLight(int value);

	public native static int getLcdLight();

	public native static int getControl(int ctrl);

	/**
	 * Forwards indices 3 to 16 unchanged to setControl and returns -2 after the call, discarding
	 * the native result. Any other index returns -1 without a native call.
	 */
	public int smdtSetControl(int index, int value) {
		switch (index) {
		case 3:
			setControl(3, value);
			break;
		case 4:
			setControl(4, value);
			break;
		case 5:
			setControl(5, value);
			break;
		case 6:
			setControl(6, value);
			break;
		case 7:
			setControl(7, value);
			break;
		case 8:
			setControl(8, value);
			break;
		case 9:
			setControl(9, value);
			break;
		case 10:
			setControl(10, value);
			break;
		case 11:
			setControl(11, value);
			break;
		case 12:
			setControl(12, value);
			break;
		case 13:
			setControl(13, value);
			break;
		case 14:
			setControl(14, value);
			break;
		case 15:
			setControl(15, value);
			break;
		case 16:
			setControl(16, value);
			break;
		default:
			return -1;
		}
		return -2;
	}

	/**
	 * Logs the request and returns setUSBPower's result unchanged.
	 */
	public int smdtSetUsbPower(int NumOfUSBHost, int Port, int status) {
		
		Log.i(TAG, "SmdtManager.java==smdtSetUsbPower type:" + NumOfUSBHost + ", num:" + Port + ", values:" + status);		
		return setUSBPower(NumOfUSBHost, Port, status);
	}
	
	public native static int setUSBPower(int type, int num, int values);

	private IEthernetManager mIEthernetService;
	private EthernetManager ethernetManager;

	/**
	 * Builds the Ethernet binder proxy and an EthernetManager on first use, and caches them in
	 * fields shared with smdtGetEthernetState; needs the Context constructor.
	 */
	public void smdtSetEthernetState(boolean enabled) {

		IBinder binder = ServiceManager.getService(Context.ETHERNET_SERVICE);

		if (mIEthernetService == null) {
			mIEthernetService = IEthernetManager.Stub.asInterface(binder);
		}
		if (ethernetManager == null) {
			ethernetManager = new EthernetManager(mContext, mIEthernetService);
		}
		if (ethernetManager == null) {
			Log.i("smdtSetEthernetState==", "null");
		} else {
			ethernetManager.setEthernetEnabled(enabled);
		}
	}

	/**
	 * Reports true only when ConnectivityManager has Ethernet network info that is marked
	 * connected.
	 */
	public boolean smdtGetEthernetState() {
		IBinder binder = ServiceManager.getService(Context.ETHERNET_SERVICE);
		if (mIEthernetService == null) {
			mIEthernetService = IEthernetManager.Stub.asInterface(binder);
		}
		if (ethernetManager == null) {
			ethernetManager = new EthernetManager(mContext, mIEthernetService);
		}
		NetworkInfo eth = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		int ret = eth != null && eth.isConnected() ? 2 : 0;
		// 2 means connected
		return ret == 2;
	}

	/**
	 * Only 0 and 1 reach setBackLight. The return echoes the value, or -1 for anything else, and
	 * the native result is dropped.
	 */
	public int smdtSetLcdBackLight(int value) {

		if (value == 1) {
			setBackLight(1);
			return 1;
		} else if (value == 0) {
			setBackLight(0);
			return 0;
		} else {
			return -1;
		}
	}

	public int smdtGetLcdLightStatus() {
		return getLcdLight();
	}

	/**
	 * Accepts the same index range as smdtSetControl, 3 to 16; others return -1.
	 */
	public int smdtGetControlStatus(int index) {
		if (index > 2 && index < 17)
			return getControl(index);
		else
			return -1;
	}	

    /**
     * Fixed string, not read from the device.
     */
    public String smdtGetAPIVersion() {
    	return "rk3288-V1-20170103";
    }

    /**
     * Returns -1 if the native call throws an Exception; otherwise it returns the native value as
     * is.
     */
    public int smdtReadGpioValue(int value) {
    	int valueReturn = 0;
    
		try {
			valueReturn = readGpioValue(value);
		} catch (Exception e) {
			Log.e(TAG, "[getValue] Exception:" + e.toString());
			valueReturn = -1;
		}
		
		return valueReturn;
	}
	
	public native static int readGpioValue(int value);

	public native static int setGpioValue(int pin, int value);
    /**
     * A level of true writes 1 and false writes 0; an Exception gives -1.
     */
    public int smdtSetGpioValue(int pin, boolean level) {
        int valueReturn = 0;
    
		try {
			valueReturn = setGpioValue(pin, (level == true)? 1 : 0); //if level = true, set "1".
		} catch (Exception e) {
			Log.e(TAG, "[setValue] Exception:" + e.toString());
			valueReturn = -1;
		}
		
		return valueReturn;
	}
	
	public native static int writeEeprom(int feature, int addr, int offset, int len, byte[] data);
	
	public native static byte[] readEeprom(int feature, int addr, int offset, int len);
	
	private native static int poweronoff(char cmdtype, char settime, char boot, char hour, char minute);

	/**
	 * This and the wrappers below pass their arguments straight to static natives and return the
	 * results unchanged, with no range checks here.
	 */
	public int smdtSetPowerOnOff(char cmdtype, char settime, char boot, char hour, char minute) {
		return poweronoff(cmdtype, settime, boot, hour, minute);
	}
	
	private native static String version();

	public String smdtVersion() {
		return version();
	}
	
	private native static int write(int fd, byte[] data);

	public int smdtWrite(int fd, byte[] data) {
		return write(fd, data);
	}
	
	private native static String read(int fd, int value);
	
	public String smdtRead(int fd, int len) {
		return read(fd, len);
	}
	
	private native static long lseek(int fd, long offset, int whence);
	
	public long smdtLseek(int fd, long offset, int whence) {
		return lseek(fd, offset, whence);
	}
	
	private native static void exit(int fd);
	
	public void smdtExit(int fd) {
		exit(fd);
	}
	
    private native static int mcusetcmd(char cmd, char para, int times);
    public int smdtMcusetcmd(char cmd, char para, int times) {
		return mcusetcmd(cmd, para, times);
	}
    
	private native static int getfwver(int cmd);
	
	public int smdtGetfwver(int cmd) {
		return getfwver(cmd);
	}
	
	private native static int open();
	
	public int smdtOpen() {
		return open();
	}
	
	private native static int ioctlDIR(int cmd);
	
	public int smdtIoctlDIR(int cmd) {
		return ioctlDIR(cmd);
	}
	
	private native static int ioctlR();
	
	public int smdtIoctlR() {
		return ioctlR();
	}
	
	private native static int ioctlW(int cmd);
	
	public int smdtIoctlW(int cmd) {
		return ioctlW(cmd);
	}
    
}
