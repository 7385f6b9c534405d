/*
 * Lists orders fetched with the status argument "1" in a vertical RecyclerView that can be
 * refreshed by pulling down; tapping a row opens its detail screen. initView must run first to
 * find the list and the refresh frame. initData then creates orderList, wraps it in the adapter
 * and fetches, and setListener, which dereferences adapter, has to come after that. A successful
 * reply refills orderList and notifies the adapter, and a tap resolves its row position against
 * that same list to find the order whose code is sent on.
 */
package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.base.fragment.BaseFragment;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.OrderDetailActivity;
import com.zaldafen.nfc.adapter.OrderFinishListAdapter;
import com.zaldafen.nfc.model.Order;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 已完成
 */
public class OrderFinishFragment extends BaseFragment {
    /**
     * Eager singleton; getInstance always hands back this one object, so its state is kept between
     * uses.
     */
    private static final OrderFinishFragment instance = new OrderFinishFragment();

    public static OrderFinishFragment getInstance() {
        return instance;
    }

    private RecyclerView rv_person_list;
    private OrderFinishListAdapter adapter;
    private List<Order> orderList;
    private PtrClassicFrameLayout ptrFrame;

    @Override
    public View initView() {
        // Shares the fragment_order_not_pay layout with the other order lists for its RecyclerView
        // and refresh frame.
        View view = View.inflate(activity, R.layout.fragment_order_not_pay, null);
        rv_person_list = view.findViewById(R.id.rv_person_list);
        ptrFrame = view.findViewById(R.id.ptrFrame);
        return view;
    }

    @Override
    public void setListener() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull gesture begin only when the content cannot scroll any further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getOrderList();
                ptrFrame.refreshComplete();
            }
        });

        adapter.setOnItemClickListener(new OrderFinishListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Because the adapter shows orderList in order, the tapped view's adapter position
                // picks the matching Order.
                int position = rv_person_list.getChildAdapterPosition(view);// 得到每个view的position，根据position找到对应的数组
                LogUtil.e("position===" + position);
                Order order = orderList.get(position);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                // Passes just the order code, keyed "order_code", to OrderDetailActivity.
                intent.putExtra("order_code", order.getOrder_code());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view) {
            }

            @Override
            public void onBtnClick(View view) {
            }
        });
    }

    @Override
    public void initData() {
        orderList = new ArrayList<>();
        adapter = new OrderFinishListAdapter(activity, orderList);
        // Orders are stacked vertically, one per row.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(llm);
        rv_person_list.setAdapter(adapter);
        getOrderList();
    }

    private void getOrderList() {
        // Uses "1" as the status argument; apart from that value, the request and its handling
        // match the other order fragments.
        NetHelper.getInstance().getOrderList("1", new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // The data array's JSON text becomes a list of Order objects through fastjson.
                List<Order> list = JSON.parseArray(responseInfo.getDataArr().toString(), Order.class);
                // Each reply replaces the rows, so a refresh started twice shows each order once.
                orderList.clear();
                orderList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {

            }
        });
    }


}
