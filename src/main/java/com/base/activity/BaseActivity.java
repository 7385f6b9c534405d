/*
 * Provides a shared base screen: onCreate installs the activity_base frame (title bar, content
 * area, translucent overlay, error panel), and any layout later given to setContentView is placed
 * inside its content area. Lifecycle hooks fill shared BaseInfo state (version, save directory)
 * and set up the status bar tint, while touch dispatch hides the soft keyboard on taps outside the
 * focused EditText. The rest are UI helpers that keep one reusable instance each: a Toast, a
 * progress dialog with a delayed-show timer, a configurable one-to-three-button Dialog and a
 * PopupWindow. Photo, phone and camera actions first go through PermissionHelper, whose outcome
 * comes back through EasyPermissions to a single stored listener.
 */
package com.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseData;
import com.base.BaseInfo;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.model.BaseDataEntity;
import com.base.utils.BaseUtils;
import com.base.utils.DBHelper;
import com.base.utils.NetUtils;
import com.base.utils.PermissionHelper;
import com.base.utils.SizeUtils;
import com.base.utils.SystemBarTintManager;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.SuperBrowserActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.view.SFProgressDialog;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends FragmentActivity implements BaseData, EasyPermissions.PermissionCallbacks {

    private Toast mToast;
    /**
     * Delay in milliseconds before a waiting progress dialog appears; work that ends sooner never
     * shows it.
     */
    private static final long LOADING_WAITING_TIME = 500L;
    /**
     * Set to this in onCreate; used as the Context and lock object by the helpers below.
     */
    public BaseActivity activity;
    public String className;
    /**
     * Window title captured in onCreate; used only in log lines.
     */
    private String pageName;
    private boolean isSetKeyBoard = true;
    /**
     * Runs the delayed progress-dialog show; dismissProgressDialog cancels it and sets it to null,
     * because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * True between a showProgressDialog call and the next dismissProgressDialog; the delayed show
     * checks it so a dismiss that arrives first stops the dialog from appearing.
     */
    private boolean isNeedShowProgress;
    private TextView tv_title;
    private EditText edt_search;
    private FrameLayout layout_title;
    private ImageView iv_blue_scan;
    private TextView left_1;
    private TextView right_1;
    private TextView right_2;
    private View img_right_1_point;
    private LinearLayout layout_content;
    private LinearLayout layout_custom_View;
    private View layout_bg_tran;
    private View layout_loading_error;
    private ImageView img_loading_error;
    private TextView tv_loading_error;
    private SFProgressDialog mProgressDialog;

    private SystemBarTintManager mTintManager;
    private IWXAPI mIWXApi;

    private PopupWindow pop;
    private LinearLayout dialog_layout_content;
    private TextView dialog_tv_title;
    private TextView dialog_tv_content;
    private TextView dialog_tv_content_line;
    private TextView dialog_tv_line_left_center;
    private TextView dialog_tv_line_right_center;
    private Button dialog_btn_left;
    private Button dialog_btn_center;
    private Button dialog_btn_right;
    /**
     * Resource ids for the dialog buttons' text colors and backgrounds; each showDialogXxxButton
     * variant sets the ones it uses before calling showDialog, and they persist between calls.
     */
    private int dialog_left_text_color = R.color.main_enable;
    private int dialog_center_text_color = R.color.main_enable;
    private int dialog_right_text_color = R.color.main_enable;
    private int dialog_left_bg = R.color.main_enable;
    private int dialog_center_bg = R.color.main_enable;
    private int dialog_right_bg = R.color.main_enable;
    /**
     * Built on the first showDialog call and reused until cancelDialog sets it to null.
     */
    private Dialog mDialog;

    /**
     * Lets checkNetworkWifi warn about a non-Wi-Fi network once per activity instance.
     */
    private boolean isNeedShowUploadTips = true;

    /**
     * Tag names that onCreateView swaps for AutoLayout containers.
     */
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * EditText获得焦点时，将光标移到末尾
     */
    public View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText && hasFocus) {
                LogUtil.i("onFocusChange EditText hasFocus");
                setEditTextCursorEnd((EditText) v);
            }
        }
    };

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Allow ZHY pack to handle internal view
        View view = null;
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            view = new AutoRelativeLayout(context, attrs);
        }

        if (view != null) {
            return view;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content is set, because the window rejects feature requests
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass version directly because this class overrides setContentView to
        // insert views into layout_content, which does not exist until this frame is inflated.
        super.setContentView(R.layout.activity_base);
        activity = this;
        pageName = getTitle().toString();
        className = this.getClass().getName();
        // The registered app id is reused by isWXAppInstalledAndSupported.
        mIWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // Order matters: initView finds the title views that setListener attaches to, and
        // initData's status-bar setup uses the layout already set.
        initView();
        setListener();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the save directory is checked again each time the screen
        // returns.
        readData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog and cancels its timer, so a pending delayed show cannot
        // fire after the activity is gone.
        dismissProgressDialog();
    }

    public BaseActivity() {
        super();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtil.d("finalize：" + className + " - " + pageName + " has been recycled!");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    public int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                dismissKeyboard(v);
            }

            return BaseUtils.isFastDoubleClick() || super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * With unsaved changes, asks through showBackEditDialog before leaving; otherwise finishes at
     * once.
     */
    public void finishEdit(boolean hasChanges) {
        if (hasChanges) {
            showBackEditDialog();
        } else {
            finish();
        }
    }

    /**
     * Same as finishEdit, but the save prompt forwards the chosen button to the caller's listener.
     */
    public void finishSave(boolean hasChanges, final OnDialogButtonClickListener listener) {
        if (hasChanges) {
            showBackSaveDialog(listener);
        } else {
            finish();
        }
    }

    /**
     * Warns only once: the first call on a non-Wi-Fi network shows a toast and returns false, then
     * clears the flag so every later call returns true without checking. Example: two picker calls
     * on mobile data, where the first is blocked and the second opens.
     */
    public boolean checkNetworkWifi() {
        if (isNeedShowUploadTips) {
            if (!NetUtils.isNetworkWifi(activity)) {
                showToastShort(R.string.no_wifi);

                isNeedShowUploadTips = false;
                return false;
            }
        }

        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with this activity as context and passes the result to setContentView(View), so
        // both overloads end up in layout_content.
        setContentView(View.inflate(activity, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (layout_content != null) {
            layout_content.removeAllViews();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        layout_content.addView(view, params);
    }

    /**
     * Looks up the frame's views in activity_base and sizes the back arrow; setCompoundDrawables
     * draws a drawable using its own bounds, so setBounds is required for the icon to appear.
     */
    private void initView() {
        layout_content = findViewById(R.id.layout_content);
        layout_custom_View = findViewById(R.id.layout_custom_View);
        layout_bg_tran = findViewById(R.id.layout_bg_tran);
        layout_loading_error = findViewById(R.id.layout_loading_error);
        layout_title = findViewById(R.id.layout_title);
        tv_title = findViewById(R.id.tv_title);
        edt_search = findViewById(R.id.edt_search);
        left_1 = findViewById(R.id.left_1);
        right_1 = findViewById(R.id.right_1);
        right_2 = findViewById(R.id.right_2);
        iv_blue_scan = findViewById(R.id.iv_blue_scan);
        img_loading_error = findViewById(R.id.img_loading_error);
        tv_loading_error = findViewById(R.id.tv_loading_error);
        img_right_1_point = findViewById(R.id.img_right_1_point);

        Drawable icon_back = getResDrawable(R.mipmap.icon_back);
        icon_back.setBounds(0, 0, SizeUtils.getAutoWidth(ICON_ARROW_WIDTH), SizeUtils.getAutoWidth(ICON_ARROW_HEIGHT));
        left_1.setCompoundDrawables(icon_back, null, null, null);

        // Pads the title bar from the top by a value scaled through SizeUtils from the base figure
        // 132.
        SizeUtils.setTitleViewTopPadding(layout_title, SizeUtils.getAutoHeight(132));
    }

    /**
     * Stores version name and code in the shared static BaseInfo fields, so every screen's
     * onCreate refreshes them; if the package lookup fails the previous values stay.
     */
    private void initData() {
        // 获取版本号
        try {
            BaseInfo.version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            BaseInfo.version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogUtil.e("API Version：" + version_api);

        // isOverKitKat and version_api come from the implemented BaseData interface; the tint
        // manager is created only in this branch, and setStatusBarBackground checks the same flag
        // before using it.
        if (isOverKitKat) {
            setTranslucentStatus(true);

            mTintManager = new SystemBarTintManager(activity);
            mTintManager.setStatusBarTintEnabled(true);
            setStatusBarBackground(R.color.transparent);
        }
    }

    /**
     * Points the shared BaseInfo.savePath at the apk folder under BaseInfo.ROOT_DIR and creates
     * the directories if missing.
     */
    private void readData() {
        BaseInfo.savePath = new File(BaseInfo.ROOT_DIR + "/apk");
        LogUtil.e(pageName + " readData");

        if (BaseInfo.savePath == null) {
            BaseInfo.savePath = activity.getExternalCacheDir();
        }

        if (!BaseInfo.savePath.exists()) {
            BaseInfo.savePath.mkdirs();
        }

        // In xUtils debug mode, logs every stored BaseDataEntity row, or a single line when the
        // list is empty.
        if (x.isDebug()) {
            List<BaseDataEntity> baseDataEntityList;
            baseDataEntityList = DBHelper.getBaseDataEntityList();
            if (BaseUtils.isEmptyList(baseDataEntityList)) {
                LogUtil.e("BaseDataEntityList is null");
            } else {
                for (BaseDataEntity entity : baseDataEntityList) {
                    LogUtil.e(entity.toString());
                }
            }
        }
    }

    /**
     * The title bar's left button acts as the system back key, so overriding onBackPressed in a
     * screen changes both.
     */
    private void setListener() {
        left_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 页面是否加载EditText默认键盘
     *
     * @param isSetKeyBoard true：启用键盘
     */
    public void setKeyboard(boolean isSetKeyBoard) {
        this.isSetKeyBoard = isSetKeyBoard;
    }

    /**
     * 设置页面Title
     *
     * @param title
     */
    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        tv_title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBlueToothVisible(boolean visible) {
        iv_blue_scan.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getBlueToothScan() {
        return iv_blue_scan;
    }

    /**
     * 显示搜索框
     *
     * @param visible
     */
    public void setSearchTitleVisible(boolean visible) {
        edt_search.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取搜索框
     *
     * @return
     */
    public EditText getSearchTitle() {
        return edt_search;
    }

    public void setTitleBarBackground(int resId) {
        layout_title.setBackgroundResource(resId);
    }

    public void setTitleBarBackgroundColor(int color) {
        layout_title.setBackgroundColor(color);
    }

    /**
     * Takes a color or drawable resource id; it is ignored below the KitKat check because no tint
     * manager exists there.
     */
    public void setStatusBarBackground(int resId) {
        if (isOverKitKat) {
            mTintManager.setStatusBarTintResource(resId);
        }
    }

    /**
     * Sets each view's below-anchor to 0, which removes the constraint under the title bar so
     * content, overlay and error panel start at the parent's top and the title bar overlaps them;
     * the casts require these views to sit in a RelativeLayout.
     */
    public void setTitleBarContentOverlap() {
        ((RelativeLayout.LayoutParams) layout_content.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
        ((RelativeLayout.LayoutParams) layout_bg_tran.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
        ((RelativeLayout.LayoutParams) layout_loading_error.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
    }

    public LinearLayout getContentView() {
        return this.layout_content;
    }

    public TextView getLeft1() {
        return left_1;
    }

    public TextView getRight1() {
        return right_1;
    }

    public View getRight1Point() {
        return img_right_1_point;
    }

    public TextView getRight2() {
        return right_2;
    }

    public void setLeft1Visibility(boolean visibility) {
        left_1.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setRight1Visibility(boolean visibility) {
        right_1.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setRight1PointVisibility(boolean visibility) {
        img_right_1_point.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setRight2Visibility(boolean visibility) {
        right_2.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarVisibility(boolean visibility) {
        layout_title.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setBgTranVisibility(boolean visibility) {
        layout_bg_tran.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers the app id on every call, then reports true only when the app is both installed
     * and supports the API.
     */
    public boolean isWXAppInstalledAndSupported() {
        mIWXApi.registerApp("YOUR_WECHAT_APP_ID");
        return mIWXApi.isWXAppInstalled() && mIWXApi.isWXAppSupportAPI();
    }

    public void addTitleCustomView(View view) {
        layout_custom_View.addView(view);
    }

    public void addTitleCustomView(View view, ViewGroup.LayoutParams params) {
        layout_custom_View.addView(view, params);
    }

    public void setTitleCustomViewVisibility(boolean visibility) {
        layout_custom_View.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public LinearLayout getTitleCustomView() {
        return layout_custom_View;
    }

    /**
     * Reuses the single loading-error panel with the network-error image and text; dismissNetError
     * and dismissNullData hide the same panel.
     */
    public void showNetError() {
        layout_loading_error.setVisibility(View.VISIBLE);
        img_loading_error.setImageResource(R.mipmap.icon_net_error);
        tv_loading_error.setText(getResources().getString(R.string.content_net_error));
    }

    public void dismissNetError() {
        layout_loading_error.setVisibility(View.GONE);
    }

    public void showNullData() {
        showNullData(null);
    }

    /**
     * A null or empty text falls back to the default no-data string.
     */
    public void showNullData(String text) {
        layout_loading_error.setVisibility(View.VISIBLE);
        img_loading_error.setImageResource(R.mipmap.icon_null_data);
        tv_loading_error.setText(BaseUtils.isEmptyString(text) ? getResources().getString(R.string.content_null_data) : text);
    }

    public void dismissNullData() {
        layout_loading_error.setVisibility(View.GONE);
    }

    /**
     * 弹出键盘
     */
    public void showKeyboard() {
        showKeyboard(layout_content);
    }

    /**
     * Posted 100 ms later so the view can be attached and focused before the request; the view
     * needs a window token by then.
     */
    public void showKeyboard(final View view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    /**
     * 隐藏键盘
     */
    public void dismissKeyboard() {
        dismissKeyboard(layout_content);
    }

    /**
     * Uses the view's window token 20 ms later; any view in the same window hides the keyboard,
     * which is why the no-argument version passes layout_content.
     */
    public void dismissKeyboard(final View view) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, 20);
    }

    /**
     * 不重复的，单例模式Toast提示框
     *
     * @param context
     */
    @SuppressLint("ShowToast")
    private Toast getToast(Context context) {
        if (mToast == null) {
            synchronized (activity) {
                if (mToast == null) {
                    mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
            }
        }

        return mToast;
    }

    /**
     * 显示Toast提示框 内容形式： 短时间显示Toast 文本
     */
    public void showToastShort(String msg) {
        // getToast returns the same cached instance, so assigning it again does not change the
        // field; text and duration are reset on every call.
        mToast = getToast(getApplicationContext());
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示Toast提示框 内容形式： 短时间显示Toast 文本
     */
    public void showToastShort(int resId) {
        mToast = getToast(getApplicationContext());
        mToast.setText(resId);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示Toast提示框 内容形式： 长时间显示Toast 文本
     */
    public void showToastLong(String msg) {
        mToast = getToast(getApplicationContext());
        mToast.setText(msg);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 显示Toast提示框 内容形式： 长时间显示Toast 文本
     */
    public void showToastLong(int resId) {
        mToast = getToast(getApplicationContext());
        mToast.setText(resId);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 取消Toast提示框
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * The overloads fill in the default loading text, outside-touch cancelling and the delayed
     * show.
     */
    public void showProgressDialog() {
        showProgressDialog(getString(R.string.sf_progress_dialog_image_loading), true, true);
    }

    public void showProgressDialog(boolean isCanceledOnTouchOutside) {
        showProgressDialog(getString(R.string.sf_progress_dialog_image_loading), isCanceledOnTouchOutside, true);
    }

    public void showProgressDialog(boolean isCanceledOnTouchOutside, boolean isWaiting) {
        showProgressDialog(getString(R.string.sf_progress_dialog_image_loading), isCanceledOnTouchOutside, isWaiting);
    }

    public void showProgressDialog(String message, boolean isWaiting) {
        showProgressDialog(message, true, isWaiting);
    }

    /**
     * With isWaiting, the show is scheduled LOADING_WAITING_TIME ms later and runs on the UI
     * thread only if no dismiss came first. Example: work done in 300 ms calls
     * dismissProgressDialog, which clears the flag and cancels the timer, so no dialog flashes.
     * Without isWaiting the dialog shows at once. If the dialog cannot be created the call
     * returns, and the next call tries again.
     */
    public void showProgressDialog(String message, boolean isCanceledOnTouchOutside, boolean isWaiting) {
        isNeedShowProgress = true;

        if (mProgressDialog == null) {
            try {
                mProgressDialog = SFProgressDialog.createProgressDialog(activity);
            } catch (Exception e) {
                e.printStackTrace();

                return;
            }
        }

        if (timer == null) {
            timer = new Timer();
        }

        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        // An already-showing dialog only gets its message and cancel setting updated; nothing is
        // scheduled for a finishing activity.
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            //等待不到一定时长时，就不显示进度
            if (isWaiting) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is checked again here because dismissProgressDialog may
                                // have been called between scheduling and this UI-thread callback,
                                // and the activity may have been finished meanwhile.
                                if (isNeedShowProgress && !isFinishing()) {
                                    mProgressDialog.show();
                                }
                            }
                        });
                    }
                }, LOADING_WAITING_TIME);
            } else {
                if (isNeedShowProgress) {
                    mProgressDialog.show();
                }
            }
        }
    }

    /**
     * 关闭ProgressDialog
     */
    public void dismissProgressDialog() {
        // Clearing the flag first stops a delayed show already queued on the UI thread, while
        // cancelling the timer drops one still waiting.
        isNeedShowProgress = false;

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Besides dismissing, releases the dialog so the next showProgressDialog builds a new one.
     */
    public void cancelProgressDialog() {
        dismissProgressDialog();

        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * 显示Dialog(默认确定按钮)
     */
    public void showDialogOneButtonDefault(Activity context, String content, boolean isCanceledOnTouchOutside) {
        showDialogOneButtonDefault(context, null, content, isCanceledOnTouchOutside);
    }

    /**
     * 显示Dialog(默认确定按钮)
     */
    public void showDialogOneButtonDefault(Activity context, String title, String content, boolean isCanceledOnTouchOutside) {
        showDialogOneButton(context, title, content, getString(R.string.ok), isCanceledOnTouchOutside, new OnDialogButtonClickListener() {
            @Override
            public void OnLeftButtonClick(View v) {
                dismissDialog();
            }

            @Override
            public void OnCenterButtonClick(View v) {

            }

            @Override
            public void OnRightButtonClick(View v) {

            }
        });
    }

    /**
     * 显示Dialog(默认一个按钮)
     */
    public void showDialogOneButton(Activity context, String content, String textLeft, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        showDialogOneButton(context, null, content, textLeft, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认一个按钮)
     */
    public void showDialogOneButton(Activity context, String title, String content, String textLeft, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        showDialogOneButton(context, title, content, null, textLeft, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认一个按钮)
     */
    public void showDialogOneButton(Activity context, String title, String content, View view, String textLeft, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        dialog_left_text_color = R.color.main_enable;
        dialog_left_bg = R.drawable.shape_corners_bottom_bg_main;

        showDialog(context, title, content, view, textLeft, null, null, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认两个按钮)
     */
    public void showDialogTwoButton(Activity context, String content, String textLeft, String textRight, boolean isLeftEnable, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        showDialogTwoButton(context, null, content, textLeft, textRight, isLeftEnable, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认两个按钮)
     */
    public void showDialogTwoButton(Activity context, String title, String content, String textLeft, String textRight, boolean isLeftEnable, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        showDialogTwoButton(context, title, content, null, textLeft, textRight, isLeftEnable, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认两个按钮)
     */
    public void showDialogTwoButton(Activity context, String title, String content, View view, String textLeft, String textRight, boolean isLeftEnable, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        dialog_right_text_color = R.color.main_enable;
        dialog_right_bg = R.drawable.shape_corners_bottomright_bg_main;

        if (isLeftEnable) {
            dialog_left_text_color = R.color.main_enable;
            dialog_left_bg = R.drawable.shape_corners_bottomleft_bg_main;
        } else {
            dialog_left_text_color = R.color.main_disable;
            dialog_left_bg = R.drawable.shape_corners_bottomleft_bg_disable;
        }

        showDialog(context, title, content, view, textLeft, null, textRight, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认三个按钮)
     */
    public void showDialogThreeButton(Activity context, String content, String textLeft, String textCenter, String textRight, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        showDialogThreeButton(context, null, content, textLeft, textCenter, textRight, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认三个按钮)
     */
    public void showDialogThreeButton(Activity context, String title, String content, String textLeft, String textCenter, String textRight, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        showDialogThreeButton(context, title, content, null, textLeft, textCenter, textRight, isCanceledOnTouchOutside, listener);
    }

    /**
     * 显示Dialog(默认三个按钮)
     */
    public void showDialogThreeButton(Activity context, String title, String content, View view, String textLeft, String textCenter, String textRight, boolean isCanceledOnTouchOutside, OnDialogButtonClickListener listener) {
        dialog_left_text_color = R.color.white;
        dialog_left_bg = R.drawable.shape_corners_bottomleft_bg_main;

        dialog_center_text_color = R.color.white;
        dialog_center_bg = R.color.main;

        dialog_right_text_color = R.color.white;
        dialog_right_bg = R.drawable.shape_corners_bottomright_bg_main;

        showDialog(context, title, content, view, textLeft, textCenter, textRight, isCanceledOnTouchOutside, listener);
    }

    /**
     * Builds the dialog on first use with the given context, then reuses it, so later calls with
     * another context still show the first one. Each call shows it, refills the content area with
     * either the content text or the custom view, applies texts and the style fields, and rebinds
     * button listeners so they call the latest listener.
     */
    private void showDialog(Activity context, String title, String content, View view, String textLeft, String textCenter, String textRight, boolean isCanceledOnTouchOutside, final OnDialogButtonClickListener listener) {
        if (mDialog == null) {
            //加载布局文件
            View viewDialog = View.inflate(context, R.layout.layout_dialog, null);

            dialog_layout_content = viewDialog.findViewById(R.id.layout_content);
            dialog_tv_title = viewDialog.findViewById(R.id.tv_title);
            dialog_tv_content = viewDialog.findViewById(R.id.tv_content);
            dialog_tv_content_line = viewDialog.findViewById(R.id.tv_content_line);
            dialog_tv_line_left_center = viewDialog.findViewById(R.id.tv_line_left_center);
            dialog_tv_line_right_center = viewDialog.findViewById(R.id.tv_line_right_center);
            dialog_btn_left = viewDialog.findViewById(R.id.btn_left);
            dialog_btn_center = viewDialog.findViewById(R.id.btn_center);
            dialog_btn_right = viewDialog.findViewById(R.id.btn_right);

            mDialog = new Dialog(context);
            mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int dialog_width = SizeUtils.getAutoWidth(836);
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);

            mDialog.setContentView(viewDialog, params);
        }

        // setCancelable also controls whether the back key dismisses the dialog, not only outside
        // touches.
        mDialog.setCancelable(isCanceledOnTouchOutside);

        // A failed show, for example when the window is already gone, is printed and the view
        // setup below still runs.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog_layout_content.removeAllViews();
        if (view == null) {
            dialog_layout_content.addView(dialog_tv_content);
        } else {
            dialog_layout_content.addView(view);
        }
        dialog_tv_title.setText(title);
        dialog_tv_content.setText(content);
        dialog_btn_left.setText(textLeft);
        dialog_btn_left.setBackgroundResource(dialog_left_bg);
        dialog_btn_left.setTextColor(getResColor(dialog_left_text_color));
        dialog_btn_center.setText(textCenter);
        dialog_btn_center.setBackgroundResource(dialog_center_bg);
        dialog_btn_center.setTextColor(getResColor(dialog_center_text_color));
        dialog_btn_right.setText(textRight);
        dialog_btn_right.setBackgroundResource(dialog_right_bg);
        dialog_btn_right.setTextColor(getResColor(dialog_right_text_color));

        // Everything is made visible first so leftovers from an earlier call are cleared, then
        // hidden row by row below.
        dialog_tv_title.setVisibility(View.VISIBLE);
        dialog_tv_content.setVisibility(View.VISIBLE);
        dialog_tv_content_line.setVisibility(View.VISIBLE);

        dialog_btn_left.setVisibility(View.VISIBLE);
        dialog_btn_center.setVisibility(View.VISIBLE);
        dialog_btn_right.setVisibility(View.VISIBLE);
        dialog_tv_line_left_center.setVisibility(View.VISIBLE);
        dialog_tv_line_right_center.setVisibility(View.VISIBLE);

        if (BaseUtils.isEmptyString(title)) {
            dialog_tv_title.setVisibility(View.GONE);
        }

        // The line above the buttons stays when a custom view replaces the empty content.
        if (BaseUtils.isEmptyString(content)) {
            dialog_tv_content.setVisibility(View.GONE);
            if (view == null) {
                dialog_tv_content_line.setVisibility(View.GONE);
            }
        }

        // No button text hides all buttons and dividers. Left only gives one button. Left and
        // right without center give two buttons with one divider. Any other mix, such as all three
        // texts, leaves every button and divider visible.
        if (BaseUtils.isEmptyString(textLeft) && BaseUtils.isEmptyString(textCenter) && BaseUtils.isEmptyString(textRight)) {
            dialog_btn_left.setVisibility(View.GONE);
            dialog_btn_center.setVisibility(View.GONE);
            dialog_btn_right.setVisibility(View.GONE);
            dialog_tv_line_left_center.setVisibility(View.GONE);
            dialog_tv_line_right_center.setVisibility(View.GONE);
            dialog_tv_content_line.setVisibility(View.GONE);
        } else {
            if (!BaseUtils.isEmptyString(textLeft) && BaseUtils.isEmptyString(textCenter) && BaseUtils.isEmptyString(textRight)) {
                dialog_btn_left.setVisibility(View.VISIBLE);
                dialog_btn_center.setVisibility(View.GONE);
                dialog_btn_right.setVisibility(View.GONE);
                dialog_tv_line_left_center.setVisibility(View.GONE);
                dialog_tv_line_right_center.setVisibility(View.GONE);
            }

            if (!BaseUtils.isEmptyString(textLeft) && BaseUtils.isEmptyString(textCenter) && !BaseUtils.isEmptyString(textRight)) {
                dialog_btn_left.setVisibility(View.VISIBLE);
                dialog_btn_center.setVisibility(View.GONE);
                dialog_btn_right.setVisibility(View.VISIBLE);
                dialog_tv_line_left_center.setVisibility(View.VISIBLE);
                dialog_tv_line_right_center.setVisibility(View.GONE);
            }
        }

        // With a null listener the buttons do nothing and the dialog stays open; otherwise it
        // closes after the callback returns.
        dialog_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnLeftButtonClick(v);
                    dismissDialog();
                }
            }
        });
        dialog_btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnCenterButtonClick(v);
                    dismissDialog();
                }
            }
        });
        dialog_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnRightButtonClick(v);
                    dismissDialog();
                }
            }
        });
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Releases the dialog so the next showDialog inflates it again with the caller's context.
     */
    public void cancelDialog() {
        if (mDialog != null) {
            dismissDialog();
            mDialog.cancel();
            mDialog = null;
        }
    }

    public PopupWindow buildPopWindow(boolean isOutsideTouchable) {
        return buildPopWindow(null, isOutsideTouchable);
    }

    /**
     * Builds the PopupWindow once at full width and wrap height, focusable, with a transparent
     * background. Later calls only update outside-touch handling and the content view (kept when
     * view is null). Dismissing always hides the translucent overlay, which callers show with
     * setBgTranVisibility(true).
     */
    public PopupWindow buildPopWindow(View view, boolean isOutsideTouchable) {
        if (pop == null) {
            pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.PopWindow_Anim_Alpha);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pop.update();
        }

        pop.setOutsideTouchable(isOutsideTouchable);
        if (view != null) {
            pop.setContentView(view);
        }
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgTranVisibility(false);
            }
        });

        return pop;
    }

    /**
     * Does nothing until buildPopWindow has created the window.
     */
    public void showPopWindow(View parent, int gravity, int x, int y) {
        if (pop != null) {
            pop.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismissPopWindow() {
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
    }

    /**
     * Dismisses and drops the window so the next buildPopWindow creates a fresh one.
     */
    public void cancelPopWindow() {
        if (pop != null) {
            dismissPopWindow();
            pop = null;
        }
    }

    /**
     * The left give-up button uses the disabled style and finishes the screen; the right button
     * only closes the dialog.
     */
    public void showBackEditDialog() {
        showDialogTwoButton(activity, getString(R.string.back_edit), getString(R.string.edit_give_up), getString(R.string.edit_continue), false, true, new OnDialogButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                dismissDialog();
            }

            @Override
            public void OnLeftButtonClick(View v) {
                dismissDialog();
                finish();
            }

            @Override
            public void OnCenterButtonClick(View v) {

            }
        });
    }

    /**
     * Closes the dialog before forwarding each button to the caller's listener, if one is given.
     */
    public void showBackSaveDialog(final OnDialogButtonClickListener listener) {
        showDialogTwoButton(activity, getString(R.string.back_save), getString(R.string.no), getString(R.string.yes), false, true, new OnDialogButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.OnRightButtonClick(v);
                }
            }

            @Override
            public void OnLeftButtonClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.OnLeftButtonClick(v);
                }
            }

            @Override
            public void OnCenterButtonClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.OnCenterButtonClick(v);
                }
            }
        });
    }

    /**
     * The text is read now but the cursor moves 10 ms later, after the focus change has settled;
     * e.g. "abc" places the cursor at 3 and empty text at 0.
     */
    public void setEditTextCursorEnd(final EditText edt) {
        final String text = edt.getText().toString();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edt.setSelection(BaseUtils.isEmptyString(text) ? 0 : text.length());
            }
        }, 10);
    }

    public void doViewPhoto(String imgUrl) {
        List<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(imgUrl);

        doViewPhoto(imgUrlList, imgUrl);
    }

    /**
     * indexOf returns -1 when imgUrl is not in the list, and that value is passed on as the
     * position.
     */
    public void doViewPhoto(List<String> imgUrlList, String imgUrl) {
        doViewPhoto(imgUrlList, imgUrlList.indexOf(imgUrl));
    }

    /**
     * Swaps each video URL lacking "jpg" for its screenshot URL so the viewer gets images; e.g.
     * ".../video/a.mp4" is replaced, ".../video/a.jpg" is kept.
     */
    public void doViewPhoto(List<String> imgUrlList, int position) {
        String[] imgUrls = new String[imgUrlList.size()];

        for (int i = 0; i < imgUrlList.size(); i++) {
            String url = imgUrlList.get(i);
            if (url.contains("/video/")) {
                if (!url.contains("jpg")) {
                    url = BaseUtils.getVideoScreenshot(url);
                }
            }
            imgUrls[i] = url;
        }

        doViewPhoto(imgUrls, position);
    }

    /**
     * 选择照片（单张）
     */
    public void doSelectPhotoSingle() {
        doSelectPhoto(1);
    }

    public void doSelectPhotoSingle(int requestCode) {
        doSelectPhoto(true, 1, requestCode);
    }

    /**
     * 选择照片（数量）
     */
    public void doSelectPhoto(int maxSelectNum) {
        doSelectPhoto(true, maxSelectNum, -1);
    }

    /**
     * 选择照片（数量、是否有相机入口）
     */
    public void doSelectPhoto(boolean isShowCamera, int maxSelectNum, int requestCode) {
        doSelectPhotoOrVideo(isShowCamera, maxSelectNum, 2, requestCode);
    }

    /**
     * 选择视频与照片（单一）
     */
    public void doSelectPhotoAndVideoSingle() {
        doSelectPhotoAndVideo(1);
    }

    public void doSelectPhotoAndVideoSingle(int requestCode) {
        doSelectPhotoAndVideo(true, 1, requestCode);
    }

    /**
     * 选择视频与照片（数量）
     */
    public void doSelectPhotoAndVideo(int maxSelectNum) {
        doSelectPhotoAndVideo(true, maxSelectNum, -1);
    }

    /**
     * 选择视频与照片（数量、是否有相机入口）
     */
    public void doSelectPhotoAndVideo(boolean isShowCamera, int maxSelectNum, int requestCode) {
        doSelectPhotoOrVideo(isShowCamera, maxSelectNum, 1, requestCode);
    }

    /**
     * Runs only after PermissionHelper grants camera and storage; denial does nothing. The picker
     * is skipped when checkNetworkWifi blocks it. A maxSelectNum of 1 or less selects single mode,
     * selectType 2 means photos and 1 photos plus video, and a negative requestCode becomes 1.
     */
    private void doSelectPhotoOrVideo(final boolean isShowCamera, final int maxSelectNum, final int selectType, final int requestCode) {
        PermissionHelper.getInstance().requestCameraAndStorage(activity, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                if (!checkNetworkWifi()) {
                    return;
                }

                // 图片选择模式：0 - 单选；1 - 多选
                int mode = (maxSelectNum <= 1) ? MultiImageSelectorActivity.MODE_SINGLE : MultiImageSelectorActivity.MODE_MULTI;

                // 打开图片选择
                Intent intent = new Intent(activity, MultiImageSelectorActivity.class);

                // 是否显示相机
                intent.putExtra("show_camera", isShowCamera);

                // 最大图片选择数量
                intent.putExtra("max_select_count", maxSelectNum);

                // 图片选择模式
                intent.putExtra("select_count_mode", mode);

                // 图片类型：2 - 图片；1 - 图片 + 视频；
                intent.putExtra("select_count_type", selectType);

                activity.startActivityForResult(intent, requestCode >= 0 ? requestCode : 1);
            }

            @Override
            public void onPermissionsDenied() {
            }
        });
    }

    /**
     * Sends the URL array and start position to PhotoScaleActivity under the keys "imgUrls" and
     * "position".
     */
    public void doViewPhoto(String[] imgUrls, int position) {
        Intent intent = new Intent(activity, PhotoScaleActivity.class);
        intent.putExtra("imgUrls", imgUrls);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Adds the "tel:" scheme when missing, e.g. "12345" becomes "tel:12345", and after the
     * permission is granted opens the dialer with ACTION_DIAL, which fills in the number without
     * placing the call.
     */
    public void doCallPhone(String phone) {
        LogUtil.i("doCallPhone：" + phone);

        if (!phone.startsWith("tel:")) {
            phone = "tel:" + phone;
        }

        LogUtil.i("doCallPhone finalPhone：" + phone);
        final String finalPhone = phone;

        PermissionHelper.getInstance().requestCallPhone(activity, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(finalPhone));
                startActivity(intent);
            }

            @Override
            public void onPermissionsDenied() {
            }
        });
    }

    /**
     * SuperBrowserActivity gets the URL and title inside a nested Bundle stored under the key
     * "Bundle".
     */
    public void doViewWeb(String url, String title) {
        Intent intent = new Intent(activity, SuperBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PreviewUrl", url);
        bundle.putString("PreviewTitle", title);
        intent.putExtra("Bundle", bundle);
        startActivity(intent);
    }

    public int getResColor(int resId) {
        return getResources().getColor(resId);
    }

    public Drawable getResDrawable(int resId) {
        return ContextCompat.getDrawable(activity, resId);
    }

    /**
     * One listener shared by all permission requests; it is not cleared after use, so the most
     * recently set listener receives every later result.
     */
    private PermissionHelper.PermissionListener mListener;

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        activity.mListener = listener;
    }

    /**
     * Hands the raw result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.e("onPermissionsGranted：" + requestCode + " : " + perms.toString());

        if (this.mListener != null) {
            this.mListener.onPermissionsGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.e("onPermissionsDenied：" + requestCode + " : " + perms.toString());

        if (this.mListener != null) {
            this.mListener.onPermissionsDenied();
        }
    }
}
