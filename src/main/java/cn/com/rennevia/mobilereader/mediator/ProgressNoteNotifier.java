/*
 * Formats the reader's current progress, read here but never changed, as text ending in the
 * percent sign plus the note, e.g. 40 gives 40% then the note, sent with what 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡进度提示</p>
 */
final class ProgressNoteNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 注释 */
	private final String note;
	
	ProgressNoteNotifier(CardReader outer, String note) {
		this.outer = outer;
		this.note = note;
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+outer.progress+"%"+note;
		CardReader.handler.sendMessage(mess);
	}
}
