/*
 * Shows ApiData records in a RecyclerView, one item_apidata_list row per record, and forwards row
 * clicks and long clicks to a single listener set from outside. onCreateViewHolder inflates a row
 * and attaches both listeners once per row view. onBindViewHolder fills the row from the record at
 * that position, choosing the labels and the result text by the record's type id. The list is held
 * by reference, so changes to it show after the adapter is notified.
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
import com.zaldafen.nfc.model.ApiData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiDataListAdapter extends RecyclerView.Adapter<ApiDataListAdapter.ViewHolder> {


    private final Context context;
    private final List<ApiData> data;
    /**
     * May stay null; both row listeners check it before calling, so taps are ignored until one is
     * set.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ApiDataListAdapter(Context context, List<ApiData> data){
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apidata_list, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                {
                    // Passes the row view, not a position, so the listener has to map the view
                    // back to its record itself.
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
                // Returning false leaves the long press unconsumed, so Android still performs the
                // normal click when the finger lifts, and onItemClick follows onLongClick.
                return false;
            }
        });
        return vh;
    }



    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ApiData apiData = data.get(position);
        holder.tv_id.setText(apiData.getId());
        // All four labelled lines (ID number, name, bank card, phone) are built for every record,
        // and each case joins only the ones it needs with newlines; type 1, for example, shows ID
        // number, name and phone.
        String id_card = "身份证号：" + apiData.getId_card();
        String name = "姓名：" + apiData.getName();
        String bank = "银行卡：" + apiData.getBank_id();
        String phone = "手机号：" + apiData.getPhone();
        // Type ids 0 to 2 are the two-, three- and four-element checks, and all three show the raw
        // result string.
        switch (apiData.getType_id()) {
            case 0:
                holder.tv_type.setText("二要素");
                holder.tv_params.setText(id_card + "\n" + name);
                holder.tv_result.setText(apiData.getApi_result());
                break;
            case 1:
                holder.tv_type.setText("三要素");
                holder.tv_params.setText(id_card + "\n" + name + "\n" + phone);
                holder.tv_result.setText(apiData.getApi_result());
                break;
            case 2:
                holder.tv_type.setText("四要素");
                holder.tv_params.setText(id_card + "\n" + name + "\n" + phone + "\n" + bank);
                holder.tv_result.setText(apiData.getApi_result());
                break;
            case 3:
                holder.tv_type.setText("无证核验");
                holder.tv_params.setText(id_card + "\n" + name);
                if(apiData.getIs_success() == 1)
                {
                    // On success the result is read as a number and compared with 0.7, so "0.82"
                    // shows verification succeeded and "0.65" shows verification failed.
                    double score = Double.valueOf(apiData.getApi_result());
                    if(score >= 0.7)
                    {
                        holder.tv_result.setText("核验成功");
                    } else {
                        holder.tv_result.setText("核验失败");
                    }
                } else {
                    holder.tv_result.setText(apiData.getApi_result());
                }
                break;
            case 4:
                holder.tv_type.setText("平台查询");
                holder.tv_params.setText(id_card + "\n" + name);
                if(apiData.getIs_success() == 1)
                {
                    JSONObject object = null;
                    try {
                        // On success the result holds JSON; optString gives an empty string for a
                        // missing key, so a line can show its label with no count.
                        object = new JSONObject(apiData.getApi_result());
                        String result = "贷款总计笔数：" + object.optString("total") + "\n一年内笔数：" +
                                object.optString("in_1_year") + "\n 90天内笔数：" + object.optString("in_90_days")
                                + "\n30天内笔数：" + object.optString("in_30_days");
                        holder.tv_result.setText(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.tv_result.setText(apiData.getApi_result());
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a record's id shifts when records are inserted or
        // removed above it.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private Object tag;
        private TextView tv_id;
        private TextView tv_params;
        private TextView tv_type;
        private TextView tv_result;

        public ViewHolder(View itemView){
            super(itemView);
            tv_id = itemView.findViewById(R.id.tv_id);
            tv_params = itemView.findViewById(R.id.tv_params);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_result = itemView.findViewById(R.id.tv_result);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View itemView);
        void onLongClick(View itemView);
    }
}
