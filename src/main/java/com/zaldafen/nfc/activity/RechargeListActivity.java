/*
 * Shows the user's recharge records in a vertical list with dividers inside a pull-to-refresh
 * frame. onCreate binds the views, and initData then builds the list, its adapter and the layout
 * manager before it requests the records once. The success callback appends the parsed entries to
 * the list the adapter shares, tells the adapter to redraw, and ends the refresh indicator.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.base.activity.BaseActivity;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.RechargeListAdapter;
import com.zaldafen.nfc.model.Recharge;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class RechargeListActivity extends BaseActivity {
    @BindView(R.id.ptrFrame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.rv_recharge_list)
    RecyclerView rv_recharge_list;
    private RechargeListAdapter adapter;

    /**
     * This same instance is handed to the adapter, so whatever is added here is what the list
     * shows; reassigning it after initData would detach it from the adapter.
     */
    private List<Recharge> rechargeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_recharge_list);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        setTitleText("充值记录");
        ButterKnife.bind(this);
        initView();
        setListener();
        initData();
    }

    private void initData() {
        rechargeList = new ArrayList<>();
        adapter = new RechargeListAdapter(this, rechargeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_recharge_list.setLayoutManager(linearLayoutManager);
        rv_recharge_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_recharge_list.setAdapter(adapter);
        // The request starts only after the adapter is attached, because its callback writes into
        // rechargeList and notifies adapter.
        getRechargeList();
    }

    private void initView() {

    }

    private void setListener() {

    }

    /**
     * 获取充值列表
     */
    private void getRechargeList() {
        NetHelper.getInstance().getRechargeList(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                // Results are appended rather than substituted, so a second call would add the
                // same records after the existing ones.
                List<Recharge> recharges = JSON.parseArray(netResponseInfo.getDataArr().toString(), Recharge.class);
                LogUtil.e(recharges.toString());
                rechargeList.addAll(recharges);
                adapter.notifyDataSetChanged();
                // Stops the pull-to-refresh indicator; the error and failure paths below do not
                // call it.
                ptrFrame.refreshComplete();
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {

            }
        });
    }

}
