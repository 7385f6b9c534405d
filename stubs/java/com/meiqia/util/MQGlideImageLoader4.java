// Stand-in for the app-side picture loader of the Meiqia customer-chat SDK (com.meiqia.util),
// which is not in the first commit: loads pictures for the chat screen with Glide 4.
package com.meiqia.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;

public class MQGlideImageLoader4 implements MQImageLoader {

    @Override
    public void displayImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
