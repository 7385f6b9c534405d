/*
 * Formats the reader's current progress, read here but never changed, as text ending in the
 * percent sign plus the label, e.g. 40 gives 40% then the label, sent with what 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡进度提示</p>
 */
final class ProgressLabelNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 标签 */
	private final String label;
	
	ProgressLabelNotifier(CardReader outer, String label) {
		this.outer = outer;
		this.label = label;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+outer.progress+"%"+label;
		CardReader.handler.sendMessage(mess);
	}
}
