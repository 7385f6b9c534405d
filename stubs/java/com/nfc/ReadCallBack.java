// Part of the NFCardReaderByRx stand-in (see NFCardReaderByRx): a read's progress, error, person and
// photo, on the main thread.
package com.nfc;

public interface ReadCallBack {
    void processBack(String msg);

    void errorBack(String msg);

    void successRead(UserInfo info);

    /** The photo on the card: its WLT bytes as hex text. */
    void headMsg(String headMsg);
}
