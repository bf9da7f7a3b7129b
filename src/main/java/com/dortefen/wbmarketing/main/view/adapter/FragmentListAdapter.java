/*
 * Pager adapter that serves fragments by position from a list supplied by the caller. The
 * constructor replaces the default empty list with the caller's list, so getItem and getCount read
 * that same list object.
 */
package com.dortefen.wbmarketing.main.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    public FragmentListAdapter(FragmentManager fm,List<Fragment> list) {
        super(fm);
        fragments=list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
