// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no package registry serves:
// the base of the answers WeChat hands back to the app's callback activity.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 done, -1 error, -2 cancelled by the user. */
    public int errCode;

    public String errStr;

    public String transaction;

    /** Kind of request this answers. */
    public abstract int getType();
}
