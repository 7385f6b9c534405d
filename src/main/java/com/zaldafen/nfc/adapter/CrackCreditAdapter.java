/*
 * Lists CrackCredit records through a BaseAdapter, one item_crack_credit row each. getView reuses
 * a row handed back by the list when it can, keeping the row's ViewHolder in the view's tag.
 * setView then copies six text fields of the record at that position into the holder's views.
 */
package com.zaldafen.nfc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.base.BaseData;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.CrackCredit;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CrackCreditAdapter extends BaseAdapter implements BaseData {

    private final Context context;
    private final List<CrackCredit> data;

    public CrackCreditAdapter(Context context, List<CrackCredit> data){
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public CrackCredit getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use of a row it is inflated, given its holder and scaled once with AutoUtils; a
        // recycled row already has all three.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_crack_credit,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }else{
            // A recycled row carries the holder stored above, so this cast holds as long as this
            // method is the only one that creates rows.
            holder = (ViewHolder) convertView.getTag();
        }
        //设置绑定的数据(Tag)
        holder.setTag(position);
        setView(position,holder);
        return convertView;
    }

    private void setView(int position, ViewHolder holder){
        // getItem indexes the list directly, so position must be below getCount.
        CrackCredit crackCredit = getItem(position);
        holder.tv_case_code.setText(crackCredit.getCase_code());
        holder.tv_court_name.setText(crackCredit.getCourt_name());
        holder.tv_reg_date.setText(crackCredit.getReg_date());
        holder.tv_publish_date.setText(crackCredit.getPublish_date());
        holder.tv_iname.setText(crackCredit.getIname());
        holder.tv_duty.setText(crackCredit.getDuty());
    }

    class ViewHolder {
        private Object tag;

        private TextView tv_case_code;
        private TextView tv_court_name;
        private TextView tv_reg_date;
        private TextView tv_publish_date;
        private TextView tv_iname;
        private TextView tv_duty;

        //初始化items里面的控件
        ViewHolder(View view){
            ButterKnife.bind(this, view);
            tv_case_code = view.findViewById(R.id.tv_case_code);
            tv_court_name = view.findViewById(R.id.tv_court_name);
            tv_reg_date = view.findViewById(R.id.tv_reg_date);
            tv_publish_date = view.findViewById(R.id.tv_publish_date);
            tv_iname = view.findViewById(R.id.tv_iname);
            tv_duty = view.findViewById(R.id.tv_duty);
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }
}
