/*
 * Shows the result of a front-side card scan: a camera-aperture image, the cropped card, a face
 * region cut from that crop, and a list with a name row and a number row. The constructors inflate
 * a fixed layout and look up its views once. refreshData then fills the images. Through
 * initCardContent and getCardItemContentView it rebuilds the rows, cutting the name and number
 * images out of the same crop bitmap with rectangles taken from the result data.
 */
package com.zaldafen.nfc.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldafen.nfc.R;
import com.zaldafen.nfc.ocr.viewmodel.IDCardViewData;

public class LFFrontQuickCardResultView extends LinearLayout {

    /**
     * These are looked up once in initView from the inflated layout. Any of them can stay null,
     * which is why every later use checks them first.
     */
    private ImageView mIvCrop;
    private ImageView mIvCameraAperture;
    private LinearLayout mCardContent;
    private ImageView mIvFace;

    public LFFrontQuickCardResultView(Context context) {
        super(context);
        this.init(context);
    }

    public LFFrontQuickCardResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public LFFrontQuickCardResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        // With a null context nothing is inflated and every view field stays null, so later
        // refreshData calls only skip their work.
        if (context != null) {
            View rootView = inflate(context, R.layout.layout_view_front_card_result, null);
            addView(rootView);
            this.initView();
        }
    }

    private void initView() {
        mIvCrop = this.findViewById(R.id.id_iv_front_card_crop);
        mIvCameraAperture = this.findViewById(R.id.id_iv_front_card_camera_aperture);
        mIvFace = this.findViewById(R.id.id_iv_front_card_face_image);
        mCardContent = this.findViewById(R.id.id_llyt_card_content);
    }

    public void refreshData(IDCardViewData idCardResult, boolean isAuthenticationPass, Bitmap cameraAperture, Bitmap cropBitmap) {
        if (null != mIvCameraAperture) {
            mIvCameraAperture.setImageBitmap(cameraAperture);
        }
        if (null != mIvCrop) {
            mIvCrop.setImageBitmap(cropBitmap);
        }
        // The face is a fixed fraction of the crop, with each division done before its multiply.
        // For an 800×700 crop: x = 800/8*5 = 500, y = 700/7 = 100, width = 800/3 = 266, height =
        // 700/5*3 = 420. The region then ends at 766 and 520, inside the bitmap.
        if (null != mIvFace && null != cropBitmap) {
            int bitmapHeight = cropBitmap.getHeight();
            int bitmapWidth = cropBitmap.getWidth();
            Bitmap faceBitmap = Bitmap.createBitmap(cropBitmap, bitmapWidth / 8 * 5, bitmapHeight / 7, bitmapWidth / 3, bitmapHeight / 5 * 3);
            mIvFace.setImageBitmap(faceBitmap);
        }
        // A null result leaves the earlier rows in place, while the three images above are still
        // replaced.
        if (null != idCardResult) {
            // The rows of an earlier result are replaced by this result's name and number rows.
            initCardContent(idCardResult, cropBitmap, isAuthenticationPass);
        }
    }

    /**
     * Clears the container before adding rows, so repeated calls never stack duplicate rows. The
     * name image goes to its row's right slot and the number image to its row's bottom slot.
     */
    private void initCardContent(IDCardViewData idCardResult, Bitmap cropBitmap, boolean isAuthenticationPass) {
        if (null == mCardContent) {
            return;
        }
        mCardContent.removeAllViews();
        //姓名
        Bitmap nameBitmap = null;
        //号码
        Bitmap numberBitmap = null;
        if (null != cropBitmap) {
            Rect imgName = idCardResult.getImgName();
            Rect imgID = idCardResult.getImgID();
            // A region is cut only when it lies inside the crop and is not empty; otherwise the
            // row shows no image.
            if (null != imgName && imgName.left >= 0 && imgName.top >= 0 && !imgName.isEmpty() && imgName.right < cropBitmap.getWidth() && imgName.bottom < cropBitmap.getHeight()) {
                // For a 600×400 crop and a name rect of (50, 40, 300, 90), 300 < 600 and 90 < 400
                // pass, and a 250×50 bitmap is cut from (50, 40). The bounds use strict less-than,
                // so a rect reaching exactly the crop's right or bottom edge is skipped.
                nameBitmap = Bitmap.createBitmap(cropBitmap, imgName.left, imgName.top, imgName.right - imgName.left, imgName.bottom - imgName.top);
            }
            if (null != imgID && imgID.left >= 0 && imgID.top >= 0 && !imgID.isEmpty() && imgID.right < cropBitmap.getWidth() && imgID.bottom < cropBitmap.getHeight()) {
                numberBitmap = Bitmap.createBitmap(cropBitmap, imgID.left, imgID.top, imgID.right - imgID.left, imgID.bottom - imgID.top);
            }
        }
        View nameView = getCardItemContentView("姓名", idCardResult.getStrName(), nameBitmap, null, isAuthenticationPass);
        mCardContent.addView(nameView);
        View numberView = getCardItemContentView("号码", idCardResult.getStrID(), null, numberBitmap, isAuthenticationPass);
        mCardContent.addView(numberView);
    }


    /**
     * Inflates a fresh item layout on each call. An image slot is made visible only when its
     * bitmap is non-null; otherwise it keeps the visibility the layout gives it.
     */
    private View getCardItemContentView(String title, String content, Bitmap rightBitmap, Bitmap bottomBitmap, boolean isAuthenticationPass) {
        View rootView = inflate(getContext(), R.layout.layout_view_quick_card_result_item, null);
        TextView tvTitle = rootView.findViewById(R.id.id_tv_title);
        TextView tvContent = rootView.findViewById(R.id.id_tv_content);
        ImageView ivRight = rootView.findViewById(R.id.id_iv_right);
        ImageView ivBottom = rootView.findViewById(R.id.id_iv_bottom);
        // The content text is enabled only when authentication passed, so its disabled state marks
        // a result that did not pass.
        tvContent.setEnabled(isAuthenticationPass);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvContent != null) {
            tvContent.setText(content);
        }
        if (null != ivRight && null != rightBitmap) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageBitmap(rightBitmap);
        }
        if (null != ivBottom && null != bottomBitmap) {
            ivBottom.setVisibility(View.VISIBLE);
            ivBottom.setImageBitmap(bottomBitmap);
        }
        return rootView;
    }

}
