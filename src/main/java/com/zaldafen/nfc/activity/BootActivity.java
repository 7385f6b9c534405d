/*
 * Shows a launch screen without a title bar, waits one second, then finishes with RESULT_OK. If no
 * user is logged in when the timer fires, it first has MainActivity start the login screen for a
 * result, so the login outcome goes to MainActivity rather than to this screen.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.zaldafen.nfc.R;

/**
 * 启动页
 */

public class BootActivity extends BaseActivity {
    @BindView(R.id.img_boot)
    ImageView img_boot;
    /**
     * Delay in milliseconds before doFinish's runnable runs.
     */
    private static final int WAIT_TIME = 1000;
    /**
     * A Handler tied to the thread that creates the activity. Its message handler is empty because
     * it only posts the delayed runnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        setTitleBarVisibility(false);
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    // 初始化数据
    private void initData() {
        if (BaseInfo.isLogin()) {
            // 等待加载完毕后，关闭当前页，跳转到主页
            doFinish();
        } else {
            // 等待加载完毕后，关闭当前页，跳转到主页
            doFinish();
        }
    }

    private void doFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is checked when the timer fires, not when it was scheduled. MainActivity
                // gets the login result with request code 32.
                if (!BaseInfo.isLogin()) {
                    Intent intent = new Intent(MainActivity.instance, LoginActivity.class);
                    MainActivity.instance.startActivityForResult(intent, 32);
                }
                setResult(RESULT_OK);
                finish();
            }
        }, WAIT_TIME);

    }

    private void initView() {

    }

    private void setListener() {
    }
}
