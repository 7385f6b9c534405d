/*
 * Sends the fixed read-success text with code 1000 through CardReader's static handler; the
 * constructor keeps no reference, so mediator stays null.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 读卡成功
 */
final class CardReadSuccessTask implements Runnable {

    private CardReader mediator;

    CardReadSuccessTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = "读卡成功";
        CardReader.handler.sendMessage(msg);
    }
}
