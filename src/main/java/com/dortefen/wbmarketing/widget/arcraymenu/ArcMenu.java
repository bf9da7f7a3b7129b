/*
 * Stacks the control button and its items at the bottom centre of a FrameLayout and fans the items
 * out by translation only, so their layout positions never move. The button toggles the expanded
 * state. A click on an item collapses the menu first and then runs the item's own listener.
 */
package com.dortefen.wbmarketing.widget.arcraymenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.wbmarketing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弧形菜单：点击中间的按钮，addItem 加入的子项在按钮上方呈扇形展开；点击子项执行其监听并收起
 */
public class ArcMenu extends FrameLayout {
    private final ImageView controlButton;
    private final List<View> items = new ArrayList<View>();
    private boolean expanded;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Expanded items are translated outside their laid-out bounds; turning off child clipping
        // keeps this layout from cutting them off.
        setClipChildren(false);
        controlButton = new ImageView(context);
        controlButton.setImageResource(R.drawable.arc_menu_control);
        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(controlButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        items.add(item);
        // Inserted just before the control button, which stays the last child and so is drawn on
        // top of the items.
        addView(item, getChildCount() - 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        // Radius of 90dp. With three items the angles are 45°, 90° and 135°, giving x offsets of
        // about -64dp, 0 and +64dp and y offsets of about -64dp, -90dp and -64dp.
        float radius = getResources().getDisplayMetrics().density * 90;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            View item = items.get(i);
            // 从左到右排成上方的半圆
            double angle = Math.PI * (i + 1) / (count + 1);
            item.setTranslationX(expand ? (float) (-radius * Math.cos(angle)) : 0);
            item.setTranslationY(expand ? (float) (-radius * Math.sin(angle)) : 0);
            item.setVisibility(expand ? VISIBLE : GONE);
        }
        controlButton.setRotation(expand ? 45 : 0);
    }
}
