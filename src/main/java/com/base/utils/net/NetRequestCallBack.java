package com.base.utils.net;

/**
 * 网络请求回调，全部在主线程调用。
 * onSuccess：服务器返回成功；onError：服务器返回错误（提示信息见 getMessage()）；onFailure：网络或传输失败。
 */
public abstract class NetRequestCallBack {

    public void onStart() {
    }

    public void onCancelled() {
    }

    /**
     * @param progress 0..1
     */
    public void onLoading(long total, long current, float progress, boolean isDownloading) {
    }

    public abstract void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo);

    public abstract void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo);

    public abstract void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo);
}
