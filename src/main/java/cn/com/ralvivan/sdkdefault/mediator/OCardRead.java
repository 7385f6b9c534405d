/*
 * Adapts a NfcDeviceThread, a USB-backed reader, to the IOTGCardReader interface, where each
 * method forwards to one reader call and returns its result unchanged. registerOTGCard opens the
 * USB device, and OnDestroy quits the reader's looper before releasing the USB environment. Host,
 * port, key and code are stored on the reader through the setters and read back through the
 * matching getters.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.IOTGCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcDeviceThread;

public class OCardRead implements IOTGCardReader {
    /**
     * The single delegate, created in the constructor; all calls share its connection and
     * settings.
     */
    private NfcDeviceThread mOTGCardReader ;
    public OCardRead (Handler handler,Context context){
        mOTGCardReader  = new NfcDeviceThread(handler,context) ;
    }

    @Override
    public void OnDestroy() {
        mOTGCardReader.getLooper().quit();
        mOTGCardReader.releaseUsbEnv();
    }
    @Override
    public  String  getCardInfo() {

        return    mOTGCardReader.buildCardJson();

    }

    @Override
    public String getSerialNumber() {

        return    mOTGCardReader.getResponseSuffix() ;
    }

    @Override
    public boolean SimInit() {

        return   mOTGCardReader.pingCard();
    }

    @Override
    public int writeSimSmsNo(String str) {
        return mOTGCardReader.runCommandScript(str);

    }

    @Override
    public int writeSimImsi(String str) {
        return   mOTGCardReader.sendImsiCommand(str);
    }

    @Override
    public int readSimICCID(byte[] ICCID) {
        // Passes the caller's buffer to verifyCard and returns its int status as is.
        return  mOTGCardReader.verifyCard(ICCID) ;
    }

    @Override
    public int writeSimCard(String phoneNo, String IMSI) {

        return  mOTGCardReader.sendPhoneCommand(phoneNo,IMSI);
    }
    @Override
    public String getServerAddress() {

        return   mOTGCardReader.getServerHost();
    }

    @Override
    public int getServerPort() {
        return   mOTGCardReader.getPort() ;
    }

    @Override
    public String getApplicationPath() {
        return   mOTGCardReader.getFilesDirPath();
    }

    @Override
    public void setServerAddress(String host) {
        mOTGCardReader.setServerHost(host);
    }

    @Override
    public void setServerPort(int port) {
        mOTGCardReader.setPort(port);
    }

    @Override
    public void setKey(String key) {

        // The key is stored as the reader's auth code, just as setCode below stores its value as
        // the card type.
        mOTGCardReader.setAuthCode(key);
    }

    @Override
    public void setCode(int code) {
        mOTGCardReader.setCardType(code);
    }

    @Override
    public String getVersion() {
        return  mOTGCardReader.readCardString();
    }

    @Override
    public float getVoltage() {
        return mOTGCardReader.getSignalStrength();
    }

    @Override
    public void readCard() {
        // Unlike readCard_Sync, which calls startSession and returns its string, this only calls
        // prepareConnection and returns nothing.
        mOTGCardReader.prepareConnection();
    }

    @Override
    public boolean registerOTGCard() {

        return   mOTGCardReader.openUsbDevice();
    }

    @Override
    public String readCard_Sync() {
        return mOTGCardReader.startSession();
    }

    @Override
    public String getCardAID() {
        return  mOTGCardReader.readRawData();
    }

    @Override
    public String TransmitCard(String apdu) {
        return   mOTGCardReader.sendHexCommand(apdu);
    }


}
