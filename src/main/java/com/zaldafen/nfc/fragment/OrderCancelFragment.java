/*
 * Lists orders fetched with the status argument "2" in a vertical RecyclerView, with
 * pull-to-refresh and a tap that opens the order detail. initView finds the list and the refresh
 * frame, and initData creates orderList and its adapter, then runs the first fetch. setListener
 * wires up the refresh and the item taps; because it reads adapter, initData must run before it.
 * Each successful reply refills orderList and redraws the adapter, and a tapped row's position
 * indexes into that same list.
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
import com.zaldafen.nfc.adapter.OrderCancelListAdapter;
import com.zaldafen.nfc.model.Order;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class OrderCancelFragment extends BaseFragment {
    /**
     * Single shared instance returned by every getInstance call, so orderList and the views
     * persist across uses.
     */
    private static final OrderCancelFragment instance = new OrderCancelFragment();

    public static OrderCancelFragment getInstance() {
        return instance;
    }

    private RecyclerView rv_person_list;
    private OrderCancelListAdapter adapter;
    private List<Order> orderList;
    private PtrClassicFrameLayout ptrFrame;

    @Override
    public View initView() {
        // Reuses the fragment_order_not_pay layout, which supplies both rv_person_list and
        // ptrFrame.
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
                // A pull starts a refresh only when the list is scrolled to its top, as judged by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getOrderList();
                ptrFrame.refreshComplete();
            }
        });

        adapter.setOnItemClickListener(new OrderCancelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The row view's adapter position equals its index in orderList, because the
                // adapter was built over that list.
                int position = rv_person_list.getChildAdapterPosition(view);// 得到每个view的position，根据position找到对应的数组
                LogUtil.e("position===" + position);
                Order order = orderList.get(position);
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                // Only the order code travels to the detail screen, under the key "order_code".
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
        adapter = new OrderCancelListAdapter(activity, orderList);
        // A vertical linear layout shows one order per row, from top to bottom.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(llm);
        rv_person_list.setAdapter(adapter);
        getOrderList();
    }

    private void getOrderList() {
        // Sends the status argument "2"; the sibling order fragments send "0" and "1" and
        // otherwise follow the same flow.
        NetHelper.getInstance().getOrderList("2", new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // fastjson parses the text of the reply's data array into Order objects.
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
