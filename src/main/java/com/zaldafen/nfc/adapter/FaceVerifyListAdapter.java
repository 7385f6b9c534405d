/*
 * Shows face-comparison records in a RecyclerView, one item_face_verify_list row each, with the
 * name, ID number and comparison time of the record at that position. Click and long-click
 * listeners are attached once per row in onCreateViewHolder. Both hand the row view to a single
 * listener set from outside.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.FaceVerifyRecordModel;

import java.util.List;

public class FaceVerifyListAdapter extends RecyclerView.Adapter<FaceVerifyListAdapter.ViewHolder> {

    private final Context context;
    private final List<FaceVerifyRecordModel> data;
    /**
     * Stays null until setOnItemClickListener is called, and until then taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public FaceVerifyListAdapter(Context context, List<FaceVerifyRecordModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_verify_list, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Only the row view is passed, so the listener must map it back to a record.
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
                // Returning false does not consume the long press, so a normal click is still
                // delivered on release after onLongClick.
                return false;
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FaceVerifyRecordModel model = data.get(position);
        // Each value follows a fixed label (name, ID number, comparison time); string
        // concatenation turns a null value into the text "null" after the label.
        holder.tv_name.setText("姓名："+model.getName());
        holder.tv_personcode.setText("身份证号："+model.getPersoncode());
        holder.tv_time.setText("比对时间："+model.getReporttime());

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids move when the list changes.
        return position;
    }

    /**
     * Holds the row's views, found once when the row is created so binding does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private Object tag;
        private ImageView iv_scene_img;
        private ImageView iv_head_img;
        private TextView tv_result;
        private TextView tv_name;
        private TextView tv_personcode;
        private TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_scene_img = itemView.findViewById(R.id.iv_scene_img);
            iv_head_img = itemView.findViewById(R.id.iv_head_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_personcode = itemView.findViewById(R.id.tv_personcode);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_result = itemView.findViewById(R.id.tv_result);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView);

        void onLongClick(View itemView);
    }
}
