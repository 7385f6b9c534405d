/*
 * Binds a list of PersonModel rows into RecyclerView rows that reuse the item_sign_list layout,
 * with tv_time carrying the phone number. onCreateViewHolder inflates each row once and attaches
 * click and long-click handlers that forward the row view to an optional OnItemClickListener.
 * onBindViewHolder refills the four TextViews for each position. The list is kept by reference, so
 * whoever owns it must notify the adapter after changing it.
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
import com.zaldafen.nfc.model.PersonModel;
import com.zaldafen.nfc.util.ExcelUtil;

import java.util.List;

/**
 * Lists persons: name, ID number, whether blacklisted, and phone.
 */
public class PersonListAdapter extends RecyclerView.Adapter<PersonListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied; it must be non-null because getItemCount calls size() on it
     * directly.
     */
    private final List<PersonModel> data;
    private OnItemClickListener onItemClickListener;

    public PersonListAdapter(Context context, List<PersonModel> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * May be called before or after rows exist, because the click handlers read this field at
     * click time rather than capturing it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView itself adds the row to the parent.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_list, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the row view, not a position, so the receiver has to work out which
                    // item was tapped.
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
                // Returns true even when no listener is set, so a long press never falls through
                // to a click.
                return true;
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PersonModel model = data.get(position);
        holder.tv_name.setText("姓名：" + ExcelUtil.checkNull(model.getName()));
        holder.tv_personcode.setText("身份证号：" + ExcelUtil.checkNull(model.getPersoncode()));
        // Only is_black decides the status text: true shows 黑名单, false shows 正常.
        holder.tv_type.setText(model.isIs_black() ? "黑名单" : "正常");
        holder.tv_time.setText("手机号：" + ExcelUtil.checkNull(model.getPhone()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same person gets a different id once rows are
        // inserted or removed above it.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_personcode;
        private TextView tv_type;
        private TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_personcode = itemView.findViewById(R.id.tv_personcode);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView);

        void onLongClick(View itemView);
    }
}
