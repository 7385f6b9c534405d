/*
 * Holds process-wide state in static fields: the current user and token, storage directories and a
 * cached list of person records. User data, token and person records are persisted through
 * DBHelper's keyed storage. The getters re-read storage on every call and overwrite the matching
 * static field, so each field reflects the last read or write. Directory paths are fixed at class
 * load from external storage when mounted, otherwise from the app files directory, so
 * BaseApplication's context must exist before this class is first touched.
 */
package com.base;

import android.os.Environment;
import android.provider.Settings;

import com.base.application.BaseApplication;
import com.base.utils.BaseUtils;
import com.base.utils.DBHelper;
import com.base.utils.TimeUtils;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 全局信息，主要包括登录用户、凭证、本地目录及人员列表
 */
public class BaseInfo implements BaseData {

    private static final String TAG = "FaceServer";

    public static File savePath = null;

    
    public static boolean isFirstStart = false;

    public static String device_id = null;

    public final static String IMG_SUFFIX = ".jpg";

    public static String net_error_tips = null;


    public static String app_dir = BaseApplication.getAppContext().getFilesDir().getAbsolutePath();
    /**
     * Resolved once at class load, so a card mounted later does not move the path; for example,
     * with no card mounted the root is the app files directory plus "ksxy".
     */
    public static String ROOT_DIR = (ExistSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : app_dir) + File.separator + "ksxy";
	public static String REGISTER_DIR = ROOT_DIR + File.separator + "register";
	public static String REGISTER_FAILED_DIR = ROOT_DIR + File.separator + "failed";
	public static String Sign_DIR = (ExistSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : app_dir) + File.separator + "ksxy/sign";
	public static String CARD_DIR = ROOT_DIR + File.separator + "cardImg/" ;//默认名片保存路径
	public static String WORD_DIR = ROOT_DIR + File.separator + "word/" ;

    public static String overdueTime = null;

    /**
     * 存储本地图片用于注册的目录
     */
    public static final String SAVE_IMG_DIR = "register" + File.separator + "imgs";
    private static final String SAVE_FEATURE_DIR = "register" + File.separator + "features";

    public static User me = null;
    public static String pp_token = null;
    public static String channel_name = null;
    public static int version_code = 0;
    public static String version_name = null;
    public static String package_name = null;
    public static int pageAmount = 10;
    public static boolean isNewUser = false;
    public static boolean isUpdateAuto = false;

    /**
     * Shared cache filled by getPersonModelListList; getPersonModelSize counts this list without
     * reading storage, so it reports the size from the last load.
     */
    public static List<PersonModel> personModelListList = new ArrayList<>();

    /**
     * Reads the token fresh from storage; a null or empty token counts as logged out.
     */
    public static boolean isLogin() {
        LogUtil.e("token===" + getPp_token());
        return !BaseUtils.isEmptyString(getPp_token()) ? true : false;
    }

    public static String getPp_token() {
        pp_token = DBHelper.getStringData("pp_token", null);
        return pp_token;
    }

    /**
     * Writes storage only; the static field catches up on the next getPp_token call.
     */
    public static void setPp_token(String pp_token) {
        DBHelper.putStringData("pp_token", pp_token);
    }


    /**
     * Reuses a single User instance and refills every field from storage on each call; unset keys
     * give null, except nation, which defaults to "汉", and gender, which defaults to 0.
     */
    public static User getMe() {
        if (me == null) {
            me = new User();
        }
        me.setId(DBHelper.getStringData("user_id", null));
        me.setPhone(DBHelper.getStringData("user_phone", null));
        me.setToken(DBHelper.getStringData("pp_token", null));
        me.setName(DBHelper.getStringData("user_name", null));
        me.setHead_img(DBHelper.getStringData("head_img", null));
        me.setNation(DBHelper.getStringData("nation", "汉"));
        me.setPersoncode(DBHelper.getStringData("personcode", null));
        me.setGender(DBHelper.getIntData("gender",0));
        return me;
    }

    /**
     * The passed user becomes the shared instance and its fields are written to storage, so a null
     * argument throws before anything is saved.
     */
    public static void setMe(User user) {
        me = user;
        me.setHead_img(me.getHead_img());
        me.setPhone(me.getPhone());
        me.setId(me.getId());
        me.setName(me.getName());
        DBHelper.putStringData("user_phone", me.getPhone());
        DBHelper.putStringData("user_id", me.getId());
        DBHelper.putStringData("user_name", me.getName());
        DBHelper.putStringData("head_img", me.getHead_img());
        DBHelper.putStringData("nation", me.getNation());
        DBHelper.putStringData("pp_token", me.getToken());
        DBHelper.putStringData("personcode", me.getPersoncode());
        DBHelper.putIntData("gender", me.getGender());


    }

    public static void setOverdueTime(String time) {
        DBHelper.putStringData("overdue_time", time);
    }

    /**
     * An empty string, not null, is returned when no time has been stored.
     */
    public static String getOverdueTime() {
        return DBHelper.getStringData("overdue_time", "");
    }

    /*
     * 判断SDCard是否存在
     * */
    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }
    /**数据库*/

    /**
     * 离线保存大量人员信息
     * @param lg
     */
    public static void setPersonModelList(List<PersonModel> lg) {
        // Each record's updateDate is converted with TimeUtils into update_time before it is
        // stored; an empty list stores nothing.
        for (int i = 0; i < lg.size(); i++) {
            PersonModel personModel = lg.get(i);
            personModel.setUpdate_time(TimeUtils.dateToStamp(personModel.getUpdateDate()));
            DBHelper.putPersonModel(lg.get(i));
        }
    }

    public static int getPersonModelSize() {
        return personModelListList != null ? personModelListList.size() : 0;
    }

    /**
     * Returns the shared cache instance after replacing its contents with the stored records; when
     * storage holds none, it returns null and leaves the cache as it was.
     */
    public static List<PersonModel> getPersonModelListList() {
        List<PersonModel> personModelList = DBHelper.getPeronModelList();
        if (personModelList.size() > 0) {
            personModelListList.clear();
            personModelListList.addAll(personModelList);
            return personModelListList;
        }
        return null;
    }
    public static void setPersonRegisterInitModelListList(){
        // When stored records exist, the cache is emptied and each record is written back to
        // storage, but the cache is not refilled here.
        List<PersonModel> personModelList = DBHelper.getPeronModelList();
        if (personModelList.size() > 0) {
            personModelListList.clear();
            for(int i = 0;i <personModelList.size();i++ ){
                DBHelper.putPersonModel(personModelList.get(i));
            }
        }
    }

    /** 获取 Android Id
     * @Function BaseInfo.java
     */
    public static String getDeviceId() {
        // Returns the platform's ANDROID_ID from Settings.Secure through the application content
        // resolver.
        return Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 退出清除数据
     */
    public static void doExitLogin() {
        // Clears the user keys first, then the token, which leaves isLogin false afterwards.
        BaseInfo.clearUser();
        BaseInfo.clearPp_token();
    }

    /**清除用户信息
     * @Function BaseInfo.java
     */
    public static void clearUser() {
        // Only the keys listed below are reset; nation, personcode and gender keep their stored
        // values, so getMe still returns them after a logout.
        me = null;
        DBHelper.putStringData("user_id", null);
        DBHelper.putStringData("user_name", null);
        DBHelper.putStringData("head_img", null);
        DBHelper.putStringData("user_phone", null);
        DBHelper.putStringData("3rd_type", null);
        DBHelper.putStringData("3rd_open_id", null);
        DBHelper.putBooleanData("is_bind_phone", false);
    }
    /**
     * 清除 pp_token
     */
    public static void clearPp_token() {
        // Clears both the cached field and the stored value, which setPp_token alone does not do.
        pp_token = null;
        BaseInfo.setPp_token(null);
    }





}
