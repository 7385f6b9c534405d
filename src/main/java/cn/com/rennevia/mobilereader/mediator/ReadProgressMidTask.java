/*
 * Sends a reading-progress text with a random percentage in the middle band through CardReader's
 * static handler, using code 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 读卡进度
 * 70% ~ 84%
 */
final class ReadProgressMidTask implements Runnable {
    @SuppressWarnings("unused")
	private CardReader mediator;

    ReadProgressMidTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // nextInt(15) yields 0 to 14, so the value runs from 70 to 84, which ends just below the
        // high band's 85.
        msg.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(15) + 70) + "%";
        CardReader.handler.sendMessage(msg);
    }
}
