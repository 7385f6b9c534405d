/*
 * Formats the reader's current progress, read here but never changed, as text ending in the
 * percent sign plus the tag, e.g. 40 gives 40% then the tag, sent with what 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡进度提示</p>
 */
final class ProgressTagNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 标记 */
	private final String tag;
	
	ProgressTagNotifier(CardReader outer, String tag) {
		this.outer = outer;
		this.tag = tag;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+outer.progress+"%"+tag;
		CardReader.handler.sendMessage(mess);
	}
}
