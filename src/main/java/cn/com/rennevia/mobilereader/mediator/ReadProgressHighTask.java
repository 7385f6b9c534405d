/*
 * Sends a reading-progress text with a random percentage in the highest band through CardReader's
 * static handler, using code 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 读取进度
 * 85% ~ 99%
 */
final class ReadProgressHighTask implements Runnable {

    @SuppressWarnings("unused")
	private CardReader mediator;

    ReadProgressHighTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // nextInt(15) yields 0 to 14, so the shown value runs from 85 to 99; for example, a draw
        // of 7 gives 92%.
        msg.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(15) + 85) + "%";
        CardReader.handler.sendMessage(msg);
    }
}
