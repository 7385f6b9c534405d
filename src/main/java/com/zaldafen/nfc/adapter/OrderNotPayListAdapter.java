/*
 * Fills unpaid-order rows for a RecyclerView. Click, long-click and pay-button listeners are
 * attached once per created view holder, not on each bind. Each forwards the row's view to an
 * optional OnItemClickListener, and the receiver can get the adapter position from that view.
 * onBindViewHolder only writes the order's fields into the cached views.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Order;

import java.util.List;

/**
 * Lists unpaid orders; same rows as the finished list, in the unpaid layout whose btn_pay leads to
 * payment.
 */
public class OrderNotPayListAdapter extends RecyclerView.Adapter<OrderNotPayListAdapter.ViewHolder> {

    private final Context context;
    private final List<Order> data;
    /**
     * Optional. While it is null, every click is ignored, and it can be set or replaced at any
     * time because the listeners read it only when clicked.
     */
    private OnItemClickListener onItemClickListener;

    public OrderNotPayListAdapter(Context context, List<Order> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row view is captured by the listeners below, so each callback reports the row it
        // belongs to, even after the holder is rebound to another order.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_not_pay, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemView);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(itemView);
                }
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling can still run after the callback.
                return false;
            }
        });
        // The button reports the row view, so callers can take its adapter position.
        vh.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // A tap on the pay button is reported through onBtnClick, not onItemClick, so
                    // callers can tell it apart from a tap on the row.
                    onItemClickListener.onBtnClick(itemView);
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Order order = data.get(position);
        // The empty-string prefix turns each value into text, numbers included; a null value shows
        // as "null".
        holder.tv_type.setText("" + order.getOrder_type());
        holder.tv_create_time.setText("" + order.getCreate_time());
        holder.tv_order_name.setText("" + order.getOrder_name());
        // For example, an amount of 3 is shown as "数量  X 3".
        holder.tv_amount.setText("数量  X " + order.getAmount());
        holder.tv_order_code.setText("订单号:" + order.getOrder_code());
        holder.tv_money.setText("" + order.getMoney());
    }

    @Override
    public int getItemCount() {
        // Unlike the message adapter, this one assumes a non-null list.
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so an id follows the row's place in the list, not the order
        // itself.
        return position;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover;
        private TextView tv_type;
        private TextView tv_create_time;
        private TextView tv_order_name;
        private TextView tv_money;
        private TextView tv_amount;
        private TextView tv_order_code;
        private Button btn_pay;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_order_name = itemView.findViewById(R.id.tv_order_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
            btn_pay = itemView.findViewById(R.id.btn_pay);
        }
    }

    /**
     * All three callbacks receive the row view rather than a position or an Order, so the receiver
     * must resolve which order was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView);

        void onLongClick(View itemView);

        void onBtnClick(View itemView);
    }
}
