package com.welvarex.network;

import com.welvarex.utils.LFLog;

/**
 * Result of an LFNetRequestUtils request, called on the request's background thread.
 * completed gets the body of a 200 reply; failed gets the HTTP status (or -1 when no reply came)
 * and a message. Overrides of failed may call super, which only logs.
 */
public abstract class LFNetRequestCallback {

    /**
     * Runs off the main thread, so views must only be touched after posting back to it.
     */
    public abstract void completed(String response);

    public void failed(int statusCode, String errorMsg) {
        LFLog.i("request failed, code:" + statusCode + ", error:" + errorMsg);
    }
}
