/*
 * Posts a what=1000 message to CardReader.handler with reading progress at a random 38 to 59
 * percent.
 */
package cn.com.rallelio.otg;

import android.os.Message;

final class ProgressThirtyEightTask implements Runnable {
	ProgressThirtyEightTask() {
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 1000;
		String message = "正在读卡......,进度:" + (38 + CardReader.random.nextInt(22)) + "%";
		msg.obj = message;
		CardReader.handler.sendMessage(msg);
	}
}
