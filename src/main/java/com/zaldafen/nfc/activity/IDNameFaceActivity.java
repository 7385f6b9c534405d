/*
 * Opens a screen on activity_base with the title bar hidden and the back button enabled. Its init,
 * listener and data steps have empty bodies, so nothing further is set up.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.base.activity.BaseActivity;
import com.zaldafen.nfc.R;

public class IDNameFaceActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(false);

        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    private void initData() {
    }


    private void initView() {

    }


    private void setListener() {
    }


}
