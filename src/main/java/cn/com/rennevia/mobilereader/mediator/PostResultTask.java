/*
 * Forwards the result object of the given CardReader to its static handler as a message with code
 * 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 将读卡器当前的结果发给界面
 */
final class PostResultTask implements Runnable {

    private CardReader mediator;

    PostResultTask(CardReader cardReader) {
        mediator = cardReader;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // This is read at run time rather than at construction, so a later change to result before
        // run is what gets sent.
        msg.obj = mediator.result;
        CardReader.handler.sendMessage(msg);
    }
}
