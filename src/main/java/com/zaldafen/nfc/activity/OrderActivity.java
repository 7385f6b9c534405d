/*
 * Shows an unpaid order, lets the user pick a payment channel and starts a WeChat or Alipay
 * payment for it. onCreate binds the views and fills them from the Order in the "order" extra. It
 * also starts a countdown to the order's cancel time, which closes the screen when it ends, and
 * wires the pay button. The channel held in pay_type decides which server call fetches the signed
 * payment data. Alipay results come back from a worker thread through mHandler, and every onPause
 * asks the server for the order's status, opening OrderFinishActivity when it reads "1".
 */
package com.zaldafen.nfc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.ActivityManagerUtil;
import com.base.utils.CountDownTextView;
import com.base.utils.TimeUtils;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.base.view.FlowRadioGroup;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Order;
import com.zaldafen.nfc.util.alipay.AuthResult;
import com.zaldafen.nfc.util.alipay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class OrderActivity extends BaseActivity {
    @BindView(R.id.btn_submit)
    Button btn_submit;

    @BindView(R.id.tv_type)
    TextView tv_type;

    @BindView(R.id.tv_order_name)
    TextView tv_order_name;

    @BindView(R.id.tv_tel)
    TextView tv_tel;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_order_code)
    TextView tv_order_code;

    @BindView(R.id.tv_price)
    TextView tv_price;

    @BindView(R.id.tv_pay_amount)
    TextView tv_pay_amount;

    @BindView(R.id.tv_count)
    TextView tv_count;


    @BindView(R.id.tv_count_time)
    CountDownTextView tv_count_time;

    @BindView(R.id.img_wallet)
    ImageView img_wallet;

    @BindView(R.id.img_wechat)
    ImageView img_wechat;

    @BindView(R.id.img_alipay)
    ImageView img_alipay;

    @BindView(R.id.rg_pay)
    FlowRadioGroup rg_pay;

    /**
     * WeChat API handle, created and registered in initView. getWxPayInfo uses it to check the
     * installed app and to send the payment request.
     */
    private IWXAPI wxRequest;

    private String payInfo = "";

    private boolean isCountdown;

    /**
     * Set from the intent in initView and read by the countdown, both payment requests, the Alipay
     * result handler and onPause. Being static, it holds the order of the most recently created
     * OrderActivity, and the handler changes its pay_type before passing it on.
     */
    public static Order order;

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the map that PayTask.payV2 returns in
     * pay(), and SDK_AUTH_FLAG carries a map read as an authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Channel chosen in rg_pay: 0 is wallet, 1 is WeChat and 2 is Alipay. It is 0 until a radio
     * button is checked. This coding differs from the order's pay_type string, which the Alipay
     * success path sets to "1".
     */
    private int pay_type;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastShort("支付结果成功");
                        // On success the shared order is marked with pay type "1", which
                        // OrderFinishActivity shows as Alipay, and is passed on as the "order"
                        // extra. This screen is then finished, so it is not left behind the finish
                        // page.
                        Intent intent = new Intent(OrderActivity.this, OrderFinishActivity.class);
                        order.setPay_type("1");
                        intent.putExtra("order",order);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other status only shows a toast with the result and leaves this
                        // screen open, so the user can pay again.
                        showToastShort("支付结果失败" + payResult);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToastShort("授权成功" + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        showToastShort("授权失败" + authResult);

                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_order_pay);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        super.setTitleVisible(false);
        // Paired with popActivity in onDestroy.
        ActivityManagerUtil.getInstance().pushActivity(this);
        // Must follow setContentView, because the bindings look views up in the decor view. It
        // must also precede initView, which writes to the bound views.
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }


    private void initView() {
        // getSerializableExtra returns null when the extra is absent, and the first getter below
        // would then throw.
        order = (Order) getIntent().getSerializableExtra("order");
        tv_order_code.setText(order.getOrder_code() + "");
        tv_order_name.setText(order.getOrder_name() + "");
        tv_time.setText(order.getCreate_time() + "");
        tv_type.setText(order.getOrder_type() + "");
        tv_price.setText(order.getMoney());
        tv_count.setText("x" + order.getAmount());
        tv_pay_amount.setText(order.getMoney() + "元");
        // The phone comes from BaseInfo.getMe(), not from the order.
        tv_tel.setText(BaseInfo.getMe().getPhone());
        // count() reads order, so it has to run after order is assigned above.
        count();
        // The handle is created and registered here, before getWxPayInfo can call sendReq.
        wxRequest = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxRequest.registerApp("YOUR_WECHAT_APP_ID");
    }


    private void count() {

        // Counts in seconds with formatted time and is not clickable. The start and tick listeners
        // only log, and onFinish closes the activity.
        tv_count_time.setCountDownText("", "").setCloseKeepCountDown(false).setCountDownClickable(false).setShowFormatTime(true)
                .setIntervalUnit(TimeUnit.SECONDS).setOnCountDownStartListener(new CountDownTextView.OnCountDownStartListener() {
            @Override
            public void onStart() {
                org.xutils.common.util.LogUtil.e("开始计时");
            }
        }).setOnCountDownTickListener(new CountDownTextView.OnCountDownTickListener() {
            @Override
            public void onTick(long untilFinished) {
                Log.e("------", "onTick: " + untilFinished);

            }
        }).setOnCountDownFinishListener(new CountDownTextView.OnCountDownFinishListener() {
            @Override
            public void onFinish() {
                org.xutils.common.util.LogUtil.e("倒计时完毕");
                // An order whose cancel time passes while the screen is open closes it.
                finish();
            }
        })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // Milliseconds left until cancel_time, with the stamp treated as epoch milliseconds.
        // Example: a cancel time 15 minutes ahead gives 900000, and a cancel time already past
        // gives a negative value.
        long time = Long.valueOf(TimeUtils.dateToStamp(order.getCancel_time())) - System.currentTimeMillis();

        LogUtil.e("cancel_time=" + Long.valueOf(TimeUtils.dateToStamp(order.getCancel_time())));
        LogUtil.e("current_time==" + System.currentTimeMillis());
        LogUtil.e("time==" + time);

        // Integer division drops the remainder, so 900000 ms starts as 900 seconds and 90500 ms
        // starts as 90 seconds.
        tv_count_time.startCountDown(time / 1000, TimeUnit.SECONDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example to the WeChat or Alipay app, triggers a status query on
        // each pause. A paid order then opens OrderFinishActivity.
        getOrderDeatail(order.getOrder_code());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtil.getInstance().popActivity();
    }

    private void initData() {

    }


    private void setListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPay();
            }
        });

        rg_pay.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
                // Shows only the chosen channel's check image and records the channel in pay_type
                // for doPay.
                switch (checkedId) {
                    case R.id.rb_wallet:
                        img_wallet.setVisibility(View.VISIBLE);
                        img_alipay.setVisibility(View.GONE);
                        img_wechat.setVisibility(View.GONE);
                        pay_type = 0;
                        break;
                    case R.id.rb_wechat:
                        img_wallet.setVisibility(View.GONE);
                        img_alipay.setVisibility(View.GONE);
                        img_wechat.setVisibility(View.VISIBLE);
                        pay_type = 1;
                        break;
                    case R.id.rb_alipay:
                        img_wallet.setVisibility(View.GONE);
                        img_alipay.setVisibility(View.VISIBLE);
                        img_wechat.setVisibility(View.GONE);
                        pay_type = 2;
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void doPay() {
        // Dispatches on the channel last chosen in rg_pay. Case 0 makes no request.
        switch (pay_type) {
            case 0:
                //余额支付
                break;
            case 1:
                //微信支付
                Log.i("type", "微信");
                getWxPayInfo();
                break;
            case 2:
                //支付宝支付
                Log.i("type", "支付宝");
                getAliPayInfo();
                break;
            default:
                break;
        }
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map then
     * reaches mHandler as an SDK_PAY_FLAG message.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 获取微信支付信息
     */
    public void getWxPayInfo() {
        // Asks the server for WeChat payment parameters for this order under the "wx" channel. The
        // SDK request is sent only if WeChat is installed and supports the API.
        NetHelper.getInstance().getPayInfo(order.getOrder_code(), "wx", new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                JSONObject jsonObject = response.getDataObj();
                if (!wxRequest.isWXAppInstalled()) {
                    showDialogOneButtonDefault(OrderActivity.this, "没有安装微信", false);
                    return;
                }
                if (!wxRequest.isWXAppSupportAPI()) {
                    OrderActivity.this.activity.showToastShort("当前微信版本不支持支付功能");
                    return;
                }
                // Each PayReq field is copied from the server's data object. A missing key throws
                // JSONException, which is printed, and the request is not sent.
                final PayReq req = new PayReq();
                try {
                    req.appId = jsonObject.getString("appid");
                    req.partnerId = jsonObject.getString("partnerid");
                    req.prepayId = jsonObject.getString("prepayid");
                    req.packageValue = jsonObject.getString("package");
                    req.nonceStr = jsonObject.getString("noncestr");
                    req.timeStamp = jsonObject.getString("timestamp");
                    req.sign = jsonObject.getString("sign");
                    String sign = jsonObject.getString("sign");
                    System.out.println("111111 wx签名sign -> " + sign);

                    // Replaces this activity's intent with one holding only the order, so a later
                    // getIntent() here returns it instead of the original.
                    Intent intent = new Intent();
                    intent.putExtra("order",order);
                    setIntent(intent);
                    // Hands off to the WeChat app. This activity then pauses, which starts the
                    // status check in onPause.
                    wxRequest.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure and error leave the screen unchanged.
            @Override
            public void onFailure(NetRequestInfo request, NetResponseInfo response) {

            }

            @Override
            public void onError(NetRequestInfo request, NetResponseInfo response) {

            }
        });
    }

    /**
     * 获取支付宝支付信息
     */
    public void getAliPayInfo() {
        // Fetches the order string the Alipay SDK needs under the "alipay" channel and passes it
        // to pay(). A data object without "payInfo" ends with a printed JSONException.
        NetHelper.getInstance().getPayInfo(order.getOrder_code(), "alipay", new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                JSONObject jsonObject = response.getDataObj();
                try {
                    String payInfoStr = jsonObject.getString("payInfo");
                    pay(payInfoStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetRequestInfo request, NetResponseInfo response) {

            }

            @Override
            public void onError(NetRequestInfo request, NetResponseInfo response) {

            }
        });
    }

    /**
     * 查询订单详情，已支付时进入订单完成页
     */
    private void getOrderDeatail(String order_code) {
        // Parses the server's data object into a new local Order that shadows the static field.
        // status_type must be non-null, because a switch on a null String throws. Only status "1"
        // reacts: it opens OrderFinishActivity with this server copy and leaves this screen open.
        NetHelper.getInstance().getOrderDetail(order_code, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo request, NetResponseInfo response) {
                Order order = JSON.parseObject(response.getDataObj().toString(), Order.class);
                switch (order.getStatus_type()){
                    case "1":
                        Intent intent = new Intent(OrderActivity.this, OrderFinishActivity.class);
                        intent.putExtra("order",order);
                        startActivity(intent);
                        break;
                }
            }

            @Override
            public void onFailure(NetRequestInfo request, NetResponseInfo response) {

            }

            @Override
            public void onError(NetRequestInfo request, NetResponseInfo response) {

            }
        });
    }
}
