/*
 * Forwards CardReader's current result object to its static handler as a message with code 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 将读卡器当前的结果发给界面
 * */
final class PostQueueTask implements Runnable {
	private CardReader mediator;

    PostQueueTask(CardReader cardReader) {
        mediator = cardReader;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // This is read when run executes, not at construction, so the message carries whatever
        // result holds at that moment.
        msg.obj = mediator.result;
        CardReader.handler.sendMessage(msg);
    }
}
