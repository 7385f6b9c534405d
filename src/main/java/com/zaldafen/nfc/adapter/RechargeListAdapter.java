/*
 * Binds a list of Recharge rows into RecyclerView rows showing order name, amount, creation time
 * and order code. The rows have no click handling. Every text goes through checkNull, so missing
 * fields show as empty text instead of the word null. A null list counts as zero rows.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Recharge;

import java.util.List;

/**
 * Lists past recharges: what was bought, the amount, the time and the order number.
 */
public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference and may be null; getItemCount turns null into 0, so onBindViewHolder is
     * never called on a null list.
     */
    private final List<Recharge> data;

    public RechargeListAdapter(Context context, List<Recharge> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Recharge recharge = data.get(position);
        holder.tv_order_name.setText(checkNull(recharge.getOrder_name()));
        // A money of "30" shows as 30元; a null money shows only 元.
        holder.tv_money.setText(checkNull(recharge.getMoney()) + "元");
        holder.tv_time.setText(checkNull(recharge.getCreate_time()));
        holder.tv_order_code.setText("订单号:" + checkNull(recharge.getOrder_code()));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when rows move.
        return position;
    }

    /**
     * Maps null to "" and returns any other text unchanged, including the empty string.
     */
    private static String checkNull(String text) {
        return text == null ? "" : text;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_name;
        private TextView tv_money;
        private TextView tv_time;
        private TextView tv_order_code;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_name = itemView.findViewById(R.id.tv_order_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
        }
    }
}
