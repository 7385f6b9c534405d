/*
 * Fetches licence metadata from a URL, downloads the licence text it points to, checks that text
 * against the metadata's MD5, and writes it under the app's files directory. One shared instance
 * holds the context, target path and listener from the latest downLoadLic call, and the
 * asynchronous callbacks read those fields later. Control moves through nested callbacks:
 * downLoadLic parses the JSON, downLoadLicContent verifies the hash, and saveLicFile writes or
 * replaces the file. Most paths end in setResult, which reports the outcome to the listener.
 */
package com.welvarex.network;

import android.content.Context;
import android.text.TextUtils;

import com.welvarex.utils.LFLog;
import com.welvarex.utils.LFSDCardUtils;
import com.welvarex.utils.MD5Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器获取lic 并保存到本地缓存
 *
 */
public class LFLicDownloadManager {

    private static String TAG = LFLicDownloadManager.class.getSimpleName();

    /**
     * Outcome of the last reported download, written by setResult.
     */
    private boolean isSuccess;
    private LFLicenceModel licResult;
    private String licPath;
    private static LFLicDownloadManager instance;
    private DownloadListener listener;
    private Context mContext;
    private String errorMsg;

    private LFLicDownloadManager() {

    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that two threads
     * racing on first use end up with the same object.
     */
    public static LFLicDownloadManager getInstance() {
        if (instance == null) {
            synchronized (LFLicDownloadManager.class) {
                if (instance == null) {
                    instance = new LFLicDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 下载lic信息
     * @param url
     * @param licPath
     * @param listener
     */
    public void downLoadLic(Context context, String url, String licPath, final DownloadListener listener) {
        // These fields are read later inside the network callbacks and saveLicFile, so they must
        // be set before the request is sent.
        mContext = context;
        this.licPath = licPath;
        this.listener = listener;

        LFNetRequestUtils.getRequest(url, new LFNetRequestCallback() {
            @Override
            public void completed(String response) {
                LFLog.i(TAG + "response:" + response);

                // An empty or unparsable response is reported as missing licence info; parse
                // errors are only printed.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        setResult(false,"服务器返回lic信息为空");
                        return;
                    }

                    // The JSON is read for md5, lic_url, start_time and expired_time; only lic_url
                    // and md5 are used further on.
                    licResult = new LFLicenceModel();
                    try {
                        licResult.md5 = jsonObject.getString("md5");
                        licResult.lic_url = jsonObject.getString("lic_url");
                        licResult.start_time = jsonObject.getLong("start_time");
                        licResult.expired_time = jsonObject.getLong("expired_time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (licResult != null) {
                        downLoadLicContent(licResult.lic_url, licResult.md5);
                    } else {
                        setResult(false,"服务器返回lic信息为空");
                    }
                } else {
                    setResult(false,"服务器返回lic信息为空");
                }
            }

            @Override
            public void failed(int statusCode, String errorMsg) {
                super.failed(statusCode, errorMsg);
                setResult(false,"error:" + errorMsg);
                LFLog.i(TAG + "code:" + statusCode +";error:" + errorMsg);
            }
        });
    }

    /**
     * 根据lic_url下载 lic文件内容
     * @param lic_url
     */
    private void downLoadLicContent(String lic_url, final String licMD5) {
        LFNetRequestUtils.getRequest(lic_url, new LFNetRequestCallback() {
            @Override
            public void completed(String response) {
                LFLog.i(TAG + "response:" + response);
                // The downloaded text is hashed with MD5Util and compared to the md5 from the
                // metadata; TextUtils.equals also counts two nulls as equal.
                String s2 = MD5Util.MD5(response);
                if (TextUtils.equals(licMD5, s2)) {
                    saveLicFile(response);
                } else {
                    setResult(false,"md5校验失败");
                    LFLog.i(TAG +"md5校验失败");
                }
            }

            @Override
            public void failed(int statusCode, String errorMsg) {
                // A failed content download is reported with the same message as a hash mismatch.
                super.failed(statusCode, errorMsg);
                setResult(false,"md5校验失败");
                LFLog.i(TAG +"md5校验失败");
            }
        });
    }

    /**
     * 校验成功后把lic文件内容保存到应用目录中
     * @param s2
     */
    private void saveLicFile(String s2) {
        // Without a target path nothing is written and the listener is not called.
        if (TextUtils.isEmpty(licPath)) {
            return;
        }
        // licPath is taken relative to the files directory and must start with a separator:
        // "/lic/a.lic" gives licName "a.lic", and licPath becomes filesDir + "/lic/a.lic".
        String[] split = licPath.split(File.separator);
        String licName = split[split.length - 1];
        licPath = mContext.getFilesDir().getAbsolutePath() + licPath;
        File file = new File(licPath);

        // An existing file is first copied into a temp folder beside it, so the old content can be
        // copied back if writing the new content fails.
        if (file.exists()) {
            String tempPath = file.getParent() + File.separator + "temp";
            String copyPath = tempPath + File.separator + licName;
            if (LFSDCardUtils.copyFile(licPath, copyPath)) {
                if (file.delete()) {
                    // A true result means the new content was written in place of the deleted
                    // file.
                    boolean isRename = LFSDCardUtils.saveFile(file, s2);
                    if (!isRename) {
                        LFSDCardUtils.copyFile(copyPath, licPath);
                        setResult(false,"替换失败");
                    } else {
                        setResult(true,"下载并替换成功");
                    }

                    // The temp copy is removed whichever way the write turned out.
                    File tempDir = new File(tempPath);
                    LFSDCardUtils.deleteFile(tempDir);
                } else {
                    setResult(false,"替换失败");
                }
            } else {
                setResult(false,"替换失败");
            }
        } else {
            // With no existing file, the content is written directly.
            boolean isSuccess = LFSDCardUtils.saveFile(file, s2);
            if (isSuccess) {
                setResult(true,"下载并保存成功");
            } else {
                setResult(false,"保存失败");
            }
        }
    }

    /**
     * 接口回调lic 下载结果
     * @param isSuccess
     */
    private void setResult(boolean isSuccess,String errorMsg) {
        // The listener from the latest downLoadLic call receives the result; with no listener,
        // only isSuccess is recorded.
        this.isSuccess = isSuccess;
        if (listener != null) {
            listener.onDownload(isSuccess,errorMsg);
        }
    }

    /**
     * Receives true on success, with msg describing the outcome or the error.
     */
    public interface DownloadListener {
        void onDownload(boolean status,String msg);
    }
}
