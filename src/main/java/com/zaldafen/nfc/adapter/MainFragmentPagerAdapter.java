/*
 * Supplies the ViewPager with its pages from a fixed fragment list, where page n is the list's
 * entry at index n.
 */
package com.zaldafen.nfc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's tab pages, in list order.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragmentList;

    public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        // The caller's list is kept as it is, not copied, so changing it later changes the pages.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page whose fragment is not already in the
        // FragmentManager, so the list entry is used only the first time a page is created.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
