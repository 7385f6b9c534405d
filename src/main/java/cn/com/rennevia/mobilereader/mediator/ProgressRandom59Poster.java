/*
 * Sends a progress text whose percent is 59 plus random.nextInt(14), so 59 to 72 when nextInt(n)
 * gives 0 to n-1; what is 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:读卡随机59</p>
 */
final class ProgressRandom59Poster implements Runnable{
	/** 父类 */
	private CardReader outer;
	
	ProgressRandom59Poster(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "正在读卡......,进度:"+(59+CardReader.random.nextInt(14))+"%";
		CardReader.handler.sendMessage(mess);
	}
}
