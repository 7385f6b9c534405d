/*
 * Receives WeChat payment results: the WeChat API handles the launching intent in onCreate or
 * onNewIntent and calls back onResp. For a pay response, success marks the static order from
 * OrderActivity with pay type "2" and opens OrderFinishActivity with it, while error and cancel
 * only show a toast; each of these three cases closes the screen.
 */
package com.zaldafen.nfc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.base.application.BaseApplication;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.OrderActivity;
import com.zaldafen.nfc.activity.OrderFinishActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.xutils.common.util.LogUtil;

/**
 * 微信支付结果回调
 * 
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, which is then passed to the
        // API so onResp fires again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e("onPayFinish, errCode = " + resp.errCode);
        LogUtil.e("transaction_id==" + resp.transaction);
        BaseApplication.getAppContext().getSharedPreferences("pay_result", MODE_PRIVATE);
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            if(resp.errCode==0){
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(this,OrderFinishActivity.class);
                // OrderActivity.order is static and must already be set when payment starts, since
                // it is read here.
                OrderActivity.order.setPay_type("2");
                intent.putExtra("order",OrderActivity.order);
                startActivity(intent);
                finish();
            }else if(resp.errCode==-1){
                Toast.makeText(this, "订单发生错误", Toast.LENGTH_SHORT).show();
                finish();
            }else if(resp.errCode==-2){
                Toast.makeText(this,"支付已取消",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
