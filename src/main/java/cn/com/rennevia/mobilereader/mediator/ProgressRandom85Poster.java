/*
 * Sends a progress text whose percent is 85 plus random.nextInt(15), so 85 to 99 when nextInt(n)
 * gives 0 to n-1; what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡随机85</p>
 */
final class ProgressRandom85Poster implements Runnable{
	/** 父类 */
	private CardReader outer;

	ProgressRandom85Poster(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+(85+CardReader.random.nextInt(15))+"%";
		CardReader.handler.sendMessage(mess);
	}
}
