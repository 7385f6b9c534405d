/*
 * Fills each bank row through SuperAdapter's setData hook, putting the bank's icon into bank_icon
 * and its name into bank_name.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.model.BankBean;
import com.bumptech.glide.Glide;
import com.zaldafen.nfc.R;

import java.util.List;

public class BankListAdapter extends SuperAdapter<BankBean> {


    public BankListAdapter(Context context, List<BankBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void setData(int pos, View view, BankBean data) {
        ImageView iv_icon = (ImageView) getViewFromHolder(view, R.id.bank_icon);
        // Glide loads data.bankIcon asynchronously and sets it on the image view once ready,
        // scoped to the adapter's context.
        Glide.with(getContext())
                .load(data.bankIcon)
                .into(iv_icon);

        TextView tv_bank_name  = (TextView) getViewFromHolder(view, R.id.bank_name);
        tv_bank_name.setText(data.bankName);
    }
}
