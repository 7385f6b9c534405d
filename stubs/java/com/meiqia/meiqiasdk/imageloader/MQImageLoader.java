// Stand-in for the Meiqia customer-chat SDK (com.meiqia.meiqiasdk), which no package registry
// serves: how the chat screen loads pictures; the app supplies one through MQImage.
package com.meiqia.meiqiasdk.imageloader;

import android.widget.ImageView;

public interface MQImageLoader {

    /** Shows the picture at path (file path or URL) in imageView. */
    void displayImage(ImageView imageView, String path);
}
