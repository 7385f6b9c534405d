/*
 * Binds SignRecordModel card-read records into RecyclerView rows, turning the millisecond
 * reporttime into a readable local time through formatTime. As in the person list, each row's
 * click and long-click are forwarded with the row view to an optional OnItemClickListener that is
 * looked up at click time. The list is held by reference and must be non-null.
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
import com.zaldafen.nfc.model.SignRecordModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists card reads ("刷卡记录"): name, ID number, read time, and whether the person was on the
 * blacklist at that read.
 */
public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not copied and not null-checked; getItemCount calls size() on it directly.
     */
    private final List<SignRecordModel> data;
    private OnItemClickListener onItemClickListener;

    public SignListAdapter(Context context, List<SignRecordModel> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Can be set at any time; handlers created earlier will see the new listener because they read
     * the field on each event.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign_list, parent, false);
        // The holder is built before the listeners are attached, and they do not use it; they
        // close over the final itemView instead.
        ViewHolder vh = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Receives the row view, not the adapter position.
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
                // Consumed, so a long press does not also count as a click.
                return true;
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SignRecordModel model = data.get(position);
        holder.tv_name.setText("姓名：" + checkNull(model.getName()));
        holder.tv_personcode.setText("身份证号：" + checkNull(model.getPersoncode()));
        // For example, a reporttime of " 1234 " is trimmed, read as 1234 ms after the epoch and
        // formatted in the device time zone, while "abc" is shown as abc.
        holder.tv_time.setText("读卡时间：" + formatTime(model.getReporttime()));
        // Shows the blacklist flag stored with the record, not the person's current status.
        holder.tv_type.setText(model.isIs_black() ? "黑名单" : "正常");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list shifts.
        return position;
    }

    private static String checkNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * reporttime holds milliseconds as text; other text is shown as it is.
     */
    private static String formatTime(String millis) {
        // Null gives empty text, so the row reads 读卡时间： with nothing after it.
        if (millis == null) {
            return "";
        }
        try {
            // A new formatter is made on every call, so no formatter state is shared between rows
            // or threads.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            // Non-numeric text, an empty string and numbers too large for a long all end up here
            // and come back untrimmed.
            return millis;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_personcode;
        private TextView tv_time;
        private TextView tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_personcode = itemView.findViewById(R.id.tv_personcode);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_type = itemView.findViewById(R.id.tv_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView);

        void onLongClick(View itemView);
    }
}
