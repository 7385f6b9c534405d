/*
 * Declares the USB OTG reader operations that OTGCardReader forwards to an implementation class
 * resolved by SdkPluginManager. That class must also offer a public (Handler, Context)
 * constructor.
 */
package cn.com.ralvivan.mediator;

/**
 * @Description 此类用来定义中介者需要调用到的方法名称
 * 
 */
public interface IOTGCardReader {
	void OnDestroy();

	boolean SimInit();

	String TransmitCard(String info);

	String getApplicationPath();

	String getCardAID();

	String getCardInfo();

	String getSerialNumber();

	String getServerAddress();

	int getServerPort();

	String getVersion();

	float getVoltage();

	void readCard();

	String readCard_Sync();

	int readSimICCID(byte[] bytSimICCID);

	/**
	 * Registration here takes no device number, unlike registerBlueCard in the Bluetooth contract.
	 */
	boolean registerOTGCard();

	void setCode(int code);

	void setKey(String keyName);

	void setServerAddress(String serverAddress);

	void setServerPort(int serverPort);

	int writeSimCard(String i, String addressLen);

	int writeSimImsi(String strValue);

	int writeSimSmsNo(String info);

}
