/*
 * Wraps a USB OTG card reader implementation that is loaded at runtime. The constructor asks
 * SdkPluginManager for the class implementing IOTGCardReader and instantiates it reflectively, and
 * every interface method then forwards to that instance. The server address and port setters also
 * copy their values into a private SdkUpdateLauncher, which receives the application context
 * during construction. impl is assigned only in the constructor, so construction must succeed
 * before any other call.
 */
package cn.com.ralvivan.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.SdkPluginManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 封装本地USB接口的操作, 包括建立通信连接, 传送数据
 * @Description 此类封装了读OTG的参数操作, 具体实现由{@link SdkPluginManager}加载
 */
public final class OTGCardReader implements IOTGCardReader {
	/**
	 * Holds the server settings and context separately from impl. Only the constructor and the two
	 * server setters touch it.
	 */
	private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

	private IOTGCardReader impl;

	/**
	 * @param handler
	 *            通信连接的观察者
	 * @param context
	 *            调用此类的上下文
	 */
	public OTGCardReader(Handler handler, Context context) {
		// Using the application context means neither impl nor sdkLauncher holds a reference to
		// the calling Activity.
		context = context.getApplicationContext();
		Class<?> cls = SdkPluginManager.getInstance().findImplementation(context, IOTGCardReader.class);
		try {
			// getConstructor finds only a public constructor taking exactly (Handler, Context); a
			// class without one fails with NoSuchMethodException.
			impl = (IOTGCardReader) cls.getConstructor(Handler.class, Context.class).newInstance(handler,
					context);
		} catch (IllegalArgumentException e) {
			// Every reflection failure is rethrown unchecked as IllegalStateException, so the
			// caller never gets a reader without an impl. This includes an exception thrown inside
			// the implementation's own constructor, which arrives as InvocationTargetException.
			throw new IllegalStateException(e);
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
		sdkLauncher.setContext(context);
	}

	@Override
	final public void OnDestroy() {
		impl.OnDestroy();
	}

	@Override
	final public boolean SimInit() {
		return impl.SimInit();
	}

	@Override
	final public String TransmitCard(String info) {
		return impl.TransmitCard(info);
	}

	@Override
	final public String getApplicationPath() {
		return impl.getApplicationPath();
	}

	@Override
	final public String getCardAID() {
		return impl.getCardAID();
	}

	@Override
	final public String getCardInfo() {
		return impl.getCardInfo();
	}

	@Override
	final public String getSerialNumber() {
		return impl.getSerialNumber();
	}

	@Override
	final public String getServerAddress() {
		return impl.getServerAddress();
	}

	@Override
	final public int getServerPort() {
		return impl.getServerPort();
	}

	@Override
	final public String getVersion() {
		return impl.getVersion();
	}

	@Override
	final public float getVoltage() {
		return impl.getVoltage();
	}

	@Override
	final public void readCard() {
		impl.readCard();
	}

	@Override
	final public String readCard_Sync() {
		return impl.readCard_Sync();
	}

	@Override
	final public int readSimICCID(byte[] bytSimICCID) {
		return impl.readSimICCID(bytSimICCID);
	}

	/**
	 * This is the only synchronized method, so concurrent registration calls on one reader run one
	 * at a time.
	 */
	@Override
	final public synchronized boolean registerOTGCard() {
		return impl.registerOTGCard();
	}

	@Override
	final public void setCode(int CodeName) {
		impl.setCode(CodeName);
	}

	@Override
	final public void setKey(String keyName) {
		impl.setKey(keyName);
	}

	/**
	 * 设置服务器地址，同时设置给{@link SdkUpdateLauncher}
	 */
	@Override
	final public void setServerAddress(String serverAddress) {
		impl.setServerAddress(serverAddress);
		// Both impl and sdkLauncher receive the same value; setting only impl would leave
		// sdkLauncher with its earlier address.
		sdkLauncher.setServerAddress(serverAddress);
	}

	/**
	 * 设置服务器端口，同时设置给{@link SdkUpdateLauncher}
	 */
	@Override
	final public void setServerPort(int serverPort) {
		impl.setServerPort(serverPort);
		sdkLauncher.setServerPort(serverPort);
	}

	@Override
	final public int writeSimCard(String i, String addressLen) {
		return impl.writeSimCard(i, addressLen);
	}

	@Override
	final public int writeSimImsi(String strValue) {
		return impl.writeSimImsi(strValue);
	}

	@Override
	final public int writeSimSmsNo(String info) {
		return impl.writeSimSmsNo(info);
	}

	/** 读卡状态 */
	public enum READER_STATUS {
		READ_START
	}
}
