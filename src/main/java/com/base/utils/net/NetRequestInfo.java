package com.base.utils.net;

import java.io.File;
import java.util.Map;

/**
 * 一次请求：地址、表单参数，以及可选的随表单上传的文件（Base64 编码后放入 fileKey 参数）。
 */
public class NetRequestInfo {

    private final String url;
    private final Map<String, String> params;
    private final String fileKey;
    private final File file;

    public NetRequestInfo(String url, Map<String, String> params) {
        this(url, params, null, null);
    }

    public NetRequestInfo(String url, Map<String, String> params, String fileKey, File file) {
        this.url = url;
        this.params = params;
        this.fileKey = fileKey;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getFileKey() {
        return fileKey;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return url + " " + params;
    }
}
