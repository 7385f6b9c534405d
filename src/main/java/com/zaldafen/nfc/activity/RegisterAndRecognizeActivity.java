package com.zaldafen.nfc.activity;

import android.os.Bundle;

import com.base.BaseInfo;
import com.zaldafen.nfc.faceserver.FaceServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别: with "type" 1 (对照) and "personcode", compares the camera's photo with that person's
 * registered face, or with the card photo CARD_DIR/card<ID>.png while none is registered;
 * otherwise finds the best match among all registered faces.
 */
public class RegisterAndRecognizeActivity extends PicCompareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("人脸识别");
    }

    @Override
    protected List<File> references() {
        String personcode = personcode();
        List<File> photos = new ArrayList<>();
        for (File face : FaceServer.getInstance().listFaces(this)) {
            // A null personcode keeps every registered face; otherwise only <ID>.png is kept.
            if (personcode == null || face.getName().equals(personcode + ".png")) {
                photos.add(face);
            }
        }
        File card = new File(BaseInfo.CARD_DIR, "card" + personcode + ".png");
        // The card photo is used only while that person has no registered face.
        if (photos.isEmpty() && personcode != null && card.isFile()) {
            photos.add(card);
        }
        return photos;
    }

    @Override
    protected String personcode() {
        // Any other type gives null, so compare takes the best match among all faces and gets an
        // ID number only on a match.
        return getIntent().getIntExtra("type", 0) == 1 ? getIntent().getStringExtra("personcode") : null;
    }
}
