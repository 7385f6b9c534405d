/*
 * Reads an identity card over NFC, shows its fields and head photo, and keeps a local record of
 * every read, with a blacklist, free-text details, printing, photo comparison and an Excel export.
 * onCreate builds the views, checks the NFC adapter, creates the pending intent used for
 * foreground dispatch, and then asks for the phone-state permission, which gates nfcReadInit.
 * onResume turns dispatch on and hands the current intent to resolvIntent, and onNewIntent only
 * stores tag intents for that step. The reader callbacks in resolvIntent fill the screen, query
 * the server wallet by card id, and write PersonModel and SignRecordModel rows through DBHelper.
 * personModel, issueTime, issueStr and headBitmap are set by a read, and the buttons in
 * onViewClicked depend on them.
 */
package com.zaldafen.nfc.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.rennevia.mobilereader.NFCReaderHelper;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.DBHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.FileUtils;
import com.zaldafen.nfc.HeadPicUtils;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.faceserver.FaceServer;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;
import com.zaldafen.nfc.model.WalletInfo;
import com.zaldafen.nfc.util.AesUtils;
import com.zaldafen.nfc.util.ExcelUtil;
import com.nfc.AuthorCallBack;
import com.nfc.DecodeHeadForNetCallBack;
import com.nfc.NFCardReaderByRx;
import com.nfc.ReadCallBack;
import com.nfc.UserInfo;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class NewNFC3Activity extends BaseActivity {
    /**
     * Assigned to an MHandler in onCreate and given to NFCReaderHelper; being static, it holds the
     * handler of the most recently created instance.
     */
    static Handler uiHandler;
    /**
     * Static, so the headMsg callback can update it from the reader's callbacks; it shows the
     * decoded head photo of the last card read.
     */
    private static ImageView nfc00_icon_im;
    static String headip = "203.0.113.10";
    static String headipbak = "backup.example";
    static int headport = 9098;
    /**
     * Credentials passed to NFCardReaderByRx in nfcReadInit and replaced by onActivityResult. The
     * values decrypted in onCreate go into locals of the same names, so they reach NFCReaderHelper
     * and not these fields.
     */
    private String appKey = "YOUR_APP_KEY";
    private String appSec = "YOUR_APP_SECRET";
    /**
     * Taken from the "set_userInfo" extra; it only decides how the title bar's right button is set
     * up in onCreate.
     */
    private boolean is_set_userInfo = false;
    /**
     * Picks the head photo decoder in headMsg: true sends the photo bytes to decodeImageForNet,
     * false decodes them locally with HeadPicUtils.
     */
    private Boolean isUseNetImage = false;
    private FileUtils fileUtils;
    /**
     * issueStr is the issuing authority and issueTime the validity range of the last card read;
     * both are set in successRead and forwarded to the print screen.
     */
    private String issueStr;
    private String issueTime;
    TextView nfc01_name_tv;
    TextView nfc02_sex_tv;
    TextView nfc03_nation_tv;
    TextView nfc04_birthday_tv;
    TextView nfc05_address_tv;
    TextView nfc06_id_number;
    TextView nfc07_sign_iss_tv;
    TextView nfc08_validity_tv;
    TextView nfc12_account_type;
    TextView nfc13_account_money;
    EditText nfc_et01_bank_card_id_tv;
    EditText nfc_et02_phone_number_tv;
    EditText nfc_et03_bz_et;
    TextView nfc_btn01_chongzhi;
    TextView nfc_btn02_daying;
    TextView nfc_btn03_bidui;
    TextView nfc_btn04_black;
    TextView nfc_btn05_black_list;
    TextView nfc_btn06_save;
    private Context context = null;
    private LinearLayout nfc00_parent_view;
    private View layout_card_a;
    private View layout_card_b;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mNfcPendingIntent;
    /**
     * Card holder of the last successful read, loaded from or newly saved to DBHelper; while it is
     * null, the print, compare, blacklist and save actions only show a toast.
     */
    private PersonModel personModel;
    /**
     * Created from the raw alarm resource and started only when a blacklisted person's card is
     * read.
     */
    private MediaPlayer player;
    /**
     * Photo of the last card read, set by either decode path in headMsg; it stays null until a
     * decode succeeds.
     */
    private Bitmap headBitmap;
    private NFCReaderHelper mNFCReaderHelper;

    /**
     * Button handler wired by ButterKnife.bind in onCreate; each case either opens another screen
     * or acts on personModel.
     */
    @OnClick({R.id.nfc_btn01_chongzhi, R.id.nfc_btn02_daying, R.id.nfc_btn03_bidui, R.id.nfc_btn04_black, R.id.nfc_btn05_black_list, R.id.nfc_btn06_save})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.nfc_btn01_chongzhi:
                Intent rechargeIntent = new Intent(NewNFC3Activity.this, RechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.nfc_btn02_daying:
                if (personModel != null) {
                    // The bitmap goes into the intent as a Parcelable extra, and headBitmap can be
                    // null here when no photo was decoded for this card.
                    Intent printIntent = new Intent(NewNFC3Activity.this, PrintPreviewViewActivity.class);
                    printIntent.putExtra("issueTime", issueTime);
                    printIntent.putExtra("issueStr", issueStr);
                    printIntent.putExtra("personModel", personModel);
                    printIntent.putExtra("headBitmap", headBitmap);
                    startActivity(printIntent);
                } else {
                    showToastShort("请刷卡");
                }
                break;
            case R.id.nfc_btn03_bidui:
                if (personModel != null) {
                    Intent compareIntent = new Intent(NewNFC3Activity.this, PicCompareActivity.class);
                    // Builds the same CARD_DIR + "card" + id + ".png" path that successRead stores
                    // as the sign record image, so the comparison screen opens that card file.
                    compareIntent.putExtra("headUrl", BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png");
                    startActivity(compareIntent);
                } else {
                    showToastShort("请刷卡");
                }
                break;
            case R.id.nfc_btn04_black:
                if (personModel != null) {
                    // Flips the flag and writes the whole model back, so a second press on the
                    // same person undoes the first.
                    if (personModel.isIs_black()) {
                        personModel.setIs_black(false);
                        DBHelper.putPersonModel(personModel);
                        showToastShort("取消成功");
                    } else {
                        personModel.setIs_black(true);
                        DBHelper.putPersonModel(personModel);
                        showToastShort("添加成功");
                    }
                } else {
                    showToastShort("请刷卡");
                }
                break;
            case R.id.nfc_btn05_black_list:
                intent = new Intent(NewNFC3Activity.this, BlackListActivity.class);
                // Uses the inherited activity field rather than this; both refer to the screen
                // that starts the list.
                activity.startActivity(intent);
                break;
            case R.id.nfc_btn06_save:
                // Save needs a person read first, because the three edit fields are stored on
                // personModel.
                if (personModel == null) {
                    showToastShort("请先读取身份证");
                    return;
                }
                String bankCard = nfc_et01_bank_card_id_tv.getText().toString();
                String phone = nfc_et02_phone_number_tv.getText().toString();
                String memo = nfc_et03_bz_et.getText().toString();
                // When all three fields are empty nothing is written, but the success toast still
                // shows. If only the phone is filled, empty strings overwrite any stored bank card
                // and memo.
                if ("".equals(bankCard) && "".equals(phone) && "".equals(memo)) {

                } else {
                    personModel.setBankCard(bankCard);
                    personModel.setPhone(phone);
                    personModel.setMemo2(memo);
                    DBHelper.putPersonModel(personModel);
                }
                showToastShort("保存成功！");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nfc3);
        // Binds the @OnClick handler above; the findViewById calls that follow assign the view
        // fields directly.
        ButterKnife.bind(this);
        nfc00_parent_view = findViewById(R.id.nfc00_parent_view);
        nfc00_icon_im = findViewById(R.id.nfc00_icon_im);
        nfc01_name_tv = findViewById(R.id.nfc01_name_tv);
        nfc02_sex_tv = findViewById(R.id.nfc02_sex_tv);
        nfc03_nation_tv = findViewById(R.id.nfc03_nation_tv);
        nfc04_birthday_tv = findViewById(R.id.nfc04_birthday_tv);
        nfc05_address_tv = findViewById(R.id.nfc05_address_tv);
        nfc06_id_number = findViewById(R.id.nfc06_id_number);
        nfc07_sign_iss_tv = findViewById(R.id.nfc07_sign_iss_tv);
        nfc08_validity_tv = findViewById(R.id.nfc08_validity_tv);
        nfc_btn01_chongzhi = findViewById(R.id.nfc_btn01_chongzhi);
        nfc_btn02_daying = findViewById(R.id.nfc_btn02_daying);
        nfc_btn03_bidui = findViewById(R.id.nfc_btn03_bidui);
        nfc_btn04_black = findViewById(R.id.nfc_btn04_black);
        nfc_btn05_black_list = findViewById(R.id.nfc_btn05_black_list);
        nfc_btn06_save = findViewById(R.id.nfc_btn06_save);
        nfc12_account_type = findViewById(R.id.nfc12_account_type);
        nfc13_account_money = findViewById(R.id.nfc13_account_money);
        fileUtils = new FileUtils();
        // Pan mode moves the window when the keyboard opens instead of resizing it, so the edit
        // fields stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setTitleText("NFC读卡");
        setLeft1Visibility(true);

        FaceServer.getInstance().init(this);
        is_set_userInfo = getIntent().getBooleanExtra("set_userInfo", false);
        // This right-button setup only lasts if onCreate returns early below; otherwise the button
        // is reset further down to export Excel.
        if (is_set_userInfo) {
            getRight1().setText("提交");
            getRight1().setVisibility(View.VISIBLE);
            getRight1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result code 200 tells the caller that the user pressed submit.
                    setResult(200);
                    finish();
                }
            });
        } else {
            getRight1().setText("设置");
            getRight1().setVisibility(View.GONE);
            getRight1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        context = NewNFC3Activity.this;
        // With attachToRoot true, inflate returns the parent view, so the card layouts are looked
        // up inside nfc00_parent_view.
        final View view = LayoutInflater.from(context).inflate(R.layout.activity_nfc, nfc00_parent_view, true);

        layout_card_a = view.findViewById(R.id.layout_card_a);
        layout_card_b = view.findViewById(R.id.layout_card_b);
        player = MediaPlayer.create(context, R.raw.alarm);
        // Must exist before NFCReaderHelper is built below, since the helper is given this
        // handler.
        uiHandler = new MHandler(this);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an adapter the dialog offers the OTG reader instead, and the return skips
        // credential setup, the export button and the permission request. mNfcPendingIntent stays
        // null, so onResume does nothing.
        if (mNfcAdapter == null) {
            toast("该设备不支持nfc!");
            showDialogTwoButton(activity, "外设读卡", "不支持NFC读卡 前往外设读卡", "取消", "确定", false, true, new OnDialogButtonClickListener() {
                @Override
                public void OnRightButtonClick(View view) {
                    Intent intent = new Intent(activity, OTG2Activity.class);
                    startActivity(intent);
                }

                @Override
                public void OnCenterButtonClick(View view) {

                }

                @Override
                public void OnLeftButtonClick(View view) {

                }
            });
            return;
        } else if (mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统设置中先启用NFC功能", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            finish();
            return;
        } else {
            // The pending intent targets this same class with FLAG_ACTIVITY_SINGLE_TOP, so a tag
            // intent is sent to the running instance's onNewIntent instead of creating a new one.
            mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }

        // Two-step decryption: the stored keySign, decrypted with a fixed key, gives the AES key
        // that then decrypts the stored app key and secret. Missing entries fall back to empty
        // strings.
        String keySign = DBHelper.getStringData("keySign", "");
        String enAppKey = DBHelper.getStringData("appKey", "");
        String enAppSecret = DBHelper.getStringData("appSecret", "");
        String AesKey = AesUtils.decrypt(keySign, "YOUR_AES_KEY");
        String appKey = AesUtils.decrypt(enAppKey, AesKey);
        String appSecret = AesUtils.decrypt(enAppSecret, AesKey);
        // The reader helper reports to uiHandler; MHandler only acts on what == 1000, which sets
        // the title text.
        mNFCReaderHelper = new NFCReaderHelper(this, uiHandler, appKey, appSecret, true);

        setRight1Visibility(true);
        // Replaces the right button from the earlier branch with the Excel export action.
        getRight1().setText("导出excel");
        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list skips the export. The file name is fixed, so each export overwrites
                // the last, and shareBySystemExcel reads that same path.
                List<SignRecordModel> signRecordModelList = DBHelper.getSignRecordModelList();
                if (signRecordModelList != null) {
                    File excelPath = new File(BaseInfo.ROOT_DIR + "/excel");
                    if (!excelPath.exists()) {
                        excelPath.mkdirs();
                    }
                    String[] title = {"序号", "姓名", "性别", "民族", "手机号", "银行卡类型", "银行卡号", "备注", "出生年月日", "身份证号", "身份证地址", "读卡时间"};

// 创建Excel文件
                    String fileName = excelPath.toString() + "/test.xls";
                    // initExcel writes the title row first; writeObjListToExcel then adds the sign
                    // records to that same file, so the two calls must run in this order.
                    ExcelUtil.initExcel(fileName, 0, title);

// 向Excel中插入数据
                    ExcelUtil.writeObjListToExcel(signRecordModelList, fileName, activity);
                    shareBySystemExcel();

                }
            }
        });

        // Request code 1 must match the check in onRequestPermissionsResult, which is the only
        // path to nfcReadInit when the permission is not yet granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            //请求程序所需要的权限
        } else {
            //如果已经有权限，则执行相关操作
            nfcReadInit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isHandle becomes false if any result is not granted. An empty permissions array, as when
        // the request is interrupted, skips the loop and still runs nfcReadInit.
        if (requestCode == 1) {
            boolean isHandle = true;
            //遍历看看里面每个pe是否都获取了相应权限
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("NFC", "没有获取权限" + permissions[i]);
                    isHandle = false;
                }
            }
            if (isHandle) {
                nfcReadInit();
            }
        }
    }

    /**
     * Authorizes the NFCardReaderByRx singleton with the appKey/appSec fields and the image mode,
     * reports the result in main_tv_msg, then checks the adapter again and rebuilds the pending
     * intent used by onResume.
     */
    private void nfcReadInit() {
        TextView main_tv_msg = findViewById(R.id.main_tv_msg);
        // main_tv_msg is captured by the callback, so the authorization result always lands in
        // this screen's status text.
        NFCardReaderByRx.getInstance().init(this, appKey, appSec, isUseNetImage, new AuthorCallBack() {
            @Override
            public void authorSuccess(String msg) {
                main_tv_msg.setText("授权状态：授权成功" + msg);
            }

            @Override
            public void authorFailed(String msg) {
                main_tv_msg.setText(String.format("授权状态：%s", msg));
            }
        });
        // A missing adapter returns before the pending intent is built. A disabled one sends the
        // user to settings and finishes, but control still reaches the line that builds the
        // pending intent.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Toast.makeText(this, "不支持nfc功能", Toast.LENGTH_SHORT).show();
            return;
        } else if (!mNfcAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统设置中先启用NFC功能", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            finish();
        }
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * Looks up the server wallet for a card id and shows the balance and membership type; onError
     * and onFailure do nothing.
     */
    private void readCard(String id) {
        NetHelper.getInstance().readCard(id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                // The alert sums both amounts: wallet "0" plus red packet "0.5" gives 0.5, so no
                // toast, while "0" and "0" give 0.0 and, for vip_type "0", show the recharge
                // toast.
                double c = Double.valueOf(walletInfo.getWallet_money()) + Double.valueOf(walletInfo.getRed_packet_money());
                nfc13_account_money.setText(" " + walletInfo.getWallet_money() + "元  红包：" + walletInfo.getRed_packet_money() + "元");
                // Only "0", "1" and "2" set a label; any other vip_type leaves the previous card's
                // label in place.
                if (walletInfo.getVip_type().equals("1")) {
                    nfc12_account_type.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    nfc12_account_type.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    nfc12_account_type.setText("普通用户");
                }
                if (walletInfo.getVip_type().equals("0") && c <= 0) {
                    showToastShort("当前余额为0，请充值！");
                }
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }

    /**
     * Vibrates for 1000 ms; called together with the alarm sound when a blacklisted card is read.
     */
    private void vibrator() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /**
     * Shares the file written by the export action through a FileProvider content URI and a system
     * chooser.
     */
    private void shareBySystemExcel() {
        File excelFile = new File(BaseInfo.ROOT_DIR + "/excel/test.xls");
        // The authority "com.zaldafen.nfc.provider" must match the FileProvider declared for the app,
        // and the excel directory must be a path that provider exposes.
        Uri uri = FileProvider.getUriForFile(this, "com.zaldafen.nfc.provider", excelFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }

    /**
     * Foreground dispatch must be turned off when the activity leaves the foreground, pairing with
     * the enable call in onResume; errors are only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mNfcAdapter != null) {
                mNfcAdapter.disableForegroundDispatch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNfcPendingIntent is null when onCreate returned early, which skips both enabling
        // dispatch and reading.
        if (mNfcPendingIntent != null) {
            IntentFilter[] filters = new IntentFilter[]{};
            mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, filters, null);
            // Foreground dispatch sends tag intents back to this activity through the pending
            // intent. With FLAG_ACTIVITY_SINGLE_TOP they arrive in onNewIntent, which only stores
            // them with setIntent. Reading happens here once the activity resumes; the tag intent
            // is then dropped, so a later resume (back from another screen) does not read the same
            // card again, and a resume with no tag intent falls through the action check.
            resolvIntent(getIntent());
            setIntent(new Intent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is only stored here; onResume, which runs after onNewIntent, does the
        // actual read.
        super.onNewIntent(intent);
        try {
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) class, so setTitleText in handleMessage acts on the enclosing activity.
     */
    class MHandler extends Handler {
        private NewNFC3Activity activity;

        MHandler(NewNFC3Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message code 1000 carries a String in obj, which becomes the title text.
            if (msg.what == 1000) {
                String s = (String) msg.obj;
                setTitleText(s);
            }
        }
    }

    /**
     * Starts a card read only for tech- or tag-discovered actions; any other action, including the
     * empty intent set after each read, does nothing. It is synchronized on the activity, and any
     * exception thrown while starting the read is only printed.
     */
    synchronized void resolvIntent(Intent intent) {
        final TextView main_tv_readerstat = findViewById(R.id.main_tv_readerstat);
        try {
            String action = intent.getAction();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                NFCardReaderByRx.getInstance().readCardCore(intent, new ReadCallBack() {

                    // processBack and errorBack both write progress or error text into the same
                    // status view.
                    @Override
                    public void processBack(String msg) {
                        main_tv_readerstat.setText(msg);
                    }

                    @Override
                    public void errorBack(String msg) {
                        main_tv_readerstat.setText(msg);
                    }

                    @Override
                    public void successRead(UserInfo info) {
                        // Fills the screen from the card, starts the wallet lookup, then loads or
                        // creates the person and always stores a sign record for this read.
                        nfc01_name_tv.setText(info.name);
                        nfc02_sex_tv.setText(info.sex);
                        nfc03_nation_tv.setText(info.nation);
                        nfc04_birthday_tv.setText(info.brithday);
                        nfc05_address_tv.setText(info.address);
                        nfc06_id_number.setText(info.id);
                        nfc07_sign_iss_tv.setText(info.issue);
                        LogUtil.e("111111---NewNFC2Activity" + info.exper);
                        LogUtil.e("111111---NewNFC2Activity" + info.exper2);
                        LogUtil.e("111111---NewNFC2Activity" + info.issue);
                        // The validity is shown as the start and end joined by "-", for example
                        // "20200101" and "20300101" become "20200101-20300101"; the same string
                        // becomes issueTime and, for a new person, endDate.
                        nfc08_validity_tv.setText(info.exper + "-" + info.exper2);
                        issueTime = info.exper + "-" + info.exper2;
                        issueStr = info.issue;
                        // Runs asynchronously, so the database work below does not wait for the
                        // wallet result.
                        readCard(info.id);
                        // A known person's stored bank card, phone and memo are loaded into the
                        // edit fields, so a later save writes back whatever the user leaves there.
                        if (DBHelper.getPersonModelById(info.id) != null) {
                            personModel = DBHelper.getPersonModelById(info.id);
                            SignRecordModel signRecordModel;
                            nfc_et01_bank_card_id_tv.setText(ExcelUtil.checkNull(personModel.getBankCard()));
                            nfc_et02_phone_number_tv.setText(ExcelUtil.checkNull(personModel.getPhone()));
                            nfc_et03_bz_et.setText(ExcelUtil.checkNull(personModel.getMemo2()));
                            LogUtil.e("person_is_black" + personModel.isIs_black());

                            // Blacklisted reads get a sign record marked black, with no file image
                            // and no current_person_code update, plus a toast, vibration and
                            // alarm.
                            if (personModel.isIs_black()) {
                                signRecordModel = new SignRecordModel();
                                signRecordModel.setAddress(info.address);
                                signRecordModel.setBirth(info.brithday);
                                signRecordModel.setIs_upload(false);
                                signRecordModel.setNation(info.nation);
                                signRecordModel.setSex(info.sex);
                                signRecordModel.setPersoncode(info.id);
                                // The report time is the epoch milliseconds as text, so each read
                                // adds a separately timed record.
                                signRecordModel.setReporttime(System.currentTimeMillis() + "");
                                signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                                signRecordModel.setIs_black(true);
                                signRecordModel.setName(info.name);
                                DBHelper.putSignRecordModel(signRecordModel);
                                showToastShort("该人员在黑名单中");
                                vibrator();
                                player.start();
                            } else {
                                //保存入库信息
                                signRecordModel = new SignRecordModel();
                                signRecordModel.setAddress(info.address);
                                signRecordModel.setBirth(info.brithday);
                                signRecordModel.setIs_upload(false);
                                signRecordModel.setNation(info.nation);
                                signRecordModel.setSex(info.sex);
                                signRecordModel.setName(info.name);
                                signRecordModel.setPersoncode(info.id);
                                signRecordModel.setReporttime(System.currentTimeMillis() + "");
                                signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                                signRecordModel.setFileimage(BaseInfo.CARD_DIR + "card" + info.id + ".png");
                                signRecordModel.setIs_black(false);
                                DBHelper.putSignRecordModel(signRecordModel);
                                DBHelper.putStringData("current_person_code", info.id);

                            }

                        } else {
                            // First read of this id: builds and saves a PersonModel with
                            // is_download true and not blacklisted, then shows its (still unset)
                            // details in the edit fields.
                            personModel = new PersonModel();
                            personModel.setAddress(info.address);
                            personModel.setPersoncode(info.id);
                            personModel.setAuthority(info.issue);
                            personModel.setEndDate(info.exper + "-" + info.exper2);
                            personModel.setSex(info.sex);
                            personModel.setName(info.name);
                            personModel.setNation(info.nation);
                            personModel.setBirth(info.brithday);
                            personModel.setIs_download(true);
                            personModel.setIs_black(false);
                            personModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            DBHelper.putPersonModel(personModel);
                            nfc_et01_bank_card_id_tv.setText(ExcelUtil.checkNull(personModel.getBankCard()));
                            nfc_et02_phone_number_tv.setText(ExcelUtil.checkNull(personModel.getPhone()));
                            nfc_et03_bz_et.setText(ExcelUtil.checkNull(personModel.getMemo2()));
                            // Same sign record as an unlisted known person: not black, not
                            // uploaded, with both image paths and the current person code updated.
                            SignRecordModel signRecordModel = new SignRecordModel();
                            signRecordModel.setAddress(info.address);
                            signRecordModel.setBirth(info.brithday);
                            signRecordModel.setIs_upload(false);
                            signRecordModel.setNation(info.nation);
                            signRecordModel.setSex(info.sex);
                            signRecordModel.setName(info.name);
                            signRecordModel.setPersoncode(info.id);
                            signRecordModel.setReporttime(System.currentTimeMillis() + "");
                            signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            signRecordModel.setFileimage(BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            signRecordModel.setIs_black(false);
                            DBHelper.putSignRecordModel(signRecordModel);
                            DBHelper.putStringData("current_person_code", info.id);

                        }
                    }

                    @Override
                    public void headMsg(String headMsg) {
                        HeadPicUtils headPicUtils = new HeadPicUtils();
                        byte[] photo = headPicUtils.decodeImageByte(headMsg);
                        if (isUseNetImage) {
                            // On success the bitmap becomes headBitmap and the displayed photo; on
                            // failure only the status text changes.
                            NFCardReaderByRx.getInstance().decodeImageForNet(photo, new DecodeHeadForNetCallBack() {
                                @Override
                                public void decodeSuccess(Bitmap bitmap) {
                                    headBitmap = bitmap;
                                    nfc00_icon_im.setImageBitmap(bitmap);
                                }

                                @Override
                                public void decodeFailed(String msg) {
                                    main_tv_readerstat.setText(msg);
                                }
                            });
                        } else {
                            int bmp_len = 38862;
                            byte[] bmp = new byte[bmp_len];
                            // A return value of 1 means the local decoder filled bmp; only then is
                            // it decoded as a bitmap of the full buffer length.
                            int result = headPicUtils.GetPicByBuff(photo, bmp);
                            if (result == 1) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bmp, 0, bmp_len);
                                headBitmap = bitmap;
                                nfc00_icon_im.setImageBitmap(bitmap);
                            } else {
                                // On failure only a log line is written, so headBitmap and the
                                // image view keep what an earlier read set.
                                Log.e("nfc", "头像解析失败,请切换到网络解析");
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the logged-in wallet and shows it the same way as readCard. A vip_type "0" account
     * with a total of zero or less gets only the toast; any other case enables foreground dispatch
     * and resolves the current intent.
     */
    private void getWalletInfo() {
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                double c = Double.valueOf(walletInfo.getWallet_money()) + Double.valueOf(walletInfo.getRed_packet_money());
                nfc13_account_money.setText(" " + walletInfo.getWallet_money() + "元  红包：" + walletInfo.getRed_packet_money() + "元");
                if (walletInfo.getVip_type().equals("1")) {
                    nfc12_account_type.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    nfc12_account_type.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    nfc12_account_type.setText("普通用户");
                }
                if (walletInfo.getVip_type().equals("0") && c <= 0) {
                    showToastShort("当前余额为0，请充值！");
                } else {
                    try {
                        if (mNfcPendingIntent != null) {
                            IntentFilter[] filters = new IntentFilter[]{};
                            mNfcAdapter.enableForegroundDispatch(NewNFC3Activity.this, mNfcPendingIntent, filters, null);
                            resolvIntent(getIntent());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null) {
            appKey = data.getStringExtra("appKey");
            appSec = data.getStringExtra("appSecret");
            isUseNetImage = data.getBooleanExtra("nfcsetting_Image", false);
            NFCardReaderByRx.getInstance().getAuthor(appKey, appSec, isUseNetImage);
        }
    }

    /**
     * Short toast on this activity, used when the device has no NFC adapter.
     */
    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
