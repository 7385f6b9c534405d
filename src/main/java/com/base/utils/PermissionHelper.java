/*
 * Requests Android runtime permissions on behalf of a BaseActivity or BaseFragment through
 * EasyPermissions, using one shared helper instance. Each public request method fixes a permission
 * set, a rationale string resource and a request code, then hands them to requestPermission. That
 * method stores the listener on the caller and checks the current grant state. If everything is
 * already granted, the listener is called at once; otherwise the system request is started against
 * the host activity.
 */
package com.base.utils;

import android.Manifest;

import com.base.activity.BaseActivity;
import com.base.fragment.BaseFragment;
import com.zaldafen.nfc.R;

import java.util.Arrays;

import org.xutils.common.util.LogUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @ description: 权限请求工具类
 * <p>
 * 1.相机权限
 * 2.存储权限
 * 3.拨号权限
 * 4.语音权限
 * 5.位置权限
 */

public class PermissionHelper {

    /**
     * 单例
     **/
    private PermissionHelper() {
    }

    /**
     * Returns the one instance held by the nested holder class, which the JVM creates on first use
     * of that class without explicit locking.
     */
    public static PermissionHelper getInstance() {
        return PermissionHelperHolder.instance;
    }

    /**
     * A result code kept well apart from the request codes below, so it cannot be mistaken for one
     * of them.
     */
    public static final int RESULT_PERMISSION_ERROR = 10000;                 // 失败

    /**
     * Request codes are passed to EasyPermissions and come back with the permission result, which
     * is how a result is matched to the call that started it.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 100;                 // 相机权限
    public static final int REQUEST_PERMISSION_STORAGE = 101;                 // 存储权限
    public static final int REQUEST_PERMISSION_CAMERA_STORAGE = 102;            // 相机 + 存储权限
    public static final int REQUEST_PERMISSION_CALL_PHONE = 103;        // 拨号权限
    public static final int REQUEST_PERMISSION_LOCATION = 104;                 // 位置权限

    public static final int REQUEST_PERMISSION_READ_PHONE_STATE = 105;          // 获取设备信息权限
    public static final int REQUEST_PERMISSION_READ_CONTACTS = 106;             // 获取通讯录权限
    public static final int REQUEST_PERMISSION_VOICE = 107;                   // 语音权限
    public static final int REQUEST_PERMISSION_ALL = 107;                   // 全部权限

    /**
     * Holder idiom: the instance is built only when getInstance first touches this class, and
     * class initialisation makes that creation happen once.
     */
    private static class PermissionHelperHolder {
        private final static PermissionHelper instance = new PermissionHelper();
    }

    /**
     * Set on the calling activity or fragment. Only onPermissionsGranted is called from this
     * helper, and only when every requested permission is already held.
     */
    public interface PermissionListener {
        void onPermissionsGranted();

        void onPermissionsDenied();
    }

    /**
     * 请求相机权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_CAMERA)
    public void requestCamera(Object caller, PermissionListener listener) {
        String[] perms = {Manifest.permission.CAMERA};
        requestPermission(caller, perms, R.string.tips_permission_camera, REQUEST_PERMISSION_CAMERA, listener);
    }

    /**
     * 请求存储权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_STORAGE)
    public void requestStorage(Object caller, PermissionListener listener) {
        // Besides the two storage permissions, this set also asks for READ_PHONE_STATE, so the
        // rationale text shown should cover that as well.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        requestPermission(caller, perms, R.string.tips_permission_storage, REQUEST_PERMISSION_STORAGE, listener);
    }

    /**
     * 请求相机 + 存储权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_CAMERA_STORAGE)
    public void requestCameraAndStorage(Object caller, PermissionListener listener) {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        requestPermission(caller, perms, R.string.tips_permission_camera_storage, REQUEST_PERMISSION_CAMERA_STORAGE, listener);
    }

    /**
     * 请求拨号权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_CALL_PHONE)
    public void requestCallPhone(Object caller, PermissionListener listener) {
        String[] perms = {Manifest.permission.CALL_PHONE};
        requestPermission(caller, perms, R.string.tips_permission_call_phone, REQUEST_PERMISSION_CALL_PHONE, listener);
    }

    /**
     * 请求百度语音权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_VOICE)
    public void requestBaiduTTSVoice(Object caller, PermissionListener listener) {
        // Runtime prompting only applies to dangerous permissions in this list, such as storage,
        // phone state and camera; INTERNET and the network or Wi-Fi state entries are granted at
        // install time.
        String[] perms = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
        requestPermission(caller, perms, R.string.tips_permission_voice, REQUEST_PERMISSION_VOICE, listener);
    }

    /**
     * 请求位置权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_LOCATION)
    public void requestLocation(Object caller, PermissionListener listener) {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        requestPermission(caller, perms, R.string.tips_permission_location, REQUEST_PERMISSION_LOCATION, listener);
    }

    /**
     * 请求获取设备信息权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_READ_PHONE_STATE)
    public void requestReadPhoneState(Object caller, PermissionListener listener) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        requestPermission(caller, perms, R.string.tips_permission_read_phone_state, REQUEST_PERMISSION_READ_PHONE_STATE, listener);
    }

    /**
     * 请求全部权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_READ_PHONE_STATE)
    public void requestAllPermission(Object caller, PermissionListener listener) {
        // Union of the sets used by the other request methods plus NFC, except for location and
        // contacts.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE ,
                Manifest.permission.CAMERA ,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,  Manifest.permission.NFC, Manifest.permission.CALL_PHONE};
        requestPermission(caller, perms, R.string.tips_permission_all, REQUEST_PERMISSION_ALL, listener);
    }

    /**
     * 请求获取通讯录权限
     *
     * @param caller
     * @param listener
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_READ_CONTACTS)
    public void requestReadContacts(Object caller, PermissionListener listener) {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        requestPermission(caller, perms, R.string.tips_permission_read_contacts, REQUEST_PERMISSION_READ_CONTACTS, listener);
    }


    /**
     * 请求权限
     *
     * @param caller
     * @param perms
     * @param strId
     * @param requestCode
     * @param listener
     */
    private void requestPermission(Object caller, String[] perms, int strId, int requestCode, PermissionListener listener) {
        // The log is written before the caller type is checked, so an invalid caller is still
        // logged before the exception.
        LogUtil.e("requestPermission：" + Arrays.toString(perms));

        BaseActivity activity;

        // The listener is attached to the caller rather than kept in this shared instance, so
        // concurrent callers do not overwrite each other here.
        if (caller instanceof BaseActivity) {
            activity = (BaseActivity) caller;
            activity.setPermissionListener(listener);
        } else if (caller instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) caller;
            // For a fragment, the permission check and request go through its host activity, so
            // the system result is delivered to the activity.
            activity = fragment.activity;
            fragment.setPermissionListener(listener);
        } else {
            // Any other caller type fails fast, before a listener is stored or any permission is
            // checked.
            throw new IllegalArgumentException("Caller must be a BaseActivity or a BaseFragment.");
        }

        // hasPermissions is true only when every entry in perms is granted; one missing entry
        // sends the whole set to the request path.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            LogUtil.e("requestPermission onPermissionsGranted");

            // A null listener is tolerated; the permissions are then only checked.
            if (listener != null) {
                listener.onPermissionsGranted();
            }

        } else {
            LogUtil.e("requestPermission onPermissionsDenied");

            // The listener is not called here, because the user's answer arrives later through the
            // activity's permission result callback. The strId string is shown as the rationale,
            // and requestCode identifies the result.
            EasyPermissions.requestPermissions(activity, activity.getString(strId), requestCode, perms);
        }
    }

}
