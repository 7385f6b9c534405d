/*
 * On every run, posts the fixed read-success text through CardReader.handler inside a new Message
 * whose what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡完成</p>
 */
final class ReadSuccessNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;

	ReadSuccessNotifier(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "读卡成功";
		CardReader.handler.sendMessage(mess);
	}
}
