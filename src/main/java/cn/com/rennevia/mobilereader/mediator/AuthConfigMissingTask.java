/*
 * Sends a fixed notice with message code 1000 through CardReader's static handler, saying the auth
 * code gave no required configuration; the constructor ignores its argument.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 通过授权码未获取到必要的配置信息
 */
final class AuthConfigMissingTask implements Runnable {
    private CardReader mediator;
    AuthConfigMissingTask(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = "通过授权码未获取到必要的配置信息";
        CardReader.handler.sendMessage(msg);
    }
}
