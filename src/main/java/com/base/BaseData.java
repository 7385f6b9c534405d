/*
 * Collects the app's shared constants: intent keys, request and result codes, photo limits and
 * server addresses, which any class can use by implementing this interface. The build environment
 * constant selects the server host and tips prefix, and the URL constants are built from that
 * choice. Device brand, model and API level come from Build, and the status bar height is computed
 * once, when the interface is first initialised.
 */
package com.base;

import android.os.Build;

import com.base.utils.SizeUtils;
import com.zaldafen.nfc.R;

public interface BaseData {

    String KEY_BUNDLE = "Bundle";

    /*
     * Picasso加载图片时缺省图和失败图
     * */
    int PICASSO_PLACEHOLDER = R.color.transparent;
    int PICASSO_ERROR = R.color.transparent;

    /*
     * 编译版本选择
     * */
    enum VERSION {DEBUG, RELEASE}

    VERSION VERSION_TYPE = VERSION.DEBUG;

    /*
     * 编译环境选择
     * */
    enum ENVIRONMENT {TEST, FORMAL}

    /**
     * Switching this to TEST selects the first host and the "app." tips prefix, while FORMAL
     * selects the second host and an empty prefix.
     */
    ENVIRONMENT ENVIRONMENT_TYPE = ENVIRONMENT.FORMAL;
    /*
     * 按编译环境选择服务器
     * */
    String URL_HEADER =  ENVIRONMENT_TYPE.equals(ENVIRONMENT.TEST)?"192.168.3.11:8075":"server.example:8057";
    String URL_HEADER_TIPS = ENVIRONMENT_TYPE.equals(ENVIRONMENT.TEST) ? "app." : "";




    /*
     * 服务器地址
     * */
    String URL_SITE_HEADER = URL_HEADER;
    /**
     * Every request and download address derives from the host chosen above: URL_REQUEST equals
     * this base, and URL_DOWNLOAD_APP appends the download page path.
     */
    String URL_BASE = "http://" + URL_SITE_HEADER;
    String URL_REQUEST = URL_BASE;
    String URL_DOWNLOAD_APP = URL_BASE + "/app/download/index.html";





    int TIME_EXIT = 2000;

    int HANDLER_TIME_DOWN = 1;

    /*
     * 请求回调
     * */
    int REQUEST_PERSON_UPDATE = 0;

    int RESULT_USERINFO = 200;

    /*
     * 图片预览
     * */
    String KEY_PREVIEW_URL = "PreviewUrl";

    String KEY_PREVIEW_TITLE = "PreviewTitle";

    /*
     * 网络请求参数
     * */
    String CLIENT_TYPE = "android";

    String PHONE_BRAND = android.os.Build.BRAND;

    String PHONE_MODEL = android.os.Build.MODEL;

    int version_api = android.os.Build.VERSION.SDK_INT;

    /**
     * Gates the status bar measurement below, so devices older than KitKat get a height of 0.
     */
    boolean isOverKitKat = version_api >= android.os.Build.VERSION_CODES.KITKAT;

    /**
     * Evaluated once at interface initialisation through SizeUtils, so SizeUtils must be usable by
     * the time any constant here is first read.
     */
    int statusBarHeight = isOverKitKat ? SizeUtils.getStatusBarHeight() : 0;


    int ICON_ARROW_WIDTH = 24;

    int ICON_ARROW_HEIGHT = 40;




    int REQUEST_DOWNLOAD = 1;

    int REQUEST_PHOTO = 1;

    int REQUEST_VIDEO = 3;

    int REQUEST_AUDIT = 2;

    int REQUEST_REGISTER = 2;
    int REQUEST_BOOT = 31;
    int REQUEST_WELCOME = 32;
    int REQUEST_CROP = 4;

    public static final int REQUEST_LOGIN = 5;

    @Deprecated
    int REQUEST_PHOTO_LIST = 23;

    @Deprecated
    int REQUEST_PHOTO_SET_ADD = 24;

    @Deprecated
    int REQUEST_PHOTO_SET_EDIT = 25;

    int PHOTO_ZOOM_LEVEL_1 = 240;
    /*
     * 压缩图片的宽高程度
     * */


    int LIMIT_PHOTO_MAX_WIDTH = 1080;
    int LIMIT_PHOTO_MAX_HEIGHT = 1920;
    int SHOP_TYPE_ORG = 1;
}
