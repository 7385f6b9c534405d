/*
 * Hosts the app's four main tabs in a ViewPager driven by a bottom FlowRadioGroup. On creation it
 * requests permissions, fetches server config into DBHelper, builds the tabs and launches
 * BootActivity for a result. Tab clicks call setSelect, which checks the matching button and moves
 * the pager. Page changes call selectFragment, so the buttons follow the pager. A static instance
 * lets onNewIntent send a logged-out user to LoginActivity, and a permission grant prepares the
 * ID-card scan licence and the storage folders.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.base.BaseData;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.base.utils.PermissionHelper;
import com.base.utils.net.NetDownloadHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.base.utils.net.NetUploadHelper;
import com.base.view.FlowRadioGroup;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.MainFragmentPagerAdapter;
import com.zaldafen.nfc.fragment.IndexFragment;
import com.zaldafen.nfc.fragment.MineFragment;
import com.zaldafen.nfc.fragment.MoneyFragment;
import com.zaldafen.nfc.fragment.MsgFragment;
import com.zaldafen.nfc.fragment.RecordFragment;
import com.zaldafen.nfc.model.SystemConfig;
import com.welvarex.network.LFLicDownloadManager;
import com.welvarex.ocr.idcard.LFIDCardScan;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MainActivity extends BaseActivity {
    /**
     * Set only when it is still null, so it keeps the first MainActivity created. onDestroy clears
     * it only when that activity is the task root.
     */
    public static MainActivity instance;
    /**
     * Updated only from onPageSelected, so it holds the pager's last selected page.
     */
    public int currIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        setTitleBarVisibility(false);
        initView();
        initViewPager();

        if (instance == null)
            instance = this;

        setStatusBarBackground(R.color.black);

        setTitleText("星河示例");
        setLeft1Visibility(true);
        setRight1Visibility(true);
        Intent intent = new Intent(activity, BootActivity.class);
        // The boot screen is started for a result on every creation of this activity.
        startActivityForResult(intent, REQUEST_BOOT);

    }


    private void initView() {
        // Licence setup and folder creation run only in the granted callback; a denial leaves both
        // undone.
        PermissionHelper.getInstance().requestAllPermission(this, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                initSDK();
                File rootDir = new File(BaseInfo.ROOT_DIR);
                // mkdir creates only the root folder itself. The subfolders below use mkdirs,
                // which also creates missing parents.
                if (!rootDir.exists())
                    rootDir.mkdir();
                String ExcelDir = BaseInfo.ROOT_DIR + File.separator + "excel";
                String PdfDir = BaseInfo.ROOT_DIR + File.separator + "pdf";
                String registerDir = BaseInfo.ROOT_DIR + File.separator + "register";
                File register = new File(registerDir);
                if (!register.exists())
                    register.mkdirs();
                File excel = new File(ExcelDir);
                if (!excel.exists())
                    excel.mkdirs();
                File pdf = new File(PdfDir);
                if (!pdf.exists())
                    pdf.mkdirs();
            }

            @Override
            public void onPermissionsDenied() {

            }
        });
        getSysConfig();
        // Reads the value stored in DBHelper, the same store getSysConfig writes into. Any value
        // other than "1", including the default "0" when the key is absent, turns the ad flag off.
        if (!DBHelper.getStringData("is_show_Ad", "0").equals("1")) {
            isShowAd = false;
        } else {
            isShowAd = true;
        }


        frg_tab = findViewById(R.id.frg_tab);
        vp_main = findViewById(R.id.vp_main);
        root = findViewById(R.id.root);
        root.setPadding(0, BaseData.statusBarHeight, 0, 0);
        rb_tab_home = findViewById(R.id.rb_tab_home);
        rb_tab_new = findViewById(R.id.rb_tab_new);
        rb_tab_cart = findViewById(R.id.rb_tab_cart);
        rb_tab_mine = findViewById(R.id.rb_tab_mine);

        layout_cate = findViewById(R.id.layout_cate);
        iv_recharge = findViewById(R.id.iv_recharge);

        iv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        fragmentList = new ArrayList<>();
        LogUtil.e("isShowAd--------------------" + isShowAd);
        // Setting four overrides the field default of 3. The tab arithmetic below depends on it:
        // cart maps to page 4 - 2 = 2 and mine to 4 - 1 = 3, matching the order of fragmentList.
        max_tab = 4;
        recordFragment = RecordFragment.getInstance();
        msgFragment = MsgFragment.getInstance();
        mineFragment = MineFragment.getInstance();
        moneyFragment = MoneyFragment.getInstance();
        layout_cate.setVisibility(View.VISIBLE);
        fragmentList.add(new IndexFragment());                      //首页
        fragmentList.add(recordFragment);                           //订单
        fragmentList.add(moneyFragment);                      //财富
        fragmentList.add(mineFragment);                           //我的

        vp_main.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp_main.setCurrentItem(0);
        vp_main.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit of four keeps every page alive when it is off screen, so no tab fragment is
        // rebuilt on a swipe.
        vp_main.setOffscreenPageLimit(max_tab);

        // Checks the home button so the tab bar matches page 0, which the pager was just set to.
        selectFragment(0);
        frg_tab.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

                // Maps each button to a page: home to 0, new to 1, cart to max_tab - 2 and mine to
                // max_tab - 1.
                switch (checkedId) {
                    case R.id.rb_tab_home:
                        setSelect(0);
                        break;

                    case R.id.rb_tab_new:
                        setSelect(1);
                        break;

                    case R.id.rb_tab_cart:
                        setSelect(max_tab - 2);
                        break;

                    case R.id.rb_tab_mine:
                        setSelect(max_tab - 1);
                        break;
                }

            }
        });
    }

    public void initViewPager() {
    }


    /*****************************各种声明********/
    private LinearLayout layout_cate;
    private FrameLayout root;
    private FlowRadioGroup frg_tab;
    private ImageView iv_recharge;
    //---------------------Fragment声明-------------------------------------
    private IndexFragment indexFragment;
    private MineFragment mineFragment;

    private RecordFragment recordFragment;
    private MsgFragment msgFragment;
    private MoneyFragment moneyFragment;
    //---------------------底部按钮声明---------------------------------------
    public RadioButton rb_tab_home;
    public RadioButton rb_tab_new;
    public RadioButton rb_tab_cart;
    public RadioButton rb_tab_mine;

    private boolean isShowAd = false;
    //-----------------------ViewPager声明------------------------------------
    private ArrayList<Fragment> fragmentList;


    public ViewPager vp_main;
    /**
     * With the default 3, selectFragment treats page 1 as cart and page 2 as mine. initView
     * replaces this with 4.
     */
    private int max_tab = 3;

    @Override
    protected void onDestroy() {
        if (isTaskRoot() == true)
            instance = null;
        // Any running upload or download is cancelled when this activity is destroyed.
        NetUploadHelper.getInstance().cancel();
        NetDownloadHelper.getInstance().cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "主页面");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "主页面");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The login screen is started from the static instance with request code 32, not
        // necessarily from this object.
        if (!BaseInfo.isLogin()) {
            Intent loginIntent = new Intent(MainActivity.instance, LoginActivity.class);
            MainActivity.instance.startActivityForResult(loginIntent, 32);
        }
        // setIntent makes getIntent return the new intent, so the extras read below come from it.
        // With "isChange" true, the tab moves to the "page" extra, defaulting to 0.
        setIntent(intent);
        if (getIntent().getBooleanExtra("isChange", false))
            setSelect(getIntent().getIntExtra("page", 0));
    }

    public void setSelect(int i) {
        selectFragment(i);
        vp_main.setCurrentItem(i);
        // With four tabs, page 3 is MineFragment, so selecting it also refreshes its avatar.
        if (i == 3) {
            LogUtil.e("执行了3333");
            mineFragment.setHeadImg();
        }
    }

    /**
     * Only checks radio buttons; it does not move the pager. With max_tab 4, page 2 checks cart
     * and page 3 checks mine. With max_tab 3, page 1 checks cart and page 2 checks mine.
     * Out-of-range values check nothing.
     */
    public void selectFragment(int i) {

        if (i == 0) {
            rb_tab_home.setChecked(true);
        }
        if (max_tab == 3) {
            if (i == (max_tab - 2)) {
                rb_tab_cart.setChecked(true);
            }
            if (i == (max_tab - 1)) {
                rb_tab_mine.setChecked(true);
            }
        } else {
            if (i == 1) {
                rb_tab_new.setChecked(true);
            }
            if (i == (max_tab - 2)) {
                rb_tab_cart.setChecked(true);
            }
            if (i == (max_tab - 1)) {
                rb_tab_mine.setChecked(true);
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int i) {
            // Fires both for swipes and for setCurrentItem calls that change the page, keeping
            // currIndex and the tab buttons in step with the pager.
            currIndex = i;
            selectFragment(currIndex);

        }

    }

    public void getSysConfig() {
        NetHelper.getInstance().getSysConfig(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                // Each config entry is saved as a key and value string in DBHelper. Failure and
                // error replies leave the earlier stored values as they are.
                List<SystemConfig> list = JSON.parseArray(netResponseInfo.getDataArr().toString(), SystemConfig.class);
                for (SystemConfig config : list) {
                    DBHelper.putStringData(config.getKey(), config.getValue());
                }
            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }
        });
    }

    private void initSDK() {
        String licenseName = "WelvarexID.lic";
        String licenseDir = File.separator + "ocr";
        // The licence file is looked up under an "ocr" folder, using a path built from the
        // separator, folder name and file name.
        LFIDCardScan.getInstance().initLicensePath(this, licenseDir + File.separator + licenseName, licenseName);
        try {
            int ret = LFIDCardScan.getInstance().getRemainingDays(this);
            // 授权无效或剩余不足5天时重新下载授权文件
            if (!LFIDCardScan.getInstance().checkLicenseValid(this) || ret < 5) {
                String noticeUrl = "https://cloud-license.welvarex.cn/json/YOUR_LICENSE_ID.json";
                LFLicDownloadManager.getInstance().downLoadLic(this,
                        noticeUrl,
                        LFIDCardScan.getInstance().getLicPath(),
                        new LFLicDownloadManager.DownloadListener() {
                            @Override
                            public void onDownload(boolean success, String info) {

                            }
                        });
            }
        } catch (IllegalArgumentException exception) {
            // Licence errors are only logged, so the rest of startup continues without the scan
            // SDK being ready.
            LogUtil.e(exception.getMessage());
            exception.printStackTrace();
        } catch (Exception exception) {
            LogUtil.e(exception.getMessage());
            exception.printStackTrace();
        }
    }
}
