/*
 * Declares the NFC reader operations that NFCardReader implements by delegating to NfcCardReader.
 * Card data can be read either from an Intent or directly from a Tag.
 */
package cn.com.ralvivan.mediator;

import android.content.Intent;
import android.nfc.Tag;

public interface INFCardReader {
	void OnDestroy();

	void DisableSystemNFCMessage();

	boolean EnableSystemNFCMessage();

	String getApplicationPath();

	String getCardInfo();

	String getServerAddress();

	int getServerPort();

	boolean isNFC(Intent intent);

	void readCardWithIntent(Intent intent);

	String readCardWithIntent_Sync(Intent intent);

	String readCardWithIntent_Sync(Tag tag);

	void setKey(String keyName);

	void setServerAddress(String serverAddress);

	void setServerPort(int serverPort);

}
