/*
 * Plugs BlackListBean records into SuperAdapter with a row layout chosen by the caller; setData
 * leaves each row as inflated.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.view.View;

import com.zaldafen.nfc.model.BlackListBean;

import java.util.List;

public class BlackListAdapter extends SuperAdapter<BlackListBean> {

    public BlackListAdapter(Context context, List<BlackListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void setData(int pos, View view, BlackListBean data) {

    }
}
