// Part of the NFCardReaderByRx stand-in (see NFCardReaderByRx): the decoded photo.
package com.nfc;

import android.graphics.Bitmap;

public interface DecodeHeadForNetCallBack {
    void decodeSuccess(Bitmap bitmap);

    void decodeFailed(String msg);
}
