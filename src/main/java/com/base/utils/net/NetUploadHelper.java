package com.base.utils.net;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带文件的请求（文件随表单上传），可统一取消。
 */
public class NetUploadHelper {

    private static final NetUploadHelper INSTANCE = new NetUploadHelper();

    private final Set<NetTask> tasks = Collections.newSetFromMap(new ConcurrentHashMap<NetTask, Boolean>());

    public static NetUploadHelper getInstance() {
        return INSTANCE;
    }

    void upload(NetRequestInfo request, NetRequestCallBack cb) {
        NetTask.start(request, null, cb, tasks);
    }

    /** 取消进行中的上传，回调 onCancelled */
    public void cancel() {
        NetTask.cancelAll(tasks);
    }
}
