/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button checks the phone
 * number and asks the server for a code, then runs a 60-second countdown that disables the button.
 * Tapping login checks the phone number and code and sends both for verification. On success the
 * returned user is parsed, its token and the user are stored in BaseInfo, the sign-in is reported
 * to analytics, and MainActivity replaces this screen. Failures only show the server message, and
 * the back key is swallowed with a toast.
 */
package com.zaldafen.nfc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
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
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.LogUtil;

public class LoginActivity extends BaseActivity {
    public static final String FROM_TAG_MINE_ITEM_CLICK = "mine_item_click";
    /************************************************控件声明********************************************************************/
    //布局
    @BindView(R.id.user_account)
    public EditText mUserAccount;
    @BindView(R.id.user_code)
    public EditText mUserCode;
    @BindView(R.id.get_code)
    public TextView mGetCode;
    @BindView(R.id.login)
    public Button mLogin;
    @BindView(R.id.tv_tips)
    public TextView mTvTips;
    private String fromTag = FROM_TAG_MINE_ITEM_CLICK;
    /************************************************变量声明********************************************************************/
    private Context mContext;
    /**
     * Every call to checkInput or checkInputRandomCode overwrites these with the current text of
     * the two fields.
     */
    private String user_name, pass_word;// 手机号和验证码
    /**
     * Set to true on each countdown tick and cleared when the countdown finishes, so it is true
     * only while the code button is counting down.
     */
    private boolean isCountdown = false;
    private String open_id;
    private String source;
    private String avatar;
    private String name;
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setKeyboard(false);
        super.onCreate(savedInstanceState);
        // ADJUST_PAN moves the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout. setListener runs after it because it uses the bound fields.
        ButterKnife.bind(this);
        mContext = this;
        setListener();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen; it only shows a toast.
        showToastShort("请登录！");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event is checked against the focused EditText and then takes the normal activity
        // dispatch. Every other event goes straight to the window and falls back to onTouchEvent
        // when no view consumed it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. The bounds are exclusive: for a field at left 40, top 200, 300 wide and 50 tall, a
     * touch counts as inside only for 40 < x < 340 and 200 < y < 250, so x = 40 counts as outside.
     * Null or non-EditText focus gives false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void setListener() {
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone number is validated before a code is requested; the code field
                // may still be empty here.
                if (checkInputRandomCode()) {
                    String user_name = mUserAccount.getText().toString();
                    getCode(user_name);
                }
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both phone and code must pass checkInput before the verify request is sent.
                if (checkInput()) {
                    String phoneNum = mUserAccount.getText().toString();
                    String authCode = mUserCode.getText().toString();
                    loginVerify(phoneNum, authCode);
                }
            }
        });
        mTvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SuperBrowserActivity.class);
                Bundle bundle = new Bundle();
                // The receiving activity must read the URL and title from the nested Bundle stored
                // under the "Bundle" key, not from top-level intent extras.
                bundle.putString("PreviewUrl", "http://app.example:8057/uploads/userbook.html");
                bundle.putString("PreviewTitle", "用户协议");
                intent.putExtra("Bundle", bundle);
                LoginActivity.this.startActivity(intent);

            }
        });

    }


    /**
     * Checks only the phone number. Empty text or fewer than 11 characters shows a toast and
     * returns false; for example, a 10-character number is rejected. There is no upper length
     * limit and no digit check, so 12 characters pass.
     */
    public boolean checkInputRandomCode() {
        user_name = mUserAccount.getText().toString();
        pass_word = mUserCode.getText().toString();
        // 判断手机号是否为空
        if (user_name.equals("")) {
            showToastShort("手机号不能为空！");
            return false;
        }
        // 判断手机号是否不足11位
        else if (user_name.length() < 11) {
            showToastShort("手机号不够11位！");
            return false;
        }
        return true;
    }


    /**
     * Applies the same phone rules as checkInputRandomCode, then also rejects an empty code. The
     * code's length and content are not checked.
     */
    public boolean checkInput() {
        user_name = mUserAccount.getText().toString();
        pass_word = mUserCode.getText().toString();
        // 判断手机号是否为空
        if (user_name.equals("")) {
            showToastShort("手机号不能为空！");
            return false;
        }
        // 判断手机号是否不足11位
        else if (user_name.length() < 11) {
            showToastShort("手机号不够11位！");
            return false;
        }
        // 判断验证码是否为空
        else if (pass_word.equals("")) {
            showToastShort("验证码不能为空！");
            return false;
        }
        return true;
    }

    private void getCode(String phoneNum) {
        NetHelper.getInstance().doLoginCode(phoneNum, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                showToastShort("发送成功");
                // 1 * 60 * 1000 gives 60000 ms in total with ticks every 1000 ms, so the label
                // counts down in whole seconds, e.g. 59400 ms left shows "59s".
                MyCountDownTimer timer = new MyCountDownTimer(1 * 60 * 1000, 1000, mGetCode);
                timer.start();
                // The button stays disabled until MyCountDownTimer.onFinish re-enables it, so no
                // second request can be sent during the countdown.
                mGetCode.setEnabled(false);
            }

            // Failure and error show their message and leave the button enabled.
            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                showToastShort(netResponseInfo.getMessage());
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                showToastShort(netResponseInfo.getMessage());
            }
        });
    }

    private void loginVerify(String phoneNum, String authCode) {
        NetHelper.getInstance().doLoginVerify(phoneNum, authCode, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                // The response's data object is mapped onto User by fastjson. Its token becomes
                // the session token and the account id for both analytics SDKs.
                User user = JSON.parseObject(netResponseInfo.getDataObj().toString(), User.class);
                BaseInfo.setPp_token(user.getToken());
                BaseInfo.setMe(user);
                MobclickAgent.onProfileSignIn(user.getToken());

                // The same token and name are reported as a registration and then as a login on
                // every successful verification.
                TCAgent.onRegister(user.getToken(), TDAccount.AccountType.REGISTERED, user.getName());//注册用户
                TCAgent.onLogin(user.getToken(), TDAccount.AccountType.REGISTERED, user.getName());//登陆用户

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the login screen, so pressing back in MainActivity does not
                // return here.
                LoginActivity.this.finish();
            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                showToastShort(netResponseInfo.getMessage());
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                showToastShort(netResponseInfo.getMessage());
            }
        });
    }

    /**
     * 第三方登录走的这个接口
     */
    private void doLogin3rd(final String type, String open_id, final String userName, final String head_img) {
        // The third-party type, open id, avatar and user name are written to DBHelper before the
        // request, so they are stored whatever the reply is.
        DBHelper.putStringData("3rd_type", type);
        DBHelper.putStringData("3rd_open_id", open_id);
        DBHelper.putStringData("head_img", head_img);
        LogUtil.e("head_img" + head_img);
        DBHelper.putStringData("user_name", userName);
        NetHelper.getInstance().doLogin3rd(type, open_id, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                int isBindPhone = netResponseInfo.getDataObj().optInt("isBindPhone");
                DBHelper.putIntData("is_bind_phone", isBindPhone);
                // The flag is saved first. Only the value 1 signs the user in here; any other
                // value opens BindPhoneActivity.
                if (isBindPhone == 1) {
                    User user = JSON.parseObject(netResponseInfo.getDataObj().toString(), User.class);
                    // The avatar passed into this method replaces whatever head image the server
                    // returned.
                    user.setHead_img(head_img);
                    BaseInfo.setPp_token(user.getToken());
                    BaseInfo.setMe(user);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    LogUtil.e("User===" + user.toString());

                } else {
                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                    // This activity is not finished here, so it stays below BindPhoneActivity.
                    startActivity(intent);
                }
            }

            // Error and failure replies are ignored here, so no message is shown and nothing is
            // stored beyond the fields saved before the request.
            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }
        });
    }


    /**
     * An inner, non-static class, so it can reach getResources and the activity's isCountdown
     * field.
     */
    private class MyCountDownTimer extends CountDownTimer {

        private TextView tv;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView celltext) {
            super(millisInFuture, countDownInterval);
            this.tv = celltext;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates to whole seconds, e.g. 1999 ms shows "1s".
            tv.setText(millisUntilFinished / 1000 + "s");
            tv.setTextColor(getResources().getColor(R.color.green2));
            isCountdown = true;

        }

        @Override
        public void onFinish() {
            tv.setText("获取验证码");
            tv.setTextColor(getResources().getColor(R.color.main_color));
            // Re-enabling the view here is what allows another code request once the countdown
            // ends.
            tv.setEnabled(true);
            isCountdown = false;

        }
    }
}
