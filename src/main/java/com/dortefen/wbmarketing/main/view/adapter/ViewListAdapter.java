/*
 * Pager adapter over a fixed list of views that are already built. instantiateItem adds the view
 * at a position to the ViewPager and returns that view as the page key, and destroyItem removes it
 * again. isViewFromObject compares by identity, which works because each key is the view itself.
 */
package com.dortefen.wbmarketing.main.view.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewListAdapter extends PagerAdapter {
    List<View> views;
    public ViewListAdapter(List<View> views){
        this.views=views;
    }

    @Override
    public Object instantiateItem(View container,int position) {
        ((ViewPager)container).addView(views.get(position),0);
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public int getCount() {
        return views.size();
    }
}
