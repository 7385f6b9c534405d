/*
 * Sends the fixed read-success text with code 1000 through CardReader's static handler;
 * CardReadSuccessTask sends an identical message, so a receiver cannot tell them apart.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 读卡完成
 * */
final class CardReadDoneTask implements Runnable {
	@SuppressWarnings("unused")
	private CardReader mediator;

    CardReadDoneTask(CardReader cardReader) {
    }
    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = "读卡成功";
        CardReader.handler.sendMessage(msg);
    }
}
