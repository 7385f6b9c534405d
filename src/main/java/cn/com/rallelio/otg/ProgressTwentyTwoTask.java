/*
 * Posts a what=1000 message to CardReader.handler with reading progress at a random 22 to 35
 * percent.
 */
package cn.com.rallelio.otg;

import android.os.Message;

final class ProgressTwentyTwoTask implements Runnable {
	ProgressTwentyTwoTask() {
	}

	public final void run() {
		Message msg = new Message();
		msg.what = 1000;
		String message = "正在读卡......,进度:" + (22 + CardReader.random.nextInt(14)) + "%";
		msg.obj = message;
		CardReader.handler.sendMessage(msg);
	}
}
