// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no package registry serves:
// the base of the requests an app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Free text the app may set to match a later answer to this request. */
    public String transaction;

    /** Kind of request; the answer to it carries the same value. */
    public abstract int getType();
}
