/*
 * A ViewPager subclass that turns vertical swipes into the horizontal ones ViewPager handles. It
 * rescales each touch's y onto the x axis and x onto the y axis before passing the event to the
 * superclass. VerticalPageTransformer supplies the matching layout, and the scanScroll flag gates
 * both touch hooks.
 */
package com.dortefen.wbmarketing.widget.verticalpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that pages up and down: touches are handed on with x and y swapped (the pages are
 * placed by VerticalPageTransformer). setScanScroll(false) switches swiping off.
 */
public class VerticalViewPager extends ViewPager {

    private boolean scanScroll = true;

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a vertical swipe turns the page. */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    /**
     * Mutates the event in place: y as a fraction of the height becomes x at the same fraction of
     * the width, and the reverse. On a 400x800 view, (100, 600) becomes (300, 200), and a second
     * call restores (100, 600).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A zero width or height would divide by zero in swapXY. When scrolling is disabled,
        // returning false leaves the touch to the children.
        if (!scanScroll || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object goes on to the children when not intercepted, so it is swapped
        // back first.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scanScroll || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
