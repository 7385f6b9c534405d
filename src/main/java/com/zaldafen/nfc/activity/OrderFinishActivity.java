/*
 * Confirms a finished payment: it shows the code, money and payment channel of the Order in the
 * "order" extra. One button opens OrderDetailActivity for that order's code. The other closes this
 * screen and calls removeAll on ActivityManagerUtil, where OrderActivity registered itself.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.activity.BaseActivity;
import com.base.utils.ActivityManagerUtil;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Order;

/**
 * 订单完成
 */
public class OrderFinishActivity extends BaseActivity {
    @BindView(R.id.iv_return_index)
    ImageView iv_return_index;

    @BindView(R.id.iv_check_order)
    ImageView iv_check_order;

    @BindView(R.id.tv_order_code)
    TextView tv_order_code;

    @BindView(R.id.tv_order_money)
    TextView tv_order_money;

    @BindView(R.id.tv_order_type)
    TextView tv_order_type;


    /**
     * Holds the passed order's code so that the check-order button can send it as "order_code" to
     * OrderDetailActivity.
     */
    private String order_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order_finish);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        super.setTitleVisible(false);
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // The "order" extra must be present.
        Order order = (Order) getIntent().getSerializableExtra("order");
        order_code = order.getOrder_code();
        tv_order_code.setText(order.getOrder_code() + "");
        tv_order_money.setText(order.getMoney());
        String type = order.getPay_type();
        // pay_type must be non-null for this switch. "1" is the value OrderActivity's Alipay
        // handler sets, and any value other than "1" or "2" leaves tv_order_type unchanged.
        switch (type){
            case "1":
                tv_order_type.setText("支付宝支付");
                break;
            case "2":
                tv_order_type.setText("微信支付");
                break;
            default:
                break;
        }
    }


    private void initData() {

    }


    private void setListener() {
        iv_check_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OrderDetailActivity reads this extra to fetch the order again from the server.
                Intent intent = new Intent(OrderFinishActivity.this, OrderDetailActivity.class);
                intent.putExtra("order_code", order_code);
                startActivity(intent);
            }
        });

        iv_return_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Runs after finish(), so the removeAll call also covers this activity's place in
                // the managed list.
                ActivityManagerUtil.getInstance().removeAll();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops from ActivityManagerUtil on destroy, as OrderActivity does.
        ActivityManagerUtil.getInstance().popActivity();
    }
}
