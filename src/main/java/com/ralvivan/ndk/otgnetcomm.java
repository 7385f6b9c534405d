/*
 * JNI bridge for an OTG-attached identity card reader, with callbacks that read files, load all
 * data, pass command frames through transfer, report errors and parse the result. The reader
 * objects are set by setotgnetcomm rather than a constructor, so it must run before any callback.
 * The fields are static and shared by every instance. Failures return {-1, -1, -1}.
 */
package com.ralvivan.ndk;

import android.os.Handler;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.IdCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcDeviceThread;

public class otgnetcomm{
	private static IdCardReader otgCard;
	private static NfcDeviceThread motgCardReader;
	private static Handler deviceHandler;

	public static byte[] OnGetFileCallBack_otg(int sf) {
		byte[] readdatas = {-1,-1,-1};

		try {
			readdatas = otgCard.readFile(sf);
		}catch(Exception e) {
			e.printStackTrace();
			return readdatas;
		}
		new StringBuilder("OnGetFileCallBack:").append(ByteHelper.toHexString(readdatas)).append(String.format(" len=%d",readdatas.length));
		return readdatas;
	}
	public static boolean OnReadFileCallBack_otg() {
		boolean bflag = false;
		try {
			bflag = otgCard.loadAll();
		}catch(Exception e) {
			e.printStackTrace();
			return bflag;
		}
		return bflag;
	}
	public static byte[] OnReceiveCallBack_otg(byte[] bytes, int len,int orderTime) {
		// Stays null when otgCard is null, and the null check below turns that into the failure
		// marker.
		byte[] getdatas = null;
		try {
			if(null!=otgCard)
			{
				getdatas = otgCard.transfer(bytes);
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A fresh marker array is built on each failure, so callers never share one.
			return new byte[] {-1,-1,-1};
		}
		if(getdatas == null) return new byte[] {-1,-1,-1};
		// The order time is reported only after transfer returned data.
		motgCardReader.sendOrderTimes(orderTime);
		return getdatas;
	}
	// 错误码
	public static void OnReceiveError_otg(int flags) {
		motgCardReader.notifyError(flags);
	}
	// 读卡完成之后的处理
	public static void OnReceiveResult_otg(byte[] nfcread, int len,byte[] readkey,byte[] readSinN) {
		motgCardReader.parseIdentityCard(nfcread,readkey,readSinN);
	}
	/**
	 * Must run before any callback fires; the values it sets are static, so they apply to every
	 * instance.
	 */
	public void setotgnetcomm(IdCardReader setputReadCard,NfcDeviceThread setnfcReadCard,Handler mhandler)
	{
		motgCardReader = setnfcReadCard;
		otgCard = setputReadCard;
		deviceHandler = mhandler;
	}

	public native boolean Connect(String samUrl, int gpiCode, String samId,
			String swId, String dev_type, int wait_seconds, byte[] initdatas,
			boolean bFull);

	// 关闭一个连接
	public native void Close();

	public native void setJNIEnv();
	public native void ReleaseJNIEnv();
	public native int getXXX(byte[] senddata, byte[] recvdata);


	static {
		// Loads the native library when the class is first initialized, before any native method
		// can be called.
		System.loadLibrary("otgnetcomm");
	}
}
