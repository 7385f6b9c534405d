/*
 * Sends a reading-progress text through CardReader.handler with what 1000; until
 * CardReader.progressStarted is positive, only the start text goes out.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * <p>Description:后台执行进度控制</p>
 */
final class ProgressAdvancer implements Runnable{
	/** 父类 */
	private CardReader outer;
	/** 后缀 */
	private final String suffix;
	
	ProgressAdvancer(CardReader outer, String suffix) {
		this.outer = outer;
		this.suffix = suffix;
	}
	
	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		String messStr = "开始读卡......";
		if (CardReader.progressStarted > 0) {
			try {
				// Adds one per run but stops at 95: 94 becomes 95, which then stays, and the
				// suffix follows the percent sign.
				if (outer.progress < 95) {
					outer.progress++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			messStr = "正在读卡......,进度:"+outer.progress+"%"+suffix;
		}
		mess.obj = messStr;
		CardReader.handler.sendMessage(mess);
	}
}
