/*
 * Integer result codes, license error messages, and configuration keys for the native setConfig
 * call.
 */
package com.welvarex.ocr;

public class LFCommon {
    // 返回码
    public static final int CV_OK = 0;
    public static final int CV_E_FILE_NOT_FOUND = -7;
    public static final int CV_E_INVALID_APPID = -14;
    public static final int CV_E_AUTH_EXPIRE = -15;
    /**
     * Returned by initBankCardScan only when native creation succeeded but a setConfig call
     * failed.
     */
    public static final int CUS_SET_CONFIG_ERROR = -30;

    /**
     * Thrown by readLicenseString when neither a license path nor an asset name has been set.
     */
    public static final String ERROR_INIT_FAILED_NO_LIC_PATH = "未初始化SDK的License路径, 请调用initLicensePath()完成初始化";
    public static final String ERROR_CONTENT_FAILED_NO_LIC_PATH = "获取License内容失败, 请确认License路径及名称";

    public static final int LF_CONFIG_DEVICE = 0;
    public static final int LF_CONFIG_OS = 1;
    public static final int LF_CONFIG_SDK_VERSION = 2;
    public static final int LF_CONFIG_SYS_VERSION = 3;
    public static final int LF_CONFIG_ROOT = 4;
    public static final int LF_CONFIG_IDFA = 5;
    public static final int LF_CONFIG_CONTROL_SEQ = 6;
    public static final int LF_CONFIG_CUSTOMER = 7;
}
