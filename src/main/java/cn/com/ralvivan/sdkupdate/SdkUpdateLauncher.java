/*
 * Starts a plugin update once the context, the host and a positive port are all set, in any order;
 * each setter call after that starts it again.
 */
package cn.com.ralvivan.sdkupdate;

import android.content.Context;

/**
 * 上下文, 服务器地址和端口都设置后启动 SDK 插件更新
 */
public final class SdkUpdateLauncher {
	private Context context;
	private String host;
	private int port;

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
		launch();
	}

	public void setServerAddress(String host) {
		this.host = host;
		launch();
	}

	public void setServerPort(int port) {
		this.port = port;
		launch();
	}

	private void launch() {
		if (context != null && host != null && port > 0)
			SdkPluginManager.getInstance().startUpdate(context, host, port);
	}
}
