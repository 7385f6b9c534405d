/*
 * Sends the fixed read-success text to CardReader.handler as a new Message with what 1000 each
 * time it runs.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡成功提示</p>
 */
final class ReadSuccessAlert implements Runnable {
	/** 父类 */
	private CardReader outer;

	ReadSuccessAlert(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "读卡成功";
		CardReader.handler.sendMessage(mess);
	}
}
