/*
 * Adapts an NfcCardReader to the INFCardReader interface, forwarding each call to one method of a
 * reader built from the given Handler and Context. Intent-based and Tag-based reads both go
 * through the reader's readCard overloads, and EnableSystemNFCMessage and DisableSystemNFCMessage
 * turn the reader's foreground NFC handling on and off.
 */
package cn.com.ralvivan.sdkdefault.mediator;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Handler;

import cn.com.ralvivan.mediator.INFCardReader;
import cn.com.ralvivan.sdkdefault.mediator.bluetooth.NfcCardReader;

public class NCardRead implements INFCardReader {
    private NfcCardReader mNFCardReader ;
    public NCardRead(Handler handler , Context context){
        mNFCardReader = new NfcCardReader(handler, context);
    }

    @Override
    public void OnDestroy() {
        // Releases the reader's native environment and then drops the reference, so any instance
        // method called afterwards throws NullPointerException; isNFC still works because it uses
        // a static check.
        mNFCardReader.releaseJniEnv();
        mNFCardReader=null ;
    }

    @Override
    public String getCardInfo() {
        // Returns whatever waitForResult yields; no read is started by this call.
        return mNFCardReader.waitForResult();
    }

    @Override
    public String getServerAddress() {
      return  mNFCardReader.getHost();
    }

    @Override
    public int getServerPort() {

        return mNFCardReader.getPort();
    }

    @Override
    public String getApplicationPath() {

        return mNFCardReader.getFilesDirPath();
    }

    @Override
    public boolean isNFC(Intent data) {

        return NfcCardReader.isNfcIntent(data);
    }
    @Override
    public void  setServerAddress(String host) {
        mNFCardReader.setHost(host);
    }

    @Override
    public void setServerPort(int port) {
        mNFCardReader.setPort(port);
    }

    @Override
    public void setKey(String key) {
        mNFCardReader.setKeyName(key);
    }

    @Override
    public void readCardWithIntent(Intent intent) {
                // Makes the same readCard call as readCardWithIntent_Sync but discards the
                // returned string.
                mNFCardReader.readCard(intent);
    }
    @Override
    public String readCardWithIntent_Sync(Intent intent) {
        return mNFCardReader.readCard(intent);
    }

    /**读取NFC卡数据并返回读取结果Json串
     * @param tag 通过NFC系统广播获取
     * @return	读卡结果字符串
     */
    @Override
    public String readCardWithIntent_Sync(Tag tag) {
        return mNFCardReader.readCard(tag);
    }

    /**
     * @return 是否成功启动系统NFC扫描
     */
    @Override
    public boolean EnableSystemNFCMessage() {
        return mNFCardReader.enableNfcForeground();
    }
    @Override
    public void DisableSystemNFCMessage() {

        mNFCardReader.disableNfcForeground();
    }

}
