package com.zaldafen.nfc.ocr.result;

import com.welvarex.idcard.IDCardRecognizer;
import com.welvarex.ocr.idcard.IDCard;
import com.zaldafen.nfc.ocr.viewmodel.IDCardViewData;

/**
 * Turns a recognised card side into the view data the screens show. The callback runs on the
 * caller's thread; a missing card, or a side without its number (front) or validity (back), fails.
 */
public class LFCardResultPresenter {

    public interface ICardResultCallback {
        void callback(IDCardViewData cardViewData);

        void fail(String msg);
    }

    public void getCardViewData(IDCard card, ICardResultCallback callback) {
        // The back side needs validity and any other side needs number. A front read with a name
        // but no number still fails.
        if (card == null || (card.side == IDCardRecognizer.Mode.BACK ? card.validity : card.number) == null) {
            callback.fail("解析数据失败");
        } else {
            callback.callback(new IDCardViewData(card));
        }
    }
}
