/*
 * Reads the reader's current statusMessage when run, not when built, and sends it through
 * CardReader.handler with what set to 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

final class CachedStatusNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	
	CachedStatusNotifier(CardReader outer) {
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
