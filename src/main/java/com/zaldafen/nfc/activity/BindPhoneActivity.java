/*
 * Checks the phone field, asks the server for an SMS code to it, then sends the code with the
 * stored third-party type and open ID to doBindPhone. On success the returned user becomes the
 * logged-in user and MainActivity opens. Errors show the server's message, and network failures
 * are silent.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.User;

/**
 * Binds a phone, checked by SMS code, to the third-party account LoginActivity stored, then logs
 * in with it.
 */
public class BindPhoneActivity extends BaseActivity {
    EditText mUserAccount;
    EditText mUserCode;
    TextView mGetCode;
    Button btn_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setLeft1Visibility(true);
        setTitleText("绑定手机");
        ButterKnife.bind(this);
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhone()) {
                    getCode(mUserAccount.getText().toString());
                }
            }
        });
        btn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPhone()) {
                    return;
                }
                // The code only has to be non-empty; its format is left to the server.
                if (mUserCode.getText().toString().equals("")) {
                    showToastShort("验证码不能为空！");
                    return;
                }
                bindPhone(mUserAccount.getText().toString(), mUserCode.getText().toString());
            }
        });
    }

    /**
     * Only emptiness and a minimum of 11 characters are checked. "1234567890" is refused as too
     * short, while longer or non-digit text passes.
     */
    private boolean checkPhone() {
        String phone = mUserAccount.getText().toString();
        if (phone.equals("")) {
            showToastShort("手机号不能为空！");
            return false;
        } else if (phone.length() < 11) {
            showToastShort("手机号不够11位！");
            return false;
        }
        return true;
    }

    private void getCode(String phone) {
        NetHelper.getInstance().doLoginCode(phone, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort("发送成功");
                // The send-code link stays disabled after one successful send, and nothing on this
                // screen enables it again. A failed request leaves it enabled for another try.
                mGetCode.setEnabled(false);
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }
        });
    }

    private void bindPhone(String phone, String code) {
        // Both values default to null when nothing was stored and are sent as they are.
        String type = DBHelper.getStringData("3rd_type", null);
        String openId = DBHelper.getStringData("3rd_open_id", null);
        NetHelper.getInstance().doBindPhone(type, openId, phone, code, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // The reply's user object gives the token and the current user, and is_bind_phone
                // is set to 1 to record that the binding is done.
                User user = JSON.parseObject(responseInfo.getDataObj().toString(), User.class);
                BaseInfo.setPp_token(user.getToken());
                BaseInfo.setMe(user);
                DBHelper.putIntData("is_bind_phone", 1);
                startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                // Finishing removes this screen, so going back from MainActivity does not return
                // here.
                finish();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
            }

            // A network failure gives no message, and the user can tap bind again.
            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
            }
        });
    }
}
