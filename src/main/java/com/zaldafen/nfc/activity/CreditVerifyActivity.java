/*
 * Lets the user run a paid credit query on an ID card number and name, and shows the wallet
 * balance and the price per query. On creation the views are bound, then the wallet info is
 * fetched; its reply is kept in walletInfo and sets the balance and price text. The tab group
 * writes the shared type field, which picks both the price shown and, on submit, which query runs.
 * Each query checks the ID number locally first, sends it with the name through NetHelper,
 * refreshes the balance from the reply and shows results in a dialog or the list.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.BaseUtils;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.base.view.FlowRadioGroup;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.CrackCreditAdapter;
import com.zaldafen.nfc.model.CrackCredit;
import com.zaldafen.nfc.model.WalletInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class CreditVerifyActivity extends BaseActivity {
    @BindView(R.id.layout_name)
    public LinearLayout layout_name;
    @BindView(R.id.layout_card)
    public LinearLayout layout_card;
    @BindView(R.id.frg_tab)
    public FlowRadioGroup frg_tab;
    @BindView(R.id.layout_bankcard)
    public LinearLayout layout_bankcard;
    @BindView(R.id.layout_phone)
    public LinearLayout layout_phone;
    @BindView(R.id.layout_face_img)
    public LinearLayout layout_face_img;
    @BindView(R.id.btn_submit)
    public Button btn_submit;
    @BindView(R.id.edt_name)
    public EditText edt_name;
    @BindView(R.id.edt_phone)
    public EditText edt_phone;
    @BindView(R.id.edt_card)
    public EditText edt_card;
    @BindView(R.id.tv_money)
    public TextView tv_money;
    @BindView(R.id.tv_price)
    public TextView tv_price;
    @BindView(R.id.edt_bankcard)
    public EditText edt_bankcard;
    @BindView(R.id.lv_crack_credit)
    public ListView lv_crack_credit;
    @BindView(R.id.iv_add_photo)
    public ImageView iv_add_photo;

    /**
     * Query kind shared by the tab listener, the submit button and the wallet reply. It starts at
     * 1, so the first price and the first submit follow the rb_multi case before any tab is
     * touched. The tab listener only ever sets 1 or 2; values 3 and 4 are read only by the switch
     * in getWalletInfo.
     */
    private int type = 1;
    private String path = "";
    /**
     * Last parsed wallet reply. It is null until getWalletInfo succeeds, and stays null if that
     * request errors or fails; tab changes then leave the price text alone.
     */
    private WalletInfo walletInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_credit_verify);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        // Replaces the app-name title set two lines above.
        setTitleText("征信查询");
        // Binding must come after setContentView so the views exist, and before initView and
        // setListener, which both use bound fields.
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    /**
     * The price text is chosen from type when the wallet reply arrives, and again from the kept
     * reply when the tab changes.
     */
    private void initView() {
        getWalletInfo();
    }

    private void setListener() {
        frg_tab.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // An unknown checkedId leaves type unchanged, so the price below is redrawn with
                // the previous type.
                switch (checkedId) {
                    case R.id.rb_multi:
                        type = 1;
                        break;
                    case R.id.rb_credit:
                        type = 2;
                        break;

                }
                if (walletInfo != null) {
                    // Type 1 (rb_multi) shows verify2_money and type 2 (rb_credit) shows
                    // verify3_money, the same mapping getWalletInfo uses for its first two cases.
                    tv_price.setText((type == 1 ? walletInfo.getVerify2_money() : walletInfo.getVerify3_money()) + "元/每次");
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads type at click time, so the last tab chosen decides which query runs.
                verifyResult(type);
            }
        });
    }

    /**
     * Type 1 runs the crack-credit query and type 2 the multi-lender query. With any other value
     * the submit button has no effect.
     */
    private void verifyResult(int type) {
        switch (type) {
            case 1:
                verifyCrackCredit();
                break;
            case 2:
                verifyMuti();
        }
    }

    /**
     * Checks the trimmed ID number as typed, then sends it with the trimmed name. On success the
     * balance text is refreshed whatever the outcome. A success flag of "1" builds a four-line
     * summary of loan counts: total, within one year, within 90 days and within 30 days. Any other
     * flag shows the server message. Errors and failures only toast the message.
     */
    private void verifyMuti() {
        String idCard = edt_card.getText().toString().trim();
        String idValidate = BaseUtils.IDCardValidate(idCard);
        // IDCardValidate returns the string "YES" for a valid number; any other return is treated
        // as the error text and toasted in the else branch.
        if (idValidate.equals("YES")) {
            String name = edt_name.getText().toString().trim();
            NetHelper.getInstance().verifyMulti(idCard, name, new NetRequestCallBack() {
                @Override
                public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    tv_money.setText(netResponseInfo.getDataObj().optString("wallet_money")+" 元");
                    if (netResponseInfo.getDataObj().optString("success").equals("1")){
                        // Expects a result object whenever success is "1", because each count is
                        // read from it with optString.
                        String multi = "贷款总计笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("total")
                                +"\n一年内笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("in_1_year")
                                +"\n 90天内笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("in_90_days")
                                +"\n30天内笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("in_30_days");
                        // The dialog only has to close, so every button handler is empty.
                        showDialogOneButton(activity, multi, "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnCenterButtonClick(View center) {

                            }
                            @Override
                            public void OnLeftButtonClick(View left) {

                            }
                            @Override
                            public void OnRightButtonClick(View right) {

                            }
                        });
                    }else {
                        showDialogOneButton(CreditVerifyActivity.this, netResponseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnCenterButtonClick(View center) {

                            }
                            @Override
                            public void OnLeftButtonClick(View left) {

                            }
                            @Override
                            public void OnRightButtonClick(View right) {

                            }
                        });
                    }

                }

                @Override
                public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    showToastShort(netResponseInfo.getMessage());
                }

                @Override
                public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    showToastShort(netResponseInfo.getMessage());
                }
            });
        } else {
            showToastShort(idValidate);
        }
    }

    /**
     * The check sees the lowercased ID number while the request carries it uppercased, so the
     * letter case the user typed reaches neither call unchanged. The balance text is refreshed on
     * every success reply.
     */
    private void verifyCrackCredit() {
        String idCard = edt_card.getText().toString().trim();
        String idValidate = BaseUtils.IDCardValidate(idCard.toLowerCase());
        if (idValidate.equals("YES")) {
            String name = edt_name.getText().toString().trim();
            NetHelper.getInstance().verifyCrackCredit(idCard.toUpperCase(), name, new NetRequestCallBack() {
                @Override
                public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    tv_money.setText(netResponseInfo.getDataObj().optString("wallet_money")+" 元");
                    JSONObject dataObj = netResponseInfo.getDataObj();
                    String status = dataObj.optString("status");
                    // Status "1" fills the list from the result array, and "2" shows the server
                    // message in a dialog. Any other status changes nothing but the balance text.
                    if (status.equals("1")){
                        JSONArray data = netResponseInfo.getDataObj().optJSONArray("result");
                        // fastjson maps each array element to a CrackCredit. A new adapter
                        // replaces the list's earlier results on each successful status "1" reply.
                        List<CrackCredit> crackCredits = JSON.parseArray(data.toString(), CrackCredit.class);
                        CrackCreditAdapter crackCreditAdapter = new CrackCreditAdapter(CreditVerifyActivity.this,crackCredits);
                        lv_crack_credit.setAdapter(crackCreditAdapter);
                    }else if (status.equals("2")){
                        showDialogOneButton(CreditVerifyActivity.this, netResponseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnCenterButtonClick(View center) {

                            }
                            @Override
                            public void OnLeftButtonClick(View left) {

                            }
                            @Override
                            public void OnRightButtonClick(View right) {

                            }
                        });
                    }

                }

                @Override
                public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    showToastShort(netResponseInfo.getMessage());
                }

                @Override
                public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    showToastShort(netResponseInfo.getMessage());
                }
            });
        } else {
            showToastShort(idValidate);
        }

    }

    /**
     * Same steps and the same verifyMulti request as verifyMuti, with the same loan-count dialog
     * when success is "1" and the server message otherwise.
     */
    private void verifyOverdue() {
        String idCard = edt_card.getText().toString().trim();
        String idValidate = BaseUtils.IDCardValidate(idCard);
        if (idValidate.equals("YES")) {
            String name = edt_name.getText().toString().trim();
            NetHelper.getInstance().verifyMulti(idCard, name, new NetRequestCallBack() {
                @Override
                public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    tv_money.setText(netResponseInfo.getDataObj().optString("wallet_money")+" 元");
                    if (netResponseInfo.getDataObj().optString("success").equals("1")){
                        String multi = "贷款总计笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("total")
                                +"\n一年内笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("in_1_year")
                                +"\n 90天内笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("in_90_days")
                                +"\n30天内笔数："+netResponseInfo.getDataObj().optJSONObject("result").optString("in_30_days");
                        showDialogOneButton(activity, multi, "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnCenterButtonClick(View center) {

                            }

                            @Override
                            public void OnLeftButtonClick(View left) {

                            }

                            @Override
                            public void OnRightButtonClick(View right) {

                            }
                        });
                    }else {
                        showDialogOneButton(CreditVerifyActivity.this, netResponseInfo.getMessage(), "确定", true, new OnDialogButtonClickListener() {
                            @Override
                            public void OnCenterButtonClick(View center) {

                            }

                            @Override
                            public void OnLeftButtonClick(View left) {

                            }

                            @Override
                            public void OnRightButtonClick(View right) {

                            }
                        });
                    }

                }

                @Override
                public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    showToastShort(netResponseInfo.getMessage());
                }

                @Override
                public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    showToastShort(netResponseInfo.getMessage());
                }
            });
        } else {
            showToastShort(idValidate);
        }
    }

    /**
     * A progress dialog covers the request and is dismissed on every outcome: success, error or
     * failure.
     */
    private void getWalletInfo() {
        showProgressDialog();
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
                JSONObject data = netResponseInfo.getDataObj();
                // Kept in the field so the tab listener can redraw the price later without
                // fetching again.
                walletInfo = JSON.parseObject(data.toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                // Both amounts must parse as numbers. For example, wallet "0" and red packet "5"
                // sum to 5.0, so no top-up prompt appears, yet tv_money still shows "0 元" because
                // only the wallet amount is displayed.
                double money = Double.valueOf(walletInfo.getWallet_money()) + Double.valueOf(walletInfo.getRed_packet_money());
                tv_money.setText(walletInfo.getWallet_money()+" 元");
                // Cases 3 and 4 read verify4_money and id_name_face_verify_money; any other type
                // leaves the price text untouched.
                switch (type) {
                    case 1:
                        tv_price.setText(walletInfo.getVerify2_money()+"元/每次");
                        break;
                    case 2:
                        tv_price.setText(walletInfo.getVerify3_money()+"元/每次");
                        break;
                    case 3:
                        tv_price.setText(walletInfo.getVerify4_money()+"元/每次");
                        break;
                    case 4:
                        tv_price.setText(walletInfo.getId_name_face_verify_money()+"元/每次");
                        break;

                }
                // Prompts only when wallet plus red packet is zero or less; for example, "0" and
                // "0.00" give 0.0.
                if (money <= 0) {
                    showDialogTwoButton(activity, "前往充值", "当前余额为0，请充值！", "取消", "确定", false, true, new OnDialogButtonClickListener() {
                        @Override
                        public void OnRightButtonClick(View right) {
                            // Started from MainActivity.instance rather than from this activity,
                            // so it relies on that static being set. The left and centre buttons
                            // just close the dialog.
                            Intent intent = new Intent(MainActivity.instance, WalletActivity.class);
                            MainActivity.instance.startActivity(intent);
                        }

                        @Override
                        public void OnLeftButtonClick(View left) {

                        }

                        @Override
                        public void OnCenterButtonClick(View center) {

                        }
                    });
                }
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                // No message is shown on error or failure, and walletInfo keeps its previous
                // value.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called last in onCreate; it has no body.
     */
    private void initData() {
    }

}
