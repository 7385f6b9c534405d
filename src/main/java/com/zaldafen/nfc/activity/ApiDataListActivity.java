/*
 * Shows the server's verification records in a list. onCreate wires the list to an adapter over
 * apiDataList and loads once, and each pull-down calls getApiDataList again. The request callback
 * replaces the list's contents, toggles the empty view and ends the pull-down refresh in every
 * outcome.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.base.activity.BaseActivity;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.ApiDataListAdapter;
import com.zaldafen.nfc.model.ApiData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's verification records, as the server keeps them; pull down to reload.
 */
public class ApiDataListActivity extends BaseActivity {
    private PtrClassicFrameLayout ptrFrame;
    /**
     * The adapter keeps this same list, so it is refilled in place and never replaced.
     */
    private final List<ApiData> apiDataList = new ArrayList<>();
    private ApiDataListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_data_list);
        setLeft1Visibility(true);
        setTitleText("接口记录");
        ptrFrame = findViewById(R.id.ptrFrame);
        RecyclerView rv_api_list = findViewById(R.id.rv_api_list);
        adapter = new ApiDataListAdapter(this, apiDataList);
        rv_api_list.setLayoutManager(new LinearLayoutManager(this));
        rv_api_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_api_list.setAdapter(adapter);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the content is scrolled to its top and can be pulled
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getApiDataList();
            }
        });
        getApiDataList();
    }

    private void getApiDataList() {
        NetHelper.getInstance().getApiDataList(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // Clearing first makes a reload replace the old rows rather than append to them.
                // The data array is turned back into text and parsed as ApiData items.
                apiDataList.clear();
                apiDataList.addAll(JSON.parseArray(responseInfo.getDataArr().toString(), ApiData.class));
                adapter.notifyDataSetChanged();
                // An empty reply shows the no-data view, and any rows hide it again.
                if (apiDataList.isEmpty()) {
                    showNullData();
                } else {
                    dismissNullData();
                }
                // This ends the pull-down header's spinner. It is also called on error and on
                // failure, so the header never stays open.
                ptrFrame.refreshComplete();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                showToastShort(responseInfo.getMessage());
                ptrFrame.refreshComplete();
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // A network failure shows no message and leaves the previous rows.
                ptrFrame.refreshComplete();
            }
        });
    }
}
