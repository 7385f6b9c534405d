/*
 * Declares the reader operations that BluetoothReader forwards one-to-one to an implementation
 * class resolved at runtime by SdkPluginManager. BluetoothReader builds that class through a
 * public constructor taking (Handler, Context), so an implementation needs that constructor as
 * well as every method declared here.
 */
package cn.com.ralvivan.mediator;

/**
 * @Description 此类用来定义中介者需要调用到的方法名称
 * 
 */
public interface IBluetoothReader {
	void OnDestroy();

	boolean SimInit();

	String TransmitCard(String info);

	String getApplicationPath();

	String getCardAID();

	String getCardInfo();

	String getDeviceNumber();

	String getSerialNumber();

	String getServerAddress();

	int getServerPort();

	String getVersion();

	float getVoltage();

	boolean isConnected();

	void readCard();

	String readCard_Sync();

	String readIMSI();

	int readSimICCID(byte[] bytSimICCID);

	String readSimSN();

	boolean registerBlueCard(String strDeviceNumber);

	void setCode(int code);

	void setKey(String keyName);

	void setServerAddress(String serverAddress);

	void setServerPort(int serverPort);

	boolean unRegisterBlueCard();

	int writeSimCard(String i, String addressLen);

	int writeSimImsi(String strValue);

	int writeSimSmsNo(String info);

}
