package com.zaldafen.nfc.activity;

import com.welvarex.idcard.IDCardActivity;
import com.welvarex.idcard.IDCardRecognizer;
import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.utils.LFIntentTransportData;

/**
 * Scans the front and then the back of an ID card. On success (result 1) both cards are in
 * LFIntentTransportData under key_front_card_data and key_back_card_data, and each image the
 * intent asks for (key_front_crop_bitmap, key_front_camera_aperture_bitmap, key_back_crop_bitmap,
 * key_back_camera_aperture_bitmap set true) under the same key; other outcomes as IDCardActivity.
 */
public class IDCardBothActivity extends IDCardActivity {
    private IDCard front;
    private byte[] frontImage;

    @Override
    protected void onCard(IDCard card, byte[] jpeg) {
        // The first card seen is taken as the front. The scan stays open and the recognizer
        // switches to the back side, so the next onCard call brings the back.
        if (front == null) {
            front = card;
            frontImage = jpeg;
            recognizer.setMode(IDCardRecognizer.Mode.BACK);
            tips.setText("请将身份证反面放入扫描框内");
            return;
        }
        LFIntentTransportData data = LFIntentTransportData.getInstance();
        data.putData("key_front_card_data", front);
        data.putData("key_back_card_data", card);
        // Front keys get the front's JPEG and back keys this call's JPEG. A key the intent leaves
        // unset or false is not stored at all.
        for (String key : new String[]{"key_front_crop_bitmap", "key_front_camera_aperture_bitmap",
                "key_back_crop_bitmap", "key_back_camera_aperture_bitmap"}) {
            if (getIntent().getBooleanExtra(key, false)) {
                data.putData(key, key.startsWith("key_front") ? frontImage : jpeg);
            }
        }
        end(1, null);
    }
}
