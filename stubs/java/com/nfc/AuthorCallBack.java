// Part of the NFCardReaderByRx stand-in (see NFCardReaderByRx): the authorisation's answer.
package com.nfc;

public interface AuthorCallBack {
    void authorSuccess(String msg);

    void authorFailed(String msg);
}
