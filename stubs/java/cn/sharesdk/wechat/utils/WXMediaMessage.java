// Stand-in for ShareSDK (cn.sharesdk), which no package registry serves: a message WeChat passes
// to the app's WXEntryActivity.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** What the message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
