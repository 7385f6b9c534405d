// Stand-in for ShareSDK (cn.sharesdk), which no package registry serves: the activity WeChat opens
// to hand a message to the app. There is no WeChat here; a test starts the subclass with the
// EXTRA_* extras below (or messageIntent(...)): EXTRA_REQUEST "get" calls onGetMessageFromWXReq,
// "show" calls onShowMessageFromWXReq, with a message holding EXTRA_EXT_INFO as app data. The
// activity then finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_REQUEST = "standin_wx_request";
    public static final String EXTRA_EXT_INFO = "standin_wx_ext_info";
    public static final String REQUEST_GET = "get";
    public static final String REQUEST_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        String request = intent == null ? null : intent.getStringExtra(EXTRA_REQUEST);
        if (request == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        String extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
        if (extInfo != null) {
            message.mediaObject = new WXAppExtendObject(extInfo);
        }
        if (REQUEST_GET.equals(request)) {
            onGetMessageFromWXReq(message);
        } else if (REQUEST_SHOW.equals(request)) {
            onShowMessageFromWXReq(message);
        }
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

    /** Test hook: an intent that makes the subclass receive a message as if from WeChat. */
    public static Intent messageIntent(Context context, Class<? extends WechatHandlerActivity> activity,
                                       String request, String extInfo) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(EXTRA_REQUEST, request);
        intent.putExtra(EXTRA_EXT_INFO, extInfo);
        return intent;
    }
}
