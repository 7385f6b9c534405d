/*
 * Shows a list of messages fetched from the server and opens a customer-service chat screen when
 * the chat row is tapped. initView inflates the layout and finds the list and chat views. initData
 * then builds the adapter over the shared data list and starts the fetch, so it needs initView to
 * have run first. The network callback appends the parsed Msg objects to that same list and tells
 * the adapter to redraw. The chat handler reads the current user, packs their fields into a string
 * map and hands it to the chat SDK's intent builder.
 */
package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.base.BaseInfo;
import com.base.fragment.BaseFragment;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.MsgListAdapter;
import com.zaldafen.nfc.model.Msg;
import com.zaldafen.nfc.model.User;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.util.MQGlideImageLoader4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class MsgFragment extends BaseFragment {
    /**
     * One eagerly created instance that every getInstance call returns, so its fields and views
     * outlive any single display of the fragment.
     */
    private static final MsgFragment instance = new MsgFragment();

    public static MsgFragment getInstance() {
        return instance;
    }

    private ListView lv_msg_list;
    private View layout_chat;
    private MsgListAdapter adapter;
    /**
     * Backing rows for adapter; getMsgList adds to this list in place and then notifies the
     * adapter that was built over it.
     */
    private List<Msg> data;
    private Toast toast = null;
    private boolean isOverdueTime = false;

    @Override
    public void initData() {
        // The list must exist before the adapter is built around it and before getMsgList can add
        // to it.
        data = new ArrayList<>();
        adapter=new MsgListAdapter(activity,data);
        lv_msg_list.setAdapter(adapter);
        getMsgList();
    }

    @Override
    public View initView() {
        View v = View.inflate(activity, R.layout.fragment_msg_list, null);
        lv_msg_list=v.findViewById(R.id.lv_msg_list);
        layout_chat=v.findViewById(R.id.layout_chat);
        return v;
    }

    @Override
    public void setListener() {
        lv_msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        layout_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User u = BaseInfo.getMe();
                // Registers a Glide-based image loader with the chat SDK on each tap, before the
                // chat screen is built and opened.
                MQImage.setImageLoader(new MQGlideImageLoader4());
                HashMap<String, String> idInfo = new HashMap<>();
                LogUtil.e("name==" + u.getName());
                // Each value is prefixed with "" so that a null field becomes the text "null"
                // instead of a null map value; for example, a user with no phone sends tel as the
                // string "null".
                idInfo.put("name1", "" + u.getName());
                idInfo.put("gender", "" + u.getGender());
                idInfo.put("tel", "" + u.getPhone());
                idInfo.put("code", "" + u.getPersoncode());

                // 跳转对话界面
                Intent intent = new MQIntentBuilder(activity).setClientInfo(idInfo).build();
                startActivity(intent);
            }
        });
    }

    private void getMsgList(){
        NetHelper.getInstance().getMsgList(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // fastjson turns the text of the reply's data array into Msg objects, which are
                // appended after any rows the list already holds.
                List<Msg> list = JSON.parseArray(responseInfo.getDataArr().toString(),Msg.class);
                data.addAll(list);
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
