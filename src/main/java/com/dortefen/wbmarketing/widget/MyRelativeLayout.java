/*
 * Main panel for DragLayout. Whenever the menu is not closed, it intercepts and consumes every
 * touch so its children get none, and a touch release closes the menu. When the menu is closed, it
 * behaves as a plain RelativeLayout.
 */
package com.dortefen.wbmarketing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

	/**
	 * Must be set before touches arrive, since both touch methods call it;
	 * DragLayout.onFinishInflate sets it.
	 */
	private DragLayout dragLayout;
	
	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragLayout.getStatus() != DragLayout.Status.Close ? true : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragLayout.getStatus() != DragLayout.Status.Close) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dragLayout.close();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	public void setDragLayout(DragLayout dragLayout){
		this.dragLayout = dragLayout;
	}
}
