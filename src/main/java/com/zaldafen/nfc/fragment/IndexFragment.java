package com.zaldafen.nfc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.fragment.BaseFragment;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.activity.ChooseFunctionActivity;

/**
 * Home tab: one entry for each screen that nothing else opens.
 */
public class IndexFragment extends BaseFragment {
    /**
     * Entry texts and the screens they open, in the order shown.
     */
    private static final String[] ENTRY_NAMES = {"功能菜单"};
    private static final Class<?>[] ENTRY_SCREENS = {ChooseFunctionActivity.class};

    private LinearLayout layout_entries;

    @Override
    public View initView() {
        View view = View.inflate(activity, R.layout.fragment_index, null);
        layout_entries = (LinearLayout) view.findViewById(R.id.layout_entries);
        return view;
    }

    @Override
    public void setListener() {
        for (int i = 0; i < ENTRY_NAMES.length; i++) {
            TextView entry = (TextView) View.inflate(activity, R.layout.item_index_entry, null);
            entry.setText(ENTRY_NAMES[i]);
            final Class<?> screen = ENTRY_SCREENS[i];
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, screen));
                }
            });
            layout_entries.addView(entry);
        }
    }
}
