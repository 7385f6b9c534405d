/*
 * Sends a reading-progress text built from the CardReader's progress field plus a caller-given
 * suffix through the static handler, using code 1000.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 读卡进度
 */
final class ReadProgressSuffixTask implements Runnable {
	private CardReader mediator;
	private final String suffix;

    ReadProgressSuffixTask(CardReader cardReader, String s) {
        mediator = cardReader;
        suffix = s;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        // progress is read when run executes; for example, a progress of 40 and a suffix s give
        // text ending in 40%s.
        msg.obj = "正在读卡......,进度:" + mediator.progress + "%" + suffix;
        CardReader.handler.sendMessage(msg);
    }
}
