package cn.com.ralvivan.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.sdkupdate.SdkUpdateLauncher;
import cn.com.ralvivan.sdkupdate.SdkPluginManager;

import java.lang.reflect.InvocationTargetException;

/**
 * 封装蓝牙和手机SIM卡的操作, 包括建立通信连接, 传送数据
 * @Description 此类封装了蓝牙SIM卡和手机SIM卡的操作, 具体实现由{@link SdkPluginManager}加载
 * 
 */
public class BluetoothReader implements IBluetoothReader {
	private final SdkUpdateLauncher sdkLauncher = new SdkUpdateLauncher();

	private IBluetoothReader impl;

	/**
	 * @param handler 通信连接的观察者
	 * @param context 调用此类的Activity实例
	 */
	public BluetoothReader(Handler handler, Context context) {
		// 调用封装操作的类
		Class<?> cls = SdkPluginManager.getInstance().findImplementation(context,
				IBluetoothReader.class);
		try {
			impl = (IBluetoothReader) cls.getConstructor(Handler.class, Context.class).newInstance(handler,
					context);
		} catch (IllegalArgumentException e) {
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

	public void OnDestroy() {
		impl.OnDestroy();
	}

	/**
	 * 初始化SIM卡
	 * 
	 * @return 初始化结果
	 */
	public boolean SimInit() {
		return impl.SimInit();
	}

	/**
	 * 向SIM卡发送指令
	 * 
	 * @param info
	 *            各种SIM操作指令
	 * @return 指令返回状态
	 */
	public String TransmitCard(String info) {
		return impl.TransmitCard(info);
	}

	/**
	 * 获取程序路径
	 * 
	 * @return 程序路径
	 * 
	 */
	public String getApplicationPath() {
		return impl.getApplicationPath();
	}

	/**
	 * 获取当前卡的AID
	 * 
	 * @return 返回AID
	 */
	public String getCardAID() {
		return impl.getCardAID();
	}

	/**
	 * 获取读卡结果
	 * 
	 * @return 返回读卡值
	 */
	public String getCardInfo() {
		return impl.getCardInfo();
	}

	/**
	 * 获取句柄
	 * 
	 * @return 句柄号码
	 */
	public String getDeviceNumber() {
		return impl.getDeviceNumber();
	}

	/**
	 * 获取蓝牙SIM卡ID号
	 * 
	 * @return 卡ID号
	 */
	public String getSerialNumber() {
		return impl.getSerialNumber();
	}

	/**
	 * 获取服务器地址，返回值为string
	 * 
	 * @return 服务器地址
	 */
	public String getServerAddress() {
		return impl.getServerAddress();
	}

	/**
	 * 获取服务器端口，返回值为int
	 * 
	 * @return 服务器端口
	 */
	public int getServerPort() {
		return impl.getServerPort();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 版本号
	 */
	public String getVersion() {
		return impl.getVersion();
	}

	/**
	 * 获取当前SIM卡电压值,返回值为float
	 * 
	 * @return 当前读取到的SIM卡电压值
	 */
	public float getVoltage() {
		return impl.getVoltage();
	}

	/**
	 * 是否已连接
	 * 
	 * @return 已连接则返回true
	 */
	public boolean isConnected() {
		return impl.isConnected();
	}

	/**
	 * 以异步方式读卡
	 */
	public void readCard() {
		impl.readCard();
	}

	/**
	 * 以同步阻塞方式读卡
	 * 
	 * @return 读卡结果
	 */
	public String readCard_Sync() {
		return impl.readCard_Sync();
	}

	/**
	 * 读IMSI号
	 * 
	 * @return IMSI号码
	 */
	public String readIMSI() {
		return impl.readIMSI();
	}

	/**
	 * 读SIM卡ICCID
	 * 
	 * @param bytSimICCID
	 *            ICCID的缓冲区
	 */
	public int readSimICCID(byte[] bytSimICCID) {
		return impl.readSimICCID(bytSimICCID);
	}

	/**
	 * 读SIM卡序列号
	 * 
	 * @return SIM卡号码
	 */
	public String readSimSN() {
		return impl.readSimSN();
	}

	/**
	 * 设置句柄注册
	 * 
	 * @param deviceNumber
	 *            设备号
	 * @return 注册结果
	 */
	public boolean registerBlueCard(String deviceNumber) {
		return impl.registerBlueCard(deviceNumber);
	}

	/**
	 * 设置码值
	 * 
	 * @param code
	 *            码值
	 */
	public void setCode(int code) {
		impl.setCode(code);
	}

	/**
	 * 设置密钥
	 * 
	 * @param key
	 *            密钥
	 */
	public void setKey(String key) {
		impl.setKey(key);
	}

	/**
	 * 设置服务器地址
	 * <p>
	 * 此接口参数传进来后设置给实现类和{@link SdkUpdateLauncher}
	 */
	public void setServerAddress(String serverAddress) {
		impl.setServerAddress(serverAddress);
		sdkLauncher.setServerAddress(serverAddress);
	}

	/**
	 * 设置服务器端口
	 * <p>
	 * 此接口参数传进来后设置给实现类和{@link SdkUpdateLauncher}
	 */
	public void setServerPort(int serverPort) {
		impl.setServerPort(serverPort);
		sdkLauncher.setServerPort(serverPort);
	}

	/**
	 * 解除句柄注册
	 * 
	 * @return 解除结果
	 */
	public boolean unRegisterBlueCard() {
		return impl.unRegisterBlueCard();
	}

	/**
	 * 写SIM卡
	 * 
	 * @param value
	 *            写入的值
	 * @param flag
	 *            标志
	 * @return 返回状态
	 */
	public int writeSimCard(String value, String flag) {
		return impl.writeSimCard(value, flag);
	}

	/**
	 * 写入IMSI号到SIM卡
	 * 
	 * @param info
	 *            IMSI的值的文本
	 * @return 返回状态
	 */
	public int writeSimImsi(String info) {
		return impl.writeSimImsi(info);
	}

	/**
	 * 写入SMS号到SIM卡
	 * 
	 * @param info
	 *            SMS的值的文本
	 * @return 返回状态
	 */
	public int writeSimSmsNo(String info) {
		return impl.writeSimSmsNo(info);
	}

}
