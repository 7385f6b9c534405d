/*
 * Fills message rows for a ListView from a list of Msg objects. A row view is inflated only when
 * none is offered for reuse, and a ViewHolder stored in the view's tag caches its three TextViews.
 * Null fields are shown as empty text.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.Msg;

import java.util.List;

/**
 * ListView adapter for the system messages: title, content and time per row.
 */
public class MsgListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Msg> data;

    public MsgListAdapter(Context context, List<Msg> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem for a row.
        return data == null ? 0 : data.size();
    }

    @Override
    public Msg getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their holder in the tag, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Msg msg = getItem(position);
        holder.tv_title.setText(checkNull(msg.getTitle()));
        holder.tv_content.setText(checkNull(msg.getContent()));
        // The time is shown exactly as the Msg returns it; it is not formatted here.
        holder.tv_time.setText(checkNull(msg.getCreate_time()));
        return convertView;
    }

    private static String checkNull(String text) {
        // Null becomes "" so a row reused from an earlier message never keeps stale text.
        return text == null ? "" : text;
    }

    /**
     * Holds the three TextViews of one row so they are looked up only once.
     */
    static class ViewHolder {
        private final TextView tv_title;
        private final TextView tv_content;
        private final TextView tv_time;

        ViewHolder(View itemView) {
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
