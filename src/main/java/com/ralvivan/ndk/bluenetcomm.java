/*
 * JNI bridge for a Bluetooth card reader. The constructor stores the reader objects in static
 * fields, and static callbacks use them to read blocks, prefetch, pass command frames and report
 * errors and results. Byte callbacks return {-1, -1, -1} on failure. A later constructor call
 * replaces the readers for every callback, and callbacks that touch mBlueCardReader throw
 * NullPointerException until one has run.
 */
package com.ralvivan.ndk;

import android.os.Handler;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.BluetoothCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.CardReader;

public class bluenetcomm{
	private static CardReader blueCard;
	private static BluetoothCardReader mBlueCardReader;
	private static Handler deviceHandler;
	private static int writeflag;
	public static byte[] OnGetFileCallBack(int sf) {
		// Failure marker; it is returned unchanged if readBlock throws, since the assignment never
		// happens.
		byte[] readdatas = {-1,-1,-1};
		try {
			readdatas = blueCard.readBlock(sf);
		}catch(Exception e) {
			e.printStackTrace();
			return readdatas;
		}
		new StringBuilder("OnGetFileCallBack:").append(ByteHelper.toHexString(readdatas)).append(String.format(" len=%d",readdatas.length));
		return readdatas;
	}
	public static boolean OnReadFileCallBack() {
		boolean bflag = false;
		try {
			bflag = blueCard.prefetchAll();
		}catch(Exception e) {
			e.printStackTrace();
			return bflag;
		}
		return bflag;
	}

	public static byte[] OnReceiveCallBack(byte[] bytes, int len,int orderTime) {
		byte[] getdatas = {-1,-1,-1};
		try {
			// Preset to 0xf8, the failure code, so a null blueCard falls through to the failure
			// return.
			writeflag = 0xf8;
			if(null!=blueCard)
			{
				writeflag = blueCard.write(bytes);
			}
			if(writeflag==0xf8)
			{
				return getdatas;
			}
		} catch(Exception e) {
			return getdatas;
		}
		// Reached only after a write that returned something other than 0xf8; the frame is read
		// back before the order time is reported.
		getdatas = IdentityCardCodec.readFramebuffer(blueCard);
		mBlueCardReader.sendOrderTimes(orderTime);
		return getdatas;
	}
	public static void OnReceiveError(int flags) {
		mBlueCardReader.sendStatus(flags);
	}
	public static void OnReceiveResult(byte[] nfcread, int len,byte[] readkey,byte[] readSinN) {
		// mBlueCardReader为自定义类对象
		mBlueCardReader.parseCardData(nfcread,readkey,readSinN);
	}
	public static void OnReceiveSIMError(int numb) {
	}

	/**
	 * The fields are static, so this constructor's role is to set them for the static callbacks.
	 */
	public bluenetcomm(CardReader setputReadCard, BluetoothCardReader setbcmIdentityCardReader,Handler mhandler) {
		blueCard = setputReadCard;
		mBlueCardReader = setbcmIdentityCardReader;
		deviceHandler = mhandler;
	}

	public native boolean Connect(String samUrl, int gpiCode, String samId,
			String swId, String dev_type, int wait_seconds, byte[] initdatas,
			boolean bFull);

	// 关闭一个连接
	public native void Close();

	public native void setJNIEnv();

	public native void getICCID();

	public native int getXXX(byte[] senddata, byte[] recvdata);


	static {
		System.loadLibrary("bluenetcomm");
	}

}
