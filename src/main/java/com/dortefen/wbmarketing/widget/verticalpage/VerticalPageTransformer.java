/*
 * A PageTransformer that cancels ViewPager's horizontal offset for each page and applies the same
 * offset vertically.
 */
package com.dortefen.wbmarketing.widget.verticalpage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Places the pages of a VerticalViewPager one below the other: the horizontal slide of the
 * ViewPager is undone and turned into a vertical one.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Pages more than one page away are hidden.
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else {
            view.setAlpha(1f);
            // ViewPager has already shifted the page by its width times position. Moving it back
            // by that amount and down by its height times position stacks pages vertically, so
            // position 1 sits one full height below.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }
}
