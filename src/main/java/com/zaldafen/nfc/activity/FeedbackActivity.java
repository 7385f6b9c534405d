/*
 * Collects a feedback title and body, shows a live character count for the body, and submits both
 * through NetHelper when the title-bar submit button is pressed. checkData stores the body in
 * content, which doFeedback then sends, so the two must run in that order. A text watcher on the
 * body keeps isEdit and the counter current, and the back key hands isEdit to finishEdit. On
 * success the activity returns RESULT_OK and closes. On a server error or network failure it stays
 * open and shows a dialog.
 */
package com.zaldafen.nfc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.BaseUtils;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.edt_feedback)
    EditText edt_feedback;
    @BindView(R.id.edt_title)
    EditText edt_title;
    @BindView(R.id.tv_limit)
    TextView tv_limit;

    private boolean isEdit;
    private String title;
    private String content;
    private TextView right_1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleText(getString(R.string.title_activity_feedback));
        setLeft1Visibility(true);
        setRight1Visibility(true);
        ButterKnife.bind(this);

        initView();
        setListener();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Only the body field updates isEdit, so text typed in the title alone leaves it false.
        finishEdit(isEdit);
    }

    private void initView() {
        right_1 = getRight1();
        right_1.setText(R.string.submit);
    }

    private void setListener() {
        right_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    doFeedback();
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, including the setText(null) in initData, because
                // setListener registers the watcher first. That first call sets isEdit to false
                // and shows a count of 0.
                FeedbackActivity.this.isEdit = s.length()>0;
                resetViewData();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edt_feedback.addTextChangedListener(watcher);
    }

    private void initData() {
        edt_feedback.setText(null);
        showKeyboard(edt_feedback);
    }

    private void resetViewData() {
        // The count is the body's current length, passed as a string into the limit text.
        tv_limit.setText(getString(R.string.tips_activity_feedback_edit_limit,edt_feedback.length()+""));
    }

    private boolean checkData() {
        content = edt_feedback.getText().toString();
        // Only the body is checked, so an empty title is still sent.
        if(BaseUtils.isEmptyString(content)){
            showToastShort(R.string.tips_activity_feedback_null_data);
            return false;
        }
        return true;
    }

    private void doFeedback() {
        // The progress dialog is dismissed in each of the three callbacks, so every outcome
        // releases it.
        showProgressDialog(false, false);
        title = edt_title.getText().toString();
        NetHelper.getInstance().doFeedback(title, content, new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.tips_activity_feedback_success, Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                FeedbackActivity.this.finish();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                // onError shows the server's own message, while onFailure below shows the shared
                // network-error text.
                showDialogOneButtonDefault(FeedbackActivity.this, responseInfo.getMessage(),false);
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                dismissProgressDialog();
                showDialogOneButtonDefault(FeedbackActivity.this, BaseInfo.net_error_tips,false);
            }
        });
    }

}
