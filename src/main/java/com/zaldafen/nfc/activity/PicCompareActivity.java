/*
 * Compares the face in a camera picture with one or more reference photos and keeps the highest
 * similarity. If an ID number is known, it registers the face in FaceServer on a match, updates
 * the stored person, and always writes a verification record. references() and personcode() are
 * overridable hooks, and compare() calls both again on every tap, so subclasses can change which
 * photos and which ID number are used. All work, including the pixel copies and the comparison,
 * runs on the main thread inside the click handler.
 */
package com.zaldafen.nfc.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.faceserver.FaceServer;
import com.zaldafen.nfc.model.FaceVerifyRecordModel;
import com.zaldafen.nfc.model.PersonModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.camera.FaceCamera;
import standin.face.FaceCompare;

/**
 * 人证比对: compares the card photo (extra "headUrl", CARD_DIR/card<ID>.png) with the camera's
 * photo. A match registers the face in FaceServer under the ID number; each compare of a known
 * person is stored as a FaceVerifyRecordModel.
 */
public class PicCompareActivity extends BaseActivity {
    /** The similarity from which two faces count as the same person. */
    static final float THRESHOLD = 0.7f;

    /**
     * Card photo on the left, camera picture on the right, and the similarity text below.
     */
    private ImageView iv_head_img;
    private ImageView iv_scene_img;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_compare);
        setLeft1Visibility(true);
        setTitleText("人证比对");
        iv_head_img = findViewById(R.id.iv_head_img);
        iv_scene_img = findViewById(R.id.iv_scene_img);
        tv_result = findViewById(R.id.tv_result);
        // The first reference photo is shown as a preview; a subclass may return several photos,
        // but only index 0 is displayed here.
        List<File> photos = references();
        if (photos.isEmpty()) {
            tv_result.setText("未找到身份证照片");
        } else {
            iv_head_img.setImageBitmap(BitmapFactory.decodeFile(photos.get(0).getPath()));
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compare();
            }
        });
    }

    /** The photos the face is compared with. */
    protected List<File> references() {
        List<File> photos = new ArrayList<>();
        String headUrl = getIntent().getStringExtra("headUrl");
        // The extra must name an existing regular file; otherwise the list is empty and the screen
        // reports that no card photo was found.
        if (headUrl != null && new File(headUrl).isFile()) {
            photos.add(new File(headUrl));
        }
        return photos;
    }

    /** The ID number the compare is for, or null when the best match decides it. */
    protected String personcode() {
        String headUrl = getIntent().getStringExtra("headUrl");
        // Without a headUrl extra there is no fixed ID number, and compare() falls back to the
        // best match.
        return headUrl == null ? null : codeOf(new File(headUrl));
    }

    /** card<ID>.png (card photo) or <ID>.png (registered face) gives the ID number. */
    private static String codeOf(File photo) {
        // Strips a leading "card" and a trailing ".png". For example, "card123.png" becomes "123"
        // and "123.png" also becomes "123", while a name with neither part is returned unchanged.
        return photo.getName().replaceFirst("^card", "").replaceFirst("\\.png$", "");
    }

    private void compare() {
        // The references are looked up again on each tap, so photos added since onCreate are
        // included.
        List<File> photos = references();
        if (photos.isEmpty()) {
            showToastShort("未找到身份证照片");
            return;
        }
        File shot = FaceCamera.takePicture();
        Bitmap face = shot == null ? null : BitmapFactory.decodeFile(shot.getPath());
        // A missing picture file and an undecodable one both end here, and nothing is recorded.
        if (face == null) {
            showToastShort("未检测到人脸");
            return;
        }
        iv_scene_img.setImageBitmap(face);
        // The first photo always becomes best, even with score 0. Later photos replace it only on
        // a strictly higher score, so ties keep the earlier photo. For example, scores 0.4, 0.8,
        // 0.8 pick the second photo with similar 0.8; a photo that cannot be decoded scores 0.
        File best = null;
        float similar = 0;
        for (File photo : photos) {
            Bitmap card = BitmapFactory.decodeFile(photo.getPath());
            float score = card == null ? 0 : similarity(card, face);
            if (best == null || score > similar) {
                best = photo;
                similar = score;
            }
        }
        // The threshold is inclusive: a score of exactly 0.70 counts as the same person.
        boolean same = similar >= THRESHOLD;
        // An ID number from personcode() takes priority. Otherwise only a match supplies one,
        // taken from the best photo's file name through codeOf().
        String personcode = personcode() != null ? personcode() : same ? codeOf(best) : null;
        PersonModel person = personcode == null ? null : DBHelper.getPersonModelById(personcode);
        // The score is shown with two decimals, for example 0.734 as "0.73", followed by the
        // person's name when the database has one.
        tv_result.setText(String.format("相似度：%.2f  %s%s", similar, same ? "比对成功" : "比对失败",
                person == null || person.getName() == null ? "" : "  " + person.getName()));
        // Without an ID number nothing is registered or recorded; only the on-screen result
        // remains.
        if (personcode == null) {
            return;
        }
        // The && chain registers only on a match, and updates the person only if registration
        // succeeded and the person exists in the database.
        if (same && FaceServer.getInstance().register(this, face, personcode) && person != null) {
            person.setIs_register(true);
            person.setIs_success(true);
            DBHelper.putPersonModel(person);
        }
        // A record is written for every compare that has an ID number, whether or not it matched.
        FaceVerifyRecordModel record = new FaceVerifyRecordModel();
        record.setPersoncode(personcode);
        if (person != null) {
            record.setName(person.getName());
            record.setBirth(person.getBirth());
            record.setAddress(person.getAddress());
        }
        // The report time is the epoch time in milliseconds, stored as a decimal string.
        record.setReporttime(System.currentTimeMillis() + "");
        // best cannot be null here, because photos was checked to be non-empty and the first photo
        // is always chosen.
        record.setCardimage(best.getPath());
        record.setSceneimage(shot.getPath());
        DBHelper.putFaceVerifyRecordModel(record);
    }

    private static float similarity(Bitmap card, Bitmap face) {
        // Each bitmap is passed as its ARGB pixel array together with its own width and height, so
        // the two images may differ in size.
        return FaceCompare.similarity(pixels(card), card.getWidth(), card.getHeight(), pixels(face), face.getWidth(), face.getHeight());
    }

    private static int[] pixels(Bitmap bitmap) {
        // One int per pixel, so a 1000 × 1000 image needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, and the whole image is copied starting at (0, 0).
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
