/*
 * Displays one order, fetched from the server by the code in the "order_code" extra. onCreate
 * binds the views, and initData starts the request. The success callback fills in the name, code,
 * count, time, price and the phone from BaseInfo, and for status "1" it also sets the payment
 * channel.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Order;

import org.xutils.common.util.LogUtil;

public class OrderDetailActivity extends BaseActivity {
    @BindView(R.id.tv_order_name)
    TextView tv_order_name;

    @BindView(R.id.tv_tel)
    TextView tv_tel;

    @BindView(R.id.tv_price)
    TextView tv_price;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.tv_order_code)
    TextView tv_order_code;

    @BindView(R.id.tv_pay_time)
    TextView tv_pay_time;

    @BindView(R.id.iv_status)
    ImageView iv_status;

    @BindView(R.id.tv_order_type)
    TextView tv_order_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order_detail);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        super.setTitleVisible(false);

        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }


    private void initData() {
        // A missing extra passes null as the order code.
        getOrderDeatail(getIntent().getStringExtra("order_code"));
    }
    private void getOrderDeatail(String order_code) {
        NetHelper.getInstance().getOrderDetail(order_code, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                // The order is parsed fresh from each response and kept only in this local
                // variable.
                Order order = JSON.parseObject(response.getDataObj().toString(),Order.class);
                LogUtil.e(order.toString());
                tv_order_name.setText(order.getOrder_name());
                tv_order_code.setText(order.getOrder_code());
                // status_type must be non-null, because a switch on a null String throws. Statuses
                // "0" and "2" leave tv_order_type as the layout set it.
                switch (order.getStatus_type()){
                    case "0":
                        break;
                    case "1":
                        // A pay type ending in "1" is shown as Alipay, and anything else as
                        // WeChat.
                        if (order.getPay_type().endsWith("1")){
                            tv_order_type.setText("支付宝");
                        }else {
                            tv_order_type.setText("微信");
                        }
                        break;
                    case "2":
                        break;
                }
                // The amount is prefixed with x, as in OrderActivity, so 3 shows as x3.
                tv_count.setText("x"+order.getAmount());
                // The order's time, as the order lists show it; cancel_time is its payment deadline.
                tv_pay_time.setText(order.getCreate_time());
                tv_tel.setText(BaseInfo.getMe().getPhone());
                tv_price.setText(order.getMoney());

            }
            @Override
            public void onFailure(NetRequestInfo request, NetResponseInfo response) {

            }
            @Override
            public void onError(NetRequestInfo request, NetResponseInfo response) {

            }
        });
    }

    private void initView() {

    }


    private void setListener() {
    }
}
