/*
 * Reads ID cards over NFC, shows the holder's details and photo, and keeps local person and
 * sign-in records used for blacklist alarms, face registration and PDF export. Reading is gated:
 * onNewIntent only stores the tag intent, and onResume asks the server for the wallet, whose
 * success callback enables foreground dispatch and passes the stored intent to resolvIntent, which
 * starts an NFCReadTask. That task reads in the background, then on the main thread fills the
 * views, checks the balance again through readCard, snapshots the card layouts and saves
 * PersonModel and SignRecordModel rows through DBHelper. The personModel field, set by each
 * locally decoded read, is the shared state that the button handlers act on. When local photo
 * decoding is off, ShowHeadThread sends the raw photo bytes over UDP and shows the returned image
 * instead.
 */
package com.zaldafen.nfc.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.rennevia.mobilereader.NFCReaderHelper;
import cn.com.rennevia.mobilereader.UserInfo;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.BaseUtils;
import com.base.utils.DBHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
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
import com.zaldafen.nfc.model.User;
import com.zaldafen.nfc.model.WalletInfo;
import com.zaldafen.nfc.util.AesUtils;
import com.zaldafen.nfc.util.ImageUtil;
import com.zaldafen.nfc.util.SpUtil;
import com.zaldafen.nfc.util.pdf.PdfBackground;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class TestNFC extends BaseActivity {



    /**
     * These text views are also the data source for the set-user-info button, which copies the
     * shown name, nation, ID and gender into the current user.
     */
    TextView tv_name, tv_gender, tv_nation, tv_birth, tv_idcard, tv_address, tvdate, tvdepar, tvshijiancontent, tv_money, tv_account_type;
    NfcAdapter mNfcAdapter;
    PendingIntent mNfcPendingIntent;
    /**
     * Static so that the static ShowHeadThread can post the remotely decoded photo into it.
     */
    private static ImageView iv_zhaopian;
    private NFCReaderHelper mNFCReaderHelper;

    Button btn_recognize, btn_set_userInfo, btn_add_black, btn_print, btn_add_face, btn_record_list;
    Button btn_add_phone;
    private FileUtils fileUtils;
    TextView uuIdText;
    /**
     * Read from the "set_userInfo" intent extra in onCreate; true hides the blacklist, recognize
     * and print buttons and shows the submit action and the set-user-info button.
     */
    private boolean is_set_userInfo = false;
    private MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        setTitleText("NFC读卡");
        setLeft1Visibility(true);

        tv_account_type = findViewById(R.id.tv_account_type);
        tv_money = findViewById(R.id.tv_money);

        uuIdText = findViewById(R.id.tvuuid);
        iv_zhaopian = findViewById(R.id.ivHead);

        tv_name = findViewById(R.id.tv_name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_nation = findViewById(R.id.tv_nation);
        tv_birth = findViewById(R.id.tv_birth);
        btn_add_phone = findViewById(R.id.btn_add_phone);


        tv_idcard = findViewById(R.id.tv_idcard);
        tv_address = findViewById(R.id.tv_address);
        tvdate = findViewById(R.id.tvdate2);
        tvdepar = findViewById(R.id.tvdepart2);
        tvshijiancontent = findViewById(R.id.tvshijiancontent);
        btn_recognize = findViewById(R.id.btn_recognize);
        btn_add_black = findViewById(R.id.btn_add_black);
        btn_set_userInfo = findViewById(R.id.btn_set_userInfo);
        btn_print = findViewById(R.id.btn_print);
        btn_add_face = findViewById(R.id.btn_add_face);
        btn_record_list = findViewById(R.id.btn_record_list);

        layout_card_a = findViewById(R.id.layout_card_a);
        layout_card_b = findViewById(R.id.layout_card_b);

        fileUtils = new FileUtils();
        btn_recognize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // personModel is only set after a card has been decoded locally in this activity,
                // so null means no usable card yet.
                if (personModel != null) {
                    String cardFilePath = BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png";

                    File cardFile = new File(cardFilePath);
                    // Registration is tried again until the person is both marked registered and
                    // successful; doRegister runs on the main thread before the recognize screen
                    // opens, and the screen opens whatever the outcome.
                    if (!personModel.isIs_register() || !personModel.isIs_success()) {
                        doRegister(cardFile, personModel);
                    }
                    Intent it = new Intent(TestNFC.this, RegisterAndRecognizeActivity.class);
                    it.putExtra("type", 1);//对照
                    it.putExtra("personcode", personModel.getPersoncode());
                    startActivity(it);

                } else {
                    showToastShort("请刷卡");
                }
            }
        });

        // FaceServer is initialised here, before any button can call doRegister and its register
        // call; the result is only logged.
        LogUtil.e("result====" + FaceServer.getInstance().init(this));

        btn_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personModel != null) {

                    // Toggles the flag and saves the whole model, so the next read of this ID
                    // takes the blacklist branch in onPostExecute.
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

            }
        });
        btn_set_userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = BaseInfo.getMe();
                user.setName(tv_name.getText().toString());
                user.setNation(tv_nation.getText().toString());
                user.setPersoncode(tv_idcard.getText().toString());
                // Gender is stored as 1 for the text "男" and 0 for anything else, including an
                // empty field before any card was read.
                user.setGender(tv_gender.getText().toString().equals("男") ? 1 : 0);
                LogUtil.e("user===" + user.toString());
                BaseInfo.setMe(user);
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportPDF();
            }
        });
        btn_add_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personModel == null) {
                    showToastShort("请先读取身份证");
                    return;
                }
                String path = BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png";
                File cardFile = new File(path);

                if (!personModel.isIs_register() || !personModel.isIs_success()) {
                    doRegister(cardFile, personModel);
                }
            }
        });
        btn_add_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personModel == null) {
                    showToastShort("请先读取身份证");
                    return;
                }
                View phoneView = View
                        .inflate(TestNFC.this.activity, R.layout.layout_edit_phone, null);
                EditText edt = phoneView
                        .findViewById(R.id.edt_01);
                // Prefills the dialog with the saved number; a new number is saved only when the
                // dialog's button is pressed.
                if (!BaseUtils.isEmptyString(personModel.getPhone())) {
                    edt.setText(personModel.getPhone() + "");
                }

                showDialogOneButton(activity, "设置手机号", "",
                        phoneView, "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnLeftButtonClick(View v) {
                                personModel.setPhone(edt.getText().toString() + "");
                                DBHelper.putPersonModel(personModel);
                            }

                            @Override
                            public void OnCenterButtonClick(View v) {
                            }

                            @Override
                            public void OnRightButtonClick(View v) {
                            }
                        });
            }
        });
        btn_record_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(TestNFC.this.activity, SignListActivity.class);
                TestNFC.this.activity.startActivity(it);
            }
        });


        is_set_userInfo = getIntent().getBooleanExtra("set_userInfo", false);
        if (is_set_userInfo) {
            getRight1().setText("提交");
            getRight1().setVisibility(View.VISIBLE);
            btn_add_black.setVisibility(View.GONE);
            btn_recognize.setVisibility(View.GONE);
            btn_print.setVisibility(View.GONE);
            btn_set_userInfo.setVisibility(View.VISIBLE);
            getRight1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns result code 200 to the starting activity; the user data itself is
                    // stored only by the set-user-info button, if it was pressed.
                    setResult(200);
                    finish();
                }
            });
        } else {
            getRight1().setText("设置");
            getRight1().setVisibility(View.GONE);
            btn_add_black.setVisibility(View.VISIBLE);
            btn_recognize.setVisibility(View.VISIBLE);
            btn_print.setVisibility(View.VISIBLE);
            btn_set_userInfo.setVisibility(View.GONE);
            getRight1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        context = this;
        // The alarm sound is created once here and replayed for every blacklisted card.
        player = MediaPlayer.create(context, R.raw.alarm);

        // uiHandler is static, so it refers to the MyHandler of the most recently created instance
        // of this activity.
        uiHandler = new MyHandler(this);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without an adapter, onCreate returns before mNfcPendingIntent and mNFCReaderHelper are
        // created; getWalletInfo then never enables dispatch, so reading here is impossible and
        // the dialog offers the OTG screen instead.
        if (mNfcAdapter == null) {
            toast("该设备不支持nfc!");
            showDialogTwoButton(activity, "外设读卡", "不支持NFC读卡 前往外设读卡", "取消", "确定", false, true, new OnDialogButtonClickListener() {
                @Override
                public void OnLeftButtonClick(View v) {

                }

                @Override
                public void OnCenterButtonClick(View v) {

                }

                @Override
                public void OnRightButtonClick(View v) {
                    Intent intent = new Intent(activity, OTG2Activity.class);
                    startActivity(intent);
                }
            });
            return;
        }
        // An adapter that exists but is switched off opens the system NFC settings and closes this
        // screen, again before the pending intent and reader exist.
        if (mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统设置中先启用NFC功能", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            finish();
            return;
        }
        // SINGLE_TOP makes a tag delivered while this activity is on top arrive through
        // onNewIntent on this same instance instead of starting a new one.
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        String keySign = DBHelper.getStringData("keySign", "");
        String appKey_local = DBHelper.getStringData("appKey", "");
        String appSecret_local = DBHelper.getStringData("appSecret", "");
        String KEY = "YOUR_AES_KEY_16B";//16位
        // The stored credentials are decrypted in two steps: keySign, decrypted with the fixed
        // key, yields the key that then decrypts the app key and secret handed to NFCReaderHelper.
        String AesKey = AesUtils.decrypt(keySign, KEY);
        String appKey = AesUtils.decrypt(appKey_local, AesKey);
        String appSecret = AesUtils.decrypt(appSecret_local, AesKey);


        mNFCReaderHelper = new NFCReaderHelper(this, uiHandler,
                appKey, appSecret, true);
    }


    private Context context = null;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "NFC刷卡页面");

        // Every resume re-checks the wallet; card reading can only start from its success
        // callback.
        getWalletInfo();

        try {
            // A stored value of "1" selects the remote photo path through ShowHeadThread; "0", the
            // default, or any other value keeps local decoding, and if the lookup throws the
            // previous value is kept.
            isLocalParsingImage = !(SpUtil.getString(context, "touxiang_set", "0").equals("1"));//1识别仪识别   0本地识别

        } catch (Exception e) {
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Foreground dispatch is turned off whenever the activity pauses; it comes back only
            // through a later successful wallet request.
            if (mNfcAdapter != null)
                mNfcAdapter.disableForegroundDispatch(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "NFC读卡页面");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // The tag is not read here; storing the intent lets the onResume that follows pass it
            // through the wallet check to resolvIntent.
            setIntent(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tag or tech discovery intents start a read; the empty intent set after each read, or
     * any other action, is ignored.
     */
    synchronized void resolvIntent(Intent intent) {
        try {
            String action = intent.getAction();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                // Each qualifying call starts a new task and replaces nfcReadTask, which readCard
                // may later cancel.
                nfcReadTask = new NFCReadTask(intent, context);
                nfcReadTask.execute();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean is_success;


    private View layout_card_a;
    private View layout_card_b;

    /**
     * Draws the view as it is now into a bitmap of its own pixel size; the view must already be
     * laid out, since a width or height of 0 makes Bitmap.createBitmap throw.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private void exportPDF() {
        if (personModel == null) {
            showToastShort("请先刷卡");
            return;
        }
        // Every export writes to the same file, pdf/1.pdf under the root folder, which
        // shareBySystem then shares by that same path.
        File pdfFile = new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf");
        File pdfDir = new File(BaseInfo.ROOT_DIR + "/pdf");
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        }
        if (!pdfFile.exists()) {
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Front and back images are read from CARD_DIR; if either file is missing, createPdf
        // throws, the error is only printed and nothing is shared.
        File carda = new File(BaseInfo.CARD_DIR + "carda_" + personModel.getPersoncode() + ".png");//保存卡的正面图
        File cardb = new File(BaseInfo.CARD_DIR + "cardb_" + personModel.getPersoncode() + ".png");//保存卡的反面图

        List<String> list = new ArrayList<String>();
        list.add(carda.getPath());
        list.add(cardb.getPath());
        try {
            createPdf(pdfFile.getPath(), list);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    private void createPdf(String destinationPath, List<String> imagePathList) throws IOException,
            DocumentException {
        // Places each image on a single A4 page that gets its background from the PdfBackground
        // page event, then closes the document and opens the share chooser.
        Document document = new Document();
        FileOutputStream out = new FileOutputStream(destinationPath);
        PdfWriter pdfWriter = PdfWriter.getInstance(document, out);
        pdfWriter.setPageEvent(new PdfBackground());// 使用背景

        document.open();
        document.newPage();
        for (int i = 0; i < imagePathList.size(); i++) {
            // Each image is fitted into a box of 4/9 of the page width by 1/5 of its height; on
            // A4, 595 by 842 points, that is about 264 by 168 points.
            float width = PageSize.A4.getWidth() * 4 / 9;
            float height = PageSize.A4.getHeight() * 1 / 5;
            Image image;
            try {
                image = com.itextpdf.text.Image.getInstance(imagePathList.get(i));
            } catch (IOException e) {
                // A missing card image ends the export; the file is released first.
                out.close();
                throw e;
            }
            image.scaleToFit(width, height);
            // All images share x at 3/11 of the page width, about 162 points, and stack upward by
            // two box heights: i = 0 sits at y about 168 and i = 1 at about 505, leaving one box
            // height between them.
            image.setAbsolutePosition(PageSize.A4.getWidth() * 3 / 11, (i * 2 + 1) * height);
            document.add(image);
        }

        // Closing the document finishes writing the PDF; sharing only happens after every image
        // was added and this close succeeded.
        document.close();

        shareBySystem();
    }

    private void shareBySystem() {


        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the file's path.
        Uri fileUri = FileProvider.getUriForFile
                (TestNFC.this, "com.zaldafen.nfc.provider",
                        new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf"));
        Intent it = new Intent(Intent.ACTION_SEND);
        // The wildcard type lets any app that accepts shared files appear in the chooser.
        it.setType("*/*");
        it.putExtra(Intent.EXTRA_STREAM, fileUri);
        activity.startActivity(Intent.createChooser(it, "分享文件"));
    }

    /**
     * Tries to register the card photo with FaceServer under the person's ID and records the
     * outcome in the PersonModel. A photo that fails to load or align counts as a retry: retry_num
     * goes 0 to 1 to 2 over successive calls, and a failure while it is already 2 moves the photo
     * to the failed folder and marks the person registered but unsuccessful. A false return from
     * register changes nothing, so the buttons will try again.
     */
    private void doRegister(File cardFile, PersonModel personModel) {


        String imgPath = BaseInfo.ROOT_DIR;
        final String successPath = imgPath + File.separator + "register";
        final String failPath = imgPath + File.separator + "failed";
        LogUtil.e("当前重试次数==" + personModel.getRetry_num());
        final File feature_path = new File(successPath);
        // When the register folder is missing it is only created on this call, and registration
        // waits for a later call.
        if (!feature_path.exists()) {
            feature_path.mkdirs();
            Toast.makeText(this, "path \n" + successPath + "\n" + " is not exists", Toast.LENGTH_SHORT).show();
        } else {
            if (!feature_path.isDirectory()) {
                Toast.makeText(this, "path \n" + successPath + "\n" + " is not a directory", Toast.LENGTH_SHORT).show();
            } else {


                Bitmap input = BitmapFactory.decodeFile(cardFile.getAbsolutePath());
                LogUtil.e(cardFile.getAbsolutePath());
                if (input == null) {
                    if (personModel.getRetry_num() == 2) {
                        signFailed(cardFile);//照片处理失败
                        personModel.setIs_register(true);//已注册
                        personModel.setIs_success(false);//注册失败
                        DBHelper.putPersonModel(personModel);
                    } else {
                        personModel.setRetry_num(personModel.getRetry_num() + 1);
                        DBHelper.putPersonModel(personModel);
                    }
                    return;
                }


                // A null result from alignment is handled exactly like an unreadable photo, with
                // the same retry counting.
                Bitmap bmp = ImageUtil.alignBitmapForBgr24(input);
                if (bmp == null) {//照片处理失败
                    if (personModel.getRetry_num() == 2) {
                        signFailed(cardFile);
                        personModel.setIs_register(true);//已注册
                        personModel.setIs_success(false);//注册失败
                        DBHelper.putPersonModel(personModel);
                    } else {
                        personModel.setRetry_num(personModel.getRetry_num() + 1);
                        DBHelper.putPersonModel(personModel);
                    }
                } else if (FaceServer.getInstance().register(this, bmp, personModel.getPersoncode())) {
                    personModel.setIs_register(true);//已注册
                    personModel.setIs_success(true);//注册成功
                    DBHelper.putPersonModel(personModel);
                }
            }
        }
    }

    private void vibrator() {

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 1000 ms; used together with the alarm sound for blacklisted cards.
        vibrator.vibrate(1000);
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static Handler uiHandler;

    /**
     * Message code 1000 carries a String shown as the title; other codes are ignored. It keeps the
     * activity it was given, but the title is set on the enclosing instance.
     */
    class MyHandler extends android.os.Handler {
        private TestNFC activity;

        MyHandler(TestNFC activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                String str = (String) msg.obj;
                setTitleText(str);
            }
        }
    }

    private PersonModel personModel;


    /**
     * Primary host, backup host and port for ShowHeadThread's UDP photo request; the backup is
     * only tried after the primary times out.
     */
    static String headip = "203.0.113.10";
    static String headipbak = "headserver.example";
    static int headport = 9098;

    /**
     * On success, shows the wallet and red-packet amounts and the account type, then decides
     * whether card reading is allowed. Failure and error callbacks do nothing, so dispatch stays
     * off and no card is read.
     */
    private void getWalletInfo() {
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo,
                                  NetResponseInfo responseInfo) {

                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                double count = 0.00;
                // Both amounts arrive as strings and are summed; for example "3.50" and "1.00"
                // give 4.5. Double.valueOf throws NumberFormatException on a non-numeric value.
                count = Double.valueOf(walletInfo.getWallet_money()) + Double.valueOf(walletInfo.getRed_packet_money());

                tv_money.setText(" " + walletInfo.getWallet_money() + "元  红包：" + walletInfo.getRed_packet_money() + "元");


                // Codes "1", "2" and "0" map to monthly, yearly and ordinary labels; any other
                // code leaves the previous label in place.
                if (walletInfo.getVip_type().equals("1")) {
                    tv_account_type.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    tv_account_type.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    tv_account_type.setText("普通用户");
                }

                // Only an ordinary account, type "0", with a total of 0 or less is blocked; a
                // member with an empty wallet can still read cards.
                if (walletInfo.getVip_type().equals("0") && count <= 0.00) {

                    showToastShort("当前余额为0，请充值！");
                } else {
                    //添加NFC“前台调度”
                    try {
                        // mNfcPendingIntent is null when onCreate returned early, so devices
                        // without enabled NFC never reach dispatch.
                        if (mNfcPendingIntent != null) {
                            IntentFilter[] intentFilters = new IntentFilter[]{};
                            mNfcAdapter.enableForegroundDispatch(TestNFC.this, mNfcPendingIntent, intentFilters, null);
                            // The tag intent stored by onNewIntent is read here, only after
                            // dispatch is on.
                            resolvIntent(getIntent());
                            setIntent(new Intent());// the tag is read once, not again on each resume

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo,
                                  NetResponseInfo responseInfo) {
            }

            @Override
            public void onError(NetRequestInfo requestInfo,
                                NetResponseInfo responseInfo) {
            }
        });
    }

    /**
     * True by default and reset on each resume from the "touxiang_set" preference; chooses local
     * photo decoding over the UDP path in onPostExecute.
     */
    private Boolean isLocalParsingImage = true;

    /**
     * Holds the most recently started read so readCard can cancel it.
     */
    private NFCReadTask nfcReadTask;

    /**
     * Sends the read ID to the server and refreshes the wallet display with the same rules as
     * getWalletInfo. An ordinary account with no money cancels the current NFCReadTask and shows
     * the recharge toast; unlike getWalletInfo it does not touch dispatch.
     */
    private void readCard(String personcode) {
        NetHelper.getInstance().readCard(personcode, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo,
                                  NetResponseInfo responseInfo) {

                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                double count = 0.00;
                count = Double.valueOf(walletInfo.getWallet_money()) + Double.valueOf(walletInfo.getRed_packet_money());

                tv_money.setText(" " + walletInfo.getWallet_money() + "元  红包：" + walletInfo.getRed_packet_money() + "元");


                if (walletInfo.getVip_type().equals("1")) {
                    tv_account_type.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    tv_account_type.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    tv_account_type.setText("普通用户");
                }

                if (walletInfo.getVip_type().equals("0") && count <= 0.00) {
                    if (nfcReadTask != null) {
                        nfcReadTask.cancel(true);
                    }
                    showToastShort("当前余额为0，请充值！");
                }

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo,
                                  NetResponseInfo responseInfo) {
            }

            @Override
            public void onError(NetRequestInfo requestInfo,
                                NetResponseInfo responseInfo) {
            }
        });
    }

    /**
     * nfc读取后onPostExecute和handler都是在主线程执行
     */
    private class NFCReadTask extends AsyncTask<Void, Void, String> {
        private Intent mIntent = null;
        private Context context = null;
        /**
         * Set at the start of doInBackground; onPostExecute shows the elapsed milliseconds, which
         * cover both reads plus any wait before onPostExecute runs.
         */
        private long beginTime;

        public NFCReadTask(Intent intent, Context context) {
            this.mIntent = intent;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            //开始读卡
            beginTime = System.currentTimeMillis();
            // Both reads use the same tag intent; the results are joined as "uuid,data" and split
            // again in onPostExecute.
            String data = mNFCReaderHelper.readCardWithIntent(mIntent);
            String uuid = mNFCReaderHelper.readCardUUId(mIntent);
            return uuid + "," + data;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void onPostExecute(final String str) {
            super.onPostExecute(str);
            String uuid = "";
            String data = str;
            try {
                // Without a comma, indexing [1] throws and is swallowed, so uuid and data both end
                // up as the whole string.
                uuid = str.split(",")[0];
                data = str.split(",")[1];
            } catch (Exception e) {
            }
            uuIdText.setText(uuid);//uuid

            tvshijiancontent.setText((System.currentTimeMillis() - beginTime) + "毫秒");

            //读卡成功
            if (data != null && data.length() >= 2602) {
                // Only data of at least 2602 characters is treated as a successful read; shorter
                // results change nothing beyond the UUID and timing texts.
                UserInfo info = mNFCReaderHelper.parsePersonInfo(data);//解析人员信息

                // The parsed info is also sent to handler as message 101.
                Message msg = handler.obtainMessage(101);
                msg.obj = info;
                handler.sendMessage(msg);

                LogUtil.e("str==" + data);
                LogUtil.e("str.length==" + data.length());
                // Local mode decodes the photo from the card data and does all record keeping; the
                // other mode only fetches the photo remotely and skips the text views, snapshots
                // and database writes.
                if (isLocalParsingImage) {
                    Bitmap bmap = NFCReaderHelper.decodeImagexxxNewBit(data);
                    // The decoded photo is saved through FileUtils before the transparency pass,
                    // so the stored copy keeps every pixel.
                    fileUtils.saveBitmapCardFile(bmap, info.id, 0);

                    //去人像背景，背景透明处理
                    int pictureWidth = bmap.getWidth();
                    int pictureHeight = bmap.getHeight();

                    int transparentColor = Color.argb(0, 0, 0, 0);
                    Bitmap copyBitmap = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);

                    // Each pixel equal to exactly -65794 becomes fully transparent in a new
                    // ARGB_8888 copy; every other pixel, even a near match, is copied unchanged.
                    // This costs one getPixel and one setPixel per pixel on the main thread.
                    for (int i = 0; i < pictureWidth; i++) {
                        for (int j = 0; j < pictureHeight; j++) {
                            int color = bmap.getPixel(i, j);
                            if (color == -65794) { //去白边
                                copyBitmap.setPixel(i, j, transparentColor);
                            } else {
                                copyBitmap.setPixel(i, j, color);
                            }
                        }
                    }
                    iv_zhaopian.setImageBitmap(copyBitmap);
                    tv_name.setText(info.name);
                    tv_gender.setText(info.sex);
                    tv_nation.setText(info.nation);
                    tv_birth.setText(info.brithday);

                    tv_idcard.setText(info.id);
                    tv_address.setText(info.address);
                    String startDate = "";
                    // A card date is formatted only when it has exactly 8 characters, for example
                    // "20200115" becomes "2020.01.15". Another end value (e.g. "长期") is shown as
                    // it is; another start value leaves that side empty.
                    if (info.exper != null && info.exper.length() == 8) {
                        startDate = info.exper.substring(0, 4) + "." + info.exper.substring(4, 6) + "." + info.exper.substring(6, 8);
                    }
                    String endDate = "";
                    if (info.exper2 != null && info.exper2.length() == 8) {
                        endDate = info.exper2.substring(0, 4) + "." + info.exper2.substring(4, 6) + "." + info.exper2.substring(6, 8);
                    } else if (info.exper2 != null) {
                        endDate = info.exper2;
                    }
                    tvdate.setText(startDate + "-" + endDate);
                    tvdepar.setText(info.issue);

                    // The ID is passed to readCard so the balance shown reflects the server's
                    // answer for this card.
                    readCard(info.id);

                    // The snapshots of both card layouts run 2000 ms later on handler, after the
                    // views filled above have had time to be laid out and drawn; they are saved
                    // under "a_" and "b_" plus the ID at quality 100.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmapA = createViewBitmap(layout_card_a);
                            Bitmap bitmapB = createViewBitmap(layout_card_b);
                            fileUtils.saveBitmapAndComparessCardFile(bitmapA, "a_" + info.id, 0, 100);
                            fileUtils.saveBitmapAndComparessCardFile(bitmapB, "b_" + info.id, 0, 100);
                        }
                    }, 2000);
                    LogUtil.e("info===" + info.toString());

                    // Widths not divisible by 4 are aligned before NV21 conversion; the conversion
                    // result is only used for its logged length.
                    if (bmap.getWidth() % 4 != 0) {
                        bmap = ImageUtil.alignBitmapForNv21(bmap);
                    }
                    LogUtil.e("nv21" + ImageUtil.bitmapToNv21(bmap, bmap.getWidth(), bmap.getHeight()).length);


                    // An ID already in the database reuses the stored PersonModel, keeping its
                    // blacklist, phone and registration state; only a new ID creates one.
                    if (DBHelper.getPersonModelById(info.id) != null) {//数据库重复
                        personModel = DBHelper.getPersonModelById(info.id);
                        LogUtil.e("person_is_black" + personModel.isIs_black());
                        if (personModel.isIs_black()) { //存在于黑名单

                            // Blacklisted reads are still recorded, flagged is_black and without a
                            // file image or an update of current_person_code, then raise a toast,
                            // a 1000 ms vibration and the alarm sound.
                            SignRecordModel signRecordModel = new SignRecordModel();
                            signRecordModel.setAddress(info.address);
                            signRecordModel.setBirth(info.brithday);
                            signRecordModel.setIs_upload(false);
                            signRecordModel.setNation(info.nation);
                            signRecordModel.setSex(info.sex);
                            signRecordModel.setPersoncode(info.id);
                            signRecordModel.setReporttime(System.currentTimeMillis() + "");
                            signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            signRecordModel.setIs_black(true);
                            signRecordModel.setName(info.name);
                            DBHelper.putSignRecordModel(signRecordModel);

                            btn_add_black.setText("取消黑名单");
                            showToastShort("该人员在黑名单中");
                            vibrator();
                            player.start();


                        } else {
                            //存在于数据库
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
                            // current_person_code is updated only for reads that are not
                            // blacklisted.
                            DBHelper.putStringData("current_person_code", info.id);


                            btn_add_black.setText("添加黑名单");
                        }

                    } else {//数据库不存在
                        personModel = new PersonModel();
                        personModel.setAddress(info.address);
                        personModel.setPersoncode(info.id);
                        personModel.setAuthority(info.issue);
                        // The raw dates are joined as read, for example "20200115" and "20300115"
                        // give "20200115-20300115", unlike the dotted form shown in tvdate.
                        personModel.setEndDate(info.exper + "-" + info.exper2);
                        personModel.setSex(info.sex);
                        personModel.setName(info.name);
                        personModel.setNation(info.nation);
                        personModel.setBirth(info.brithday);
                        // Registration flags are not set here; face registration is left to the
                        // recognize and add-face buttons.
                        personModel.setIs_download(true);
                        personModel.setIs_black(false);
                        personModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                        DBHelper.putPersonModel(personModel);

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

                } else {

                    // In remote mode only the photo bytes are extracted and sent by a new thread;
                    // personModel is not updated, so the buttons still act on the previous card.
                    ShowHeadThread showHead = new ShowHeadThread();// 创建线程对象
                    showHead.img = mNFCReaderHelper.decodeImageByte(data);
                    showHead.start();//启动线程
                }


            }
        }
    }

    /**
     * Created during construction on the main thread, so it runs the delayed snapshot runnable on
     * the UI thread; message 101 carries the UserInfo from onPostExecute.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {

                UserInfo info = (UserInfo) msg.obj;

            }
        }
    };

    /**
     * Frames the photo bytes in img, sends them to the primary host over UDP, waits up to 1.5 s
     * for a reply and, on timeout, repeats once with the backup host. The reply's payload is
     * decoded and shown in iv_zhaopian on the main thread. img must be set before start.
     */
    static class ShowHeadThread extends Thread {
        byte[] img;
        /**
         * Static, so it is created when the class is first used, in onPostExecute on the main
         * thread, and therefore posts to the main looper.
         */
        final static Handler handler = new Handler();//主线程消息处理器对象，为切换图像使用

        /**
         * 以16位方式为数据添加同步头和长度的方法
         */
        private byte[] regulardata(byte[] srcdata) {

            // Frame layout: four fixed header bytes, two big-endian length bytes, the payload from
            // index 6, then two trailer bytes, 8 bytes more in all. For example, 300 bytes give
            // binary "100101100", padded to "0000000100101100", so byte1 = 1 and byte2 = 44, and
            // the 308-byte frame has its trailer at 306 and 307.
            final int len = srcdata.length;
            byte[] dstdata = new byte[srcdata.length + 8];
            //字符串形式二进制长度
            String binarylen = Integer.toBinaryString(len);
            //补0，形成16位的字符串
            int bitCount = binarylen.length();
            // Lengths above 65535 give more than 16 binary digits, so no padding happens and the
            // two bytes take the first 16 digits rather than the low 16 bits.
            for (int i = 0; i < 16 - bitCount; i++) {
                binarylen = "0" + binarylen;
            }
            // Each 8-digit group parses to 0 to 255; byteValue keeps the low 8 bits, so 255
            // becomes -1.
            byte byte1 = Integer.valueOf(binarylen.substring(0, 8), 2).byteValue();
            byte byte2 = Integer.valueOf(binarylen.substring(8, 16), 2).byteValue();
            dstdata[0] = -1;
            dstdata[1] = 3;
            dstdata[2] = 5;
            dstdata[3] = 0;
            dstdata[4] = byte1;
            dstdata[5] = byte2;
            dstdata[len + 6] = 0;
            dstdata[len + 7] = -86;
            System.arraycopy(srcdata, 0, dstdata, 6, srcdata.length);
            return dstdata;
        }

        public void run() {
            synchronized (this) {
                DatagramSocket socket = null, backupSocket = null;

                // The reply buffer holds 5000 bytes; any part of a larger datagram beyond that is
                // discarded on receive.
                byte[] receByte = new byte[5000];
                for (int i = 0; i < 100; i++) {
                    receByte[i] = 0x00;
                }
                try {

                    byte[] result = regulardata(img);

                    // A lookup failure for the primary host goes straight to the outer catch, so
                    // the backup is not tried in that case.
                    DatagramPacket packet = new DatagramPacket(result, result.length, InetAddress.getByName(headip), headport);
                    //设置要发送的数据
                    packet.setData(result, 0, result.length);
                    //建立数据报套接字
                    socket = new DatagramSocket();

                    //发送数据
                    socket.send(packet);

                    try {
                        //开始接收图像
                        DatagramPacket receP = new DatagramPacket(receByte, receByte.length);
                        //设置超时时间，1.5秒
                        socket.setSoTimeout(1500);
                        // Blocks until a datagram arrives or 1.5 s pass; the timeout raises
                        // SocketTimeoutException, which switches to the backup host.
                        socket.receive(receP);

                        //剔除包头、长度、起始标记和尾标志，此为标准图像数据
                        byte[] realdata = new byte[receP.getLength() - 8];

                        // The reply is unframed with the layout of regulardata, dropping 6 leading
                        // and 2 trailing bytes: a 308-byte reply gives 300 image bytes. A reply
                        // under 8 bytes makes a negative size and ends in the outer catch.
                        LogUtil.e("length===" + realdata.length);
                        //把接收的数据提取到系统自定义的数组中
                        System.arraycopy(receByte, 6, realdata, 0, realdata.length);
                        data2view(realdata);//显示对比图像

                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();

                        // The backup gets the same framed bytes on a new socket; a second timeout
                        // is only printed and the photo view is left as it was.
                        DatagramPacket backupPacket = new DatagramPacket(result, result.length, InetAddress.getByName(headipbak), headport);
                        //设置要发送的数据
                        backupPacket.setData(result, 0, result.length);
                        //建立数据报套接字
                        backupSocket = new DatagramSocket();

                        //发送数据
                        backupSocket.send(backupPacket);

                        try {
                            //开始接收图像
                            DatagramPacket receP = new DatagramPacket(receByte, receByte.length);
                            //设置超时时间，1.5秒
                            backupSocket.setSoTimeout(1500);
                            backupSocket.receive(receP);

                            //剔除包头、长度、起始标记和尾标志，此为标准图像数据
                            byte[] realdata = new byte[receP.getLength() - 8];

                            //把接收的数据提取到系统自定义的数组中
                            System.arraycopy(receByte, 6, realdata, 0, realdata.length);
                            data2view(realdata);//显示对比图像

                        } catch (SocketTimeoutException e1) {
                            e1.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both sockets are closed here on every path, including the backup one.
                    if (socket != null) socket.close();
                    if (backupSocket != null) backupSocket.close();
                }

            }

        }

        void data2view(final byte[] imgByte)// 在主线程中处理图像显示，imgByte是图像字节数据
        {
            // 完成图像的显示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // decodeByteArray returns null for bytes it cannot decode, and setting
                        // null clears the photo view.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        iv_zhaopian.setImageBitmap(bitmap);//显示图像1
                    } catch (Exception e) {
                    }

                } // end of method run
            });

        }
    }

    //将照片移动至失败目录
    public void signFailed(File cardFile) {
        // Moves the card photo into the failed folder under the root folder, keeping its file
        // name, and creates that folder first if needed.
        String failFilePath = BaseInfo.ROOT_DIR + File.separator + "failed";
        File output = new File(failFilePath + File.separator + cardFile.getName());
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();

        }
        cardFile.renameTo(output);
    }


    /**
     * Copies oldPath to newPath in 1444-byte chunks, printing the running byte count; nothing
     * happens when oldPath does not exist, and any exception is printed and swallowed.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }


}
