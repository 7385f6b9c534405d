/*
 * Shows the image URLs from the intent in a ViewPager with a position label. The adapter builds
 * one ImageView per page and Glide loads into it. The page listener and the start position keep
 * the label current.
 */
package com.base.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldafen.nfc.R;

/**
 * Full-screen viewer of the photos given in "imgUrls", opened at "position"; swiping pages
 * through them.
 */
public class PhotoScaleActivity extends BaseActivity {
    private String[] imgUrls;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_scale);
        setTitleBarVisibility(false);
        imgUrls = getIntent().getStringArrayExtra("imgUrls");
        // Without the extra, the pager is simply empty.
        if (imgUrls == null) {
            imgUrls = new String[0];
        }
        tv_index = findViewById(R.id.tv_index);
        ViewPager vp_photo = findViewById(R.id.vp_photo);
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself, so identity matches a page to its
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoScaleActivity.this);
                Glide.with(imageView).load(imgUrls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes each view the pager no longer keeps, so only pages near the current one
                // hold images.
                container.removeView((View) object);
            }
        });
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the start index to the list: 5 with three URLs gives 2, and with no URLs min
        // gives -1, which max lifts to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), imgUrls.length - 1));
        vp_photo.setCurrentItem(position);
        // The label is also set here because no page change happens when the start index is the
        // pager's current one; with no URLs it reads 1/0.
        showIndex(position);
    }

    private void showIndex(int position) {
        tv_index.setText((position + 1) + "/" + imgUrls.length);
    }
}
