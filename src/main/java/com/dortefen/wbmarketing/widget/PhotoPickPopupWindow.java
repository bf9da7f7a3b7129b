/*
 * Full-screen popup with camera, photo and cancel buttons. The camera and photo buttons forward to
 * the caller's listener, and those clicks do not dismiss the window here. Cancel, or a tap above
 * the ll_popup area, dismisses the window. The popup is focusable and draws a ColorDrawable behind
 * its content.
 */
package com.dortefen.wbmarketing.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dortefen.wbmarketing.R;

/**
 * 底部popwindow
 */
public class PhotoPickPopupWindow extends PopupWindow {

	private View contentView;
	private Button photoButton, cameraButton, cancelButton;

	public PhotoPickPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent; the popup's size comes from setWidth and
		// setHeight below.
		contentView = inflater.inflate(R.layout.item_popupwindows, null);
		// 三个按钮
		cameraButton = (Button) contentView.findViewById(R.id.item_popupwindows_camera);
		cancelButton = (Button) contentView.findViewById(R.id.item_popupwindows_cancel);
		photoButton = (Button) contentView.findViewById(R.id.item_popupwindows_Photo);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cameraButton.setOnClickListener(itemsOnClick);
		photoButton.setOnClickListener(itemsOnClick);
		setContentView(contentView);
		// 设置宽度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹框可获取焦点
		setFocusable(true);
		// 设置弹框活动时的背景颜色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		// 点击ll_popup上方区域时关闭弹框
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The sheet's top is read on each touch, in the same content-view coordinates as
				// event.getY(), so it follows layout changes.
				int popupTop = contentView.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < popupTop) {
						dismiss();
					}
				}
				// Every touch is consumed, so touches at or below the sheet's top that miss a
				// button do nothing.
				return true;
			}
		});

	}

}
