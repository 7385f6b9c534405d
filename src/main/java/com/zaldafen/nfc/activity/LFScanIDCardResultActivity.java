/*
 * Shows one side of a scanned ID card. It reads the side number from the intent, takes that side's
 * card and crop image out of the shared LFIntentTransportData store, and then clears every scan
 * key from the store. The crop is decoded into an ImageView. LFCardResultPresenter turns the card
 * into view data, which a callback writes into a TextView, so the text may arrive after the layout
 * is already on screen.
 */
package com.zaldafen.nfc.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.utils.LFIntentTransportData;
import com.zaldafen.nfc.ocr.result.LFCardResultPresenter;
import com.zaldafen.nfc.ocr.viewmodel.IDCardViewData;

/**
 * Shows one scanned side: title from key_card_result_title, side from key_card_result_type
 * (1 front, 2 back), the card and its crop image taken out of LFIntentTransportData.
 */
public class LFScanIDCardResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft1Visibility(true);
        setTitleText(getIntent().getStringExtra("key_card_result_title"));
        // A missing or unknown type counts as front, because only the value 1 selects front and
        // the default is 1. For example, an intent without the extra shows the front fields.
        boolean front = getIntent().getIntExtra("key_card_result_type", 1) == 1;
        // take() removes each value as it reads it, so both the card and the crop must be read
        // before the cleanup loop below clears the keys.
        IDCard card = (IDCard) take(front ? "key_card_front_data" : "key_card_back_data");
        byte[] crop = (byte[]) take(front ? "key_crop_front_image" : "key_crop_back_image");
        // All six keys, for both sides and both image kinds, are dropped, so the shared store
        // holds nothing from this scan once the screen opens.
        for (String key : new String[]{"key_card_front_data", "key_card_back_data", "key_crop_front_image",
                "key_crop_back_image", "key_camera_aperture_front_image", "key_camera_aperture_back_image"}) {
            take(key);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        // With no crop image the ImageView stays empty and only the text is shown.
        if (crop != null) {
            image.setImageBitmap(BitmapFactory.decodeByteArray(crop, 0, crop.length));
        }
        final TextView text = new TextView(this);
        layout.addView(image);
        layout.addView(text);
        setContentView(layout);
        // The TextView is final so the anonymous callback can write into it once the presenter
        // answers.
        new LFCardResultPresenter().getCardViewData(card, new LFCardResultPresenter.ICardResultCallback() {
            @Override
            public void callback(IDCardViewData data) {
                // The front shows six fields (name to ID number); the back shows only the issuing
                // authority and the validity period.
                text.setText(front ? "姓名：" + data.getStrName() + "\n性别：" + data.getStrSex() + "\n民族："
                        + data.getStrNation() + "\n出生：" + data.getStrDate() + "\n住址：" + data.getStrAddress()
                        + "\n公民身份号码：" + data.getStrID()
                        : "签发机关：" + data.getStrAuthority() + "\n有效期限：" + data.getStrValidity());
            }

            @Override
            public void fail(String msg) {
                // On failure the presenter's message takes the place of the card fields.
                text.setText(msg);
            }
        });
    }

    /**
     * Reads a value and removes it from the singleton store, so each value can be taken only once;
     * a second take of the same key gets whatever the store returns for an absent key.
     */
    private static Object take(String key) {
        Object value = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return value;
    }
}
