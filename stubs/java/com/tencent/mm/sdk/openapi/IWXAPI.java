// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no package registry serves:
// the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands an answer carried by the intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Passes the request to WeChat; false when WeChat is not there to take it. */
    boolean sendReq(BaseReq req);
}
