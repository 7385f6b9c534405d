/*
 * Shows the wallet summary on the money tab and refreshes it from the network every time the
 * fragment resumes. initView binds the TextViews and the wallet link, setListener wires the
 * recharge button, and getWalletInfo parses the reply into WalletInfo before writing the
 * membership label and two balances. Errors and failures are ignored, so the previous values stay
 * on screen.
 */
package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.fragment.BaseFragment;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.RechargeActivity;
import com.zaldafen.nfc.activity.WalletActivity;
import com.zaldafen.nfc.model.WalletInfo;

/**
 * Money tab: the account type and balances from getWalletInfo, with the ways to the wallet and to recharge.
 */
public class MoneyFragment extends BaseFragment {
    /**
     * One eager instance for the whole process; every getInstance caller shares the same fragment
     * and its views.
     */
    private static final MoneyFragment instance = new MoneyFragment();

    public static MoneyFragment getInstance() {
        return instance;
    }

    private TextView tv_account_type;
    private TextView tv_wallet_money;
    private TextView tv_red_money;
    private TextView tv_recharge;

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.fragment_money, null);
        tv_account_type = view.findViewById(R.id.tv_account_type);
        tv_wallet_money = view.findViewById(R.id.tv_wallet_money);
        tv_red_money = view.findViewById(R.id.tv_red_money);
        // Bound here, not in setListener, which relies on these fields already being set.
        tv_recharge = view.findViewById(R.id.tv_recharge);
        view.findViewById(R.id.tv_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, WalletActivity.class));
            }
        });
        return view;
    }

    @Override
    public void setListener() {
        // Needs tv_recharge from initView, so initView must run before this.
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, RechargeActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so balances update after returning from the wallet or
        // recharge screens.
        getWalletInfo();
    }

    private void getWalletInfo() {
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // The data object is turned back into a JSON string and then bound to WalletInfo
                // by field name.
                WalletInfo walletInfo = JSON.parseObject(responseInfo.getDataObj().toString(), WalletInfo.class);
                // The equals call is made on the literal, so a null vip_type is safe and ends up
                // in the else branch.
                if ("1".equals(walletInfo.getVip_type())) {
                    tv_account_type.setText("包月会员");
                } else if ("2".equals(walletInfo.getVip_type())) {
                    tv_account_type.setText("包年会员");
                } else {
                    // Any vip_type other than "1" or "2", including null, is shown as an ordinary
                    // user.
                    tv_account_type.setText("普通用户");
                }
                // The value is shown exactly as it arrives, with " 元" appended; no rounding or
                // number formatting is applied.
                tv_wallet_money.setText(walletInfo.getWallet_money() + " 元");
                tv_red_money.setText(walletInfo.getRed_packet_money() + " 元");
            }

            // Nothing changes on screen, and the next resume tries again.
            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }
        });
    }
}
