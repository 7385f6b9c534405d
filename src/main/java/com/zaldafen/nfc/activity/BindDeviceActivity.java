/*
 * Loads the account's bound MAC into the field when the screen opens and, on a tap, sends the
 * edited value to doBindDevice. A progress dialog is shown until the server answers.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.activity.BaseActivity;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;

/**
 * Binds the account's Bluetooth ID-card reader: shows the MAC address getUserInfo returns as
 * bluetooth_mac and sends a new one (colons dropped, upper case) to the server, which refuses a
 * malformed one with its message.
 */
public class BindDeviceActivity extends BaseActivity {
    private EditText edt_mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        setLeft1Visibility(true);
        setTitleText("绑定设备");
        edt_mac = findViewById(R.id.edt_mac);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is normalised before sending: "aa:bb:cc:dd:ee:ff" becomes
                // "AABBCCDDEEFF". No length or character check is made here.
                doBindDevice(edt_mac.getText().toString().replace(":", "").toUpperCase());
            }
        });
        NetHelper.getInstance().getUserInfo(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // The shown value is the server's text unchanged; it is normalised only when it is
                // sent.
                edt_mac.setText(responseInfo.getDataObj().optString("bluetooth_mac"));
            }

            // Errors and failures while loading the current value are ignored and leave the field
            // as it was.
            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }
        });
    }

    private void doBindDevice(String mac) {
        showProgressDialog(false, false);
        NetHelper.getInstance().doBindDevice(mac, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // Every outcome dismisses the dialog first. Only success closes the screen, so
                // after an error the user can correct the MAC and try again.
                dismissProgressDialog();
                showToastShort("绑定成功");
                finish();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // A failure means there was no server reply, so a fixed retry message takes the
                // place of the server's message.
                showToastShort("网络连接失败，请稍后重试");
            }
        });
    }
}
