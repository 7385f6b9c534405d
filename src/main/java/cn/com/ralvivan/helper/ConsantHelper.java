/*
 * Shared constants: two version strings, three log tag names, and integer status codes for reader
 * events such as no network, read start, progress, warning, failure, success, completion and photo
 * read.
 */
package cn.com.ralvivan.helper;

public final class ConsantHelper {
    public final static String VERSION = "5";
    public final static String STSDKVER = "1.1.2";

    public final static String DEVICE_LOG = "SENTER.DEVICE_LOG";
    public final static String CARD_LOG = "SENTER.NFC_CARD_LOG";
    public final static String STAGE_LOG = "SENTER.STAGE_LOG";

    //没网络
    public final static int SERVER_CANNOT_CONNECT = 90000001;
    //读卡开始
    public final static int READ_CARD_START = 10000001;
    //读卡进度
    public final static int READ_CARD_PROGRESS = 20000002;
    //警告
    public final static int READ_CARD_WARNING = 90000008;
    //失败
    public final static int READ_CARD_FAILED = 90000009;
    //成功
    public final static int READ_CARD_SUCCESS = 30000003;
    //全部完成
    public final static int READ_CARD_RESULT = 30000004;

    /**
     * The codes for no network, warning and failure begin with 9, while the other codes begin with
     * 1 to 4.
     */
    public final static int READ_PHOTO_SUCESS = 40000004;
}
