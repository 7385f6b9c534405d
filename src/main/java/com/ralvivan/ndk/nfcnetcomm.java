/*
 * JNI bridge for an NFC card reader. The constructor fills two static fields, and static callbacks
 * use them to read blocks, prefetch, forward command frames, abort on error and decode the final
 * result. Byte arrays are copied into fresh arrays before they are passed on or returned, and {-1,
 * -1, -1} marks failure.
 */
package com.ralvivan.ndk;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.AsyncCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardReader;

public class nfcnetcomm{
	private static AsyncCardReader cachedNFCCard;
	private static NfcCardReader mnfcReadCard;

	public static byte[] OnGetFileCallBack_nfc(int sf) {
		byte[] readbasicdatas =  null  ;
		byte[] failedData = {-1,-1,-1};
		try {
			readbasicdatas =cachedNFCCard.readBlock(sf);
		}catch(Exception e) {
			e.printStackTrace();
			// A separate failure array is returned here, because readbasicdatas is still null
			// after a throw.
			return failedData;
		}
		byte[] tempdata = new byte[readbasicdatas.length];
		System.arraycopy(readbasicdatas, 0, tempdata, 0, readbasicdatas.length);
		return tempdata;
	}
	public static boolean OnReadFileCallBack_nfc() {
		boolean bflag = false;
		try {
			bflag = cachedNFCCard.prefetchAll();
		}catch(Exception e) {
			e.printStackTrace();
			return bflag;
		}
		return bflag;
	}
	//读取卡回传数据

	public static byte[] OnReceiveCallBack_nfc(byte[] bytes, int len,int orderTime) {
		byte[] getdatas = {-1,-1,-1};
		// With no tag present, nothing is sent and the failure marker comes back.
		if (!cachedNFCCard.hasTag()) {
			return getdatas;
		}
		byte[] tempdata = new byte[len];
		// Copies only the first len bytes; a len greater than bytes.length makes arraycopy throw
		// IndexOutOfBoundsException.
		System.arraycopy(bytes, 0, tempdata, 0, len);
		byte[] returndatas = cachedNFCCard.readChecked( tempdata);
		if(returndatas == null) return getdatas;
		// Progress is reported only for a non-null checked reply.
		mnfcReadCard.notifyProgress(orderTime);
		return returndatas;
	}

	public static void OnReceiveError_nfc(int flags) {
		// The flags value is not passed on; any error aborts the reader.
		mnfcReadCard.abort();
	}

	public static void OnReceiveResult_nfc(byte[] nfcread, int len,byte[] readkey) {
		byte[] readdata = new byte[len];
		// len bounds nfcread in the same way, while readkey is copied whole.
		System.arraycopy(nfcread, 0, readdata, 0, len);
		byte[] savekeyByte = new byte[readkey.length];
		System.arraycopy(readkey, 0, savekeyByte, 0, readkey.length);
		mnfcReadCard.decodeCardData(readdata,savekeyByte);
	}
	public nfcnetcomm(AsyncCardReader setputReadCard,NfcCardReader setnfcReadCard )

	{
		cachedNFCCard = setputReadCard;
		mnfcReadCard = setnfcReadCard;
	}

	public native int getXXX(byte[] senddata, byte[] recvdata);

	public native boolean Connect(String samUrl, int gpiCode, String samId, String swId, String dev_type);

	// 关闭一个连接
	public native void Close();

	public native void setJNIEnv();
	public native void ReleaseJNIEnv();
	
	static {
		System.loadLibrary("");
		
	}
}
