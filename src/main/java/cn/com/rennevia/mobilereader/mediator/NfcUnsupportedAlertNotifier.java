/*
 * Sends the fixed text saying NFC is not supported to CardReader.handler, in a new Message with
 * what 1000, whenever it runs.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:NFC不支持警告</p>
 */
final class NfcUnsupportedAlertNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;

	NfcUnsupportedAlertNotifier(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "不支持NFC";
		CardReader.handler.sendMessage(mess);
	}
}
