// Stand-in for the WelvaRex OCR SDK's scanner screen (com.welvarex.idcard.IDCardActivity), which no
// package registry serves. It creates the recognizer for the mode in "com.welvarex.idcard.recognizeMode",
// shows "com.welvarex.card.scanTips", hands each camera preview frame to the recognizer and ends with
// the SDK's result codes: 1 card read (the card and the frame as JPEG in LFIntentTransportData under
// com.welvarex.card.scanResult, .rectifiedImage and .image), 0 cancelled, 2 no camera permission,
// 3 recognizer not created (error_code, error_msg), 5 no card within com.welvarex.card.scan.time.out
// seconds (error_msg). Subclasses take over a read card in onCard.
package com.welvarex.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.welvarex.card.RecognizerInitFailException;
import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.utils.LFIntentTransportData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IDCardActivity extends Activity implements Camera.PreviewCallback {
    protected IDCardRecognizer recognizer;
    protected TextView tips;
    private Camera camera;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tips = new TextView(this);
        tips.setText(getIntent().getStringExtra("com.welvarex.card.scanTips"));
        setContentView(tips);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            end(2, null);
            return;
        }
        try {
            recognizer = new IDCardRecognizer(this,
                    (IDCardRecognizer.Mode) getIntent().getSerializableExtra("com.welvarex.idcard.recognizeMode"));
            camera = Camera.open();
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (RecognizerInitFailException e) {
            end(3, new Intent().putExtra("error_code", e.getExecptionCode()).putExtra("error_msg", e.getMessage()));
            return;
        } catch (IOException | RuntimeException e) {
            end(3, new Intent().putExtra("error_code", -1).putExtra("error_msg", "相机无法打开"));
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                end(5, new Intent().putExtra("error_msg", "扫描超时"));
            }
        }, getIntent().getIntExtra("com.welvarex.card.scan.time.out", 30) * 1000L);
    }

    @Override
    public void onPreviewFrame(byte[] nv21, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        IDCard card = recognizer.recognize(nv21, size.width, size.height);
        if (card != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, jpeg);
            onCard(card, jpeg.toByteArray());
        }
    }

    /** A card was read from a frame, given as JPEG. */
    protected void onCard(IDCard card, byte[] jpeg) {
        LFIntentTransportData data = LFIntentTransportData.getInstance();
        data.putData("com.welvarex.card.scanResult", card);
        data.putData("com.welvarex.card.rectifiedImage", jpeg);
        data.putData("com.welvarex.card.image", jpeg);
        end(1, null);
    }

    @Override
    public void onBackPressed() {
        end(0, null);
    }

    protected void end(int resultCode, Intent data) {
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        setResult(resultCode, data);
        finish();
    }
}
