package cn.com.ralvivan.mediator;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardReader;

/**
 * NFC 刷卡器管理者
 */
public class NFCardReader implements INFCardReader {

	private NfcCardReader impl;

	/**
	 * @param handler
	 *            通信连接的观察者
	 * @param context
	 *            调用此类的上下文
	 */
	public NFCardReader(Handler handler, Context context) {
		context = context.getApplicationContext();
		impl = new NfcCardReader(handler, context);
	}

	public void OnDestroy() {

	}

	/**
	 * <p>
	 * 开启系统对NFC的处理
	 */
	public void DisableSystemNFCMessage() {
		impl.disableNfcForeground();
	}

	/**
	 * <p>
	 * 开启系统对NFC的处理，并获得对接收NFC的处理权
	 */
	public boolean EnableSystemNFCMessage() {
		return impl.enableNfcForeground();
	}

	/**
	 * 获取apk路径信息
	 * 
	 * @return 返回apk路径信息
	 */
	public String getApplicationPath() {
		return impl.getFilesDirPath();
	}

	@Override
	public String getCardInfo() {
		return impl.waitForResult();
	}

	/**
	 * 获取服务端地址
	 * 
	 * @return 返回服务端地址
	 */
	public String getServerAddress() {
		return impl.getHost();
	}

	/**
	 * 获取服务端端口
	 * 
	 * @return 返回服务端端口
	 */
	public int getServerPort() {
		return impl.getPort();
	}

	@Override
	public boolean isNFC(Intent intent){
		synchronized (this) {
			return impl.isNfcIntent(intent);
		}
	}

	/**
	 * <p>
	 * 通过Intent传过来的内容对IC卡进行异步程序处理
	 * <p>
	 * 
	 * @param intent
	 *            intent SystemHandlerMessage接收的intent
	 */
	public void readCardWithIntent(Intent intent) {
		impl.startReadWithIntent(intent);
	}

	/**
	 * <p>
	 * 同步方式处理intent传过来的内容
	 * <p>
	 * 
	 * @param intent
	 *            intent SystemHandlerMessage接收的intent
	 * @return 返回获取的卡信息
	 */
	public synchronized String readCardWithIntent_Sync(Intent intent) {
		return impl.readCard(intent);
	}

	/**
	 * <p>
	 * 以同步方式对Tag做NFC处理
	 * <p>
	 * 
	 * @param tag
	 *            SystemHandlerMessage接收的intent中的tag
	 * @return 返回获取的卡信息
	 */
	public String readCardWithIntent_Sync(Tag tag) {
		return impl.readCard(tag);
	}

	/**
	 * 设置密钥名
	 * 
	 * @param key
	 *            密钥名
	 */
	public void setKey(String key) {
		impl.setKeyName(key);
	}

	/**
	 * 设置服务端地址
	 */
	public void setServerAddress(String serverAddress) {
		impl.setHost(serverAddress);
	}

	/**
	 * 设置服务端端口
	 */
	public void setServerPort(int serverPort) {
		impl.setPort(serverPort);
	}

	/** 读卡状态 */
	public enum READER_STATUS {
		READ_START
	}
}
