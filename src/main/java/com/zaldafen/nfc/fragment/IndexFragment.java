/*
 * Builds the home tab's entry list from three parallel arrays: each index pairs a label, a target
 * Activity and a type code. initView inflates the container, and setListener then adds one
 * TextView per entry with a click handler that starts its Activity. The type code is added as the
 * "type" extra only when it is non-zero, which is how one VerifyActivity serves four entries.
 */
package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.fragment.BaseFragment;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.ChooseFunctionActivity;
import com.zaldafen.nfc.activity.CreditVerifyActivity;
import com.zaldafen.nfc.activity.IDNameFaceActivity;
import com.zaldafen.nfc.activity.NewNFCActivity;
import com.zaldafen.nfc.activity.NewNFC3Activity;
import com.zaldafen.nfc.activity.OcrActivity;
import com.zaldafen.nfc.activity.TestNFC;
import com.zaldafen.nfc.activity.VerifyActivity;

/**
 * Home tab: one entry for each screen that nothing else opens.
 */
public class IndexFragment extends BaseFragment {
    /**
     * Entry texts, the screens they open and the "type" extra each gets (0: none), in the order shown.
     */
    private static final String[] ENTRY_NAMES = {"功能菜单", "Ocr身份证", "人员二要素", "手机三要素", "卡号四要素", "无证查询", "征信查询", "身份证姓名人脸", "NFC读卡", "NFC读卡测试", "NFC3读卡"};
    /**
     * Must line up index by index with ENTRY_NAMES; an array shorter than ENTRY_NAMES throws
     * ArrayIndexOutOfBoundsException in setListener.
     */
    private static final Class<?>[] ENTRY_SCREENS = {ChooseFunctionActivity.class, OcrActivity.class, VerifyActivity.class, VerifyActivity.class, VerifyActivity.class, VerifyActivity.class, CreditVerifyActivity.class, IDNameFaceActivity.class, NewNFCActivity.class, TestNFC.class, NewNFC3Activity.class};
    /**
     * For example, index 3 (手机三要素) starts VerifyActivity with type 2, and index 0 starts
     * ChooseFunctionActivity with no extra.
     */
    private static final int[] ENTRY_TYPES = {0, 0, 1, 2, 3, 4, 0, 0, 0, 0, 0};

    /**
     * Set in initView and filled in setListener, so initView has to run first.
     */
    private LinearLayout layout_entries;

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.fragment_index, null);
        layout_entries = view.findViewById(R.id.layout_entries);
        return view;
    }

    @Override
    public void setListener() {
        // Each call appends the full set of entries, so calling this twice on the same view would
        // show every entry twice.
        for (int i = 0; i < ENTRY_NAMES.length; i++) {
            TextView entry = (TextView) View.inflate(activity, R.layout.item_index_entry, null);
            entry.setText(ENTRY_NAMES[i]);
            // These are copied into final locals so that each anonymous listener keeps its own
            // screen and type, not the loop's last values.
            final Class<?> screen = ENTRY_SCREENS[i];
            final int type = ENTRY_TYPES[i];
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, screen);
                    activity.startActivity(type == 0 ? intent : intent.putExtra("type", type));
                }
            });
            layout_entries.addView(entry);
        }
    }
}
