/*
 * Formats the reader's current progress, read here but never changed, as text ending in the
 * percent sign plus the hint, e.g. 40 gives 40% then the hint, sent with what 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡进度提示</p>
 */
final class ProgressHintNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 提示 */
	private final String hint;
	
	ProgressHintNotifier(CardReader outer, String hint) {
		this.outer = outer;
		this.hint = hint;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+outer.progress+"%"+hint;
		CardReader.handler.sendMessage(mess);
	}
}
