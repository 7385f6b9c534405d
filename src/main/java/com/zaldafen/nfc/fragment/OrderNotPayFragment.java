/*
 * Lists orders fetched with the status argument "0" and adds a per-row button next to the usual
 * tap-to-view behaviour. initView locates the RecyclerView and the pull-to-refresh frame. initData
 * creates orderList and the adapter, binds them and fetches the first page of data. setListener
 * relies on that adapter, so it must follow initData. Replies replace orderList and redraw the
 * list. Both a row tap and the row's button use the view's adapter position to look up the Order:
 * a tap sends only its code to the detail screen, while the button sends the whole Order to
 * OrderActivity.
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
import com.zaldafen.nfc.activity.OrderActivity;
import com.zaldafen.nfc.activity.OrderDetailActivity;
import com.zaldafen.nfc.adapter.OrderNotPayListAdapter;
import com.zaldafen.nfc.model.Order;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 待支付
 */
public class OrderNotPayFragment extends BaseFragment {
    /**
     * Single eagerly built instance shared by every getInstance caller, keeping its list and views
     * across uses.
     */
    private static final OrderNotPayFragment instance = new OrderNotPayFragment();

    public static OrderNotPayFragment getInstance() {
        return instance;
    }

    private RecyclerView rv_person_list;
    private OrderNotPayListAdapter adapter;
    private List<Order> orderList;
    private PtrClassicFrameLayout ptrFrame;

    @Override
    public View initView() {
        // The fragment_order_not_pay layout provides both the list and the refresh frame found
        // below.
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
                // A refresh can start only when the list is already at its top, following the
                // library's default rule.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getOrderList();
                ptrFrame.refreshComplete();
            }
        });
        adapter.setOnItemClickListener(new OrderNotPayListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Adapter position and orderList index coincide, because the adapter was built
                // over this list.
                int position = rv_person_list.getChildAdapterPosition(view);// 得到每个view的position，根据position找到对应的数组
                LogUtil.e("position===" + position);
                Order order = orderList.get(position);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                // A row tap sends only the order code, under "order_code".
                intent.putExtra("order_code", order.getOrder_code());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view) {

            }

            // The row's button opens OrderActivity with the whole Order object as extra "order",
            // whereas a plain tap sends only the code. Since putExtra accepts an Order here, Order
            // must be Serializable or Parcelable.
            public void onBtnClick(View view) {
                int position = rv_person_list.getChildAdapterPosition(view);// 得到每个view的position，根据position找到对应的数组
                LogUtil.e("position===" + position);
                Order order = orderList.get(position);
                Intent intent = new Intent(activity, OrderActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        });


    }

    @Override
    public void initData() {
        orderList = new ArrayList<>();
        adapter = new OrderNotPayListAdapter(activity, orderList);
        // Gives a vertical list, with one order per row.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(llm);
        rv_person_list.setAdapter(adapter);
        getOrderList();
    }

    private void getOrderList() {
        // Requests with status argument "0"; the other two order fragments use "1" and "2" in the
        // same call.
        NetHelper.getInstance().getOrderList("0", new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // Parses the reply's data array text into Order objects with fastjson.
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
