/*
 * Sends a progress text whose percent is 8 plus random.nextInt(10), so 8 to 17 when nextInt(n)
 * gives 0 to n-1; what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡随机8</p>
 */
final class ProgressRandom8Notifier implements Runnable{
	/** 父类 */
	private CardReader outer;
	
	ProgressRandom8Notifier(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+(8+CardReader.random.nextInt(10))+"%";
		CardReader.handler.sendMessage(mess);
	}
}
