/*
 * Each run sends the fixed text saying NFC is not supported through CardReader.handler, as a new
 * Message whose what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description: NFC不可用</p>
 */
final class NfcUnsupportedNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;

	NfcUnsupportedNotifier(CardReader outer) {
	}
	
	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "不支持NFC";
		CardReader.handler.sendMessage(mess);
	}	
}
