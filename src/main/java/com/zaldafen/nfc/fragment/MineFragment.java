package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseInfo;
import com.base.fragment.BaseFragment;
import com.base.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.SettingActivity;
import com.zaldafen.nfc.activity.TestNFC;
import com.zaldafen.nfc.model.User;

/**
 * Mine tab: the logged-in user's head image, name and phone (a tap opens TestNFC to set the user's
 * info from their ID card), and the way to settings.
 */
public class MineFragment extends BaseFragment {
    /**
     * One shared instance. Every getInstance caller gets the same fragment and the views from its
     * latest initView.
     */
    private static final MineFragment instance = new MineFragment();

    public static MineFragment getInstance() {
        return instance;
    }

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_phone;

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.fragment_mine, null);
        iv_head = view.findViewById(R.id.iv_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_phone = view.findViewById(R.id.tv_phone);
        view.findViewById(R.id.layout_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, TestNFC.class).putExtra("set_userInfo", true));
            }
        });
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SettingActivity.class));
            }
        });
        return view;
    }

    @Override
    public void initData() {
        setHeadImg();
    }

    /**
     * Shows the stored user; the head image falls back to the placeholder when there is none.
     */
    public void setHeadImg() {
        // Can be called from outside before initView has run. The views are then null and nothing
        // is shown.
        if (iv_head == null) {
            return;
        }
        User me = BaseInfo.getMe();
        tv_name.setText(me.getName());
        tv_phone.setText(me.getPhone());
        // A null or empty head_img shows the placeholder. Otherwise Glide loads the image tied to
        // this fragment's lifecycle.
        if (BaseUtils.isEmptyString(me.getHead_img())) {
            iv_head.setImageResource(R.mipmap.icon_head_default);
        } else {
            Glide.with(this).load(me.getHead_img()).into(iv_head);
        }
    }
}
