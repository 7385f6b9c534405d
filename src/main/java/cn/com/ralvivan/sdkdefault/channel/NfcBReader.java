/*
 * Connects to an NfcB tag, taken either from an NFC Intent or passed in directly, and exchanges
 * command bytes with it. setTagFromIntent or setTag must run first, because they store the NfcB
 * handle and open the connection. transceive can then be called, and close ends the session.
 */
package cn.com.ralvivan.sdkdefault.channel;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Parcelable;

import java.io.IOException;

/**
 * NfcB 标签的连接与APDU指令交换
 */
public class NfcBReader {

	private NfcB nfcB = null;

	/**
	 * 0.初始化步骤1 设置识别Tag激活消息的来源Intent
	 * 
	 * @param intent
	 *            当前页面Activity收到的Intent
	 */
	public final void setTagFromIntent(Intent intent) {
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// NfcB.get returns null when the tag does not support NfcB. nfcB is then null, so hasTag
		// reports false and transceive returns null.
		nfcB = NfcB.get(tag);
		if (nfcB == null) {
			return;
		}
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		NdefMessage[] msgs;
		if (rawMsgs != null) {
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
		} else {
			// Unknown tag type
			byte[] empty = new byte[0];
			byte[] id = new byte[0];
			byte[] payload = new byte[0];
			NdefRecord record = new NdefRecord((short) 5, empty,
					id, payload);
             
			NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
			msgs = new NdefMessage[] { msg };
		}
		try {
			if (nfcB == null) {
				return;
			}
			// A failed connect is only printed and nfcB stays set. hasTag then reports true, but
			// transceive finds the tag not connected and returns null.
			nfcB.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public final void setTag(Tag tag) {
		nfcB = NfcB.get(tag);
		if (nfcB == null) {
			return;
		}
		try {
			nfcB.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public final boolean hasTag() {
		if(this.nfcB != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 1.交换APDU指令
	 * 
	 * @param cmd
	 *            待发送指令
	 * @return 可能返回{@code null}
	 */
	public final byte[] transceive(byte[] cmd) {
		byte[] result = null;
		if (nfcB != null) {
			try {
				if (nfcB.isConnected()) {

					byte[] resultTemp = nfcB.transceive(cmd);
					
					// 响应不足2字节时重发指令, 最多3次, 仍不足则返回null
					int resend = 0;
					// resend++ < 3 allows three resends, four transmissions in all. Replies of 1,
					// 0, 1 and 1 bytes give up and return null, while a reply of 2 or more bytes
					// on any attempt is returned.
					while (resultTemp.length < 2 && resend++ < 3) {
						 
						resultTemp = nfcB.transceive(cmd);
					}
					if (resultTemp.length >= 2)
						result = resultTemp;

				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 2.关闭Tag连接
	 */
	public synchronized final void close() {
		try {
			if (nfcB != null) {
				// nfcB is not cleared here, so hasTag still returns true after close.
				nfcB.close();

			}
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
