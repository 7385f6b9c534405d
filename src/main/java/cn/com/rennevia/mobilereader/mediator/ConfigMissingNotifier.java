/*
 * Sends a fixed text saying the required configuration was not obtained through the authorization
 * code, as a what-1000 message via CardReader.handler.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.os.Message;

/**
 * 
 * <p>Description:配置丢失</p>
 */
final class ConfigMissingNotifier implements Runnable{
	/** 父类 */
	private CardReader outer;

	ConfigMissingNotifier(CardReader outer) {
	}

	@Override
	public final void run() {
		Message mess = new Message();
		mess.what = 1000;
		mess.obj = "通过授权码未获取到必要的配置信息";
		CardReader.handler.sendMessage(mess);
	}
}
