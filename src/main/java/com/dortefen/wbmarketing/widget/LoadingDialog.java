/*
 * Shows a centred loading dialog with a message and a frame animation. create builds it and keeps
 * it in the static current, and setMessage and onWindowFocusChanged act on that kept dialog rather
 * than on this instance.
 */
package com.dortefen.wbmarketing.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;

public class LoadingDialog extends Dialog {
	private Context context = null;

	/**
	 * Holds only the most recently created dialog; each create call replaces it.
	 */
	private static LoadingDialog current = null;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingDialog create(Context context) {
		current = new LoadingDialog(context, R.style.CustomProgressDialog);
		current.setContentView(R.layout.customprogressdialog);
		current.getWindow().getAttributes().gravity = Gravity.CENTER;
		return current;
	}

	public LoadingDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) current.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return current;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (current == null) {
			return;
		}
		ImageView imageView = (ImageView) current.findViewById(R.id.loadingImageView);
		// The image's background must be an AnimationDrawable; it starts whenever window focus
		// changes.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
}
