/*
 * Posts a what=1000 message to CardReader.handler showing a random 59 to 72 percent progress.
 */
package cn.com.rallelio.otg;

import android.os.Message;

final class ProgressFiftyTask implements Runnable {
	ProgressFiftyTask() {
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 1000;
		String message = "正在读卡......,进度:" + (59 + CardReader.random.nextInt(14)) + "%";
		msg.obj = message;
		CardReader.handler.sendMessage(msg);
	}
}
