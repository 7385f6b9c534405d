/*
 * Sends a progress text whose percent is 38 plus random.nextInt(22), so 38 to 59 when nextInt(n)
 * gives 0 to n-1; what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡随机38</p>
 */
final class ProgressRandom38Notifier implements Runnable{
	/** 父类 */
	private CardReader outer;

	ProgressRandom38Notifier(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+(38+CardReader.random.nextInt(22))+"%";
		CardReader.handler.sendMessage(mess);
	}
}
