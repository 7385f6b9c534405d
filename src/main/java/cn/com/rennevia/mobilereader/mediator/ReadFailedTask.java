/*
 * Sends the fixed read-failure text with code 1000 through CardReader's static handler; the
 * trailing 5 is part of the literal text.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

final class ReadFailedTask implements Runnable {

    @SuppressWarnings("unused")
	private CardReader mediator;

    ReadFailedTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = "读取失败5";
        CardReader.handler.sendMessage(msg);
    }
}
