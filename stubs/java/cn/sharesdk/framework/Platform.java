// Stand-in for ShareSDK (cn.sharesdk), which no package registry serves: a share target.
// There is no share client here: share() logs and keeps the parameters (getLastShareParams).
package cn.sharesdk.framework;

import android.util.Log;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;

    private ShareParams lastShareParams;

    public abstract String getName();

    /** The stand-in has no client app to hand the share to, so nothing leaves the device. */
    public void share(ShareParams params) {
        lastShareParams = params;
        Log.i("ShareSDKStandIn", getName() + ": no client installed, not shared: type "
                + params.getShareType() + " " + params.getImagePath());
    }

    /** Test hook: what the last share() call got, or null. */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    public static class ShareParams {

        private int shareType;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
