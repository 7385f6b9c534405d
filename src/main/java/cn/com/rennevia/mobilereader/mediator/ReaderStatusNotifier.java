/*
 * Sends the reader's statusMessage, taken at the moment of running, to CardReader.handler in a new
 * Message whose what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * <p>Description:设备状态通知器</p>
 */
final class ReaderStatusNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	
	ReaderStatusNotifier(CardReader outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = outer.statusMessage;
		CardReader.handler.sendMessage(mess);
	}
}
