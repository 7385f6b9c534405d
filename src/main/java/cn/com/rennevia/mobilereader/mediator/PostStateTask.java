/*
 * Passes the stored CardReader's result object to the static handler as a message with code 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 将读卡器当前的结果发给界面
 */
final class PostStateTask implements Runnable {

    private CardReader mediator;

    PostStateTask(CardReader cardReader) {
        mediator = cardReader;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // The field is read when run executes, so the message carries the result as it stands
        // then, not when the task was made.
        msg.obj = mediator.result;
        CardReader.handler.sendMessage(msg);
    }
}
