/*
 * Formats the reader's current progress, read here but never changed, as text ending in the
 * percent sign plus the content, e.g. 40 gives 40% then the content, sent with what 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡进度提示</p>
 */
final class ProgressTextNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 内容 */
	private final String content;
	
	ProgressTextNotifier(CardReader outer, String content) {
		this.outer = outer;
		this.content = content;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+outer.progress+"%"+content;
		CardReader.handler.sendMessage(mess);
	}
}
