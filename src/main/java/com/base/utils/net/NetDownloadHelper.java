package com.base.utils.net;

import com.base.BaseInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载（GET），保存到 BaseInfo.savePath（缺省 ROOT_DIR/apk）；进度经 onLoading 回调，结果文件见 NetResponseInfo.getFile()。
 */
public class NetDownloadHelper {

    private static final NetDownloadHelper INSTANCE = new NetDownloadHelper();

    private final Set<NetTask> tasks = Collections.newSetFromMap(new ConcurrentHashMap<NetTask, Boolean>());

    public static NetDownloadHelper getInstance() {
        return INSTANCE;
    }

    public void download(String url, String fileName, NetRequestCallBack cb) {
        File dir = BaseInfo.savePath != null ? BaseInfo.savePath : new File(BaseInfo.ROOT_DIR, "apk");
        NetTask.start(new NetRequestInfo(url, new HashMap<String, String>()), new File(dir, fileName), cb, tasks);
    }

    /** 取消进行中的下载，回调 onCancelled */
    public void cancel() {
        NetTask.cancelAll(tasks);
    }
}
