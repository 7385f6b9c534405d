/*
 * Sends the fixed no-NFC text with code 1000 through CardReader's static handler; run uses only
 * static state, so the constructor argument goes unused.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 不支持NFC模块
 */
final class NfcUnsupportedTask implements Runnable {
    @SuppressWarnings("unused")
	private CardReader mediator;

    NfcUnsupportedTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = "不支持NFC";
        CardReader.handler.sendMessage(msg);
    }
}
