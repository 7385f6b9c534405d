package com.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.zaldafen.nfc.R;

/**
 * Banner: shows one image at a time and moves on every switchTime ms; a row of dots in ovalLayout
 * marks the image shown. Images load with Glide; the plain icon_ad_default shows while one loads
 * and when it cannot be loaded.
 */
public class MyAdGallery extends ViewFlipper {
    private LinearLayout ovalLayout;
    private int focusedId;
    private int normalId;

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Context context, String[] urls, int switchTime, LinearLayout ovalLayout, int focusedId, int normalId) {
        this.ovalLayout = ovalLayout;
        this.focusedId = focusedId;
        this.normalId = normalId;
        removeAllViews();
        ovalLayout.removeAllViews();
        for (String url : urls) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Drawable placeholder = ContextCompat.getDrawable(context, R.mipmap.icon_ad_default);
            Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(image);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView dot = new ImageView(context);
            dot.setPadding(6, 0, 6, 0);
            ovalLayout.addView(dot);
        }
        setDisplayedChild(0);
        setFlipInterval(switchTime);
        startFlipping();
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        for (int i = 0; ovalLayout != null && i < ovalLayout.getChildCount(); i++) {
            ((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == getDisplayedChild() ? focusedId : normalId);
        }
    }
}
