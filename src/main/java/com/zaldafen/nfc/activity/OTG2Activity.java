/*
 * Drives an ID-card reading screen that polls either a USB OTG reader or a Bluetooth reader, shows
 * the card's fields and photo, and records each read in the local database. onCreate builds the
 * reader helpers and tries one OTG read at once. From then on a Timer posts read_type to
 * handlerTemp every three seconds, and handlerTemp submits an OTGReadTask or a BlueReadTask to a
 * one-slot executor. The static isRead flag is cleared when a background read returns and set
 * again after its result is handled, and handlerTemp ignores ticks while it is false. Successful
 * reads update or create a PersonModel, add a SignRecordModel, alert on blacklisted people, and
 * snapshot both card layouts as images that exportPDF later places in a shareable PDF.
 */
package com.zaldafen.nfc.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.rallelio.otg.OTGReaderHelper;
import cn.com.rennevia.mobilereader.NFCReaderHelper;
import cn.com.rennevia.mobilereader.UserInfo;
import cn.com.ralvivan.helper.ShareReferenceSaver;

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
import com.base.utils.senter.BlueReaderHelper;
import com.base.view.FlowRadioGroup;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.zaldafen.FileUtils;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;
import com.zaldafen.nfc.model.User;
import com.zaldafen.nfc.util.AesUtils;
import com.zaldafen.nfc.util.ImageUtil;
import com.zaldafen.nfc.util.pdf.PdfBackground;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 阅读器界面
 */
public class OTG2Activity extends BaseActivity {
    /**
     * Request code for DeviceListActivity; onActivityResult handles only this code, so results
     * arriving under any other code are ignored.
     */
    private final static int REQUEST_CONNECT_DEVICE = 1;

    /**
     * Preference key for the last chosen Bluetooth reader address; onActivityResult saves it and
     * onCreate reads it back, so the reader is remembered across launches.
     */
    private final static String BLUE_ADDRESSKEY = "CN.COM.SENTER.BLUEADDRESS";
    /**
     * Preference keys for a custom server host and port for the Bluetooth helper; when either is
     * blank, initShareReference falls back to built-in values.
     */
    private final static String SERVER_KEY1 = "CN.COM.SENTER.SERVER_KEY1";
    private final static String PORT_KEY1 = "CN.COM.SENTER.PORT_KEY1";
    /**
     * Overwritten in onCreate with values decrypted from DBHelper before the NFC and OTG helpers
     * are built with them; being static, every instance sees the last decrypted pair.
     */
    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    /**
     * Primary and backup hosts and the UDP port that ShowHeadThread sends raw photo bytes to when
     * the photo is not decoded locally; the backup host is tried only after the primary times out.
     */
    static String headip = "203.0.113.10";
    static String headipbak = "backup.example";
    static int headport = 9098;
    private NFCReaderHelper mNFCReaderHelper;
    /**
     * MyHandler instance handed to every reader helper; they post status and result codes to it,
     * and BlueReadTask also sends 90000009 through it when a read comes back empty.
     */
    static Handler uiHandler;
    /**
     * Static so that the static nested ShowHeadThread can set the decoded photo without holding an
     * activity reference.
     */
    private static ImageView iv_zhaopian;
    Button buttonset;
    Button buttonotg;
    Button btn_add_black;
    Button btn_add_face;

    Button btn_record_list;
    Button btn_add_phone;
    Button btn_recognize;
    Button btn_print;
    Button btn_bluetooth;
    Button btn_bluetooth_set;
    Button btn_buy;
    TextView tvname;
    TextView tvsex;
    TextView tvnation;
    TextView tvbirthday;
    TextView tvcode;
    TextView tvaddress;
    NfcAdapter mNfcAdapter;
    TextView tvdate;
    TextView tvdepar;
    TextView tvshijiancontent;
    TextView readerstatText;
    TextView uuIdText;
    /**
     * Host and port for the Bluetooth helper; they stay empty and zero until initShareReference
     * fills them from preferences or defaults.
     */
    private String server_address = "";
    private int server_port = 0;
    private FlowRadioGroup frg_device_type;

    private Context context = null;

    private BlueReaderHelper mBlueReaderHelper;

    private String Blueaddress = null;

    /**
     * The only message code checked here is 101; this handler is used mainly to delay the card
     * snapshots in readCardSuccess and OTGReadTask.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                UserInfo info = (UserInfo) msg.obj;
            }
        }
    };
    /**
     * Chooses between decoding the card photo on the device and sending its bytes to the UDP
     * service in ShowHeadThread; onResume sets it back to true.
     */
    private Boolean isLocalParsingImage = true;

    private MediaPlayer player;//音乐播放器
    /**
     * Loaded from the DBHelper key is_show_Ad in onCreate; doBuyDevice does nothing while it is
     * false.
     */
    private boolean isShowAd;//是否显示广告

    private View layout_card_a;
    private View layout_card_b;
    private FileUtils fileUtils;
    /*添加用户的个人信息*/
    private PersonModel personModel;

    //读卡方式
    private int read_type = 1;


    OTGReaderHelper oTGReaderHelper = null;


    private BluetoothAdapter mBluetoothAdapter = null;
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * One worker thread with a one-slot queue and DiscardPolicy, so at most one read runs and one
     * waits. Any further task submitted by timer ticks is dropped without running, and its
     * onPostExecute never fires.
     */
    ThreadPoolExecutor executor =  new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy());


    /**
     * Binds the views, decrypts the credentials, wires the buttons and the reader-type switch,
     * then builds the helpers and tries an OTG read; periodic polling starts later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitleVisible(true);
        setLeft1Visibility(true);

        setContentView(R.layout.activity_device);
        setTitleText("外设读卡");
        uuIdText = findViewById(R.id.tvuuid);
        iv_zhaopian = findViewById(R.id.ivHead);
        tvname = findViewById(R.id.tv_name);
        tvsex = findViewById(R.id.tv_gender);
        tvnation = findViewById(R.id.tv_nation);
        tvbirthday = findViewById(R.id.tv_birth);
        tvcode = findViewById(R.id.tv_idcard);
        tvaddress = findViewById(R.id.tv_address);
        tvdate = findViewById(R.id.tvdate2);
        btn_add_phone = findViewById(R.id.btn_add_phone);
        tvdepar = findViewById(R.id.tvdepart2);
        tvshijiancontent = findViewById(R.id.tvshijiancontent);

        btn_bluetooth = findViewById(R.id.btn_bluetooth);
        btn_bluetooth_set = findViewById(R.id.btn_bluetooth_setting);
        btn_add_face = findViewById(R.id.btn_add_face);
        btn_print = findViewById(R.id.btn_print);
        btn_record_list = findViewById(R.id.btn_record_list);
        btn_recognize = findViewById(R.id.btn_recognize);
        btn_add_black = findViewById(R.id.btn_add_black);
        frg_device_type = findViewById(R.id.frg_device_type);
        btn_buy = findViewById(R.id.btn_buy);
        layout_card_a = findViewById(R.id.layout_card_a);
        layout_card_b = findViewById(R.id.layout_card_b);
        fileUtils = new FileUtils();

        /*解密获取appkey等信息*/
        String keySign = DBHelper.getStringData("keySign", "");
        appKey = DBHelper.getStringData("appKey", "");
        appSecret = DBHelper.getStringData("appSecret", "");

        // keySign, decrypted with the fixed key, yields the AES key that then decrypts the stored
        // appKey and appSecret; this must happen before the helpers further down are built,
        // because they receive both values.
        String AesKey = AesUtils.decrypt(keySign, "YOUR_AES_KEY");
        appKey = AesUtils.decrypt(appKey, AesKey);

        appSecret = AesUtils.decrypt(appSecret, AesKey);


        // Any stored value other than "1", including the "0" default, leaves purchase links
        // disabled.
        if (!DBHelper.getStringData("is_show_Ad", "0").equals("1")) {
            isShowAd = false;
        } else {

            isShowAd = true;
        }

        // The scan button opens DeviceListActivity; the chosen address comes back through
        // onActivityResult under REQUEST_CONNECT_DEVICE.
        getBlueToothScan().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent serverIntent = new Intent(OTG2Activity.this,DeviceListActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
            }
        });

        // Switching reader type stops polling first, so the old type is no longer read. Bluetooth
        // fetches the bound address from the server, and readCardBlueTooth restarts the timer once
        // a reader registers. OTG restarts polling only when registerotg reports an attached
        // reader, so without one the timer stays off.
        frg_device_type.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_bluetooth:
                        showToastShort("已选择蓝牙读卡");

                        stopTimer();
                        read_type = 2;
                        getDeviceInfo();
                        break;
                    case R.id.rb_otg:
                        showToastShort("已选择OTG读卡");
                        read_type = 1;
                        stopTimer();

                        if (oTGReaderHelper.registerotg()) {//只要已经插入那就启动
                            new OTGReadTask().executeOnExecutor(executor);
                            startTimer();
                        }
                        break;
                }
            }
        });

        buttonotg = findViewById(R.id.buttonotg);


        // Marks the last read person as blacklisted and saves them, so later reads of the same ID
        // number take the alarm branch in readCardSuccess and OTGReadTask.
        btn_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personModel != null) {
                    personModel.setIs_black(true);
                    DBHelper.putPersonModel(personModel);
                    showToastShort("添加成功");
                } else {
                    showToastShort("请刷卡");
                }
            }
        });
        
        /*打印*/
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*获取图片转化PDF*/
                exportPDF();

            }
        });


        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link opens only when isShowAd is on; see doBuyDevice.
                doBuyDevice("https://item.taobao.com/item.htm?id=000000000001");
            }
        });


        btn_record_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, SignListActivity.class);
                activity.startActivity(intent);
            }
        });


        btn_add_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (personModel == null) {
                    showToastShort("请先读取身份证");
                    return;
                }

                // Photo path built from the ID number, matching the file image path that the sign
                // records store after a read.
                File file = new File(BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png");

                doRegister(file, personModel);


            }


        });

        btn_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Edits the phone number of the last read person; only the left dialog button writes the
        // text back onto personModel and saves it, and the other two buttons do nothing.
        btn_add_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (personModel == null) {
                    showToastShort("请先读取身份证");
                    return;
                }

                View dialogView = View.inflate(activity, R.layout.layout_edit, null);

                final EditText edt = dialogView.findViewById(R.id.edt_01);
                edt.setText("" + personModel.getPhone());

                showDialogOneButton(activity, "设置手机号", "", dialogView, "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View btn) {

                        personModel.setPhone("" + edt.getText().toString());

                        DBHelper.putPersonModel(personModel);


                    }

                    @Override
                    public void OnCenterButtonClick(View btn) {

                    }

                    @Override
                    public void OnRightButtonClick(View btn) {

                    }
                });


            }
        });


        // uiHandler must exist before the helpers are constructed because each helper posts its
        // results to it, and the NFC and OTG helpers also need the appKey and appSecret decrypted
        // above.
        context = this;
        uiHandler = new MyHandler(this);
        mNFCReaderHelper = new NFCReaderHelper(this, uiHandler, appKey, appSecret, false);
        // Alarm sound played when a blacklisted person is read.
        player = MediaPlayer.create(context, R.raw.alarm);
        oTGReaderHelper = new OTGReaderHelper(this,uiHandler,appKey,appSecret);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        mBlueReaderHelper = new BlueReaderHelper(this, uiHandler);
        // Must run after mBlueReaderHelper is created, because it pushes the server host and port
        // into that helper.
        initShareReference();

        Blueaddress = ShareReferenceSaver.getData(this, BLUE_ADDRESSKEY);



        // Only OTG is tried at startup; repeated polling begins in onResume, which the lifecycle
        // runs after onCreate.
        if (oTGReaderHelper.registerotg()) {//只要已经插入那就启动
            new OTGReadTask().executeOnExecutor(executor);
        } else {
            Toast.makeText(context, "未连接读卡器", Toast.LENGTH_LONG).show();
        }

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    Blueaddress = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    // Accepts only six colon-separated hex pairs such as 00:11:22:AA:BB:CC; for
                    // anything else it returns before saving or reading.
                    if (!Blueaddress.matches("([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])")) {
                        return;
                    }
                    LogUtil.e("address===" + Blueaddress);
                    // Saved before the read starts, so the address is reused on the next launch
                    // even if this read fails.
                    ShareReferenceSaver.saveData(this, BLUE_ADDRESSKEY, Blueaddress);
                    readCardBlueTooth();
                }
                break;
        }
    }

    /*转pdf文件*/
    private void exportPDF() {

        // A read card is required because the image file names come from its ID number.
        if (personModel == null) {
            showToastShort("请先刷卡");
            return;
        }

        // Always the same pdf/1.pdf, so each export overwrites the previous one; the folder is
        // created first because createNewFile fails when the parent folder is missing.
        File file = new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf");
        File fileDir = new File(BaseInfo.ROOT_DIR + "/pdf");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Snapshots of the two card layouts saved after a read, named carda_ and cardb_ plus the
        // ID number; if either is missing, createPdf throws, the catch below logs it and no share
        // chooser opens.
        File a_file = new File(BaseInfo.CARD_DIR + "carda_" + personModel.getPersoncode() + ".png");

        File b_file = new File(BaseInfo.CARD_DIR + "cardb_" + personModel.getPersoncode() + ".png");

        // Order matters: createPdf draws index 0 lower on the page and index 1 above it.
        List<String> urls = new ArrayList<>();

        urls.add(a_file.getPath());
        urls.add(b_file.getPath());


        try {
            createPdf(file.getPath(), urls);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }


    /*系统分享文件*/
    private void shareBySystem(){
        // The same fixed path that exportPDF hands to createPdf.
        String pdf_path = BaseInfo.ROOT_DIR + "/pdf/1.pdf";

        // A FileProvider content URI lets the receiving app read the file; the authority must
        // match the provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.zaldafen.nfc.provider", new File(pdf_path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(share, "分享文件"));
    }

    /**
     * 拼接pdf
     */
    private void createPdf(String file_path, List<String> pic_paths) throws IOException, DocumentException {
        Document document = new Document();

        // The page event is registered before open, so it applies from the first page.
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file_path));

        writer.setPageEvent(new PdfBackground());
        document.open();

        document.newPage(); //接下来的画面进行换页
        for (int i = 0; i < pic_paths.size(); i++) {


            // iText's A4 is 595 by 842 points, so each image is scaled, keeping its aspect ratio,
            // to fit a box of about 264.4 by 168.4 points.
            float aWidth = PageSize.A4.getWidth();
            float aHeight = PageSize.A4.getHeight();

            float width = aWidth * 4 / 9;
            float height = aHeight * 1 / 5;

            Image jpg = Image.getInstance(pic_paths.get(i));
            jpg.scaleToFit(width, height); //大小
            // x is 7/25 of the page width, about 166.6 points from the left; y counts up from the
            // bottom in odd multiples of the box height, so image 0 sits at about 168.4 and image
            // 1 at about 505.2, with one box height between them.
            jpg.setAbsolutePosition(aWidth * 7 / 25, height * (i * 2 + 1)); //位置
            document.add(jpg);
        }

        // Closing finishes the file before the share chooser reads it; any exception thrown
        // earlier skips both the close and the sharing.
        document.close();

        shareBySystem();
    }


    /**
     * Fills host and port only while server_address is empty, so in practice it loads them once
     * per instance. A blank preference falls back to a built-in host and port 10002, and a
     * non-numeric saved port makes Integer.valueOf throw NumberFormatException.
     */
    private void initShareReference() {
        if (server_address.length() <= 0) {
            if (ShareReferenceSaver.getData(this, SERVER_KEY1).trim().length() <= 0) {
                server_address = "senter-online.cn";
            } else {
                server_address = ShareReferenceSaver.getData(this, SERVER_KEY1);
            }
            if (ShareReferenceSaver.getData(this, PORT_KEY1).trim().length() <= 0) {
                server_port = 10002;
            } else {
                server_port = Integer.valueOf(ShareReferenceSaver.getData(this, PORT_KEY1));
            }
        }
        //设置数据
        mBlueReaderHelper.setServerAddress(server_address);
        mBlueReaderHelper.setServerPort(server_port);
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Polling follows the foreground: onResume starts the timer and onPause stops it.
     */
    public void onResume() {
        super.onResume();
        try {
            isLocalParsingImage = true;
        } catch (Exception e) {
        }

        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // setIntent keeps getIntent in step with the newest intent delivered to this activity.
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling here too, so no tick posts to handlerTemp after the activity is gone.
        stopTimer();
    }


    /**
     * Reuses the Timer if one exists and creates one otherwise, then schedules a fresh task that
     * first runs after 3 s and repeats every 3 s. Ticks run on the Timer thread and only post
     * read_type; handlerTemp then starts the read on the main thread, where AsyncTask must be
     * started.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = read_type;
                handlerTemp.sendMessage(message);
            }
        };
        if (timer != null && task != null)

            timer.schedule(task, 3000,3000);

    }

    /**
     * A cancelled Timer discards its pending tasks and cannot schedule again, so the field is
     * nulled to make the next startTimer build a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

    }

    /**
     * Runs on the main thread and ignores ticks while isRead is false. Each tick registers the
     * reader again before reading, so a reader plugged in or connected later is picked up on the
     * next tick, and a missing one only updates the title.
     */
    Handler handlerTemp = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (isRead) {
                switch (msg.what) {
                    case 1:
                        if (oTGReaderHelper.registerotg()) {//只要已经插入那就启动
                            new OTGReadTask().executeOnExecutor(executor);
                        } else {
                            setTitleText("未连接读卡器");
                        }
                        break;
                    case 2:
                        if (mBlueReaderHelper.registerBlueCard(Blueaddress)) {
                            new BlueReadTask().executeOnExecutor(executor);
                        } else {
                            setTitleText("请确认蓝牙设备已经连接，再读卡!");
                        }
                        break;
                }
            }

        }

    };

    /**
     * Static, so shared by every instance. doInBackground clears it once the reader's read()
     * returns, and onPostExecute, readCardFailed or readCardSuccess sets it back.
     */
    private static boolean isRead = true;


    /**
     * Turns status codes from the reader helpers into title text. Code 200 carries the raw card
     * string: the fields are filled through parsePersonInfoNew and the photo is decoded locally or
     * by ShowHeadThread. Unlike OTGReadTask, this path saves nothing to the database.
     */
    class MyHandler extends Handler {
        private OTG2Activity activity;

        MyHandler(OTG2Activity activity) {
            this.activity = activity;
        }

        public void handleMessage(android.os.Message msg) {
            String interfaceName = "";
            switch (msg.what) {
                case 112://连接成功
                    interfaceName = (String) msg.obj;
                    setTitleText(interfaceName + "连接成功!");
                    break;
                case 113://连接失败
                    interfaceName = (String) msg.obj;
                    setTitleText(interfaceName + "连接失败!");
                    break;
                case 128://断开连接成功
                    interfaceName = (String) msg.obj;
                    setTitleText(interfaceName + "断开连接成功");
                    break;
                case 129://断开连接失败
                    interfaceName = (String) msg.obj;
                    setTitleText(interfaceName + "断开连接失败");
                    break;
                case 144://连接成功
                    interfaceName = (String) msg.obj;
                    setTitleText(interfaceName + "连接成功!");
                    break;
                case 200://读卡完成
                    setTitleText("读卡成功");
                    UserInfo info = mNFCReaderHelper.parsePersonInfoNew((String) msg.obj);
                    tvname.setText(info.name);
                    tvsex.setText(info.sex);
                    tvnation.setText(info.nation);
                    tvbirthday.setText(info.brithday);
                    tvcode.setText(info.id);
                    tvaddress.setText(info.address);
                    tvdate.setText(info.exper + "-" + info.exper2);
                    tvdepar.setText(info.issue);
                    if (isLocalParsingImage) {//本地解析
                        Bitmap bitmap = mNFCReaderHelper.decodeImagexxx((String) msg.obj);
                        iv_zhaopian.setImageBitmap(bitmap);
                    } else {
                        // Remote decoding keeps network work off the main thread; the thread posts
                        // the finished bitmap back through its own handler.
                        ShowHeadThread showhead = new ShowHeadThread();
                        showhead.img = mNFCReaderHelper.decodeImageByte((String) msg.obj);
                        showhead.start();
                    }
                    break;
                case 1000://提示信息
                    interfaceName = (String) msg.obj;
                    setTitleText(interfaceName);
                    break;
                case 10000001://正在读卡
                    setTitleText("正在读卡......");
                    break;
                case 20000002://读卡进度
                    int progress = (Integer) msg.obj;
                    setTitleText("正在读卡......," + "进度：" + progress + "%");
                    break;
                case 90000001://服务器连接失败
                    setTitleText("服务器连接失败! 请检查网络。");
                    break;
                case 90000009://无返回数据
                    setTitleText("无法读取信息请重试!");
                    break;
            }
        }
    }


    /**
     * Expects the short integer code that a Bluetooth read returns in place of card data, such as
     * "-1" or "3"; a code with no matching case shows no toast.
     */
    private void readCardFailed(String failedMsg) {

        switch (Integer.parseInt(failedMsg)) {

            case -1:
                activity.showToastShort("服务器连接失败!");
                break;
            case -2:
                activity.showToastShort("无返回结果!");
                break;
            case 2:
                activity.showToastShort("读卡失败!");
                break;
            case 3:
                activity.showToastShort("网络超时!");
                break;
            case 4:
                activity.showToastShort("读卡失败!");
                break;
            case 5:
                activity.showToastShort("照片解码失败!");
                break;
            case 1:
                activity.showToastShort("请放置身份证!");
                break;
        }

        // Reset after every code, so the next timer tick can start another read.
        isRead = true;
    }

    /**
     * Handles the Bluetooth reader's JSON. A missing "type" key makes getString throw
     * JSONException, which jumps straight to the catch, so nothing is shown or saved, although
     * isRead is still reset afterwards.
     */
    private void readCardSuccess(String strCardInfo) {
        try {
            // The avatar values are copied into this fixed 20 KiB buffer, and the whole buffer is
            // passed to decodeByteArray; bytes past the array's length stay zero.
            byte[] imag = new byte[20 * 1024];
            JSONObject jsonObject = new JSONObject(strCardInfo);
            jsonObject.getString("type");
            String strBirth = jsonObject.optString("birth");
            String strCardNo = jsonObject.optString("cardNo");
            String strCardAddress = jsonObject.optString("address");
            String strEthnicity = jsonObject.optString("ethnicity");
            String strName = jsonObject.optString("name");
            String strGender = jsonObject.optString("gender");
            String strAuthority = jsonObject.optString("authority");
            String strPeriod = jsonObject.optString("period");

            tvname.setText(jsonObject.optString("name"));
            tvsex.setText(jsonObject.optString("gender"));
            tvnation.setText(jsonObject.optString("ethnicity"));
            // birth must be yyyymmdd with at least eight characters; for example, 19900102 is
            // shown as "1990 年 01 月 02 日".
            tvbirthday.setText(strBirth.substring(0, 4) + " 年 " + strBirth.substring(4, 6) + " 月 " + strBirth.substring(6, 8) + " 日");
            tvcode.setText(strCardNo);
            tvaddress.setText(jsonObject.optString("address"));
            tvdate.setText(jsonObject.optString("period"));
            tvdepar.setText(jsonObject.optString("authority"));
            JSONArray arr = jsonObject.getJSONArray("avatar");
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                imag[i] = (byte) arr.getInt(i);
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(imag, 0, imag.length);
            // Caches the photo under the card number before the layout snapshots are taken.
            fileUtils.saveBitmapCardFile(bitmap, strCardNo, 0);
            iv_zhaopian.setImageBitmap(bitmap);
            // The snapshots wait 2 s so the card layouts have been redrawn with the new text and
            // photo; createViewBitmap captures whatever the views show at that moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmapA = createViewBitmap(layout_card_a);
                    Bitmap bitmapB = createViewBitmap(layout_card_b);
                    /*保存图片*/
                    fileUtils.saveBitmapAndComparessCardFile(bitmapA, "a_" + strCardNo, 0,100);
                    fileUtils.saveBitmapAndComparessCardFile(bitmapB, "b_" + strCardNo, 0,100);

                }
            }, 2000);

            // A stored person is reused, so a blacklist flag set earlier still applies; registered
            // persons keep their stored fields unchanged.
            PersonModel personModel_temp = DBHelper.getPersonModelById(strCardNo);
            if (personModel_temp != null) {
                /*如果存在，更新当前对象*/
                personModel = DBHelper.getPersonModelById(strCardNo);

                /*未注册*/
                if (!personModel.isIs_register()) {
                    /*更新数据库*/
                    // The stored person is updated in place, so its blacklist flag, phone and
                    // bank card are kept.
                    personModel.setAddress(strCardAddress);
                    personModel.setPersoncode(strCardNo);
                    personModel.setAuthority(strAuthority);
                    personModel.setEndDate(strPeriod);
                    personModel.setSex(strGender);
                    personModel.setName(strName);
                    personModel.setNation(strEthnicity);
                    personModel.setBirth(strBirth);
                    personModel.setIs_download(true);
                    personModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + strCardNo + ".png");
                    DBHelper.putPersonModel(personModel);
                }

                // Blacklist hit: the record is marked black, gets no file image and leaves
                // current_person_code alone; then a toast, a 1 s vibration and the alarm sound
                // follow.
                if (personModel.isIs_black()) {
                    /*保存数据到本地*/
                    SignRecordModel signRecordModel = new SignRecordModel();
                    signRecordModel.setAddress(strCardAddress);
                    signRecordModel.setBirth(strBirth);
                    signRecordModel.setIs_upload(false);
                    signRecordModel.setNation(strEthnicity);
                    signRecordModel.setSex(strGender);
                    signRecordModel.setPersoncode(strCardNo);
                    signRecordModel.setReporttime(System.currentTimeMillis() + "");
                    signRecordModel.setSceneimage(
                            "file://" + BaseInfo.CARD_DIR + "card" + strCardNo + ".png");


                    signRecordModel.setIs_black(true);

                    signRecordModel.setName(strName);

                    DBHelper.putSignRecordModel(signRecordModel);

                    showToastShort("该人员在黑名单中");
                    vibrator();
                    player.start();

                } else {

                    /*保存数据到本地*/
                    SignRecordModel signRecordModel = new SignRecordModel();
                    // Normal read: the record also stores the plain file path of the photo, and
                    // this card number becomes current_person_code in DBHelper.
                    signRecordModel.setAddress(strCardAddress);
                    signRecordModel.setBirth(strBirth);
                    signRecordModel.setIs_upload(false);
                    signRecordModel.setNation(strEthnicity);
                    signRecordModel.setSex(strGender);
                    signRecordModel.setName(strName);

                    signRecordModel.setPersoncode(strCardNo);
                    signRecordModel.setReporttime(System.currentTimeMillis() + "");
                    signRecordModel.setSceneimage(
                            "file://" + BaseInfo.CARD_DIR + "card" + strCardNo + ".png");
                    signRecordModel.setFileimage(
                            BaseInfo.CARD_DIR + "card" + strCardNo + ".png");
                    signRecordModel.setIs_black(false);

                    DBHelper.putSignRecordModel(signRecordModel);

                    DBHelper.putStringData("current_person_code", strCardNo);

                }
            } else {

                /*新建一个，并且保存新建对象的信息*/
                personModel = new PersonModel();
                // New person: saved with the reader's raw period string as the end date, followed
                // by a normal sign record.
                personModel.setAddress(strCardAddress);
                personModel.setPersoncode(strCardNo);
                personModel.setAuthority(strAuthority);
                personModel.setEndDate(strPeriod);
                personModel.setSex(strGender);
                personModel.setName(strName);
                personModel.setNation(strEthnicity);
                personModel.setBirth(strBirth);
                personModel.setIs_download(true);
                personModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card" + strCardNo + ".png");
                DBHelper.putPersonModel(personModel);

                /*保存数据到本地*/
                SignRecordModel signRecordModel = new SignRecordModel();
                signRecordModel.setAddress(strCardAddress);
                signRecordModel.setBirth(strBirth);
                signRecordModel.setIs_upload(false);
                signRecordModel.setNation(strEthnicity);
                signRecordModel.setSex(strGender);
                signRecordModel.setName(strName);
                signRecordModel.setPersoncode(strCardNo);
                signRecordModel.setReporttime(System.currentTimeMillis() + "");
                signRecordModel.setSceneimage(
                        "file://" + BaseInfo.CARD_DIR + "card" + strCardNo + ".png");
                signRecordModel.setFileimage(BaseInfo.CARD_DIR + "card" + strCardNo + ".png");
                signRecordModel.setIs_black(false);
                DBHelper.putSignRecordModel(signRecordModel);

                DBHelper.putStringData("current_person_code", strCardNo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after both the success path and a JSONException, so polling resumes either way.
        isRead = true;

    }

    //蓝牙
    protected void readCardBlueTooth() {

        // Needs a non-null, non-empty address, and registerBlueCard must succeed before a
        // BlueReadTask is queued; the timer then starts, so reads repeat every 3 s.
        if (Blueaddress == null) {
            Toast.makeText(this, "请选择蓝牙设备，再读卡!", Toast.LENGTH_LONG).show();
            return;
        }
        if (Blueaddress.length() <= 0) {
            Toast.makeText(this, "请选择蓝牙设备，再读卡!", Toast.LENGTH_LONG).show();
            return;
        }

        if (mBlueReaderHelper.registerBlueCard(Blueaddress)) {
            new BlueReadTask().executeOnExecutor(executor);

            startTimer();
        } else {
            Toast.makeText(this, "请确认蓝牙设备已经连接，再读卡!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for the Bluetooth MAC bound to the user; when one exists, reading starts at
     * once, and otherwise the user is offered binding or buying.
     */
    private void getDeviceInfo() {
        /*获取服务器数据*/
        NetHelper.getInstance().getUserInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

                User user = JSON.parseObject(responseInfo.getDataObj().toString(), User.class);

                String address = user.getBluetooth_mac();

                if (!BaseUtils.isEmptyString(address)) {
                    // The server gives the MAC without separators: "0011aabbccdd" becomes
                    // "00:11:aa:bb:cc:dd:" once a colon follows each pair, the trailing colon is
                    // cut, and upper-casing gives "00:11:AA:BB:CC:DD". This address is not saved
                    // to preferences.
                    String string = address.replaceAll("(.{2})", "$1:");
                    Blueaddress = string.substring(0, string.length() - 1);
                    Blueaddress = Blueaddress.toUpperCase();
                    readCardBlueTooth();
                    LogUtil.e("address==" + Blueaddress);
                } else {
                    showDialogTwoButton(activity, "绑定设备", "绑定授权读卡器", "前往绑定", "无设备前往购买", false, true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick(View btn) {

                            // Opens binding through MainActivity.instance rather than this
                            // activity.
                            Intent intent = new Intent(MainActivity.instance, BindDeviceActivity.class);
                            MainActivity.instance.startActivity(intent);
                        }

                        @Override
                        public void OnCenterButtonClick(View btn) {

                        }

                        @Override
                        public void OnRightButtonClick(View btn) {
                            doBuyDevice("https://item.taobao.com/item.htm?id=000000000002");
                        }
                    });
                }

            }

            // Errors and failures do nothing, leaving Bluetooth mode without a new address and
            // with the timer stopped.
            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });

    }

    private class BlueReadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String strCardInfo) {

            // An empty result only shows the 90000009 message through MyHandler, so isRead is
            // reset here, because neither readCardFailed nor readCardSuccess runs.
            if (TextUtils.isEmpty(strCardInfo)) {
                uiHandler.sendEmptyMessage(90000009);
                isRead = true;
                return;
            }

            // Results of at most two characters are error codes such as "-1" or "5"; anything
            // longer is treated as card JSON.
            if (strCardInfo.length() <= 2) {
                readCardFailed(strCardInfo);

                return;
            }
            readCardSuccess(strCardInfo);
            super.onPostExecute(strCardInfo);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Blocks on the worker thread; isRead is cleared only after read() returns.
            String strCardInfo = mBlueReaderHelper.read();

            isRead = false;
            Log.e("x_log", "strCardInfo===" + strCardInfo);
            return strCardInfo;
        }
    }

    private class OTGReadTask extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPostExecute(String result) {

            // Results of at least 2602 characters are treated as card data. A shorter non-null
            // result is a status text shown as the title, and null means nothing new was read.
            if (result != null && result.length() >= 2602) {

                UserInfo info = mNFCReaderHelper.parsePersonInfoNew(result);

                tvname.setText(info.name);
                tvsex.setText(info.sex);
                tvnation.setText(info.nation);
                tvbirthday.setText(info.brithday);
                tvcode.setText(info.id);
                tvaddress.setText(info.address);
                tvdate.setText(info.exper + "-" + info.exper2);
                tvdepar.setText(info.issue);
                if (isLocalParsingImage) {//本地解析

                    Bitmap bitmap = mNFCReaderHelper.decodeImagexxxNewBit(result);

                    /*尝试缓存兵转码*/
                    fileUtils.saveBitmapCardFile(bitmap, info.id, 0);

                    // Copies the photo pixel by pixel and makes every pixel equal to the ARGB int
                    // -65794 fully transparent, so the card layout behind the photo shows through;
                    // it makes width × height getPixel calls on the main thread.
                    Bitmap rawBitmap = bitmap;
                    int width = rawBitmap.getWidth();
                    int height = rawBitmap.getHeight();
                    int trans_color = Color.argb(0, 0, 0, 0);
                    Bitmap transparentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            if (rawBitmap.getPixel(x, y) == -65794) {
                                transparentBitmap.setPixel(x, y, trans_color);
                            } else {
                                transparentBitmap.setPixel(x, y, rawBitmap.getPixel(x, y));
                            }
                        }
                    }


                    iv_zhaopian.setImageBitmap(transparentBitmap);

                    // Validity dates are 8-digit yyyymmdd strings, e.g. 20200131 becomes
                    // 2020.01.31; an end that is not 8 digits (a long-term card's "长期") is shown
                    // as it is.
                    String beginStr = info.exper.substring(0, 4) + "." + info.exper.substring(4, 6) + "." + info.exper.substring(6, 8);
                    String endStr = info.exper2.length() != 8 ? info.exper2 : info.exper2.substring(0, 4) + "." + info.exper2.substring(4, 6) + "." + info.exper2.substring(6, 8);

                    /*处理时间*/
                    tvdate.setText(beginStr + "-" + endStr);
                    tvdepar.setText(info.issue);

                    /*转换保存*/
                    //延时2秒  等待页面加载完成
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /*保存卡a、b的图片*/
                            Bitmap bitmapA = createViewBitmap(layout_card_a);
                            Bitmap bitmapB = createViewBitmap(layout_card_b);
                            /*保存图片*/
                            fileUtils.saveBitmapAndComparessCardFile(bitmapA, "a_" + info.id, 0,100);
                            fileUtils.saveBitmapAndComparessCardFile(bitmapB, "b_" + info.id, 0,100);


                        }
                    }, 2000);

                    LogUtil.e("info===" + info.toString());

                    // A width not divisible by 4, for example 102, is passed to alignBitmapForNv21
                    // before conversion; a width of 100 is converted unchanged.
                    if (bitmap.getWidth() % 4 != 0) {
                        bitmap = ImageUtil.alignBitmapForNv21(bitmap);
                    }
                    /*返回NV21格式数据*/
                    byte[] nv21 = ImageUtil.bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    LogUtil.e("nv21" + nv21.length);


                    // Unlike the Bluetooth path, an existing person is not refreshed from the card
                    // here; only the stored blacklist flag decides which kind of record is
                    // written.
                    PersonModel personModel_temp = DBHelper.getPersonModelById(info.id);
                    if (personModel_temp != null) {
                        /*如果存在，更新当前对象*/
                        personModel = DBHelper.getPersonModelById(info.id);

                        LogUtil.e("person_is_black" + personModel.isIs_black());


                        // Same blacklist handling as readCardSuccess: a black record without a
                        // file image, no change to current_person_code, then a toast, vibration
                        // and the alarm.
                        if (personModel.isIs_black()) {
                            /*保存数据到本地*/
                            SignRecordModel signRecordModel = new SignRecordModel();
                            signRecordModel.setAddress(info.address);
                            signRecordModel.setBirth(info.brithday);
                            signRecordModel.setIs_upload(false);
                            signRecordModel.setNation(info.nation);
                            signRecordModel.setSex(info.sex);
                            signRecordModel.setPersoncode(info.id);
                            signRecordModel.setReporttime(System.currentTimeMillis() + "");
                            signRecordModel.setSceneimage(
                                    "file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");


                            signRecordModel.setIs_black(true);

                            signRecordModel.setName(info.name);

                            DBHelper.putSignRecordModel(signRecordModel);

                            showToastShort("该人员在黑名单中");
                            vibrator();
                            player.start();

                        } else {

                            /*保存数据到本地*/
                            SignRecordModel signRecordModel = new SignRecordModel();
                            signRecordModel.setAddress(info.address);
                            signRecordModel.setBirth(info.brithday);
                            signRecordModel.setIs_upload(false);
                            signRecordModel.setNation(info.nation);
                            signRecordModel.setSex(info.sex);
                            signRecordModel.setName(info.name);

                            signRecordModel.setPersoncode(info.id);
                            signRecordModel.setReporttime(System.currentTimeMillis() + "");
                            signRecordModel.setSceneimage(
                                    "file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            signRecordModel.setFileimage(
                                    BaseInfo.CARD_DIR + "card" + info.id + ".png");
                            signRecordModel.setIs_black(false);

                            DBHelper.putSignRecordModel(signRecordModel);

                            DBHelper.putStringData("current_person_code", info.id);

                        }
                    } else {

                        /*新建一个，并且保存新建对象的信息*/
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

                        /*保存数据到本地*/
                        SignRecordModel signRecordModel = new SignRecordModel();
                        signRecordModel.setAddress(info.address);
                        signRecordModel.setBirth(info.brithday);
                        signRecordModel.setIs_upload(false);
                        signRecordModel.setNation(info.nation);
                        signRecordModel.setSex(info.sex);
                        signRecordModel.setName(info.name);
                        signRecordModel.setPersoncode(info.id);
                        signRecordModel.setReporttime(System.currentTimeMillis() + "");
                        signRecordModel.setSceneimage(
                                "file://" + BaseInfo.CARD_DIR + "card" + info.id + ".png");
                        signRecordModel.setFileimage(BaseInfo.CARD_DIR + "card" + info.id + ".png");
                        signRecordModel.setIs_black(false);
                        DBHelper.putSignRecordModel(signRecordModel);

                        DBHelper.putStringData("current_person_code", info.id);
                    }

                }


            } else if (result != null) {
                setTitleText(result);
            } else {
                setTitleText("未读取到新数据");
            }
            // Reset for each of the three outcomes above, so the next tick can read again.
            isRead = true;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Runs on the executor's single worker thread, so reads never overlap.
            String json = oTGReaderHelper.read();
            isRead = false;
            return json;
        }
    }


    private void doRegister(File file, PersonModel personModel) {
    }

    private void vibrator() {

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 ms on a blacklist hit.
        vibrator.vibrate(1000);

    }


    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; the view must already be
     * laid out, because createBitmap throws IllegalArgumentException for a zero width or height.
     */
    public Bitmap createViewBitmap(View v) {

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 某个包名的完整路径是：data/data/包名，通过判断该路径是否存在决定是否启动
     */
    private static boolean checkPackage(String packageName) {
        // Decides whether an app is installed by checking that its data folder exists, so only the
        // package name is needed.
        File file = new File("/data/data/" + packageName);
        return file.exists();
    }

    /**
     * 购买设备
     */
    private void doBuyDevice(String uri) {
        // Does nothing unless isShowAd is on. If the app is installed, the link opens in that
        // app's detail activity; otherwise a toast asks the user to install it.
        if (isShowAd) {
            if (checkPackage("com.taobao.taobao")) {
                Intent intent = new Intent();
                intent.setAction("Android.intent.action.VIEW");
                Uri content_url = Uri.parse(uri);
                intent.setData(content_url);
                intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                startActivity(intent);
            } else {
                showToastShort("请安装淘宝！");
            }
        }
    }


    /**
     * Sends the encoded photo bytes in img to the UDP service and shows the decoded image it
     * returns; img must be set before start().
     */
    static class ShowHeadThread extends Thread {
        /**
         * Created when the class is first initialised, which in this activity happens in MyHandler
         * on the main thread, so the runnables it posts run there.
         */
        static Handler handler = new Handler();
        byte[] img;

        /**
         * Builds a frame with a four-byte fixed header, the payload length in bytes 4 and 5 (high
         * byte first), the payload from byte 6 and two trailing bytes. For a 1024-byte payload,
         * the binary "10000000000" is padded to "0000010000000000", so byte 4 is 4, byte 5 is 0
         * and the frame is 1032 bytes long.
         */
        private byte[] regulardata(byte[] data) {
            int len = data.length;
            byte[] frame = new byte[len + 8];
            String bits = Integer.toBinaryString(len);

            int bitCount = bits.length();
            for (int i = 0; i < 16 - bitCount; i++) {
                bits = "0" + bits;
            }
            String highBits = bits.substring(0, 8);
            String lowBits = bits.substring(8, 16);
            frame[4] = (byte) Integer.valueOf(highBits, 2).intValue();
            frame[5] = (byte) Integer.valueOf(lowBits, 2).intValue();
            frame[0] = (byte) 255;
            frame[1] = 3;
            frame[2] = 5;
            frame[3] = 0;
            frame[len + 6] = 0;
            frame[len + 7] = (byte) 170;
            System.arraycopy(data, 0, frame, 6, data.length);

            return frame;
        }

        /**
         * Sends the frame to the primary host and waits 1.5 s for a reply; on timeout the same
         * frame goes to the backup host with another 1.5 s wait. The photo is the reply minus its
         * 6 leading and 2 trailing bytes, so a 1000-byte reply gives 992 bytes. A second timeout
         * is only logged, and both sockets are closed in finally.
         */
        public void run() {
            synchronized (this) {
                byte[] buff = new byte[5000];
                for (int i = 0; i < 100; i++) {
                    buff[i] = 0;
                }

                DatagramPacket receivePacket = null;
                DatagramSocket clientSocket = null, backupSocket = null;
                try {
                    byte[] data = regulardata(img);

                    DatagramPacket sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(headip), headport);
                    sendPacket.setData(data, 0, data.length);

                    clientSocket = new DatagramSocket();
                    clientSocket.send(sendPacket);

                    try {
                        receivePacket = new DatagramPacket(buff, buff.length);

                        clientSocket.setSoTimeout(1500);

                        clientSocket.receive(receivePacket);
                        byte photo[] = new byte[receivePacket.getLength() - 8];
                        System.arraycopy(buff, 6, photo, 0, (photo.length));
                        data2view(photo);
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        try {
                            DatagramPacket backupPacket = new DatagramPacket(data, data.length, InetAddress.getByName(headipbak), headport);
                            backupPacket.setData(data, 0, data.length);

                            backupSocket = new DatagramSocket();
                            backupSocket.send(backupPacket);
                            receivePacket = new DatagramPacket(buff, buff.length);

                            backupSocket.setSoTimeout(1500);

                            backupSocket.receive(receivePacket);
                            byte photo[] = new byte[receivePacket.getLength() - 8];
                            System.arraycopy(buff, 6, photo, 0, (photo.length));
                            data2view(photo);
                        } catch (SocketTimeoutException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (clientSocket != null) clientSocket.close();
                    if (backupSocket != null) backupSocket.close();
                }
            }
        }

        /**
         * Decoding and display run on the handler's thread; any exception is swallowed, so a bad
         * reply leaves the previous photo in place.
         */
        void data2view(byte[] imgByte) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                        iv_zhaopian.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 签到失败移动文件
     */
    public void signFailed(File targetFile) {
        // Moves the file into a failed folder under ROOT_DIR with the same name, creating the
        // folder first because renameTo does not create missing parents.
        String rootDir = BaseInfo.ROOT_DIR + File.separator + "failed";
        File failedDir = new File(rootDir + File.separator + targetFile.getName());
        if (!failedDir.getParentFile().exists()) {
            failedDir.getParentFile().mkdirs();
        }
        targetFile.renameTo(failedDir);
    }

}
