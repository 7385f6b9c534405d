/*
 * Builds the order screen as a ViewPager of three fragments with a RadioGroup of tabs above it.
 * Two listeners keep the pager and the tabs in step: checking a tab moves the pager, and swiping a
 * page checks the matching tab. Both depend on the RadioGroup's child order being the same as the
 * fragment list order.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.base.activity.BaseActivity;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.MainFragmentPagerAdapter;
import com.zaldafen.nfc.fragment.OrderCancelFragment;
import com.zaldafen.nfc.fragment.OrderFinishFragment;
import com.zaldafen.nfc.fragment.OrderNotPayFragment;

import java.util.ArrayList;

/**
 * The account's orders in three tabs: unpaid, finished and cancelled.
 */
public class OrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setLeft1Visibility(true);
        setTitleText("我的订单");
        // The list order sets the page index, and the radio buttons must appear in the same order:
        // 0 unpaid, 1 finished, 2 cancelled.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(OrderNotPayFragment.getInstance());
        fragmentList.add(OrderFinishFragment.getInstance());
        fragmentList.add(OrderCancelFragment.getInstance());
        final ViewPager vp_order = findViewById(R.id.vp_order);
        final RadioGroup rg_order = findViewById(R.id.rg_order);
        vp_order.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // A limit of 2 keeps both neighbours alive. With three pages, all of them stay created
        // whichever one is shown.
        vp_order.setOffscreenPageLimit(2);
        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is turned into the button's child index, which is used as the
                // page number. For example, checking the third button selects page 2, the
                // cancelled list.
                vp_order.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        vp_order.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // The page number is used as a child index and cast to RadioButton, so every child of
            // rg_order up to the last page must be a RadioButton.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_order.getChildAt(position)).setChecked(true);
            }
        });
    }
}
