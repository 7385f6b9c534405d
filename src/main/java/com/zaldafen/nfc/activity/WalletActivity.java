/*
 * An account screen that shows the user's membership type, wallet balance and any red packet
 * amount, and links to four other screens. Its rows open the recharge, recharge list, order list
 * and sign list activities. The figures are fetched in onResume rather than onCreate, so they
 * refresh each time the screen comes back to the foreground, for instance after returning from a
 * recharge started here.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.activity.BaseActivity;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.WalletInfo;

import org.xutils.common.util.LogUtil;

public class WalletActivity extends BaseActivity {


    @BindView(R.id.layout_vip)
    public LinearLayout layout_vip;
    @BindView(R.id.tv_account_type)
    public TextView tv_account_type;
    @BindView(R.id.layout_recharge)
    public LinearLayout layout_recharge;
    @BindView(R.id.layout_order_list)
    public LinearLayout layout_order_list;
    @BindView(R.id.layout_read_record)
    public LinearLayout layout_read_record;
    @BindView(R.id.tv_wallet_money)
    public TextView tv_wallet_money;
    @BindView(R.id.layout_red_packet)
    public LinearLayout layout_red_packet;
    @BindView(R.id.tv_red_money)
    public TextView tv_red_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wallet);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        // Replaces the app-name title set just above.
        setTitleText("账户管理");
        // Must follow setContentView so the views exist when the fields are bound; the listeners
        // below rely on these fields.
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    private void setListener() {
        // The membership row opens RechargeActivity, while the recharge row opens
        // RechargeListActivity.
        layout_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        layout_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, RechargeListActivity.class);
                startActivity(intent);
            }
        });

        layout_order_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, OrderListActivity.class);
                startActivity(intent);
            }
        });

        layout_read_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, SignListActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, so amounts changed on other screens appear here.
        getWalletInfo();
    }

    private void getWalletInfo() {
        // Unlike the copy in VerifyActivity, this shows no progress dialog, and failures and
        // errors leave the last shown values unchanged.
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                // "1" maps to a monthly member label, "2" to a yearly member and "0" to an
                // ordinary user; any other value leaves the previous text.
                if (walletInfo.getVip_type().equals("1")) {
                    tv_account_type.setText("包月会员");
                } else if (walletInfo.getVip_type().equals("2")) {
                    tv_account_type.setText("包年会员");
                } else if (walletInfo.getVip_type().equals("0")) {
                    tv_account_type.setText("普通用户");
                }
                tv_wallet_money.setText(" " + walletInfo.getWallet_money());
                // Compared as text: only exactly "0" hides the red packet row, so "0.00" would
                // still show the row with that amount.
                if (walletInfo.getRed_packet_money().equals("0")) {
                    layout_red_packet.setVisibility(View.GONE);
                } else {
                    layout_red_packet.setVisibility(View.VISIBLE);
                    tv_red_money.setText(" " + walletInfo.getRed_packet_money());
                }
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }
        });
    }


    private void initData() {

    }

    private void initView() {

    }
}
