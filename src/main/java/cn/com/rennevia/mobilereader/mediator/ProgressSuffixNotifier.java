/*
 * Formats the reader's current progress, read here but never changed, as text ending in the
 * percent sign plus the suffix, e.g. 40 gives 40% then the suffix, sent with what 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡进度提示</p>
 */
final class ProgressSuffixNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 后缀 */
	private final String suffix;
	
	ProgressSuffixNotifier(CardReader outer, String suffix) {
		this.outer = outer;
		this.suffix = suffix;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+outer.progress+"%"+suffix;
		CardReader.handler.sendMessage(mess);
	}
}
