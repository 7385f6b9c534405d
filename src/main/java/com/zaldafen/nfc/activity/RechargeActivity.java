/*
 * Lets the user pick a recharge amount or a monthly or yearly plan, shows its price, and sends
 * that choice to the server as an order request. onCreate sets the layout, binds the views,
 * creates the Order, installs the radio-group and submit listeners, and then requests wallet
 * details. The wallet reply fills the account type and the wallet and red-packet amounts. A single
 * Order field is the shared state: each radio selection overwrites its fields in place, and the
 * submit button sends whatever it holds at that moment. A successful submit parses the server's
 * order and opens OrderActivity with it.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.activity.BaseActivity;
import com.base.utils.ActivityManagerUtil;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.base.view.FlowRadioGroup;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Order;
import com.zaldafen.nfc.model.WalletInfo;

import org.xutils.common.util.LogUtil;

public class RechargeActivity extends BaseActivity {
    @BindView(R.id.frg_tab)
    public FlowRadioGroup frg_tab;
    @BindView(R.id.rb_recharge_10)
    RadioButton rb_recharge_10;
    @BindView(R.id.rb_recharge_20)
    RadioButton rb_recharge_20;
    @BindView(R.id.rb_recharge_50)
    RadioButton rb_recharge_50;
    @BindView(R.id.rb_recharge_100)
    RadioButton rb_recharge_100;
    @BindView(R.id.rb_month)
    RadioButton rb_month;
    @BindView(R.id.rb_year)
    RadioButton rb_year;
    @BindView(R.id.btn_order_submit)
    Button btn_order_submit;
    @BindView(R.id.tv_order_money)
    TextView tv_order_money;
    @BindView(R.id.tv_account_type)
    public TextView tv_account_type;
    @BindView(R.id.tv_wallet_money)
    public TextView tv_wallet_money;
    @BindView(R.id.tv_red_money)
    public TextView tv_red_money;

    /**
     * Created once in initView and changed in place by the radio listener; both the price display
     * and the submit request read from this one object.
     */
    private Order order;
    private String money;
    private String good_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, because binding looks up every
        // field's id in the inflated content view.
        super.setContentView(R.layout.activity_recharge);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        setTitleText("我的账户");
        // Adds this screen to the shared activity stack; onDestroy pops it, so the two calls must
        // stay paired.
        ActivityManagerUtil.getInstance().pushActivity(this);
        // Binding must run before setListener, which dereferences btn_order_submit and frg_tab,
        // and initView must run before any selection event so that order is not null.
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        order = new Order();
    }

    private void setListener() {
        /**
         * 提交订单
         */
        btn_order_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderCode();
            }
        });
        frg_tab.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {

                // Every branch sets all five order fields, so a new choice fully replaces the
                // previous one. order_type is 2 for the four fixed recharge amounts and 1 for the
                // month and year plans, and amount is always 1. An id outside these six cases
                // leaves order unchanged.
                switch (checkedId) {
                    case R.id.rb_recharge_10:
                        LogUtil.e("选择了10");
                        order.setGood_id("4");
                        order.setMoney("10");
                        order.setOrder_name("10元充值");
                        order.setOrder_type("2");
                        order.setAmount("1");
                        break;
                    case R.id.rb_recharge_20:
                        LogUtil.e("选择了20");
                        order.setGood_id("5");
                        order.setMoney("20");
                        order.setOrder_name("20元充值");
                        order.setOrder_type("2");
                        order.setAmount("1");
                        break;
                    case R.id.rb_recharge_50:
                        LogUtil.e("选择了50");
                        order.setGood_id("6");
                        order.setMoney("50");
                        order.setOrder_name("50元充值");
                        order.setOrder_type("2");
                        order.setAmount("1");
                        break;
                    case R.id.rb_recharge_100:
                        LogUtil.e("选择了100");
                        order.setGood_id("7");
                        order.setOrder_type("2");
                        order.setOrder_name("100元充值");
                        order.setMoney("100");
                        order.setAmount("1");
                        break;
                    // Example: checking rb_month leaves good_id 8, money 15.8, type 1 and amount
                    // 1, and setOrderMoney then displays 15.8.
                    case R.id.rb_month:
                        order.setGood_id("8");
                        order.setMoney("15.8");
                        order.setOrder_type("1");
                        order.setOrder_name("NFC读卡包月服务");
                        order.setAmount("1");
                        LogUtil.e("选择了包月");
                        break;
                    case R.id.rb_year:
                        order.setGood_id("9");
                        order.setMoney("98");
                        order.setOrder_name("NFC读卡包年服务");
                        order.setOrder_type("1");
                        order.setAmount("1");
                        LogUtil.e("选择了包年");
                        break;
                }
                // Runs after every change, including unmatched ids, so the displayed price always
                // mirrors order.money.
                setOrderMoney();
            }
        });

    }

    private void initData() {
        getWalletInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.getInstance().popActivity();
    }

    private void setOrderMoney() {
        tv_order_money.setText(order.getMoney() + "");
    }

    /**
     * 获取订单详情
     */
    private void getOrderCode() {
        // Passes the five current order fields in the order good_id, name, money, amount, type;
        // the reply's data object, not this field, becomes the order handed on.
        NetHelper.getInstance().getOrderCode(order.getGood_id(), order.getOrder_name(), order.getMoney(), order.getAmount(),
                order.getOrder_type(), new NetRequestCallBack() {
                    @Override
                    public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                        // This local shadows the field, so the on-screen selection is left
                        // untouched. putExtra accepts only a Serializable or Parcelable value
                        // here, so Order must stay one of these.
                        Order order = JSON.parseObject(netResponseInfo.getDataObj().toString(), Order.class);
                        LogUtil.e("order===" + order.toString());
                        Intent intent = new Intent(RechargeActivity.this, OrderActivity.class);
                        intent.putExtra("order", order);
                        startActivity(intent);
                    }

                    // Error and failure replies are ignored here, so the screen stays as it is and
                    // no order screen opens.
                    @Override
                    public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

                    }

                    @Override
                    public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

                    }
                });
    }
    /**
     * 获取钱包信息
     */
    private void getWalletInfo() {
        NetHelper.getInstance().getWalletInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                WalletInfo walletInfo = JSON.parseObject(netResponseInfo.getDataObj().toString(), WalletInfo.class);
                LogUtil.e(walletInfo.toString());
                // Maps vip_type 1, 2 and 0 to the monthly-member, yearly-member and ordinary-user
                // labels; any other value leaves the label's previous text in place.
                if(walletInfo.getVip_type().equals("1")){
                    tv_account_type.setText("包月会员");
                }else if(walletInfo.getVip_type().equals("2")){
                    tv_account_type.setText("包年会员");
                }else if(walletInfo.getVip_type().equals("0")){
                    tv_account_type.setText("普通用户");
                }
                // Each amount is shown after a leading space; a wallet_money of 12.5, for example,
                // renders as " 12.5".
                tv_wallet_money.setText(" "+walletInfo.getWallet_money());
                tv_red_money.setText(" "+walletInfo.getRed_packet_money());
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }
        });

    }
}
