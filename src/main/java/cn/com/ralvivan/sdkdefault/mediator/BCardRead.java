/*
 * Adapts a BluetoothCardReader to the IBluetoothReader interface. The constructor builds the
 * reader from the given Handler and Context, and most methods forward their arguments to one
 * reader call and return that call's result unchanged. Settings such as host, port, key and model
 * are stored in the reader, so setters here affect later calls through the same instance.
 * registerBlueCard opens a connection by MAC address, and unRegisterBlueCard or OnDestroy closes
 * it.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IBluetoothReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.BluetoothCardReader;

public class BCardRead implements IBluetoothReader {
    /**
     * The single delegate, created once in the constructor and never replaced, so every method
     * shares its connection and settings.
     */
    private BluetoothCardReader mBlueCardReader;

    public BCardRead(Handler handler, Context context){
        mBlueCardReader = new BluetoothCardReader(handler,context) ;
    }
    @Override
    public  void OnDestroy() {
        if(mBlueCardReader.connected){
            mBlueCardReader.disconnect();
        }
        mBlueCardReader.getLooper().quit();
    }

    @Override
    public String getCardInfo() {

        return   mBlueCardReader.waitForJson();
    }

    @Override
    public  String getSerialNumber() {
      return  mBlueCardReader.getDeviceSuffix();
    }

    @Override
    public boolean SimInit() {

       return  mBlueCardReader.pingCard();
    }

    @Override
    public int writeSimSmsNo(String str) {
        return  mBlueCardReader.verifyCommandList(str);
    }

    @Override
    public int writeSimImsi(String str) {
       return mBlueCardReader.authenticateImsi(str);
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int readSimICCID(byte[] ICCID) {

       return  mBlueCardReader.readIccid(ICCID) ;
    }

    @Override
    public int writeSimCard(String phoneNo, String IMSI) {
        return mBlueCardReader.authenticateSim(phoneNo,IMSI);
    }
    @Override
    public String  readSimSN() {
        return mBlueCardReader.readCardId();
    }

    @Override
    public String getServerAddress() {
        return  mBlueCardReader.getHost();
    }

    @Override
    public int getServerPort() {
        return  mBlueCardReader.getPort();
    }

    @Override
    public  String getApplicationPath() {
        return "";
    }

    @Override
    public void setServerAddress(String host) {
        mBlueCardReader.setHost(host);
    }

    @Override
    public void setServerPort(int port) {
        mBlueCardReader.setPort(port);
    }

    @Override
    public void setKey(String key) {
        mBlueCardReader.setKeyName(key);
    }

    @Override
    public void setCode(int code) {
        mBlueCardReader.setDeviceModel(code);
    }
    @Override
    public String getDeviceNumber() {

        return mBlueCardReader.getDeviceId();
    }

    @Override
    public String readIMSI() {
        return mBlueCardReader.readSerialNumber();
    }

    @Override
    public String getVersion() {
        return mBlueCardReader.readText();
    }

    @Override
    public float getVoltage() {
        return mBlueCardReader.readSignalStrength();
    }

    @Override
    public void readCard() {
        mBlueCardReader.startReadCard();
    }

    @Override
    public boolean registerBlueCard(String mac) {
        return mBlueCardReader.connectDevice(mac);
    }

    @Override
    public boolean unRegisterBlueCard() {

        return   mBlueCardReader.disconnect();
    }

    @Override
    public String readCard_Sync() {

        return mBlueCardReader.startReadCard();
    }

    @Override
    public String getCardAID() {
        return mBlueCardReader.readCardInfo();
    }

    @Override
    public String TransmitCard(String  apdu) {

        return   mBlueCardReader.sendApdu(apdu);
    }


}
