package com.base.utils.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 服务器应答。应答体是 JSON：{"code":0,"message":"...","data":{...}|[...], ...}，code 为 0 表示成功。
 */
public class NetResponseInfo {

    public static final int CODE_SUCCESS = 0;

    private int code = -1;
    private String message = "";
    private String result;
    private JSONObject dataObj;
    private JSONArray dataArr;
    private File file;

    static NetResponseInfo parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        NetResponseInfo info = new NetResponseInfo();
        info.result = text;
        info.code = json.optInt("code", -1);
        info.message = json.optString("message");
        Object data = json.opt("data");
        if (data instanceof JSONObject) {
            info.dataObj = (JSONObject) data;
        } else if (data instanceof JSONArray) {
            info.dataArr = (JSONArray) data;
        }
        return info;
    }

    static NetResponseInfo message(int code, String message) {
        NetResponseInfo info = new NetResponseInfo();
        info.code = code;
        info.message = message == null ? "" : message;
        return info;
    }

    static NetResponseInfo file(File file) {
        NetResponseInfo info = message(CODE_SUCCESS, "");
        info.file = file;
        return info;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** 原始应答文本 */
    public String getResult() {
        return result;
    }

    /** data 对象；data 不是对象时为空对象 */
    public JSONObject getDataObj() {
        return dataObj != null ? dataObj : new JSONObject();
    }

    /** data 数组；data 不是数组时为空数组 */
    public JSONArray getDataArr() {
        return dataArr != null ? dataArr : new JSONArray();
    }

    /** 下载得到的文件 */
    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return result != null ? result : code + " " + message;
    }
}
