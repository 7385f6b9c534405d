/*
 * Offers three text entries that each start a different record-list activity when tapped. initView
 * inflates the layout and looks up the three views, and setListener, which dereferences them, must
 * run after it. initData does nothing, and nothing is fetched here. A helper shows short messages
 * through one reused Toast.
 */
package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.base.fragment.BaseFragment;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.ApiDataListActivity;
import com.zaldafen.nfc.activity.FaceVerifyListActivity;
import com.zaldafen.nfc.activity.MainActivity;
import com.zaldafen.nfc.activity.SignListActivity;

public class RecordFragment extends BaseFragment {
    /**
     * Eager singleton returned by every getInstance call, so the same view fields are reused.
     */
    private static final RecordFragment instance = new RecordFragment();

    public static RecordFragment getInstance() {
        return instance;
    }

    private TextView tv_read_record;
    private TextView tv_api_record;
    private TextView tv_face_record;
    private Toast toast = null;

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.frag_record, null);
        // ButterKnife is bound with the activity as target and this view as source, yet the three
        // views below are still looked up by hand.
        ButterKnife.bind(activity, view);
        tv_read_record = view.findViewById(R.id.tv_read_record);
        tv_api_record = view.findViewById(R.id.tv_api_record);
        tv_face_record = view.findViewById(R.id.tv_face_record);
        return view;
    }

    @Override
    public void setListener() {
        tv_read_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SignListActivity.class);
                activity.startActivity(intent);
            }
        });
        tv_api_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ApiDataListActivity.class);
                activity.startActivity(intent);
            }
        });

        tv_face_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FaceVerifyListActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Keeps one Toast. The first call creates it with MainActivity.instance as its context; later
     * calls only change the text and show it again, so a quick second message updates the existing
     * toast instead of queueing a new one.
     */
    private void showToast(String s) {
        if (null == toast) {
            toast = Toast.makeText(MainActivity.instance, s, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(s);
            toast.show();
        }
    }


}
