/*
 * Shows a fixed list of six banks in a ListView built in code. A tap returns that bank's name and
 * icon id to the caller and closes the screen. Nothing is returned if the user leaves without
 * tapping.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.activity.BaseActivity;
import com.base.model.BankBean;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.BankListAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 选择银行: a tap returns result code 1 with the bank's "name" and "icon" (a drawable id).
 */
public class SetBankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft1Visibility(true);
        setTitleText("选择银行");
        // The list order matches the rows, so the tapped position indexes straight into it.
        final List<BankBean> banks = Arrays.asList(
                new BankBean(R.mipmap.bank_icbc, "中国工商银行"),
                new BankBean(R.mipmap.bank_abc, "中国农业银行"),
                new BankBean(R.mipmap.bank_boc, "中国银行"),
                new BankBean(R.mipmap.bank_ccb, "中国建设银行"),
                new BankBean(R.mipmap.bank_comm, "交通银行"),
                new BankBean(R.mipmap.bank_cmb, "招商银行"));
        // The ListView itself is the content view; no layout file is inflated for the screen.
        ListView lv_bank = new ListView(this);
        lv_bank.setAdapter(new BankListAdapter(this, banks, R.layout.item_bank_list));
        lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankBean bank = banks.get(position);
                // Result code 1 is not Activity.RESULT_OK (-1), so the calling activity must check
                // for 1 specifically.
                setResult(1, new Intent().putExtra("name", bank.bankName).putExtra("icon", (Integer) bank.bankIcon));
                finish();
            }
        });
        setContentView(lv_bank);
    }
}
