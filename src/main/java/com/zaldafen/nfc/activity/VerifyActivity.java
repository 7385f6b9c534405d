/*
 * A screen that runs one of four identity checks against the server, chosen by the integer "type"
 * extra of the intent that starts it. onCreate binds the views. initView then reads type and shows
 * only the input rows that mode needs. setListener wires the photo picker and the submit button,
 * and initData fetches the wallet to show the balance and the per-check price, and to warn when
 * funds fall short. On submit, verifyResult dispatches on the same type to one of four request
 * methods. Each reads the trimmed inputs, shows a progress dialog, and on reply dismisses it,
 * shows the result and, on success, updates the displayed balance.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.FileUtil;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.WalletInfo;

import java.io.File;

import org.xutils.common.util.LogUtil;

public class VerifyActivity extends BaseActivity {

    @BindView(R.id.layout_name)
    public LinearLayout layout_name;
    @BindView(R.id.layout_card)
    public LinearLayout layout_card;
    @BindView(R.id.layout_bankcard)
    public LinearLayout layout_bankcard;
    @BindView(R.id.layout_phone)
    public LinearLayout layout_phone;
    @BindView(R.id.layout_face_img)
    public LinearLayout layout_face_img;
    @BindView(R.id.tv_money)
    public TextView tv_money;
    @BindView(R.id.tv_price)
    public TextView tv_price;
    @BindView(R.id.btn_submit)
    public Button btn_submit;
    @BindView(R.id.edt_name)
    public EditText edt_name;
    @BindView(R.id.edt_phone)
    public EditText edt_phone;
    @BindView(R.id.edt_card)
    public EditText edt_card;

    @BindView(R.id.iv_top_img)
    public ImageView iv_top_img;
    @BindView(R.id.edt_bankcard)
    public EditText edt_bankcard;

    @BindView(R.id.iv_add_photo)
    public ImageView iv_add_photo;

    /**
     * Verification mode taken from the intent: 1 is name and ID number, 2 adds phone, 3 adds phone
     * and bank card, and 4 is name and ID number with a face photo; any other value matches no
     * case in the switches below.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_verify);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        // Binding must follow setContentView, because views are looked up in the inflated layout;
        // initView must follow binding because it writes to the bound rows, and it sets type
        // before the submit handler and the getWalletInfo callback read it.
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // A missing extra yields 0, which matches no case, so every row keeps its layout
        // visibility and the title stays the app name set in onCreate.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                layout_name.setVisibility(View.VISIBLE);
                layout_card.setVisibility(View.VISIBLE);
                layout_bankcard.setVisibility(View.GONE);
                layout_phone.setVisibility(View.GONE);
                layout_face_img.setVisibility(View.GONE);
                setTitleText("人员二要素");
                break;
            case 2:
                layout_name.setVisibility(View.VISIBLE);
                layout_card.setVisibility(View.VISIBLE);
                layout_bankcard.setVisibility(View.GONE);
                layout_phone.setVisibility(View.VISIBLE);
                layout_face_img.setVisibility(View.GONE);
                setTitleText("手机三要素");
                break;
            case 3:
                layout_name.setVisibility(View.VISIBLE);
                layout_card.setVisibility(View.VISIBLE);
                layout_bankcard.setVisibility(View.VISIBLE);
                layout_phone.setVisibility(View.VISIBLE);
                layout_face_img.setVisibility(View.GONE);
                setTitleText("卡号四要素");
                break;
            // Only this mode shows the photo row; phone and bank card are hidden because the face
            // check sends name, ID number and photo only.
            case 4:
                layout_name.setVisibility(View.VISIBLE);
                layout_card.setVisibility(View.VISIBLE);
                layout_bankcard.setVisibility(View.GONE);
                layout_phone.setVisibility(View.GONE);
                setTitleText("无证查询");
                layout_face_img.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setListener() {
        iv_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 201 request code is never checked on return; onActivityResult takes the
                // first selected path from any OK result.
                doSelectPhotoSingle(201);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is read at click time, so the value initView stored is the one used.
                verifyResult(type);
            }
        });
    }

    private void initData() {
        getWalletInfo();
    }


    /**
     * A type outside 1..4 falls through the switch and sends no request.
     */
    private void verifyResult(int type) {
        switch (type) {
            case 1:
                verifyIdName();
                break;
            case 2:
                verifyIdNamePhone();
                break;
            case 3:
                verifyIdNameBankcardPhone();
                break;
            case 4:
                verifyIdNameFace();
                break;
        }
    }

    /**
     * Sends the ID number and name with surrounding whitespace trimmed; nothing checks for empty
     * fields first, so blank input still goes to the server. onError shows the message in a
     * dialog, while onFailure shows it only as a short toast; both dismiss the progress dialog and
     * leave the balance as it was.
     */
    private void verifyIdName() {
        String id_number = edt_card.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        showProgressDialog();
        NetHelper.getInstance().verifyIdName(id_number, name, new NetRequestCallBack() {
            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }
                });
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }
                });
                // The reply's wallet_money replaces the balance shown by getWalletInfo; for
                // example "18.50" is displayed as "18.50 元".
                tv_money.setText(responseInfo.getDataObj().optString("wallet_money")+" 元");
            }
        });
    }

    /**
     * Same flow as verifyIdName, with the trimmed phone number sent as the third argument.
     */
    private void verifyIdNamePhone() {
        String id_number = edt_card.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        showProgressDialog();
        NetHelper.getInstance().verifyIdNamePhone(id_number, name, phone, new NetRequestCallBack() {
            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }
                });
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }
                });
                tv_money.setText(responseInfo.getDataObj().optString("wallet_money")+" 元");
            }
        });

    }

    /**
     * Local file path of the photo picked for the face check. It stays empty until
     * onActivityResult sets it, and it is kept across submits, so the same photo is reused until
     * another one is picked.
     */
    private String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces path, so a cancelled pick keeps the previous photo in place.
        if (resultCode == RESULT_OK) {
            LogUtil.e("data==" + data.getStringArrayListExtra("select_result").get(0));
            path = data.getStringArrayListExtra("select_result").get(0);
        }
    }

    /**
     * Four-field check. The helper receives phone before bankcard, the reverse of the order in
     * which the fields are read here.
     */
    private void verifyIdNameBankcardPhone() {
        String id_number = edt_card.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        String bankcard = edt_bankcard.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        showProgressDialog();
        NetHelper.getInstance().verifyIdNamePhoneBankcard(id_number, name, phone, bankcard, new NetRequestCallBack() {
            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }
                });
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {

                    }
                });
                tv_money.setText(responseInfo.getDataObj().optString("wallet_money")+" 元");
            }
        });

    }

    /**
     * Sends name, ID number and the picked photo, then judges the reply itself instead of showing
     * the server message whenever the reply allows a verdict.
     */
    private void verifyIdNameFace() {
        String id_number = edt_card.getText().toString().trim();
        String name = edt_name.getText().toString().trim();
        File file = new File(path);
        showProgressDialog();
        // With a photo the dialog stays until a callback dismisses it; without one it is
        // dismissed at once.
        if (file.exists()) {
            // The photo is sent as the string FileUtil.bitmapCompressToString builds from the file
            // at path, not as the raw file.
            String photo_base64 = FileUtil.bitmapCompressToString(path);
            NetHelper.getInstance().verifyIdNameFace(id_number, name, photo_base64, new NetRequestCallBack() {
                @Override
                public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick(View view) {

                        }

                        @Override
                        public void OnCenterButtonClick(View view) {

                        }

                        @Override
                        public void OnRightButtonClick(View view) {

                        }
                    });
                }

                @Override
                public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    showToastShort(responseInfo.getMessage());
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                    dismissProgressDialog();
                    // The balance is updated before the outcome is judged, so it changes even when
                    // the faces do not match.
                    tv_money.setText(responseInfo.getDataObj().optString("wallet_money")+" 元");
                    String message = "";
                    // Only a success value of "1" leads to a similarity verdict; any other value
                    // shows the server's message instead.
                    if (responseInfo.getDataObj().optString("success").equals("1")) {
                        // 相似度
                        double similar = responseInfo.getDataObj().optDouble("similar");
                        // The 0.7 pass mark is inclusive: 0.70 and 0.85 give the success message,
                        // and 0.69 gives the failure message.
                        if (similar >= 0.7) {
                            message = "核验成功";
                        } else {
                            message = "核验失败";
                        }
                        showDialogOneButton(VerifyActivity.this, message, "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnLeftButtonClick(View view) {

                            }

                            @Override
                            public void OnCenterButtonClick(View view) {

                            }

                            @Override
                            public void OnRightButtonClick(View view) {

                            }
                        });
                    } else {
                        showDialogOneButton(VerifyActivity.this, responseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnLeftButtonClick(View view) {

                            }

                            @Override
                            public void OnCenterButtonClick(View view) {

                            }

                            @Override
                            public void OnRightButtonClick(View view) {

                            }
                        });
                    }
                }
            });
        } else {
            // Without a photo, no request is sent and no message tells the user why.
            dismissProgressDialog();
        }
    }



    /**
     * Loads the wallet to show the current balance and this mode's price per check, and offers a
     * recharge when the balance minus that price is not positive. The price row is filled only for
     * types 1..4.
     */
    private void getWalletInfo() {
        showProgressDialog();
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // The data object is turned back into text and parsed by fastjson into WalletInfo.
                // Its money values are strings, so the arithmetic below needs numeric text,
                // because Double.valueOf throws on anything else.
                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                double allMoney = Double.valueOf(walletInfo.getWallet_money());
                double redMoney = Double.valueOf(walletInfo.getRed_packet_money());
                // Stays 0 when type matches no case, and a 0 balance then brings up the
                // low-balance prompt.
                double balance = 0;
                tv_money.setText(walletInfo.getWallet_money()+" 元");
                switch (type) {
                    case 1:
                        // Balance here is wallet money minus this mode's price; for example, a
                        // wallet of 10.00 and a price of 2.50 give 7.5, so no prompt appears.
                        balance = Double.valueOf(walletInfo.getWallet_money()) - Double.valueOf(walletInfo.getVerify2_money());
                        tv_price.setText(walletInfo.getVerify2_money() + "元/每次");
                        break;
                    case 2:
                        balance = Double.valueOf(walletInfo.getWallet_money()) - Double.valueOf(walletInfo.getVerify3_money());
                        tv_price.setText(walletInfo.getVerify3_money() + "元/每次");
                        break;
                    case 3:
                        balance = Double.valueOf(walletInfo.getWallet_money()) - Double.valueOf(walletInfo.getVerify4_money());
                        tv_price.setText(walletInfo.getVerify4_money() + "元/每次");
                        break;
                    case 4:
                        balance = Double.valueOf(walletInfo.getWallet_money()) - Double.valueOf(walletInfo.getId_name_face_verify_money());
                        tv_price.setText(walletInfo.getId_name_face_verify_money() + "元/每次");
                        break;
                }
                // The test is inclusive: a wallet of 2.50 and a price of 2.50 give 0, so the
                // prompt still appears.
                if (balance <= 0) {
                    showDialogTwoButton(activity, "前往充值", "当前余额不足，请充值！", "取消", "确定", false, true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick(View view) {

                        }

                        @Override
                        public void OnCenterButtonClick(View view) {

                        }

                        @Override
                        public void OnRightButtonClick(View view) {
                            // The wallet screen is started through MainActivity.instance, not
                            // through this activity.
                            Intent intent = new Intent(MainActivity.instance, WalletActivity.class);
                            MainActivity.instance.startActivity(intent);
                        }
                    });
                }


            }

            // On failure or error only the progress dialog is dismissed, so the balance and price
            // rows keep their layout text and no prompt appears.
            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {


                dismissProgressDialog();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
            }
        });
    }


}
