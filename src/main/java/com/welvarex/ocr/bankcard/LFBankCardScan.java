/*
 * Bank card recognizer backed by native libraries, kept as one lazily created instance that stores
 * the license location. Callers set that location first. initBankCardScan then reads the license
 * text, copies the two model files out of assets, creates the native instance and sends the device
 * and SDK version config. scanBankCard passes frames to the native recognizer, and
 * releaseIDCardScan destroys the native instance. checkLicenseValid and getRemainingDays compare
 * license dates from native code with today.
 */
package com.welvarex.ocr.bankcard;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.welvarex.ocr.LFCardScanUtils;
import com.welvarex.ocr.LFCommon;

public class LFBankCardScan {
    /**
     * getModelName combines these names and versions into "bankcard_2.6.model" and
     * "bankextra_1.2.model", which must exist as assets to be copied.
     */
    private static final String MODEL_BANKCARD_NAME = "bankcard";
    private static final String MODEL_BANKCARD_EXTRA_NAME = "bankextra";
    private static final String MODEL_BANKCARD_VERSION = "2.6";
    private static final String MODEL_BANKCARD_EXTRA_VERSION = "1.2";

    private static String TAG = "LFBankCardScan";
    /**
     * When this is empty, readPrivateFile opens the files directory itself, which fails and
     * returns null, so the asset is used.
     */
    private String licPath = "";
    private String licAssetsName = "";
    //懒汉式 单例
    public static LFBankCardScan instance = null;

    private LFBankCardScan() {
    }

    public String getLicPath() {
        return licPath;
    }

    public String getLicAssetsName() {
        return licAssetsName;
    }

    /**
     * The second null check inside the class lock makes concurrent first calls share one instance.
     */
    public static LFBankCardScan getInstance() {
        if (instance == null) {
            synchronized (LFBankCardScan.class) {
                if (instance == null) {
                    instance = new LFBankCardScan();
                }
            }
        }
        return instance;
    }

    /**
     * context is not used; the values are only stored and are read again on every init or license
     * check.
     */
    public void initLicensePath(Context context, String licPath, String licAssetsName) {
        this.licPath = licPath;
        this.licAssetsName = licAssetsName;
    }

    public void initLicensePath(Context context, String licAssetsName) {
        initLicensePath(context, "", licAssetsName);
    }

    private String readLicenseString(Context context) throws Exception {
        // Either location is enough; the error is raised only when both are empty.
        if (TextUtils.isEmpty(licPath) && TextUtils.isEmpty(licAssetsName)) {
            throw new Exception(LFCommon.ERROR_INIT_FAILED_NO_LIC_PATH);
        }
        // The private file wins; the asset is read only when the file is missing, unreadable or
        // empty.
        String licStr = LFCardScanUtils.readPrivateFile(context, licPath);
        if (TextUtils.isEmpty(licStr)) {
            licStr = LFCardScanUtils.getAssetResource(context, licAssetsName);
        }
        if (TextUtils.isEmpty(licStr)) {
            throw new Exception(LFCommon.ERROR_CONTENT_FAILED_NO_LIC_PATH);
        }
        return licStr;
    }

    static {
        // Loaded in this order when the class initializes, before any native method can run; a
        // missing library throws UnsatisfiedLinkError.
        System.loadLibrary("sdk_card");
        System.loadLibrary("lf_bankcard");
    }

    public int initBankCardScan(Context context) throws Exception {
        String license = readLicenseString(context);
        // Each path comes from the same name given to copyModeIfNeed, so native code receives the
        // copied file's location. A failed copy is silent here.
        String modelPath = LFCardScanUtils.getModelPath(context, LFCardScanUtils.getModelName(MODEL_BANKCARD_NAME, MODEL_BANKCARD_VERSION));
        LFCardScanUtils.copyModeIfNeed(context, LFCardScanUtils.getModelName(MODEL_BANKCARD_NAME, MODEL_BANKCARD_VERSION));
        String deModelPath = LFCardScanUtils.getModelPath(context, LFCardScanUtils.getModelName(MODEL_BANKCARD_EXTRA_NAME, MODEL_BANKCARD_EXTRA_VERSION));
        LFCardScanUtils.copyModeIfNeed(context, LFCardScanUtils.getModelName(MODEL_BANKCARD_EXTRA_NAME, MODEL_BANKCARD_EXTRA_VERSION));
        int ret = createInstance(license, modelPath, deModelPath);
        // && short-circuits, so if the device config fails the SDK version config is never sent.
        boolean setRet = setConfig(LFCommon.LF_CONFIG_DEVICE, Build.MODEL) &&
                setConfig(LFCommon.LF_CONFIG_SDK_VERSION, LFCardScanUtils.SDK_VERSION);
        Log.i(TAG, "bank card scan createInstance result code:" + ret + ";setRet:" + setRet);
        // For example, ret 0 with setRet false gives -30, ret -15 is returned as is, and ret 0
        // with setRet true gives 0.
        return ret == LFCommon.CV_OK && !setRet ? LFCommon.CUS_SET_CONFIG_ERROR : ret;
    }

    public int initBankCardScan(Context context, String assetsName) throws Exception {
        // Replaces only the asset name; licPath keeps its stored value.
        this.licAssetsName = assetsName;
        return initBankCardScan(context);
    }

    //判断许可证是否过期，true有效，false无效
    public boolean checkLicenseValid(Context context) throws Exception {
        String endtime = getLicenseTime(context);
        if (TextUtils.isEmpty(endtime)) {
            return false;
        } else {
            // The first eight characters are taken as the start date and the last eight as the end
            // date.
            String endTimeStart = endtime.substring(0, 8);
            String endTimeEnd = endtime.substring(endtime.length() - 8, endtime.length());
            //判断是否在有效时间
            if (LFCardScanUtils.getBetweenNowDays(endTimeEnd) >= 0 && LFCardScanUtils.getBetweenNowDays(endTimeStart) <= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    // 返回-1,license检验错误
    public int getRemainingDays(Context context) throws Exception {
        String endtime = getLicenseTime(context);
        if (TextUtils.isEmpty(endtime)) {
            return -1;
        } else {
            String endTimeEnd = endtime.substring(endtime.length() - 8, endtime.length());
            return LFCardScanUtils.getBetweenNowDays(endTimeEnd);
        }
    }

    public String getLicenseTime(Context context) throws Exception {
        String license = readLicenseString(context);
        String endtime;
        if (!TextUtils.isEmpty(license)) {
            // The bytes are decoded with the platform default charset; a null result from native
            // code gives null.
            byte[] bytes = cv_finance_wrapper_get_license_time(license);
            if (bytes != null) {
                endtime = new String(bytes);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return endtime;
    }

    /**
     * @param license   授权的内容
     * @param modelPath 模型路径
     * @return 返回错误码
     */
    private native int createInstance(String license, String modelPath, String delModelPath);


    public native byte[] cv_finance_wrapper_get_license_time(String license) throws Exception;

    /**
     * 裁剪NV21格式的图像数据
     *
     * @param src        要处理的原始数据
     * @param rect       图片截取区域
     * @param dstWdith   要截取图片区域的宽
     * @param dstHeight  要截取图片区域的高
     * @return 裁剪后的数据
     */
    public native static byte[] clipNv21Byte(byte[] src, Rect rect, int dstWdith, int dstHeight);


    /**
     * 获取SDK版本
     * @return  SDK版本
     */
    public static String getSDKVersion() {
        return LFCardScanUtils.SDK_VERSION;
    }

    private static native void destroyInstance();

    private static native boolean setConfig(int cfg_key, String cfg_value);

    private native static BankCard recognize(byte[] src, int width, int height, Rect rect,
                                             boolean direction,
                                             boolean multiObject,
                                             boolean trim);

    /**
     * 释放识别工具
     */
    public static void releaseIDCardScan() {
        destroyInstance();
    }

    /**
     * Forwards every argument unchanged to the native recognize, so the meaning of rect and the
     * flags is set entirely by native code.
     */
    public static BankCard scanBankCard(byte[] src, int width, int height, Rect rect,
                                        boolean direction,
                                        boolean multiObject,
                                        boolean trim) {
        return recognize(src, width, height, rect, direction, multiObject, trim);


    }
}
