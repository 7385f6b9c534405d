/*
 * Reads an identity card over NFC, shows its fields and head photo, and keeps local person and
 * sign-in records. Reading depends on the account: onResume requests wallet info, and foreground
 * dispatch is enabled only if that request succeeds and the account is not an ordinary one with a
 * combined balance of zero or less. Once enabled, any pending tag intent goes to resolvIntent.
 * NFCReadTask reads the tag off the main thread. On the main thread it then either decodes the
 * head image locally and fills the form and database, or sends the raw image bytes over UDP
 * through ShowHeadThread. personModel holds the last card read and gates the compare, print, save
 * and blacklist buttons.
 */
package com.zaldafen.nfc.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.rennevia.mobilereader.NFCReaderHelper;
import cn.com.rennevia.mobilereader.UserInfo;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.DBHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.bumptech.glide.Glide;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.zaldafen.FileUtils;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.faceserver.FaceServer;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;
import com.zaldafen.nfc.model.WalletInfo;
import com.zaldafen.nfc.util.AesUtils;
import com.zaldafen.nfc.util.ExcelUtil;
import com.zaldafen.nfc.util.SpUtil;
import com.zaldafen.nfc.util.pdf.PdfBackground;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class NewNFCActivity extends BaseActivity {


    /**
     * Views bound by ButterKnife in onCreate; they are null until ButterKnife.bind runs, so no
     * member may touch them before setContentView and bind.
     */
    @BindView(R.id.nfc_black_btn)
    TextView nfcBlackBtn;
    @BindView(R.id.nfc_name_et)
    TextView nfcNameEt;
    @BindView(R.id.nfc_sex_et)
    TextView nfcSexEt;
    @BindView(R.id.nfc_nation_et)
    TextView nfcNationEt;
    @BindView(R.id.nfc_birthday_tv)
    TextView nfcBirthdayTv;
    @BindView(R.id.nfc_address_tv)
    TextView nfcAddressTv;
    @BindView(R.id.nfc_id_number)
    TextView nfcIdNumber;
    @BindView(R.id.nfc_sign_iss_tv)
    TextView nfcSignIssTv;
    @BindView(R.id.nfc_validity_tv)
    TextView nfcValidityTv;
    @BindView(R.id.nfc_bank_card_id_tv)
    EditText nfcBankCardIdTv;
    @BindView(R.id.nfc_phone_number_tv)
    EditText nfcPhoneNumberTv;
    @BindView(R.id.nfc_bidui_btn)
    TextView nfcBiduiBtn;
    @BindView(R.id.nfc_daying_btn)
    TextView nfcDayingBtn;
    @BindView(R.id.nfc_chongzhi_btn)
    TextView nfcChongzhiBtn;
    @BindView(R.id.nfc_save_btn)
    TextView nfcSaveBtn;
    @BindView(R.id.nfc_set_bank)
    TextView nfcSetBank;
    @BindView(R.id.bank_icon)
    ImageView bankIcon;
    @BindView(R.id.nfc_bank_name)
    TextView nfcBankName;
    @BindView(R.id.nfc_bz_et)
    EditText nfcBzTv;
    @BindView(R.id.nfc_account_type)
    TextView nfcAccountType;
    @BindView(R.id.nfc_account_money)
    TextView nfcAccountMoney;
    @BindView(R.id.parent_view)
    LinearLayout parentView;
    /**
     * Set to this activity in onCreate after the title-bar setup and used as the Context for
     * inflation, the alarm sound, preferences and NFCReadTask.
     */
    private Context context = null;
    NfcAdapter mNfcAdapter;
    PendingIntent mNfcPendingIntent;
    private NFCReaderHelper mNFCReaderHelper;
    private View layout_card_a, layout_card_b;
    /**
     * Alarm sound created once in onCreate and started when a blacklisted person's card is read.
     */
    private MediaPlayer player;

    private String issueTime, issueStr; //身份证有效日期及签发机关

    /**
     * Static and replaced on every onCreate with a new MHandler for the current instance; it is
     * passed to the reader helper so messages can update this screen's title.
     */
    static Handler uiHandler;
    /**
     * Head image from the last local decode; it is assigned only on the local-decoding path and is
     * passed as an extra to the print preview.
     */
    private Bitmap headBitmap;

    private FileUtils fileUtils;
    /**
     * Person record of the last card read on the local-decoding path; null until then, and the
     * compare, print, save and blacklist actions refuse to run while it is null.
     */
    private PersonModel personModel;
    /**
     * Last started read task, kept so readCard's balance check can call cancel on it.
     */
    private NFCReadTask nfcReadTask;
    private boolean is_success;

    /**
     * This is static so that the static ShowHeadThread can set the decoded head image without
     * holding an activity reference.
     */
    private static ImageView nfcIconIm;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 101) {
                UserInfo info = (UserInfo) msg.obj;
            }

        }
    };

    private Boolean isLocalParsingImage = true;//是否本地解码图片


    /**
     * Comes from the "set_userInfo" extra; when true, the title-bar button is first set up to
     * return result 200 and close the screen.
     */
    private boolean is_set_userInfo = false;


    /**
     * Order matters here: views must be bound before anything else uses them, and the reader
     * helper is built only after NFC is known to be present and enabled. Both early returns leave
     * mNfcPendingIntent and mNFCReaderHelper null, so getWalletInfo never enables dispatch in
     * those cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nfc);
        ButterKnife.bind(this);
        nfcIconIm = findViewById(R.id.nfc_icon_im);

        fileUtils = new FileUtils();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口，不遮挡输入框

        setTitleText("NFC读卡");
        setLeft1Visibility(true);

        FaceServer.getInstance().init(this);

        is_set_userInfo = getIntent().getBooleanExtra("set_userInfo", false);
        if (is_set_userInfo) {
            getRight1().setText("提交");
            getRight1().setVisibility(View.VISIBLE);
            getRight1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        // The inflated layout is attached to parentView because the third argument is true; the
        // returned view is then searched for the two card layouts.
        context = this;
        //将指定的布局文件加入到当前的View中,返回inflate中的第一层的View。
        View nfcView = LayoutInflater.from(context).inflate(R.layout.activity_nfc, parentView, true);
        layout_card_a = nfcView.findViewById(R.id.layout_card_a);
        layout_card_b = nfcView.findViewById(R.id.layout_card_b);

        //黑名单提示音
        player = MediaPlayer.create(context, R.raw.alarm);

        // A fresh handler for each instance, so title updates reach the activity created most
        // recently.
        uiHandler = new MHandler(NewNFCActivity.this);

        // A null adapter means the device has no NFC hardware; the dialog's right button opens
        // OTG2Activity as the alternative reader, and the method returns so none of the NFC setup
        // below runs.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            toast("该设备不支持nfc!");

            showDialogTwoButton(activity, "外设读卡", "不支持NFC读卡 前往外设读卡",
                    "取消", "确定", false, true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnRightButtonClick(View v) {
                            Intent intent = new Intent(activity, OTG2Activity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void OnCenterButtonClick(View v) {

                        }

                        @Override
                        public void OnLeftButtonClick(View v) {

                        }
                    });
            return;
        } else {
            if (mNfcAdapter != null) {
                // When NFC is present but switched off, the system NFC settings are opened and
                // this screen closes, so the user has to come back after enabling it.
                if (!mNfcAdapter.isEnabled()) {
                    Toast.makeText(this, "请在系统设置中先启用NFC功能", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                    this.finish();
                    return;
                }
            }
        }

        // FLAG_ACTIVITY_SINGLE_TOP sends each dispatched tag back to this same instance through
        // onNewIntent instead of starting a new activity.
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // The stored sign value is decrypted with a fixed key to get the AES key, and that key in
        // turn decrypts the stored app key and secret; all three stored values default to an empty
        // string when absent.
        String key_sign = DBHelper.getStringData("keySign", "");
        String key_appKey = DBHelper.getStringData("appKey", "");
        String key_appSecret = DBHelper.getStringData("appSecret", "");
        String AesKey = AesUtils.decrypt(key_sign, "AES_KEY_16_CHARS");
        String appKey = AesUtils.decrypt(key_appKey, AesKey);
        String appSecret = AesUtils.decrypt(key_appSecret, AesKey);
        // The reader helper gets uiHandler so it can post messages that MHandler turns into title
        // updates.
        mNFCReaderHelper = new NFCReaderHelper(NewNFCActivity.this, uiHandler, appKey, appSecret, true);
        setRight1Visibility(true);
        // The text and listener set here replace the ones set from is_set_userInfo above, because
        // a view holds a single click listener.
        getRight1().setText("导出excel");
        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored sign record is written to one fixed file, ROOT_DIR/excel/test.xls,
                // so each export overwrites the previous one; a null list skips the export and the
                // share.
                List<SignRecordModel> signRecordModelList = DBHelper.getSignRecordModelList();
                if (signRecordModelList != null) {
                    File file = new File(BaseInfo.ROOT_DIR + "/excel");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Header row for the sheet; ExcelUtil.initExcel creates the file with these
                    // titles before the records are written under them.
                    String[] title = {"序号", "姓名", "性别", "民族", "手机号", "银行卡类型"
                            , "银行卡号", "备注", "出生年月日", "身份证号", "身份证地址", "读卡时间",};
                    //追加数据
                    String filePath = file.toString() + "/test.xls";
                    // The file path built here must match the one shareBySystemExcel reads, or the
                    // share would point at a different file.
                    ExcelUtil.initExcel(filePath, 0, title);
                    ExcelUtil.writeObjListToExcel(signRecordModelList, filePath, NewNFCActivity.this.activity);
                    shareBySystemExcel();
                }
            }
        });
    }

    /**
     * Runs after onNewIntent as well as on normal entry, so every dispatched tag leads to a fresh
     * wallet request before the tag is read.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟
        TCAgent.onPageStart(this, "NFC刷卡页面");//talking data
        //每次进入都更新一下余额
        getWalletInfo();
        try {
            // A stored value of "1" selects server-side decoding (false); "0", the default, or any
            // other value keeps local decoding.
            isLocalParsingImage = !"1".equals(SpUtil.getString(context, "touxiang_set", "0"));//设置是本地解码：true 服务器解码：false
        } catch (Exception e) {

        }
    }

    /**
     * Requests the account's wallet, shows balance and membership, and, on success only, turns on
     * NFC dispatch and consumes the pending tag intent; the error and failure callbacks leave
     * dispatch off.
     */
    private void getWalletInfo() {
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                // Money values come as strings and are parsed with Double.valueOf, so a
                // non-numeric value throws inside this callback.
                WalletInfo walletInfo = JSON.parseObject(response.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                // Wallet money and red-packet money are added together: for example 0.00 and 0.00
                // give 0.0, which blocks reading for vip_type "0", while 0.00 and 5.00 give 5.0,
                // which allows it.
                double money = Double.valueOf(walletInfo.getWallet_money());
                double money2 = Double.valueOf(walletInfo.getRed_packet_money());
                double money3 = money + money2;
                nfcAccountMoney.setText(" " + walletInfo.getWallet_money() + "元  " + "红包：" + walletInfo.getRed_packet_money() + "元");
                // vip_type "1" means monthly, "2" yearly and "0" ordinary; any other value leaves
                // the label as it was.
                if (walletInfo.getVip_type().equals("1")) {
                    nfcAccountType.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    nfcAccountType.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    nfcAccountType.setText("普通用户");
                }

                // Only ordinary accounts are blocked on a zero or negative total; monthly and
                // yearly members can read with any balance.
                if (walletInfo.getVip_type().equals("0") && money3 <= 0) {
                    //普通用户余额为0时不能用NFC读身份证
                    showToastShort("当前余额为0，请充值！");
                } else {
                    try {
                        // mNfcPendingIntent is null when onCreate returned early, so dispatch is
                        // never enabled on devices without NFC or with NFC switched off.
                        if (mNfcPendingIntent != null) {
                            IntentFilter[] mWriteTagFilters = new IntentFilter[]{};
                            mNfcAdapter.enableForegroundDispatch(NewNFCActivity.this, mNfcPendingIntent, mWriteTagFilters, null);
                            //解析nfc的intent数据; the tag intent is used up, so later resumes don't read it again
                            resolvIntent(getIntent());
                            // Replacing the intent after handling means a later resume, or the
                            // next wallet reply, will not read the same tag again.
                            setIntent(new Intent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(NetRequestInfo request, NetResponseInfo response) {
            }

            @Override
            public void onFailure(NetRequestInfo request, NetResponseInfo response) {
            }
        });
    }


    /**
     * Starts a read only for tag or tech discovery actions; any other action, such as the launch
     * intent or the empty intent set after handling, is ignored.
     */
    synchronized void resolvIntent(Intent intent) {
        try {
            String action = intent.getAction();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                // 解析NFC
                nfcReadTask = new NFCReadTask(intent, context);
                nfcReadTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Foreground dispatch must be turned off before the activity leaves the foreground; onResume
     * turns it on again through getWalletInfo.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mNfcAdapter != null) {
                mNfcAdapter.disableForegroundDispatch(NewNFCActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPause(this);//友盟
        TCAgent.onPageEnd(this, "NFC读卡页面");
    }

    /**
     * Only stores the tag intent; the read itself starts once onResume's wallet request succeeds.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toast(String str) {
        Toast.makeText(NewNFCActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * One handler for the bottom and header buttons, dispatched by view id.
     */
    @OnClick({R.id.nfc_black_list_btn, R.id.nfc_save_btn, R.id.nfc_bidui_btn, R.id.nfc_daying_btn, R.id.nfc_chongzhi_btn, R.id.nfc_black_btn
            , R.id.nfc_set_bank})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nfc_bidui_btn:
                if (personModel == null) {
                    showToastShort("请刷卡");
                    return;
                }
                // The compare screen gets the same card image path that the sign records store for
                // this person code.
                Intent intent = new Intent(this, PicCompareActivity.class);
                intent.putExtra("headUrl", BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png");
                startActivity(intent);
                break;
            case R.id.nfc_daying_btn:
                if (personModel != null) {
                    Intent printIntent = new Intent(this, PrintPreviewViewActivity.class);
                    printIntent.putExtra("issueTime", issueTime);
                    printIntent.putExtra("issueStr", issueStr);
                    printIntent.putExtra("personModel", personModel);
                    // headBitmap may be null, or from an earlier card, when the last read used
                    // server decoding, because only the local path assigns it.
                    printIntent.putExtra("headBitmap", headBitmap);
                    startActivity(printIntent);
                } else {
                    showToastShort("请刷卡");
                }
                break;
            case R.id.nfc_chongzhi_btn:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.nfc_black_list_btn:
                Intent black = new Intent(this, BlackListActivity.class);
                activity.startActivity(black);
                break;
            case R.id.nfc_save_btn:
                if (personModel == null) {
                    showToastShort("请先读取身份证");
                    return;
                }
                String bankCardIdStr = nfcBankCardIdTv.getText().toString();
                String phoneNumberStr = nfcPhoneNumberTv.getText().toString();
                String bankTypeStr = nfcBankName.getText().toString();
                String bzTvStr = nfcBzTv.getText().toString();
                // If all four inputs are empty the database write is skipped, but the success
                // message below is still shown.
                if ("".equals(bankCardIdStr) && "".equals(phoneNumberStr)
                        && "".equals(bankTypeStr) && "".equals(bzTvStr)) {
                } else {
                    personModel.setBankCard(bankCardIdStr);
                    personModel.setPhone(phoneNumberStr);
                    personModel.setBankType(bankTypeStr);
                    personModel.setMemo2(bzTvStr);
                    DBHelper.putPersonModel(personModel);
                }
                showToastShort("保存成功！");
                break;
            case R.id.nfc_set_bank:
                Intent bankIntent = new Intent(activity, SetBankActivity.class);
                // SetBankActivity reports its choice through onActivityResult with result code 1.
                activity.startActivityForResult(bankIntent, 1);
                break;
            case R.id.nfc_black_btn:
                if (personModel == null) {
                    showToastShort("请刷卡");
                    return;
                }
                // Flips the stored blacklist flag for the current person and saves it at once, so
                // the next read of this card takes the blacklist branch.
                if (personModel.isIs_black()) {
                    personModel.setIs_black(false);
                    DBHelper.putPersonModel(personModel);
                    showToastShort("取消成功");
                } else {
                    personModel.setIs_black(true);
                    DBHelper.putPersonModel(personModel);
                    showToastShort("添加成功");
                }
                break;
        }
    }

    /**
     * Tells the bank pick apart by result code rather than request code: result 1 carries the bank
     * name and an icon resource id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == resultCode) {
            String bank_name = data.getStringExtra("name");
            // The icon defaults to 0 when the extra is absent; the id is handed to Glide as a
            // resource to load into bankIcon.
            int bank_res_id = data.getIntExtra("icon", 0);
            nfcBankName.setText(bank_name);
            Glide.with(this).load(bank_res_id).into(bankIcon);
        }
    }

    /**
     * Reads one tag: the blocking reader-helper calls run on a background thread, and the parsing
     * and all UI and database updates run in onPostExecute on the main thread.
     */
    private class NFCReadTask extends AsyncTask<Void, Void, String> {
        private Intent mIntent = null;
        private Context context = null;
        private long beginTime;

        public NFCReadTask(Intent intent, Context context) {
            this.mIntent = intent;
            this.context = context;
        }

        /**
         * Returns "uuid,text". A null result from either call becomes the literal text "null"
         * through string concatenation.
         */
        @Override
        protected String doInBackground(Void... params) {
            beginTime = System.currentTimeMillis();
            // The card text is read before the UUID; onPostExecute keeps only the part after the
            // first comma, so the UUID is used only to build this string.
            String txt = mNFCReaderHelper.readCardWithIntent(mIntent);
            String uuid = mNFCReaderHelper.readCardUUId(mIntent);
            return uuid + "," + txt;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void onPostExecute(String str) {
            // Keeps field 1 of the comma split: "ABC,xyz" becomes "xyz". For "ABC,null" the result
            // is "null", four characters, which fails the length check below. If there is no
            // second field, the index error is caught and the joined string is kept.
            super.onPostExecute(str);

            try {
                str = str.split(",")[1];
            } catch (Exception e) {
            }

            // Only results of at least 2602 characters (what parsePersonInfo accepts) are treated
            // as a successful card read. Anything shorter, or null, leaves every field and the
            // stored records untouched, without a message.
            if (str != null && str.length() >= 2602) {
                // The parsed info is posted to handler under message code 101 before any UI work.
                UserInfo info = mNFCReaderHelper.parsePersonInfo(str);
                Message msg = handler.obtainMessage(101);
                msg.obj = info;
                handler.sendMessage(msg);

                LogUtil.e("str==" + str);
                LogUtil.e("str.length==" + str.length());

                // isLocalParsingImage is refreshed in onResume, so the choice of decoder follows
                // the setting as it was when the screen last resumed.
                if (isLocalParsingImage) {//判断用设备解码还是服务器解码头像（true:设备解码）
                    headBitmap = NFCReaderHelper.decodeImagexxxNewBit(str);
                    fileUtils.saveBitmapCardFile(headBitmap, info.id, 0);
                    nfcIconIm.setImageBitmap(headBitmap);
                    nfcNameEt.setText(info.name);
                    nfcSexEt.setText(info.sex);
                    nfcNationEt.setText(info.nation);
                    nfcBirthdayTv.setText(info.brithday);
                    nfcIdNumber.setText(info.id);
                    nfcAddressTv.setText(info.address);
                    String startTime = "";
                    String endTime = "";
                    // An 8-character start date such as "20150101" is shown as "2015.01.01"; any
                    // other length, or null, leaves it empty.
                    if (info.exper != null && info.exper.length() == 8) {
                        startTime = info.exper.substring(0, 4) + "." + info.exper.substring(4, 6) + "."
                                + info.exper.substring(6, 8);
                    }
                    // The end date is formatted the same way when it has 8 characters; any other
                    // value is shown as given, and null leaves it empty.
                    if (info.exper2 != null) {
                        if (info.exper2.length() == 8) {
                            endTime = info.exper2.substring(0, 4) + "." + info.exper2.substring(4, 6) + "."
                                    + info.exper2.substring(6, 8);
                        } else {
                            endTime = info.exper2;
                        }
                    }
                    // issueTime keeps the displayed range, for example "2015.01.01-2025.01.01",
                    // for the print screen.
                    issueTime = startTime + "-" + endTime;
                    issueStr = info.issue;
                    nfcValidityTv.setText(startTime + "-" + endTime);
                    nfcSignIssTv.setText(info.issue);
                    // Sends the id to the server, which also checks the balance again; this runs
                    // before the database lookup below.
                    readCard(info.id);
                    LogUtil.e("info===" + info.toString());
                    //刷卡之后立即保存数据库
                    // 根据是否在数据库中判断是否是已上传情况还是未上传情况
                    if (DBHelper.getPersonModelById(info.id) != null) {
                        // An existing record's saved bank card, phone, bank and note are loaded
                        // back into the inputs, with null values shown through
                        // ExcelUtil.checkNull.
                        personModel = DBHelper.getPersonModelById(info.id);
                        nfcBankCardIdTv.setText(ExcelUtil.checkNull(personModel.getBankCard()));
                        nfcPhoneNumberTv.setText(ExcelUtil.checkNull(personModel.getPhone()));
                        nfcBankName.setText(ExcelUtil.checkNull(personModel.getBankType()));
                        nfcBzTv.setText(ExcelUtil.checkNull(personModel.getMemo2()));
                        LogUtil.e("person_is_black" + personModel.isIs_black());
                        // A blacklisted person gets a sign record flagged black with no file
                        // image, a toast, a one-second vibration and the alarm;
                        // current_person_code is not changed in this branch.
                        if (personModel.isIs_black()) {
                            SignRecordModel model = new SignRecordModel();
                            model.setAddress(info.address);
                            model.setBirth(info.brithday);
                            model.setIs_upload(false);
                            model.setNation(info.nation);
                            model.setSex(info.sex);
                            model.setPersoncode(info.id);
                            model.setReporttime(System.currentTimeMillis() + "");
                            model.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            model.setIs_black(true);
                            model.setName(info.name);
                            DBHelper.putSignRecordModel(model);
                            showToastShort("该人员在黑名单中");
                            vibrator();
                            player.start();   //黑名单提示音
                        } else {
                            SignRecordModel model = new SignRecordModel();
                            model.setAddress(info.address);
                            model.setBirth(info.brithday);
                            model.setIs_upload(false);
                            model.setNation(info.nation);
                            model.setSex(info.sex);
                            model.setName(info.name);
                            model.setPersoncode(info.id);
                            model.setReporttime(System.currentTimeMillis() + "");
                            model.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            model.setFileimage(BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            model.setIs_black(false);
                            DBHelper.putSignRecordModel(model);
                            // Stores the id of the last non-blacklisted card read under
                            // "current_person_code".
                            DBHelper.putStringData("current_person_code", info.id);
                        }
                    } else { // 数据库中无数据，数据库添加数据
                        //刷卡数据不在数据库中，将刷卡数据添加到数据库中
                        personModel = new PersonModel();
                        // First read of this id: a new person record is built from the card and
                        // saved before the inputs are filled, so the inputs come from an empty
                        // record.
                        personModel.setAddress(info.address);
                        personModel.setPersoncode(info.id);
                        personModel.setAuthority(info.issue);
                        // The validity is stored raw, for example "20150101-20250101", without the
                        // dots used on screen.
                        personModel.setEndDate(info.exper + "-" + info.exper2);
                        personModel.setSex(info.sex);
                        personModel.setName(info.name);
                        personModel.setNation(info.nation);
                        personModel.setBirth(info.brithday);
                        // New records are marked downloaded and not blacklisted.
                        personModel.setIs_download(true);
                        personModel.setIs_black(false);
                        personModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                        DBHelper.putPersonModel(personModel);
                        nfcBankCardIdTv.setText(ExcelUtil.checkNull(personModel.getBankCard()));
                        nfcPhoneNumberTv.setText(ExcelUtil.checkNull(personModel.getPhone()));
                        nfcBankName.setText(ExcelUtil.checkNull(personModel.getBankType()));
                        nfcBzTv.setText(ExcelUtil.checkNull(personModel.getMemo2()));
                        // Every read on the local path also saves a sign record with the current
                        // time in milliseconds as its report time.
                        SignRecordModel model = new SignRecordModel();
                        model.setAddress(info.address);
                        model.setBirth(info.brithday);
                        model.setIs_upload(false);
                        model.setNation(info.nation);
                        model.setSex(info.sex);
                        model.setName(info.name);
                        model.setPersoncode(info.id);
                        model.setReporttime(System.currentTimeMillis() + "");
                        model.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                        model.setFileimage(BaseInfo.CARD_DIR + "card" + info.id + ".png");
                        model.setIs_black(false);
                        DBHelper.putSignRecordModel(model);
                        DBHelper.putStringData("current_person_code", info.id);
                    }
                } else {
                    // Server decoding updates only the head image; the text fields, personModel
                    // and the stored records are left as they were before this read.
                    ShowHeadThread thread = new ShowHeadThread();
                    thread.img = mNFCReaderHelper.decodeImageByte(str);
                    thread.start();
                }
            }
        }
    }

    /**
     * Primary and backup hosts for server-side head decoding; both use headport.
     */
    static String headip = "203.0.113.10";  //正式
    static String headipbak = "backup-server.example";
    static int headport = 9098;


    //===========================获取身份证图片（服务器解码）===============================================
    static class ShowHeadThread extends Thread {
        /**
         * Raw image bytes from decodeImageByte; they are set before start() and read once in
         * run().
         */
        byte[] img;
        /**
         * Created when the class is first used, which happens in onPostExecute on the main thread,
         * so this handler posts to the main looper and data2view can touch the view.
         */
        static Handler hand = new Handler();

        /**
         * Wraps the payload in a frame of len + 8 bytes: 4 fixed lead bytes, a 2-byte big-endian
         * length, the payload, then 2 fixed trailing bytes.
         */
        private byte[] regulardata(byte[] bt) {
            int len = bt.length;
            byte[] frame = new byte[len + 8];
            // The length is written as binary digits and padded to 16. For example 1024 gives
            // "10000000000", padded to "0000010000000000", so byte 4 is 0x04 and byte 5 is 0x00.
            // Above 65535 no padding happens and only the first 16 digits are used.
            String header = Integer.toBinaryString(len);
            int headerlen = header.length();
            for (int i = 0; i < 16 - headerlen; i++)
                header = "0" + header;
            frame[4] = (byte) (Integer.valueOf(header.substring(0, 8), 2)).intValue();
            frame[5] = (byte) (Integer.valueOf(header.substring(8, 16), 2)).intValue();

            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0x03;
            frame[2] = (byte) 0x05;
            frame[3] = (byte) 0x00;
            frame[len + 6] = (byte) 0x00;
            frame[len + 7] = (byte) 0xaa;
            // Copying the payload at offset 6 leaves it between the length bytes and the two
            // trailer bytes written above.
            System.arraycopy(bt, 0, frame, 6, bt.length);
            return frame;
        }

        /**
         * Sends the frame to the primary host and waits up to 1500 ms; on a timeout it sends the
         * same frame once to the backup host with the same wait. Any other error ends the attempt,
         * and both sockets are closed in finally.
         */
        public void run() {
            synchronized (this) {
                DatagramSocket ds = null, dsBak = null;
                // Replies longer than 5000 bytes are cut to this buffer's size by
                // DatagramSocket.receive.
                byte[] head = new byte[5000];
                for (int i = 0; i < 100; i++) {
                    head[i] = 0;
                }
                try {
                    byte[] touxiang_all = regulardata(img);
                    DatagramPacket dp = new DatagramPacket(touxiang_all, touxiang_all.length, InetAddress.getByName(headip), headport);
                    dp.setData(touxiang_all, 0, touxiang_all.length);
                    ds = new DatagramSocket();
                    ds.send(dp);
                    try {
                        DatagramPacket reply = new DatagramPacket(head, head.length);
                        ds.setSoTimeout(1500);
                        ds.receive(reply);
                        // The reply is framed like the request, so 8 bytes are dropped: for
                        // example a 1032-byte reply yields 1024 image bytes copied from offset 6.
                        // A reply under 8 bytes makes a negative array size, which the outer catch
                        // handles.
                        byte[] real_img = new byte[reply.getLength() - 8];
                        LogUtil.e("length===" + real_img.length);
                        System.arraycopy(head, 6, real_img, 0, real_img.length);
                        data2view(real_img);// 接收到的头像数据
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        // 主服务器超时，改用备用地址
                        try {
                            // The backup is tried only after a SocketTimeoutException from the
                            // primary; a second timeout just ends the thread with no image shown.
                            DatagramPacket dpBak = new DatagramPacket(touxiang_all, touxiang_all.length, InetAddress.getByName(headipbak), headport);
                            dpBak.setData(touxiang_all, 0, touxiang_all.length);
                            dsBak = new DatagramSocket();
                            dsBak.send(dpBak);
                            DatagramPacket reply = new DatagramPacket(head, head.length);
                            dsBak.setSoTimeout(1500);
                            dsBak.receive(reply);
                            byte[] real_img = new byte[reply.getLength() - 8];
                            System.arraycopy(head, 6, real_img, 0, real_img.length);
                            data2view(real_img);// 接收到的头像数据
                        } catch (SocketTimeoutException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (ds != null) ds.close();
                    if (dsBak != null) dsBak.close();
                }
            }
        }

        /**
         * Hands the image bytes to the main thread and decodes them there; data that does not
         * decode gives a null bitmap, which clears the image view.
         */
        void data2view(final byte[] imgByte) {
            hand.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        Bitmap head = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        nfcIconIm.setImageBitmap(head);
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    //=============================手机震动=====================================================
    private void vibrator() {
        // Vibrates for 1000 ms, used for the blacklist alert.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);  //设置震动时间
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap; the view must already be laid
     * out, because Bitmap.createBitmap throws for a width or height of zero.
     */
    public Bitmap createViewBitmap(View v) {//创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Given to the reader helper; message code 1000 carries a String that becomes the screen
     * title, and any other code is ignored.
     */
    class MHandler extends Handler {

        private NewNFCActivity mainActivity;

        MHandler(NewNFCActivity activity) {
            mainActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                String result = (String) msg.obj;
                setTitleText(result);
            }
        }

    }

    /**
     * Moves the file into ROOT_DIR/failed under the same name, creating the folder first; the move
     * is a rename, so the source and target must be on the same file system.
     */
    public void signFailed(File file) { //不删除原记录，转移到failed
        String filepath = BaseInfo.ROOT_DIR + File.separator + "failed";
        File filenew = new File(filepath + File.separator + file.getName());
        if (!filenew.getParentFile().exists()) {
            filenew.getParentFile().mkdirs();
        }
        file.renameTo(filenew);
    }

    /**
     * Reports the read id to the server and shows the wallet reply in the same way as
     * getWalletInfo. An ordinary account with a combined balance of zero or less cancels the
     * stored read task and shows the recharge message.
     */
    private void readCard(String id) {
        NetHelper.getInstance().readCard(id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                // Parsing matches getWalletInfo; a non-numeric money string throws inside this
                // callback.
                WalletInfo walletInfo = JSON.parseObject(response.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                double money = Double.valueOf(walletInfo.getWallet_money());
                double money2 = Double.valueOf(walletInfo.getRed_packet_money());
                double money3 = money + money2;
                nfcAccountMoney.setText(" " + walletInfo.getWallet_money() + "元  " + "红包：" + walletInfo.getRed_packet_money() + "元");
                if (walletInfo.getVip_type().equals("1")) {
                    nfcAccountType.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    nfcAccountType.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    nfcAccountType.setText("普通用户");
                }

                if (walletInfo.getVip_type().equals("0") && money3 <= 0) {
                    //普通用户余额为0时取消读卡
                    if (nfcReadTask != null) {
                        nfcReadTask.cancel(true);
                    }
                    showToastShort("当前余额为0，请充值！");
                }
            }

            @Override
            public void onError(NetRequestInfo request, NetResponseInfo response) {

            }

            @Override
            public void onFailure(NetRequestInfo request, NetResponseInfo response) {

            }
        });
    }

    /**
     * Builds ROOT_DIR/pdf/1.pdf from the current person's two card images (front "carda_" and back
     * "cardb_" files) and then shares it; without a person it only shows a message.
     */
    private void exportPDF() {
        if (personModel == null) {
            showToastShort("请先刷卡");
            return;
        }
        File pdfFile = new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf");
        File pdfPath = new File(BaseInfo.ROOT_DIR + "/pdf");
        if (!pdfPath.exists()) {
            pdfPath.mkdirs();
        }
        if (!pdfFile.exists()) {
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The image paths are built whether or not the files exist; Image.getInstance throws an
        // IOException for a missing file, and that exception is caught below.
        File imageA = new File(BaseInfo.CARD_DIR + "carda_" + personModel.getPersoncode() + ".png");
        File imageB = new File(BaseInfo.CARD_DIR + "cardb_" + personModel.getPersoncode() + ".png");
        List<String> images = new ArrayList<>();
        images.add(imageA.getPath());
        images.add(imageB.getPath());
        try {
            createPdf(pdfFile.getPath(), images);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the images out one above the other on a single A4 page with PdfBackground as the page
     * event, closes the document and then opens the share sheet; an exception skips the share.
     */
    private void createPdf(String filePath, List<String> images) throws IOException, DocumentException {
        Document document = new Document();
        PdfWriter write = PdfWriter.getInstance(document, new FileOutputStream(filePath));
        write.setPageEvent(new PdfBackground());
        document.open();
        document.newPage();
        for (int i = 0; i < images.size(); i++) {
            // On A4 (595 x 842 points) each image must fit inside about 264.4 x 168.4 points;
            // scaleToFit keeps the aspect ratio.
            float imgWPercent = 4f / 9f;//图片宽占A4纸宽的百分比
            float imgHPercent = 1f / 5f;//图片高占A4纸高的百分比
            float imgW = PageSize.A4.getWidth() * imgWPercent;
            float imgH = PageSize.A4.getHeight() * imgHPercent;
            Image item = Image.getInstance(images.get(i));
            item.scaleToFit(imgW, imgH);
            // Every image starts at the same x, 3/11 of the page width, about 162.3 points from
            // the left.
            float px = PageSize.A4.getWidth() * 3f / 11f;
            // PDF y counts up from the bottom: image 0 sits at imgH (about 168.4) and image 1 at 3
            // x imgH (about 505.2), leaving a gap of one image height between them.
            float py = imgH * (2 * i + 1);
            item.setAbsolutePosition(px, py);
            document.add(item);
        }
        document.close();
        shareBySystem();
    }

    /**
     * Shares the fixed PDF path through the FileProvider authority with a wildcard MIME type in a
     * chooser; the path must match the one exportPDF writes.
     */
    private void shareBySystem() {
        Uri imageUri = FileProvider.getUriForFile(this, "com.zaldafen.nfc.provider", new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf"));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        activity.startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }

    /**
     * Shares the Excel file through the same provider; the path must match the one built in the
     * export click handler.
     */
    private void shareBySystemExcel() {
        Uri imageUri = FileProvider.getUriForFile(this, "com.zaldafen.nfc.provider", new File(BaseInfo.ROOT_DIR + "/excel/test.xls"));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        activity.startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }
}
