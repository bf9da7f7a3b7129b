package com.dortefen.wbmarketing.main.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.u;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends u {

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public FragmentListAdapter(r fm,List<Fragment> list) {
        super(fm);
        fragments=list;
    }

    /**
     * The position must be below the list size, or get throws.
     */
    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
