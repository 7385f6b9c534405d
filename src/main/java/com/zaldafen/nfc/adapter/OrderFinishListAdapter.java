/*
 * Renders each Order in an item_order_list_finish row with its type, creation time, name,
 * quantity, order code and amount. It reports row clicks, row long clicks and taps on the row's
 * btn_pay button to a single listener set from outside. Row listeners are attached once per row
 * view when it is created, and the button listener is replaced each time a row is bound. Callbacks
 * receive only a view, never a position or the Order.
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

public class OrderFinishListAdapter extends RecyclerView.Adapter<OrderFinishListAdapter.ViewHolder> {


    private final Context context;
    private final List<Order> data;
    /**
     * Optional; each callback checks it for null, so taps before setOnItemClickListener do
     * nothing.
     */
    private OnItemClickListener onItemClickListener;

    public OrderFinishListAdapter(Context context, List<Order> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_finish, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(itemView);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemClickListener != null)
                {
                    onItemClickListener.onLongClick(itemView);
                }
                // Returning false does not consume the long press, so a regular click, and with it
                // onItemClick, still follows on release.
                return false;
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Order order = data.get(position);
        // Concatenating with "" makes text of any value and keeps numbers away from setText(int),
        // which treats an int as a string resource id; a null shows as "null".
        holder.tv_type.setText(""+order.getOrder_type());
        holder.tv_create_time.setText(""+order.getCreate_time());
        holder.tv_order_name.setText(""+order.getOrder_name());
        // The amount follows the quantity label, so an amount of 2 reads "数量  X 2"; the order code
        // gets the "订单号:" prefix.
        holder.tv_amount.setText("数量  X "+order.getAmount());
        holder.tv_order_code.setText("订单号:"+order.getOrder_code());
        holder.tv_money.setText(""+order.getMoney());

        // Replaced on every bind since rows are recycled, leaving one listener per button.
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null){
                    // The view passed is the button itself, so the listener has to work out which
                    // order it belongs to.
                    onItemClickListener.onBtnClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views, found once per row so that binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private Object tag;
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

    public interface OnItemClickListener {
        void onItemClick(View itemView);

        void onLongClick(View itemView);

        void onBtnClick(View itemView);
    }
}
