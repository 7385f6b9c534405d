/*
 * Keeps one xUtils DbManager for the "nfc.db" database and wraps it in static helpers. These cover
 * a key-value settings store held in BaseDataEntity rows, plus queries, saves and deletes for
 * PersonModel, SignRecordModel and FaceVerifyRecordModel. Every helper gets the shared manager
 * from getDbInstance, whose holder class opens the database on first use, where the open and
 * upgrade listeners take effect. Each put method first reads the row for its key, then either
 * changes that row or inserts a new one. Most DbExceptions are printed and turned into null, 0 or
 * an empty string instead of being thrown.
 */
package com.base.utils;

import android.content.Context;
import android.database.Cursor;

import com.base.model.BaseDataEntity;
import com.zaldafen.nfc.faceserver.FaceServer;
import com.zaldafen.nfc.model.FaceVerifyRecordModel;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBHelper {
	/**
	 * Key strings of the kind the getXxxData and putXxxData methods below take as the value of the
	 * key column.
	 */
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_PHONE = "user_phone";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_USER_HEAD_IMG = "head_img";
	public static final String KEY_IP_ADDRESS = "ip_address";
	public static final String KEY_HOST_ADDRESS = "host_address";
	public static final String KEY_SITE = "site";
	public static final String KEY_BUILD_SITE = "build_site";
	public static final String KEY_PERSON_LIST = "person_list";
	public static final String KEY_DEVICE = "device";
	public static final String KEY_GENDER = "gender";
	public static final String KEY_NATION = "nation";
	public static final String KEY_ROTATION = "rotation";
	public static final String KEY_OVERDUE_TIME = "overdue_time";
	public static final String KEY_CAMERA_ROTATION = "camera_rotation";
	public static final String KEY_CAMERA_WIDTH = "camera_width";
	public static final String KEY_CAMERA_HEIGHT = "camera_height";
	public static final String KEY_IS_Y_MIRROR = "is_y_mirror";
	public static final String KEY_IS_X_MIRROR = "is_x_mirror";
	public static final String KEY_IS_UPDATE_AUTO = "is_update_auto";
	public static final String KEY_IS_NEED_RESTART = "is_need_restart";
	public static final String KEY_3rd_TYPE = "3rd_type";
	public static final String KEY_3rd_OEPN_ID = "3rd_open_id";
	public static final String KEY_NFC_APP_KEY="nfc_app_key";
	public static final String KEY_NFC_APP_SECRET="nfc_app_secret";
	public static final String KEY_PP_TOKEN="pp_token";
	public static final String KEY_DEVICE_NAME="device_name";
	public static final String KEY_PERSONCODE="personcode";
	public static final String KEY_APP_KEY ="appkey";
	public static final String KEY_APP_SECRET ="appSecret";
	public static final String KEY_UPDATE_PERSONCODE ="update_personcode";
	public static final String KEY_IS_EXIT ="is_exit";
	public static final String KEY_PHONE_DEFAULT = "phone_default";
	public static final String KEY_PHONE_SERVICE = "phone_service";
	public static final String KEY_Bind_DEVICE_MAC_ADDRESS = "bind_device_mac_address";
	public static final String KEY_IS_BIND_PHONE = "is_bind_phone";
	public static final String IS_SHOW_CREDIT = "is_show_credit";
	public static final String IS_SHOW_AD = "is_show_Ad";
	public static final String KEY_CURRENT_PERSON_CODE = "current_person_code";
	public static final String KEY_IS_OPEN_PORT = "is_open_port";
	public static final String KEY_IS_OPEN_LIGHT = "is_open_light";

	/**
	 * Read once, when DbManagerHolder is first loaded, and xUtils calls the upgrade listener with
	 * the old and new version numbers. Write-ahead logging, turned on in onDbOpened, lets SQLite
	 * readers go on while a write is in progress.
	 */
	private static final DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("nfc.db").setDbVersion(7).setDbOpenListener(new DbManager.DbOpenListener() {
		@Override
		public void onDbOpened(final DbManager db) {
			// 开启WAL
			db.getDatabase().enableWriteAheadLogging();
		}
	}).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
		// Each step whose version lies between oldVersion and newVersion adds its columns, so a jump
		// such as 2→7 adds them all. A DbException is only printed, so an upgrade can fail without
		// the caller seeing it.
		@Override
		public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
			try {
				// The version-3 step gives PersonModel its is_success column, which
				// getRegisterNumber filters on.
				if (oldVersion < 3 && newVersion >= 3) {
					db.addColumn(PersonModel.class, "is_success");
					db.addColumn(PersonModel.class, "retry_num");
				}
				if (oldVersion < 4 && newVersion >= 4) {
					db.addColumn(SignRecordModel.class, "type");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	});

	/**
	 * Returns the one manager that all helpers share. The first call loads DbManagerHolder, which
	 * opens the database.
	 */
	public static DbManager getDbInstance() {
		return DbManagerHolder.instance;
	}

	/**
	 * Initialization-on-demand holder: the JVM runs the static block once, on first access, and
	 * its class-initialization lock means concurrent first callers still get a single instance.
	 */
	private static class DbManagerHolder{
		private final static DbManager instance;
		static {
			// xUtils 3.8.5 declares DbException on getDb.
			try {
				instance = x.getDb(dbConfig);
			} catch (DbException e) {
				// An unchecked exception here fails class initialization, so later calls to
				// getDbInstance throw NoClassDefFoundError rather than trying to open the database
				// again.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Returns every settings row, or null if the query fails.
	 */
	public static List<BaseDataEntity> getBaseDataEntityList(){
		DbManager db = getDbInstance();
		try {
			return db.findAll(BaseDataEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes settings rows that hold only defaults: an empty string, int 0 and false, all
	 * together. For example, a row written only by putIntData(key, 0) whose other fields are empty
	 * matches, and getIntData(key, d) then returns d instead of 0. The result is true whenever
	 * rows were found, whether or not any were deleted, and false for an empty list or a failed
	 * query.
	 */
	public static boolean clearNullData(){
		DbManager db = getDbInstance();
		List<BaseDataEntity> list = getBaseDataEntityList();
		if(!BaseUtils.isEmptyList(list)){
			for(BaseDataEntity baseDataEntity : list){
				boolean stringDataIsEmpty = BaseUtils.isEmptyString(baseDataEntity.getStringData());
				boolean intDataIsEmpty = baseDataEntity.getIntData() == 0;
				boolean booleanDataIsEmpty = !baseDataEntity.isBooleanData();
				if(stringDataIsEmpty && intDataIsEmpty && booleanDataIsEmpty){
					baseDataEntity.deleteData(db);
				}

			}
			return true;
		}

		return false;
	}


	/**
	 * Looks up the row by the key column. Null means either that no row exists or that the query
	 * failed, and the get and put methods treat both as missing.
	 */
	public static BaseDataEntity getBaseDataEntity(String key){
		DbManager db = getDbInstance();
		try {
			return db.selector(BaseDataEntity.class).where("key", "=", key).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * An existing row is changed through updateStringData; otherwise a new row carrying the key is
	 * inserted with saveBindingId. The boolean result of whichever call ran is returned. The int
	 * and boolean puts reuse the row found for a key in the same way instead of adding another.
	 */
	public static boolean putStringData(String key, String value){
		DbManager db = getDbInstance();
		BaseDataEntity dbData = getBaseDataEntity(key);
		if(dbData != null){
			dbData.putStringData(value);
			return dbData.updateStringData(db);
		}else{
			dbData = new BaseDataEntity();
			dbData.setKey(key);
			dbData.putStringData(value);
			return dbData.saveBindingId(db);
		}
	}

	/**
	 * A missing row and a null or empty stored string both give defStr, so an empty string can
	 * never be read back as itself.
	 */
	public static String getStringData(String key, String defStr){
		BaseDataEntity dataEntity = getBaseDataEntity(key);
		String stringData = dataEntity==null? null : dataEntity.getStringData();
		if(BaseUtils.isEmptyString(stringData)){
			stringData = defStr;
		}
		return stringData;
	}
	public static boolean putBooleanData(String key, boolean value){
		DbManager db = getDbInstance();
		BaseDataEntity dbData = getBaseDataEntity(key);
		if(dbData != null){
			dbData.putBooleanData(value);
			return dbData.updateBooleanData(db);
		}else{
			dbData = new BaseDataEntity();
			dbData.setKey(key);
			dbData.putBooleanData(value);
			return dbData.saveBindingId(db);
		}
	}

	/**
	 * The default applies only when no row exists. A row created by another put type returns
	 * whatever boolean that row holds.
	 */
	public static boolean getBooleanData(String key, boolean defValue){
		BaseDataEntity dataEntity = getBaseDataEntity(key);
		return dataEntity!=null? dataEntity.isBooleanData() : defValue;
	}


	public static boolean putIntData(String key, int value){
		DbManager db = getDbInstance();
		BaseDataEntity dbData = getBaseDataEntity(key);
		if(dbData != null){
			dbData.putIntData(value);
			return dbData.updateIntData(db);
		}else{
			dbData = new BaseDataEntity();
			dbData.setKey(key);
			dbData.putIntData(value);
			return dbData.saveBindingId(db);
		}
	}

	/**
	 * As with booleans, an existing row wins over defValue even if only its string or boolean was
	 * ever set.
	 */
	public static int getIntData(String key, int defValue) {
		BaseDataEntity dataEntity = getBaseDataEntity(key);
		return dataEntity != null ? dataEntity.getIntData() : defValue;
	}

	/**
	 * Inserts through the entity's saveBindingId and returns that call's boolean.
	 */
	public static boolean putPersonModel(PersonModel personModel){
		DbManager db = getDbInstance();
		return personModel.saveBindingId(db);
	}

	public static boolean putFaceVerifyRecordModel(FaceVerifyRecordModel faceVerifyRecordModel){
		DbManager db = getDbInstance();
		return faceVerifyRecordModel.saveBindingId(db);
	}

	public static List<PersonModel> getPeronModelList(){
		DbManager db = getDbInstance();
		try {
			return db.selector(PersonModel.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Selects the rows whose is_black column equals 1.
	 */
	public static List<PersonModel> getBlackPeronModelList(){
		DbManager db = getDbInstance();
		try {
			return db.selector(PersonModel.class).where("is_black","=",1).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}


	public static List<SignRecordModel> getSignRecordList(){
		DbManager db = getDbInstance();
		try {
			return db.selector(SignRecordModel.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Matches on the personcode column. Null covers both no match and a failed query.
	 */
	public static String getPersonModelName(String id){
		DbManager db = getDbInstance();
		try {
			PersonModel personModel = db.selector(PersonModel.class).where("personcode","=",id).findFirst();
			return personModel==null? null : personModel.getName();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean deletePersonModel(PersonModel personModel){
		DbManager db = getDbInstance();
		return personModel.deleteData(db);
	}

	public static PersonModel getPersonModelById(String id){
		DbManager db = getDbInstance();
		try {
			return db.selector(PersonModel.class).where("personcode","=",id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns at most 100 rows whose is_download is 0, so a caller handling them must query again
	 * for the rest.
	 */
	public static List<PersonModel> getPersonModelUnDownload(){
		DbManager db = getDbInstance();
		try {
			return db.selector(PersonModel.class).where("is_download","=","0").limit(100).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a "registered/total" string: 3 rows with is_register = 1 out of 10 gives "3/10". This
	 * count checks is_register alone, while getRegisterNumber also needs is_success = 1, so the
	 * two numbers can differ. A null total list gives a fixed message, and a query failure gives
	 * an empty string.
	 */
	public static String getRegisterStr(){
		DbManager db = getDbInstance();
		try {
			List<PersonModel> personModels = db.selector(PersonModel.class).findAll();
			List<PersonModel> registerDatas = db.selector(PersonModel.class).where("is_register","=","1").findAll();
			if (personModels != null){
				if (registerDatas != null){
					return registerDatas.size() + "/" + personModels.size();
				}else {
					return "0" + "/" + personModels.size();
				}
			}
			return "暂未获得人员数据。";

		} catch (DbException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns rows that are downloaded but not registered, again capped at 100 per call.
	 */
	public static List<PersonModel> getPersonModelUnRegister(){
		DbManager db = getDbInstance();
		try {
			List<PersonModel> personModels = db.selector(PersonModel.class).
					where("is_download","=","1").and("is_register","=","0").
					limit(100).findAll();
			return personModels;
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * count() returns a long, which is cast to int. Note that 0 also stands for a failed query.
	 */
	public static int getDownloadNumber(){
		DbManager db = getDbInstance();
		try {
			long number = db.selector(PersonModel.class).where("is_download","=","1").count();
			return (int)number;
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int getRegisterNumber(){
		DbManager db = getDbInstance();
		try {
			long number = db.selector(PersonModel.class).where("is_register","=","1").and("is_success","=","1").count();
			return (int)number;
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Reads the largest update_time over all PersonModel rows with raw SQL and passes it to
	 * TimeUtils.times. The single result row is read inside the loop and returned at once, after
	 * the cursor is closed. Null comes back when the cursor is null or the query fails.
	 */
	public static String getLastUpdateTime(){
		DbManager db = getDbInstance();
		try {
			Cursor cursor = db.execQuery(new SqlInfo("select max(update_time) from PersonModel;"));
			if(cursor == null){
				return null;
			}else{
				while (cursor.moveToNext()) {
					long time = cursor.getLong(0);
					LogUtil.e("count====="+time);
					cursor.close();
					return TimeUtils.times(time);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Runs the same query as getSignRecordList.
	 */
	public static List<SignRecordModel> getSignRecordModelList(){
		DbManager db = getDbInstance();
		try {
			return db.selector(SignRecordModel.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<FaceVerifyRecordModel> getFaceVerfiyRecordModelList(){
		DbManager db = getDbInstance();
		try {
			return db.selector(FaceVerifyRecordModel.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}


	public static boolean putSignRecordModel(SignRecordModel signRecordModel){
		DbManager db = getDbInstance();
		return signRecordModel.saveBindingId(db);
	}

	public static boolean deleteSignRecordModel(SignRecordModel signRecordModel){
		DbManager db = getDbInstance();
		return signRecordModel.deleteData(db);
	}

	public static boolean deleteFaceVerifyModel(FaceVerifyRecordModel recordModel){
		DbManager db = getDbInstance();
		return recordModel.deleteData(db);
	}

	public static SignRecordModel getSignRecordModelById(String id){
		DbManager db = getDbInstance();
		try {
			return db.selector(SignRecordModel.class).where("id","=", id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Selects sign records whose is_upload column is 0.
	 */
	public static List<SignRecordModel>  getErrorSignRecordModelList(){
		DbManager db = getDbInstance();
		try {
			return db.selector(SignRecordModel.class).where("is_upload","=", "0").findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deletes every person and sign record one row at a time, then clears the face store through
	 * FaceServer. Settings rows and face-verify records are left in place. A DbException stops the
	 * sequence where it occurs, so the face store is cleared only if both queries succeed.
	 */
	public static void clearCache(Context context){
		DbManager db = getDbInstance();
		try {
			List<PersonModel> personModels = db.selector(PersonModel.class).findAll();
			if(personModels!=null){
				for(PersonModel personModel: personModels){
					personModel.deleteData(db);
				}
			}
			List<SignRecordModel> signRecordModels = db.selector(SignRecordModel.class).findAll();
			if(signRecordModels != null){
				for(SignRecordModel signRecordModel: signRecordModels){
					signRecordModel.deleteData(db);
				}
			}

			FaceServer.getInstance().clearAllFaces(context);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
