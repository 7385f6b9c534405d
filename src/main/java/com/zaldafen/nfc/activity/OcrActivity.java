/*
 * Drives an identity-card session from scan to stored record. A card-area tap is allowed only once
 * the startup wallet request has set isCanRead; it starts the two-sided scanner page, and its
 * result arrives through onActivityResult. getCardInfo then turns the raw cards into view data
 * through the presenter, chaining front then back. refreshBothView fills the fields, saves the
 * card bitmaps, and creates or reuses the PersonModel in DBHelper. That model, held in
 * personModel, is what the blacklist, phone, face and PDF-export buttons act on.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.DBHelper;
import com.base.utils.PermissionHelper;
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
import com.zaldafen.nfc.model.IDCardOCR;
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.model.SignRecordModel;
import com.zaldafen.nfc.model.WalletInfo;
import com.zaldafen.nfc.ocr.result.LFCardResultPresenter;
import com.zaldafen.nfc.ocr.utils.LFSpUtils;
import com.zaldafen.nfc.ocr.viewmodel.IDCardViewData;
import com.zaldafen.nfc.util.pdf.PdfBackground;
import com.welvarex.idcard.IDCardActivity;
import com.welvarex.idcard.IDCardRecognizer;
import com.welvarex.ocr.idcard.IDCard;
import com.welvarex.utils.LFIntentTransportData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * Screen that scans both sides of an ID card through the WelvaRex scanner, shows the parsed
 * fields, and keeps local person and sign-in records keyed by the card number. Scanning is allowed
 * only after a wallet check at startup finds enough balance.
 */
public class OcrActivity extends BaseActivity {


    /**
     * Holds the portrait region cut from the front crop in refreshBothView, not the whole card
     * image.
     */
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.iv_add_photo_ab)
    public ImageView iv_add_photo_ab;


    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_gender)
    public TextView tv_gender;
    @BindView(R.id.tv_nation)
    public TextView tv_nation;
    @BindView(R.id.tv_birth)
    public TextView tv_birth;
    @BindView(R.id.tv_address)
    public TextView tv_address;
    @BindView(R.id.tv_idcard)
    public TextView tv_idcard;
    @BindView(R.id.tvdepart2)
    public TextView tvdepart2;
    @BindView(R.id.tvdate2)
    public TextView tvdate2;
    /**
     * Written by both getWalletInfo and readCard, so it shows whichever balance response arrived
     * last.
     */
    @BindView(R.id.tv_money)
    public TextView tv_money;

    @BindView(R.id.btn_recognize)
    Button btn_recognize;
    @BindView(R.id.btn_add_phone)
    Button btn_add_phone;
    @BindView(R.id.btn_add_black)
    Button btn_add_black;
    @BindView(R.id.btn_add_face)
    Button btn_add_face;
    @BindView(R.id.btn_record_list)
    Button btn_record_list;
    @BindView(R.id.iv_add_p_a)
    ImageView iv_add_p_a;
    @BindView(R.id.iv_add_p_b)
    ImageView iv_add_p_b;


    @BindView(R.id.layout_card_a)
    View layout_card_a;
    @BindView(R.id.layout_card_b)
    View layout_card_b;
    @BindView(R.id.btn_print)
    Button btn_print;

    /**
     * Request codes that dealScanIDCardResult uses to choose a parser, so each must stay distinct
     * and match the code passed to startActivityForResult.
     */
    private static final int LF_SCAN_ID_CARD_FRONT_REQUEST = 100;
    private static final int LF_SCAN_ID_CARD_BACK_REQUEST = 101;
    private static final int LF_SCAN_ID_CARD_BOTH_REQUEST = 102;

    private int type = 1;

    /**
     * Shared accumulator for the server-side OCR calls: verifyIdOcrA fills the front-side fields
     * and verifyIdOcrB adds the issuing authority and validity, so the combined dialog depends on
     * A having run first.
     */
    private IDCardOCR idCardOCR = new IDCardOCR();


    /**
     * Null until refreshBothView completes for a card with both sides decoded; every button
     * handler checks it before touching the database.
     */
    private PersonModel personModel;
    /**
     * Gate for the card-area taps; it starts false and is set true only by a successful wallet
     * response with a balance above 0.5, so a failed or errored wallet request leaves scanning
     * disabled for the life of this screen.
     */
    private boolean isCanRead = false;

    /**
     * The order matters: the layout must be set before binding views, views must be bound before
     * listeners are attached, and the presenter must exist before any scan result can reach
     * getCardInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_verify_ocr);
        super.setLeft1Visibility(true);
        setTitleText("Ocr身份证");
        ButterKnife.bind(this);
        initPresenter();
        initView();
        setListener();
        initData();
    }

    /**
     * The presenter is created once and reused for both front and back conversions of every scan.
     */
    private void initPresenter() {
        mCardPresenter = new LFCardResultPresenter();
    }

    private void initView() {

    }


    /**
     * Besides wiring buttons, this also starts the face engine and asks for camera and storage
     * permissions, so those happen once per onCreate.
     */
    private void setListener() {


        btn_recognize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personModel != null) {
                    // The image path is built from the stored person code, so it only points at a
                    // file saved earlier under that name.
                    String imagePath = BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png";
                    File file = new File(imagePath);
                    // Registration is attempted when the person was never registered or the last
                    // attempt did not succeed; the recognition page opens afterwards either way.
                    if (!personModel.isIs_register() || !personModel.isIs_success()) {
                        doRegister(file, personModel);
                    }
                    // The recognition page gets type 1 and the person code, which it can use to
                    // find the record in DBHelper.
                    Intent intent = new Intent(OcrActivity.this, RegisterAndRecognizeActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("personcode", personModel.getPersoncode());
                    startActivity(intent);
                } else {
                    showToastShort("请ocr读卡");
                }
            }
        });
        // The init result is only logged; nothing here checks it before the face buttons are used.
        LogUtil.e("result====" + FaceServer.getInstance().init(this));
        btn_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personModel != null) {
                    // Marks the stored person as blacklisted; from the next scan of this card on,
                    // refreshBothView writes a sign record flagged black and shows the warning
                    // toast.
                    personModel.setIs_black(true);
                    DBHelper.putPersonModel(personModel);
                    showToastShort("添加成功");
                } else {
                    showToastShort("请刷卡");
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
                // The dialog body is inflated from a layout with a single EditText, which is
                // prefilled with the current phone through string concatenation.
                View dialogView = View.inflate(activity, R.layout.layout_edit, null);
                final EditText edt = dialogView.findViewById(R.id.edt_01);
                edt.setText("" + personModel.getPhone());
                showDialogOneButton(activity, "设置手机号", "", dialogView,
                        "确定", true, new OnDialogButtonClickListener() {

                            @Override
                            public void OnRightButtonClick(View v) {

                            }

                            @Override
                            public void OnLeftButtonClick(View v) {
                                // The phone is saved only from this callback; the other two
                                // callbacks leave the model untouched, so dismissing the dialog
                                // any other way keeps the old number.
                                personModel.setPhone("" + edt.getText().toString());
                                DBHelper.putPersonModel(personModel);
                            }

                            @Override
                            public void OnCenterButtonClick(View v) {

                            }
                        });
            }
        });

        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export needs the card images saved under this person's code; see exportPDF.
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

                // This uses the same path rule as the recognize button, card followed by the
                // person code and .png, so both buttons try to register the same file.
                String imagePath = BaseInfo.CARD_DIR + "card" + personModel.getPersoncode() + ".png";
                File file = new File(imagePath);


                if (!personModel.isIs_register() || !personModel.isIs_success()) {
                    doRegister(file, personModel);
                }
            }
        });

        btn_record_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SignListActivity.class);
                activity.startActivity(intent);
            }
        });
        // Both callbacks are empty, so a denial does not block the buttons; the scanner page
        // reports its own missing-camera result, which onActivityResult handles as code 2.
        PermissionHelper.getInstance().requestCameraAndStorage(this, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionsGranted() {
            }

            @Override
            public void onPermissionsDenied() {
            }
        });

        layout_card_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both card halves start the same two-sided scan; which half was tapped does not
                // change the request.
                if (isCanRead) {
                    toScanIdCardBoth();
                } else {
                    showToastShort("余额不足，请充值");
                }
            }
        });

        layout_card_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanRead) {
                    toScanIdCardBoth();
                } else {
                    showToastShort("余额不足，请充值");
                }
            }
        });
    }

    /**
     * Puts the two saved card images onto one page at ROOT_DIR/pdf/1.pdf, overwriting the previous
     * export, then hands the file to the share chooser.
     */
    private void exportPDF() {
        if (personModel == null) {
            showToastShort("请先刷卡");
            return;
        }
        File pdfFile = new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf");
        File pdfDir = new File(BaseInfo.ROOT_DIR + "/pdf");
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        }
        // A failed createNewFile is only printed; FileOutputStream in createPdf then creates or
        // truncates the file itself.
        if (!pdfFile.exists()) {
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The front image is expected under carda_ plus the code and the back under cardb_; the
        // list order fixes their places on the page, front first and lower.
        File imageA = new File(BaseInfo.CARD_DIR + "carda_" + personModel.getPersoncode() + ".png");
        File imageB = new File(BaseInfo.CARD_DIR + "cardb_" + personModel.getPersoncode() + ".png");
        List<String> pdf_paths = new ArrayList<>();
        pdf_paths.add(imageA.getPath());
        pdf_paths.add(imageB.getPath());
        // Any IO or document error, including a missing card image, is printed here and the share
        // step is skipped, because shareBySystem runs only at the end of createPdf.
        try {
            createPdf(pdfFile.getPath(), pdf_paths);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one page and places each image at a fixed slot, then opens the share chooser; it
     * throws instead of writing a partial file when an image cannot be loaded.
     */
    private void createPdf(String dest, List<String> imagePaths) throws IOException, DocumentException {
        //新建一个A4大小的pdf文档
        Document document = new Document();
        FileOutputStream out = new FileOutputStream(dest);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        // The page event is attached before open so that it also applies to the first page.
        writer.setPageEvent(new PdfBackground());
        document.open();
        document.newPage();
        for (int i = 0; i < imagePaths.size(); i++) {
            // Every image is scaled to fit a box of four ninths of the page width by one fifth of
            // its height; on an A4 page of 595 by 842 points that is about 264 by 168 points,
            // keeping the aspect ratio.
            float imageWidth = PageSize.A4.getWidth() * 4 / 9;
            float imageHeight = PageSize.A4.getHeight() * 1 / 5;
            Image image;
            try {
                image = Image.getInstance(imagePaths.get(i));
            } catch (IOException e) {
                // A missing card image ends the export; the file is released first.
                out.close();
                throw e;
            }
            image.scaleToFit(imageWidth, imageHeight);
            // The left edge is three elevenths of the page width, about 162 points on A4, so the
            // 264-point box is roughly centred.
            float left = PageSize.A4.getWidth() * 3 / 11;
            // The bottom edge is imageHeight times 2i+1: about 168 points for i=0 and about 505
            // points for i=1, which leaves a gap one box high between the two images.
            image.setAbsolutePosition(left, imageHeight * (i * 2 + 1));//第二个参数是上下位置（表示从下往上偏移的位置）
            document.add(image);
        }
        // Closing the document finishes the file and releases the output stream, which must happen
        // before the file is shared.
        document.close();
        shareBySystem();
    }

    private void shareBySystem() {
        // The authority string must match the FileProvider declared for the app, and the path must
        // be covered by its paths configuration, or getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(this, "com.zaldafen.nfc.provider", new File(BaseInfo.ROOT_DIR + "/pdf/1.pdf"));//通过FileProvider创建一个content类型的Uri
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        // A wildcard type lets any receiving app appear in the chooser, not only PDF viewers.
        shareIntent.setType("*/*");//设置分享内容的类型
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);//添加分享内容
        shareIntent = Intent.createChooser(shareIntent, "分享文件");
        activity.startActivity(shareIntent);
    }

    /**
     * Moves the given file into ROOT_DIR/failed under the same name, creating that folder first
     * when it is missing.
     */
    public void signFailed(File file) {
        String failedDir = BaseInfo.ROOT_DIR + File.separator + "failed";
        File fileDir = new File(failedDir + File.separator + file.getName());
        if (!fileDir.getParentFile().exists()) {
            fileDir.getParentFile().mkdirs();
        }
        // renameTo reports success as a boolean that is not read here, so a failed move leaves the
        // file where it was without notice.
        file.renameTo(fileDir);
    }

    private void vibrator() {
        Vibrator vibrator = (Vibrator) getSystemService("vibrator");
        // Vibrates for 1000 milliseconds; the service name string is the same one
        // Context.VIBRATOR_SERVICE holds.
        vibrator.vibrate(1000);
    }

    /**
     * The constant is passed unchanged as the scanner orientation extra in both intent builders.
     */
    private int getScanOrientation() {
        return 1;
    }

    /**
     * Reads the manual-recognition preference each time it is called, so a change in settings
     * applies to the next scan intent.
     */
    private boolean getScanIsManualRecognize() {
        return LFSpUtils.getManualRecognize(OcrActivity.this);
    }

    /**
     * The scan starts in front mode with a front-side prompt; the result comes back under
     * LF_SCAN_ID_CARD_BOTH_REQUEST.
     */
    private void toScanIdCardBoth() {
        startActivityForResult(getScanBothIdCardIntent(IDCardRecognizer.Mode.FRONT, "请将身份证正面放入扫描框内"), LF_SCAN_ID_CARD_BOTH_REQUEST);
    }

    /**
     * The extras configure the two-sided scanner page: a semi-transparent white guide colour, a
     * timeout value of 10, autofocus off, and all four front and back images requested so that
     * dealScanIDCardBothResult can read them.
     */
    private Intent getScanBothIdCardIntent(IDCardRecognizer.Mode mode, String tips) {
        Intent intent = new Intent(this, IDCardBothActivity.class);
        //设置扫描页面内部显示的图片资源
        intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
        //设置识别模式
        intent.putExtra("com.welvarex.idcard.recognizeMode", mode);
        //设置扫描提示语，例如"请扫描身份证正面"
        intent.putExtra("com.welvarex.card.scanTips", tips);
        //设置扫描过程中屏幕的方向
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
        //设置扫描成功后是否需要输出身份证正反面图片
        intent.putExtra("key_front_crop_bitmap", true);
        // Each image flag set here must match a key that dealScanIDCardBothResult reads back from
        // the shared transport store.
        intent.putExtra("key_front_camera_aperture_bitmap", true);
        intent.putExtra("key_back_crop_bitmap", true);
        intent.putExtra("key_back_camera_aperture_bitmap", true);
        //显示扫描光标
        intent.putExtra("com.welvarex.card.scan.line.status", true);
        //提示颜色
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        //显示扫描操作提示语
        intent.putExtra("com.welvarex.card.scan.is.in.frame", true);
        //设置扫描超时时间
        intent.putExtra("com.welvarex.card.scan.time.out", 10);
        //是否开启自动聚焦
        intent.putExtra("com.welvarex.card.scan.auto.focus", false);
        // No title extra is set here, unlike the one-side builder.
        return intent;
    }

    /**
     * isNeedTitle works the opposite way to its name: the title, the recognize mode and the cursor
     * extras are added only when it is false.
     */
    private Intent getScanIdCardIntent(IDCardRecognizer.Mode mode, String tips, boolean isNeedTitle) {
        Intent intent = new Intent(this, IDCardActivity.class);
        //设置扫描页面内部显示的图片资源
        intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
        //设置识别模式
        intent.putExtra("com.welvarex.idcard.recognizeMode", mode);
        //设置扫描提示语，例如"请扫描身份证正面"
        intent.putExtra("com.welvarex.card.scanTips", tips);
        //设置标题
        if (getScanIsManualRecognize() && !isNeedTitle) {
            // The fixed title is added only when the manual-recognition preference is on and
            // isNeedTitle is false.
            intent.putExtra("com.welvarex.card.title", "请拍摄身份证");
        }
        //设置扫描过程中屏幕的方向
        intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
        //设置扫描成功后是否需要输出矫正后的身份证图片
        intent.putExtra("com.welvarex.card.rectifiedImage", true);
        //设置扫描成功后是否需要输出身份证照片
        intent.putExtra("com.welvarex.card.image", true);
        //是否开启自动聚焦
        intent.putExtra("com.welvarex.card.scan.auto.focus", false);
        //提示颜色
        intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));
        //显示扫描操作提示语
        intent.putExtra("com.welvarex.card.scan.is.in.frame", true);
        //设置扫描超时时间
        intent.putExtra("com.welvarex.card.scan.time.out", 10);
        // When isNeedTitle is true the scanner gets no recognize-mode or cursor extras and uses
        // its own defaults.
        if (!isNeedTitle) {
            //开启手动模式
            boolean isManualRecognize = getScanIsManualRecognize();
            // The preference value is passed straight as the auto-recognize extra, so a manual
            // setting of true yields auto.recognize true.
            intent.putExtra("com.welvarex.card.scan.auto.recognize", isManualRecognize);
            if (!isManualRecognize) {
                //显示扫描光标
                intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(this));
            } else {
                //显示扫描光标
                intent.putExtra("com.welvarex.card.scan.line.status", false);
            }
        }
        // The manual setting also forces the scan cursor off; with it off, the cursor follows the
        // saved show-cursor preference.
        return intent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResultresultCode   " + resultCode);
        //结果码由扫描页面返回
        switch (resultCode) {
            // The scanner pages report their own result codes, and 1 is the only one treated as
            // success; the placeholders are hidden only after the result has been parsed.
            case 1:
                dealScanIDCardResult(requestCode, data);
                iv_add_p_a.setVisibility(View.GONE);
                iv_add_p_b.setVisibility(View.GONE);
                break;
            // Both 0 and 4 are reported as a cancelled scan, so the standard RESULT_CANCELED value
            // falls into this case too.
            case 0:
            case 4:
                showToastShort("扫描被取消");
                break;
            case 3:
                if (data != null) {
                    // The error code is read with a fallback of 40 but never used; only the
                    // message is shown, and a null Intent shows nothing.
                    data.getIntExtra("error_code", 40);
                    String errorMsg = data.getStringExtra("error_msg");
                    showToastShort(errorMsg);
                }
                break;
            // The message for this code refers to the camera permission.
            case 2:
                showToastShort("相机权限未获得");
                break;
            case 5:
                if (data != null) {
                    String strErrMsg = data.getStringExtra("error_msg");
                    showToastShort(strErrMsg);
                }
                break;
            // Any other code, including the standard RESULT_OK of -1, shows the unknown-result
            // toast and parses nothing.
            default:
                showToastShort("未知结果");
                break;

        }
    }

    /**
     * 处理扫描结果
     *
     * @param requestCode
     * @param data        onActivityResult的Intent数据
     */
    private void dealScanIDCardResult(int requestCode, Intent data) {
        //获取扫描返回的数据
        switch (requestCode) {
            // A request code not in these three cases is ignored without any message.
            case LF_SCAN_ID_CARD_FRONT_REQUEST:
                dealAutoScanIDCardFrontResult(data);
                break;
            case LF_SCAN_ID_CARD_BACK_REQUEST:
                dealScanIDCardBackResult(data);
                break;
            case LF_SCAN_ID_CARD_BOTH_REQUEST:
                dealScanIDCardBothResult(data);
                break;
        }
    }

    /**
     * Reads the single-side results from the shared store, which also removes them, and opens the
     * result page as type 1 with only the front card and front images.
     */
    private void dealAutoScanIDCardFrontResult(Intent data) {
        //获取扫描结果
        IDCard idCard = (IDCard) getReturnResult("com.welvarex.card.scanResult");
        //获取身份证矫正后的照片
        byte[] rectifiedImage = (byte[]) getReturnResult("com.welvarex.card.rectifiedImage");
        //获取身份证原图
        byte[] cardImage = (byte[]) getReturnResult("com.welvarex.card.image");
        startActivity(getToCardResultIntent(idCard, null, "扫描正面", 1, rectifiedImage, null, cardImage, null));
    }

    private void dealScanIDCardBackResult(Intent data) {
        IDCard idCard = (IDCard) getReturnResult("com.welvarex.card.scanResult");
        byte[] rectifiedImage = (byte[]) getReturnResult("com.welvarex.card.rectifiedImage");
        byte[] cardImage = (byte[]) getReturnResult("com.welvarex.card.image");
        // This mirrors the front case but passes type 2 and puts the card and both images in the
        // back slots.
        startActivity(getToCardResultIntent(null, idCard, "扫描反面", 2, null, rectifiedImage, null, cardImage));
    }

    /**
     * 处理正反面扫描结果
     *
     * @param data
     */
    private void dealScanIDCardBothResult(Intent data) {
        // All six keys are read and removed even though only the two crops are decoded here, so
        // nothing from this scan stays in the shared store.
        IDCard frontIDCard = (IDCard) getReturnResult("key_front_card_data");
        IDCard backIDCard = (IDCard) getReturnResult("key_back_card_data");
        byte[] cropFrontBitmap = (byte[]) getReturnResult("key_front_crop_bitmap");
        byte[] cropBackBitmap = (byte[]) getReturnResult("key_back_crop_bitmap");
        byte[] frontCameraApertureBitmap = (byte[]) getReturnResult("key_front_camera_aperture_bitmap");
        byte[] backCameraApertureBitmap = (byte[]) getReturnResult("key_back_camera_aperture_bitmap");
        // A field is replaced only when new bytes arrived, so if a later scan returns no crop the
        // previous scan's bitmap stays and is saved again under the new card number.
        if (cropFrontBitmap != null) {
            mCropFrontBitmap = BitmapFactory.decodeByteArray(cropFrontBitmap, 0, cropFrontBitmap.length);
        }
        if (cropBackBitmap != null) {
            mCropBackBitmap = BitmapFactory.decodeByteArray(cropBackBitmap, 0, cropBackBitmap.length);
        }
        // The two aperture images are read but not used further in this flow.
        getCardInfo(frontIDCard, backIDCard);
    }


    /**
     * Reads and then deletes the key from the process-wide store, so each scan result can be
     * consumed once and a later lookup cannot pick up a previous scan's data.
     */
    private Object getReturnResult(String key) {
        Object value = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return value;
    }

    /**
     * Only the title and type go into the Intent itself; the images and cards go into the shared
     * store, so the result page has to read them under these exact keys.
     */
    private Intent getToCardResultIntent(IDCard frontIDCard, IDCard backIDCard, String title, int type,
                                         byte[] cropFrontBitmap, byte[] cropBackBitmap, byte[] frontCameraApertureBitmap,
                                         byte[] backCameraApertureBitmap) {
        Intent intent = new Intent(OcrActivity.this, LFScanIDCardResultActivity.class);
        intent.putExtra("key_card_result_title", title);
        intent.putExtra("key_card_result_type", type);
        // Null arguments are stored as well, replacing any value left under the same key by an
        // earlier call.
        LFIntentTransportData.getInstance().putData("key_crop_front_image", cropFrontBitmap);
        LFIntentTransportData.getInstance().putData("key_crop_back_image", cropBackBitmap);
        LFIntentTransportData.getInstance().putData("key_camera_aperture_front_image", frontCameraApertureBitmap);
        LFIntentTransportData.getInstance().putData("key_camera_aperture_back_image", backCameraApertureBitmap);
        LFIntentTransportData.getInstance().putData("key_card_front_data", frontIDCard);
        LFIntentTransportData.getInstance().putData("key_card_back_data", backIDCard);
        return intent;
    }

    /**
     * The wallet request is the only startup data load, and it decides isCanRead.
     */
    private void initData() {
        getWalletInfo();
    }


    /**
     * Sends the front image for server OCR and copies the front fields into idCardOCR; when isNeed
     * is true it chains to verifyIdOcrB with backFile instead of showing its own dialog.
     */
    private void verifyIdOcrA(File file, File backFile, final boolean isNeed) {
        NetHelper.getInstance().verifyIdOcr(file, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                // The fields come from the result object inside the response data and are mapped
                // through fastjson onto IDCardOCR.
                JSONObject jsonObject = netResponseInfo.getDataObj().optJSONObject("result");
                IDCardOCR result = JSON.parseObject(jsonObject.toString(), IDCardOCR.class);
                idCardOCR.setName(result.getName());   //姓名
                idCardOCR.setSex(result.getSex());  //性别
                idCardOCR.setNation(result.getNation());  //民族
                idCardOCR.setYear(result.getYear());   //出生年
                idCardOCR.setMonth(result.getMonth());   //出生月
                idCardOCR.setDay(result.getDay());   //出生日
                idCardOCR.setAddress(result.getAddress());  //地址
                idCardOCR.setNumber(result.getNumber());   //身份证号
                // In the chained case verifyIdOcrB shows the combined dialog and dismisses the
                // progress dialog; in this method that dismissal happens only on failure or error.
                if (isNeed) {
                    verifyIdOcrB(backFile, true);
                } else {
                    String str = "姓名： " + idCardOCR.getName() + "\n 性别：" + idCardOCR.getSex() + "   民族：" + idCardOCR.getNation() + "\n 出生：" + idCardOCR.getYear() + "年" + idCardOCR.getMonth() + "月" + idCardOCR.getDay() + "日"
                            + "\n 地址：" + idCardOCR.getAddress() + "\n 公民身份证号：" + idCardOCR.getNumber();
                    showDialogOneButton(OcrActivity.this, str, "确定", true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnRightButtonClick(View v) {
                        }

                        @Override
                        public void OnLeftButtonClick(View v) {
                        }

                        @Override
                        public void OnCenterButtonClick(View v) {
                        }
                    });
                }

            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
                showToastShort(netResponseInfo.getMessage());
            }
        });

    }

    /**
     * Sends the back image and adds only the authority and validity; with isNeed true it shows all
     * fields gathered by verifyIdOcrA too, otherwise only the two back fields.
     */
    private void verifyIdOcrB(File file, final boolean isNeed) {
        NetHelper.getInstance().verifyIdOcr(file, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                // The progress dialog is dismissed first so that it closes whichever dialog branch
                // follows.
                dismissProgressDialog();
                JSONObject jsonObject = netResponseInfo.getDataObj().optJSONObject("result");
                IDCardOCR result = JSON.parseObject(jsonObject.toString(), IDCardOCR.class);
                idCardOCR.setAuthority(result.getAuthority());     //签发机关
                idCardOCR.setTimelimit(result.getTimelimit());     //有效期
                if (isNeed) {
                    String str = "姓名： " + idCardOCR.getName() + "\n 性别：" + idCardOCR.getSex() + "   民族：" + idCardOCR.getNation() + "\n 出生：" + idCardOCR.getYear() + "年" + idCardOCR.getMonth() + "月" + idCardOCR.getDay() + "日"
                            + "\n 地址：" + idCardOCR.getAddress() + "\n 公民身份证号：" + idCardOCR.getNumber()
                            + "\n 签发机关：" + idCardOCR.getAuthority() + "\n 有效期至：" + idCardOCR.getTimelimit();
                    showDialogOneButton(OcrActivity.this, str, "确定", true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnRightButtonClick(View v) {
                        }

                        @Override
                        public void OnLeftButtonClick(View v) {
                        }

                        @Override
                        public void OnCenterButtonClick(View v) {
                        }
                    });
                } else {
                    // The back-only text does not read the front fields, so it works even when
                    // verifyIdOcrA was never called.
                    String str = " 签发机关：" + idCardOCR.getAuthority() + "\n 有效期至：" + idCardOCR.getTimelimit();
                    showDialogOneButton(OcrActivity.this, str, "确定", true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnRightButtonClick(View v) {
                        }

                        @Override
                        public void OnLeftButtonClick(View v) {
                        }

                        @Override
                        public void OnCenterButtonClick(View v) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * The latest converted front and back views; refreshBothView reads both and does nothing if
     * either is missing.
     */
    private IDCardViewData mFrontCardViewData;
    private IDCardViewData mBackCardViewData;
    /**
     * Set in initPresenter and used for every conversion in getCardInfo.
     */
    private LFCardResultPresenter mCardPresenter;
    /**
     * The decoded crops are kept between scans and used by refreshBothView for saving and for the
     * face cut-out.
     */
    private Bitmap mCropFrontBitmap;
    private Bitmap mCropBackBitmap;

    /**
     * Conversion is chained: the back is converted only inside the front's callback, and readCard
     * and refreshData run only when both succeed, so a single-sided result never updates the
     * screen.
     */
    private void getCardInfo(IDCard frontIDCard, final IDCard backIDCard) {

        if (frontIDCard != null) {
            mCardPresenter.getCardViewData(frontIDCard, new LFCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(final IDCardViewData cardViewData) {
                    mFrontCardViewData = cardViewData;
                    LogUtil.e("cardData==" + cardViewData.toString());
                    // Without a back card the front view data is stored but nothing else happens,
                    // and no message is shown.
                    if (backIDCard != null) {
                        mCardPresenter.getCardViewData(backIDCard, new LFCardResultPresenter.ICardResultCallback() {
                            @Override
                            public void callback(IDCardViewData data) {
                                mBackCardViewData = data;
                                // The wallet call for this card and the screen refresh start
                                // together; the balance may arrive before or after the fields are
                                // filled.
                                readCard(cardViewData.getStrID());
                                refreshData();
                            }

                            @Override
                            public void fail(String msg) {

                            }
                        });
                    }
                }

                @Override
                public void fail(String msg) {

                }
            });
        } else if (backIDCard != null) {
            // For a back-only result a successful conversion does nothing, while a failed one
            // closes the whole screen after the toast.
            mCardPresenter.getCardViewData(backIDCard, new LFCardResultPresenter.ICardResultCallback() {
                @Override
                public void callback(IDCardViewData data) {

                }

                @Override
                public void fail(String msg) {
                    showToastShort("解析数据失败");
                    finish();
                }
            });
        }
    }

    private void refreshData() {
        // Moves the view update onto the main thread, whichever thread the presenter calls back
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshBothView(mFrontCardViewData, mBackCardViewData);
            }
        });
    }

    /**
     * Shows the two card sides, saves the card images, and records the scan: an unknown card
     * number creates a PersonModel, and every path adds a SignRecordModel.
     */
    private void refreshBothView(final IDCardViewData frontCardViewData, final IDCardViewData backCardViewData) {
        LogUtil.e("back==" + backCardViewData.toString());
        // Both sides are required; with either missing no fields, files or records are written.
        if (frontCardViewData == null || backCardViewData == null) {
            return;
        }
        tv_name.setText(frontCardViewData.getStrName());
        tv_gender.setText(frontCardViewData.getStrSex());
        tv_nation.setText(frontCardViewData.getStrNation());
        String birth = frontCardViewData.getStrYear() + " 年 " +
                frontCardViewData.getStrMonth() +
                " 月 " + frontCardViewData.getStrDay() + " 日";
        tv_birth.setText(birth);
        tv_address.setText(frontCardViewData.getStrAddress());
        tv_idcard.setText(frontCardViewData.getStrID());
        tvdepart2.setText(backCardViewData.getStrAuthority());

        String validity = backCardViewData.getStrValidity();
        // Only a 17-character validity is reformatted; any other length is shown as it came.
        if (validity.length() == 17) {
            // With characters taken at 0-4, 4-6, 6-9, 9-13, 13-15 and 15-17, an input such as
            // 20150101-20350101 becomes 2015.01.01-2035.01.01, with the dash carried inside the
            // 6-9 slice.
            String value = validity.substring(0, 4) + "." + validity.substring(4, 6) + "." + validity.substring(6, 9) + validity.substring(9, 13) + "." + validity.substring(13, 15) + "." + validity.substring(15, 17);
            tvdate2.setText(value);
        } else {
            tvdate2.setText(backCardViewData.getStrValidity());
        }
        // The card number is the key for every saved file and database record below.
        String code = frontCardViewData.getStrID();
        FileUtils fileUtils = new FileUtils();
        if (mCropFrontBitmap != null) {
            // The compressed front image is saved with the prefix a_ and the card number, and the
            // back with b_, at quality 100.
            fileUtils.saveBitmapAndComparessCardFile(mCropFrontBitmap, "a_" + code, 0, 100);
            int height = mCropFrontBitmap.getHeight();
            int width = mCropFrontBitmap.getWidth();
            //剪裁
            Bitmap faceBitmap = Bitmap.createBitmap(mCropFrontBitmap, width / 8 * 5, height / 7, width / 3, height / 5 * 3);
            iv_head.setImageBitmap(faceBitmap);
            // The sign records below reference this portrait as card_ocr plus the card number.
            fileUtils.saveBitmapCardFile(faceBitmap, "_ocr" + code, 0);
        }
        if (mCropBackBitmap != null) {
            fileUtils.saveBitmapAndComparessCardFile(mCropBackBitmap, "b_" + code, 0, 100);
        }
        // The person is looked up again by the same card number and that stored model replaces
        // personModel, so its saved phone and flags carry over.
        if (DBHelper.getPersonModelById(frontCardViewData.getStrID()) != null) {
            personModel = DBHelper.getPersonModelById(frontCardViewData.getStrID());
            LogUtil.e("person_is_black" + personModel.isIs_black());
            // A blacklisted person still gets a sign record, flagged black, but
            // current_person_code is not updated for them.
            if (personModel.isIs_black()) {
                SignRecordModel signRecordModel = new SignRecordModel();
                signRecordModel.setAddress(frontCardViewData.getStrAddress());
                signRecordModel.setBirth(frontCardViewData.getStrDate());
                signRecordModel.setIs_upload(false);
                signRecordModel.setNation(frontCardViewData.getStrNation());
                signRecordModel.setSex(frontCardViewData.getStrSex());
                signRecordModel.setPersoncode(frontCardViewData.getStrID());
                signRecordModel.setReporttime(System.currentTimeMillis() + "");
                signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card_ocr" + frontCardViewData.getStrID() + ".png");
                signRecordModel.setIs_black(true);
                signRecordModel.setName(frontCardViewData.getStrName());
                DBHelper.putSignRecordModel(signRecordModel);
                Toast.makeText(this, "该人员在黑名单中", Toast.LENGTH_SHORT).show();
            } else {
                SignRecordModel signRecordModel = new SignRecordModel();
                signRecordModel.setAddress(frontCardViewData.getStrAddress());
                signRecordModel.setBirth(frontCardViewData.getStrDate());
                signRecordModel.setIs_upload(false);
                signRecordModel.setNation(frontCardViewData.getStrNation());
                signRecordModel.setSex(frontCardViewData.getStrSex());
                signRecordModel.setPersoncode(frontCardViewData.getStrID());
                signRecordModel.setReporttime(System.currentTimeMillis() + "");
                signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card_ocr" + frontCardViewData.getStrID() + ".png");
                signRecordModel.setIs_black(false);
                signRecordModel.setName(frontCardViewData.getStrName());
                DBHelper.putSignRecordModel(signRecordModel);
                // Only the non-black path for a known person and the new-person path store the
                // card number as the current person.
                DBHelper.putStringData("current_person_code", frontCardViewData.getStrID());
            }
        } else {
            // A new person is created from both sides, with the birth date joined by dashes and
            // the authority and validity taken unformatted from the back card.
            personModel = new PersonModel();
            personModel.setAddress(frontCardViewData.getStrAddress());
            personModel.setName(frontCardViewData.getStrName());
            personModel.setSex(frontCardViewData.getStrSex());
            personModel.setNation(frontCardViewData.getStrNation());
            personModel.setBirth(frontCardViewData.getStrYear() + "-" + frontCardViewData.getStrMonth() + "-" + frontCardViewData.getStrDay());
            personModel.setPersoncode(frontCardViewData.getStrID());
            personModel.setAuthority(backCardViewData.getStrAuthority());
            personModel.setValidthrough(backCardViewData.getStrValidity());
            personModel.setIs_download(true);
            personModel.setIs_black(false);
            personModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card_ocr" + frontCardViewData.getStrID() + ".png");

            // The person is stored before any sign record, so the record's person code already
            // refers to a saved person.
            DBHelper.putPersonModel(personModel);

            SignRecordModel signRecordModel = new SignRecordModel();
            signRecordModel.setAddress(frontCardViewData.getStrAddress());
            signRecordModel.setBirth(frontCardViewData.getStrDate());
            signRecordModel.setIs_upload(false);
            signRecordModel.setNation(frontCardViewData.getStrNation());
            signRecordModel.setSex(frontCardViewData.getStrSex());
            signRecordModel.setPersoncode(frontCardViewData.getStrID());
            signRecordModel.setReporttime(System.currentTimeMillis() + "");
            signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card_ocr" + frontCardViewData.getStrID() + ".png");
            signRecordModel.setIs_black(false);
            signRecordModel.setName(frontCardViewData.getStrName());
            DBHelper.putSignRecordModel(signRecordModel);

            signRecordModel.setIs_upload(false);
            signRecordModel.setReporttime(System.currentTimeMillis() + "");
            signRecordModel.setSceneimage("file://" + BaseInfo.CARD_DIR + "card_ocr" + frontCardViewData.getStrID() + ".png");
            signRecordModel.setFileimage(BaseInfo.CARD_DIR + "card_ocr" + frontCardViewData.getStrID() + ".png");
            signRecordModel.setIs_black(false);
            DBHelper.putSignRecordModel(signRecordModel);
            DBHelper.putStringData("current_person_code", frontCardViewData.getStrID());
        }

    }


    /**
     * Asks the server for the wallet state tied to this card number and shows the balance; on
     * failure or error nothing is shown.
     */
    private void readCard(String personcode) {
        NetHelper.getInstance().ocrReadCard(personcode, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

                JSONObject data = netResponseInfo.getDataObj();
                WalletInfo walletInfo = JSON.parseObject(data.toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                tv_money.setText(" " + walletInfo.getWallet_money() + "元  ");
                // Only a balance of 0 or below triggers the warning here, a lower line than the
                // 0.5 used at startup.
                if (Double.valueOf(walletInfo.getWallet_money()) <= 0) {
                    showToastShort("当前余额为0，请充值！");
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


    private void getWalletInfo() {
        // The progress dialog is dismissed in every callback, so a finished request never leaves
        // it open.
        showProgressDialog();
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
                JSONObject data = netResponseInfo.getDataObj();
                WalletInfo walletInfo = JSON.parseObject(data.toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                tv_money.setText(walletInfo.getWallet_money() + " 元");
                // A balance of 0.5 or less shows the top-up dialog and leaves isCanRead false; for
                // example 0.5 blocks scanning and 0.51 allows it.
                if (Double.valueOf(walletInfo.getWallet_money()) <= 0.5) {
                    showDialogTwoButton(activity, "前往充值", "当前余额不足，请充值！", "取消", "确定", false,
                            true, new OnDialogButtonClickListener() {
                                @Override
                                public void OnCenterButtonClick(View v) {
                                }

                                @Override
                                public void OnLeftButtonClick(View v) {
                                }

                                @Override
                                public void OnRightButtonClick(View v) {
                                    // The wallet page is opened from MainActivity's static
                                    // instance instead of this screen.
                                    Intent intent = new Intent(MainActivity.instance, WalletActivity.class);
                                    MainActivity.instance.startActivity(intent);
                                }
                            });

                } else {
                    isCanRead = true;
                }
            }

            // On failure the gate stays closed, so every card tap shows the low-balance toast
            // until the screen is opened again.
            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
            }
        });
    }

    private void doRegister(final File file, final PersonModel item) {
    }

}
