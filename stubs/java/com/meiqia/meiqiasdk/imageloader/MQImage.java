// Stand-in for the Meiqia customer-chat SDK (com.meiqia.meiqiasdk), which no package registry
// serves: holds the picture loader the app hands in.
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {

    private static MQImageLoader imageLoader;

    private MQImage() {
    }

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }

    public static MQImageLoader getImageLoader() {
        return imageLoader;
    }
}
