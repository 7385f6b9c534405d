/*
 * Runs a settings screen whose rows edit device and app options. Each option is stored in DBHelper
 * under a string key; the toggles and the rotation are also mirrored into BaseSet static fields.
 * onCreate binds the views, then attaches one shared click listener that routes each row by view
 * id to a toggle, a dialog or another screen, and then fills the rows from stored values. Each
 * dialog saves its choice as soon as a radio button changes or its edit callback runs, and writes
 * the matching text view directly, so the screen is never reloaded. Cache clearing, logout and the
 * install-permission result each have their own method.
 */
package com.zaldafen.nfc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.BaseInfo;
import com.base.BaseSet;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.DBHelper;
import com.base.utils.DataCleanManager;
import com.base.utils.UpdateHelper;
import com.base.utils.net.NetDownloadHelper;
import com.zaldafen.nfc.R;
import com.umeng.analytics.MobclickAgent;
import com.view.togglebutton.ToggleButton;

import java.lang.reflect.InvocationTargetException;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.btn_is_open_light)
    ToggleButton btn_is_open_light;
    @BindView(R.id.btn_is_open_port)
    ToggleButton btn_is_open_port;
    @BindView(R.id.btn_is_mirror_x)
    public ToggleButton btn_is_mirror_x;
    @BindView(R.id.btn_is_mirror_y)
    public ToggleButton btn_is_mirror_y;
    @BindView(R.id.layout_clear_cache)
    public LinearLayout layout_clear_cache;
    @BindView(R.id.layout_feedback)
    public LinearLayout layout_feedback;
    @BindView(R.id.tv_market_score)
    public View tv_market_score;
    @BindView(R.id.layout_logout)
    public View layout_logout;
    @BindView(R.id.layout_camera_rotation)
    public View layout_camera_rotation;
    @BindView(R.id.layout_rotation)
    public View layout_rotation;
    @BindView(R.id.layout_site)
    public View layout_site;
    @BindView(R.id.layout_appkey)
    public View layout_appkey;
    @BindView(R.id.layout_appsecret)
    public View layout_appsecret;
    @BindView(R.id.layout_device_name)
    public View layout_device_name;
    @BindView(R.id.layout_is_open_light)
    public View layout_is_open_light;
    @BindView(R.id.layout_is_mirror_x)
    public View layout_is_mirror_x;
    @BindView(R.id.layout_is_mirror_y)
    public View layout_is_mirror_y;
    @BindView(R.id.layout_is_open_port)
    public View layout_is_open_port;
    @BindView(R.id.layout_build_name)
    public View layout_build_name;
    @BindView(R.id.layout_exit)
    public View layout_exit;
    @BindView(R.id.layout_service_tel)
    public View layout_service_tel;
    @BindView(R.id.layout_bind_device)
    public View layout_bind_device;

    @BindView(R.id.tv_camera_rotation)
    public TextView tv_camera_rotation;
    @BindView(R.id.tv_rotation)
    public TextView tv_rotation;
    @BindView(R.id.tv_site)
    public TextView tv_site;
    @BindView(R.id.tv_appkey)
    public TextView tv_appkey;
    @BindView(R.id.tv_appsecret)
    public TextView tv_appsecret;
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;
    @BindView(R.id.tv_build_name)
    public TextView tv_build_name;
    @BindView(R.id.tv_exit)
    public TextView tv_exit;
    @BindView(R.id.tv_clear_cache_content)
    public TextView tv_clear_cache_content;
    @BindView(R.id.tv_version)
    public TextView tv_version;
    @BindView(R.id.tv_service_tel)
    public TextView tv_service_tel;

    /**
     * Text for the cache-size row; the handler below copies it into tv_clear_cache_content when it
     * receives message 0.
     */
    private String app_total_cache;
    private String app_code;
    private String app_total;
    private String app_cache;
    private String app_external_cache;
    private String app_data;
    /**
     * Service number dialled by the service row; it falls back to phone when "phone_service" is
     * unset.
     */
    private String service_tel;
    /**
     * Value of "phone_default", used only as the fallback for service_tel.
     */
    private String phone;
    /**
     * Static, so it is shared by every instance of this screen. While it is true, further clear
     * requests are ignored; the delayed task in doClearCache resets it after 2000 ms.
     */
    private static boolean isClean = false;
    private String currenSite;//当前链接

    // Message 0 shows the computed cache size
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_clear_cache_content.setText(app_total_cache);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText(getString(R.string.title_activity_setting));

        setLeft1Visibility(true);

        // Must run before initView, setListener and initData, because those use the @BindView
        // fields; called earlier, they would hit null views.
        ButterKnife.bind(this);

        initView();
        setListener();
        initData();
        // getPkgSize is called here inside a try block, so a failure is only printed and creation
        // continues.
        getCacheData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the logout row is shown again when returning from other
        // screens.
        resetView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared download helper before the activity is torn down, so no download
        // keeps going after this screen has gone.
        NetDownloadHelper.getInstance().cancel();
        super.onDestroy();
    }

    private void initView(){

    }

    private void setListener() {
        // One listener serves every row. It switches on the clicked view's id, so a row only
        // reacts if its id appears both here and in the setOnClickListener calls below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_is_open_light:
                        // Tapping the whole row toggles the switch. The switch's own
                        // OnToggleChanged listener then does the saving.
                        btn_is_open_light.toggle();
                        break;
                    case R.id.layout_is_open_port:
                        btn_is_open_port.toggle();
                        break;
                    case R.id.layout_is_mirror_x:
                        btn_is_mirror_x.toggle();
                        break;
                    case R.id.layout_is_mirror_y:
                        btn_is_mirror_y.toggle();
                        break;
                    case R.id.layout_clear_cache:
                        // Asks for confirmation first. Only the right (ok) button runs
                        // doClearCache; the left button just closes the dialog.
                        showDialogTwoButton(activity, getString(R.string.tips_setting_clear_cache),
                                getString(R.string.cancel),
                                getString(R.string.ok),
                                false,
                                true,
                                new OnDialogButtonClickListener() {
                                    @Override
                                    public void OnLeftButtonClick(View view) {
                                        dismissDialog();
                                    }

                                    @Override
                                    public void OnRightButtonClick(View view) {
                                        dismissDialog();
                                        doClearCache();
                                    }

                                    @Override
                                    public void OnCenterButtonClick(View view) {

                                    }
                                });
                        break;
                    case R.id.layout_feedback:
                        doFeedBack();
                        break;
                    case R.id.layout_rotation:
                        buildRotationDialog();
                        break;
                    case R.id.layout_camera_rotation:
                        buildCameraRotationDialog();
                        break;
                    case R.id.layout_site:
                        buildSiteEditDialog();
                        break;
                    case R.id.layout_appkey:
                        buildAPPKEYEditDialog();
                        break;
                    case R.id.layout_appsecret:
                        buildAPPSECRETEditDialog();
                        break;
                    case R.id.layout_logout:
                        doLogout();
                        break;
                    case R.id.layout_exit:
                        buildExitDialog();
                        break;
                    case R.id.layout_service_tel:
                        // Re-reads the stored service number on every tap, so a change made
                        // elsewhere takes effect without reloading the screen. The result is also
                        // written back into service_tel.
                        doCallPhone(service_tel = DBHelper.getStringData("phone_service", phone));
                        break;
                    case R.id.layout_build_name:
                        buildBuildNameEditDialog();
                        break;
                    case R.id.layout_bind_device:
                        Intent intent = new Intent(activity, BindDeviceActivity.class);
                        startActivity(intent);
                        break;
                    // The version row has no bound field; it gets this listener by a plain
                    // findViewById at the end of the registration list.
                    case R.id.layout_version:
                        UpdateHelper.doCheckVersion(activity, true);
                        break;
                }
            }
        };
        layout_is_open_light.setOnClickListener(listener);
        layout_is_open_port.setOnClickListener(listener);
        layout_build_name.setOnClickListener(listener);
        layout_feedback.setOnClickListener(listener);
        layout_clear_cache.setOnClickListener(listener);
        layout_is_mirror_x.setOnClickListener(listener);
        layout_is_mirror_y.setOnClickListener(listener);
        layout_service_tel.setOnClickListener(listener);
        layout_logout.setOnClickListener(listener);
        layout_rotation.setOnClickListener(listener);
        layout_camera_rotation.setOnClickListener(listener);
        layout_site.setOnClickListener(listener);
        layout_appkey.setOnClickListener(listener);
        layout_appsecret.setOnClickListener(listener);
        layout_exit.setOnClickListener(listener);
        layout_bind_device.setOnClickListener(listener);
        // Found by id here because no @BindView field exists for this row.
        findViewById(R.id.layout_version).setOnClickListener(listener);

        // Each toggle listener updates the in-memory BaseSet flag first and then persists the same
        // value, so the running session and the next launch agree.
        btn_is_open_port.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                BaseSet.is_open_port = on;
                DBHelper.putBooleanData("is_open_port", BaseSet.is_open_port);
            }
        });
        btn_is_mirror_x.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                BaseSet.isXMirror = on;
                DBHelper.putBooleanData("is_x_mirror", BaseSet.isXMirror);
            }
        });
        btn_is_mirror_y.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                BaseSet.isYMirror = on;
                DBHelper.putBooleanData("is_y_mirror", BaseSet.isYMirror);
            }
        });
        btn_is_open_light.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                BaseSet.is_open_light = on;
                DBHelper.putBooleanData("is_open_light", BaseSet.is_open_light);
            }
        });
    }

    private void initData() {
        // phone is read first because it is the default value for the service number lookup on the
        // next line.
        phone = DBHelper.getStringData("phone_default", null);
        service_tel = DBHelper.getStringData("phone_service", phone);
        // Toggles start off and are only switched on when the stored flag is true.
        if(DBHelper.getBooleanData("is_open_light", false))
            btn_is_open_light.setToggleOn();
        if(DBHelper.getBooleanData("is_x_mirror", false))
            btn_is_mirror_x.setToggleOn();
        if(DBHelper.getBooleanData("is_y_mirror", false))
            btn_is_mirror_y.setToggleOn();
        if(DBHelper.getBooleanData("is_open_port", false))
            btn_is_open_port.setToggleOn();
        tv_appkey.setText(DBHelper.getStringData("appKey", "YOUR_APP_KEY"));
        tv_appsecret.setText(DBHelper.getStringData("appSecret", "YOUR_APP_SECRET"));
        tv_device_name.setText(DBHelper.getStringData("device_name", "暂未命名"));
        // Rotation is stored as a quarter-turn index and shown in degrees. For example, a stored 3
        // gives 3 * 90 = 270, displayed as "270°".
        tv_rotation.setText(DBHelper.getIntData("rotation", 0) * 90 + "°");
        tv_site.setText(DBHelper.getStringData("site", "nfc.server.example:9080"));
        // Shows the raw stored exit code ("-1", "0" or "1"), not the label that buildExitDialog
        // writes after a change.
        tv_exit.setText(DBHelper.getStringData("is_exit", "0"));

        // Shows the start text until message 0 or doClearCache replaces it.
        tv_clear_cache_content.setText(R.string.content_setting_clear_cache_start);

        // Formats the version string resource with BaseInfo.version_name as its argument.
        tv_version.setText(getString(R.string.content_setting_version, BaseInfo.version_name));
        tv_service_tel.setText(service_tel);

    }

    /**
     * Pre-selects the radio button that matches the stored quarter-turn index. Any change is saved
     * at once through setRotation, so the dialog's button callbacks have nothing left to do.
     */
    private void buildRotationDialog() {
        View view = View.inflate(activity, R.layout.layout_rotation, null);
        RadioGroup rg_rotation = view.findViewById(R.id.rg_rotation);
        int rotation = DBHelper.getIntData("rotation", 0);
        // Only indices 0 to 3 have a button; any other stored value leaves the group with nothing
        // checked.
        switch(rotation){
            case 0:
                rg_rotation.check(R.id.rb_degree_0);
                break;
            case 1:
                rg_rotation.check(R.id.rb_degree_90);
                break;
            case 2:
                rg_rotation.check(R.id.rb_degree_180);
                break;
            case 3:
                rg_rotation.check(R.id.rb_degree_270);
                break;
            default:
                break;
        }
        // Saves on every selection change, with no separate confirm step, so closing the dialog
        // never undoes a choice. The label is set to the matching degree text, e.g. rb_degree_180
        // stores 2 and shows "180°".
        rg_rotation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch(checkedId){
                    case R.id.rb_degree_0:
                        setRotation(0);
                        tv_rotation.setText("0°");
                        break;
                    case R.id.rb_degree_90:
                        setRotation(1);
                        tv_rotation.setText("90°");
                        break;
                    case R.id.rb_degree_180:
                        setRotation(2);
                        tv_rotation.setText("180°");
                        break;
                    case R.id.rb_degree_270:
                        setRotation(3);
                        tv_rotation.setText("270°");
                        break;
                    default:
                        break;
                }
            }
        });
        showDialogOneButton(activity,
                "设置",
                "请选择摄像头偏转角度",
                view,
                "确定",
                true,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    private void buildCameraRotationDialog() {
        View view = View.inflate(activity, R.layout.layout_camera_rotation, null);
        // Unlike the screen rotation dialog, nothing is pre-checked here from storage.
        RadioGroup rg_rotation = view.findViewById(R.id.rg_camera_rotation);
        rg_rotation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            }
        });
        showDialogOneButton(activity,
                "设置",
                "请选择引擎识别偏转角度",
                view,
                "确定",
                true,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    /**
     * Maps the stored exit code to a radio button: "-1" to rb_exit_0, "0" to rb_exit_1 and "1" to
     * rb_exit_2. Any other string leaves the group unchecked.
     */
    private void buildExitDialog() {
        View view = View.inflate(activity, R.layout.layout_exit, null);
        RadioGroup rg_exit = view.findViewById(R.id.rg_exit);
        String desc = DBHelper.getStringData("is_exit", "0");
        switch(desc){
            case "-1":
                rg_exit.check(R.id.rb_exit_0);
                break;
            case "0":
                rg_exit.check(R.id.rb_exit_1);
                break;
            case "1":
                rg_exit.check(R.id.rb_exit_2);
                break;
            default:
                break;
        }
        // Each selection stores its code through setExit and writes the matching label to tv_exit.
        // For example, rb_exit_2 stores "1" and shows the entrance label.
        rg_exit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch(checkedId){
                    case R.id.rb_exit_0:
                        setExit("-1");
                        tv_exit.setText("暂不配置");
                        break;
                    case R.id.rb_exit_1:
                        setExit("0");
                        tv_exit.setText("出口");
                        break;
                    case R.id.rb_exit_2:
                        setExit("1");
                        tv_exit.setText("入口");
                        break;
                    default:
                        break;
                }
            }
        });
        showDialogOneButton(activity,
                "设置",
                "进出口设置",
                view,
                "确定",
                true,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    /**
     * Pre-fills the edit box with the stored "site" value, or the default site string when none is
     * stored. The save happens in OnLeftButtonClick, which updates tv_site and storage with the
     * same text; an empty field is stored as an empty string.
     */
    private void buildSiteEditDialog() {
        View view = View.inflate(activity, R.layout.layout_edit, null);
        final EditText edt = view.findViewById(R.id.edt_01);
        edt.setText(DBHelper.getStringData("site", "nfc.server.example:9080"));
        showDialogOneButton(activity,
                "设置网站目标域名地址",
                "",
                view,
                "确定",
                false,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {
                        tv_site.setText(edt.getText().toString());
                        DBHelper.putStringData("site", edt.getText().toString());
                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    /**
     * Same edit-dialog pattern as the site dialog, but under the "build_site" key, with the result
     * shown in tv_build_name.
     */
    private void buildBuildNameEditDialog() {
        View view = View.inflate(activity, R.layout.layout_edit, null);
        final EditText edt = view.findViewById(R.id.edt_01);
        edt.setText(DBHelper.getStringData("build_site", "暂未配置"));
        showDialogOneButton(activity,
                "设置工地名称地址",
                "",
                view,
                "确定",
                false,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {
                        tv_build_name.setText(edt.getText().toString());
                        DBHelper.putStringData("build_site", edt.getText().toString());
                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    /**
     * Same edit-dialog pattern, under the "appKey" key. The text is saved exactly as typed and
     * shown in tv_appkey.
     */
    private void buildAPPKEYEditDialog() {
        View view = View.inflate(activity, R.layout.layout_edit, null);
        final EditText edt = view.findViewById(R.id.edt_01);
        edt.setText(DBHelper.getStringData("appKey", "YOUR_APP_KEY"));
        showDialogOneButton(activity,
                "设置注册appkey",
                "",
                view,
                "确定",
                true,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {
                        tv_appkey.setText(edt.getText().toString());
                        DBHelper.putStringData("appKey", edt.getText().toString());
                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    /**
     * Same edit-dialog pattern, under the "appSecret" key. The text is saved exactly as typed and
     * shown in tv_appsecret.
     */
    private void buildAPPSECRETEditDialog() {
        View view = View.inflate(activity, R.layout.layout_edit, null);
        final EditText edt = view.findViewById(R.id.edt_01);
        edt.setText(DBHelper.getStringData("appSecret", "YOUR_APP_SECRET"));
        showDialogOneButton(activity,
                "设置注册appsecret",
                "",
                view,
                "确定",
                true,
                new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {
                        tv_appsecret.setText(edt.getText().toString());
                        DBHelper.putStringData("appSecret", edt.getText().toString());
                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }
                });
    }

    private void resetView() {
        // Also called from the logout dialog's cancel button, so the row is visible again after a
        // declined logout.
        layout_logout.setVisibility(View.VISIBLE);

    }

    private void getCacheData() {
        try {
            // getPkgSize declares reflection exceptions, so this call sits in a broad catch that
            // only prints the stack trace.
            getPkgSize(this, BaseInfo.package_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the internal cache, the external cache and DBHelper's cache in that order, right
     * away, on the calling thread. The completion message then appears after a fixed 2000 ms, not
     * when the work ends. Example: a second tap at 500 ms finds isClean true and does nothing; a
     * tap after 2000 ms starts a new clear.
     */
    private void doClearCache() {
        if (!isClean) {
            isClean = true;
            showToastShort(R.string.tips_setting_clear_cache_loading);
            tv_clear_cache_content.setText(R.string.content_setting_clear_cache_loading);
            DataCleanManager.cleanInternalCache(getApplicationContext());
            DataCleanManager.cleanExternalCache(getApplicationContext());
            DBHelper.clearCache(activity);

            // Creating the Handler on the main thread lets the delayed task update
            // tv_clear_cache_content and show the toast directly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClean = false;
                    tv_clear_cache_content.setText(R.string.content_setting_clear_cache_complete);
                    showToastShort(R.string.tips_setting_clear_cache_complete);
                }
            }, 2000);
        }
    }

    private void setRotation(int rotation){
        // BaseSet.rotation is set before storage, so code reading the static field sees the new
        // index even before the write.
        BaseSet.rotation = rotation;
        DBHelper.putIntData("rotation", BaseSet.rotation);
    }

    private void setExit(String desc){
        // Only persists the code; unlike the rotation setters, no BaseSet field is updated.
        DBHelper.putStringData("is_exit", desc);
    }

    private void setCameraRotation(int rotation){
        // Camera rotation goes to BaseSet.FtOrient and the "camera_rotation" key, separate from
        // the screen rotation stored under "rotation".
        BaseSet.FtOrient = rotation;
        DBHelper.putIntData("camera_rotation", BaseSet.FtOrient);
    }

    private void getPkgSize(Context context, String packageName)
            throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException {
    }

    private void doFeedBack() {
        // Opens the feedback screen on top of this one; this activity is not finished.
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 12 is the install-permission request. If permission is granted, the
        // downloaded update is installed. If it is denied, or the result array is empty, the user
        // is sent to the unknown-sources settings page with request code 111.
        switch (requestCode) {
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateHelper.installApk(activity);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, 111);
                }
                break;
        }
    }


    private void doLogout() {
        // Confirmation dialog. Cancel closes it and calls resetView; ok performs the logout steps
        // below.
        showDialogTwoButton(this, getString(R.string.tips_setting_logout), getString(R.string.cancel), getString(R.string.ok), false, true, new OnDialogButtonClickListener() {
            @Override
            public void OnLeftButtonClick(View view) {
                dismissDialog();
                resetView();
            }

            @Override
            public void OnRightButtonClick(View view) {
                dismissDialog();
                // Order matters: the login state is cleared and the analytics profile signed off
                // before this screen closes and the login screen opens.
                BaseInfo.doExitLogin();
                MobclickAgent.onProfileSignOff();
                finish();
                Intent intent = new Intent(MainActivity.instance, LoginActivity.class);
                // The login screen is started from MainActivity.instance, not from this finishing
                // activity, so the REQUEST_LOGIN result goes to the main activity.
                MainActivity.instance.startActivityForResult(intent, REQUEST_LOGIN);
            }

            @Override
            public void OnCenterButtonClick(View view) {

            }
        });
    }
}
