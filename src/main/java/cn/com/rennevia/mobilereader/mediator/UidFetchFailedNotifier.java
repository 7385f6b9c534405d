/*
 * Sends the fixed text reporting that the card's uid could not be obtained, via CardReader.handler
 * with what set to 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:获取卡片UID失败</p>
 */
final class UidFetchFailedNotifier implements Runnable {
	/** 父类 */
	private CardReader outer;

	UidFetchFailedNotifier(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "uid信息获取失败";
		CardReader.handler.sendMessage(mess);
	}
}
