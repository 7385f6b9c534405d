/*
 * Sends a reading-progress text with a random percentage in the lowest band through CardReader's
 * static handler, using code 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 读卡进度,59% ~ 72%
 */
final class ReadProgressLowTask implements Runnable {
    @SuppressWarnings("unused")
	private CardReader mediator;

    ReadProgressLowTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // nextInt(14) yields 0 to 13, so the value runs from 59 to 72, which overlaps the mid band
        // at 70 to 72.
        msg.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(14) + 59) + "%";
        CardReader.handler.sendMessage(msg);
    }
}
