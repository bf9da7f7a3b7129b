package com.dortefen.wbmarketing.crm.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar with a back image on the left and a centred title. When immersive, it reaches up
 * under a transparent status bar and keeps its content below it.
 */
public class TitleBar extends RelativeLayout {
    private static final int BAR_HEIGHT_DP = 48;

    private final ImageView mLeftView;
    private final TextView mTitleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp rounded to pixels, e.g. 48 * 2.75 + 0.5 = 132.5, truncated to 132 px at density
        // 2.75.
        int barHeight = dpToPx(BAR_HEIGHT_DP);

        mLeftView = new ImageView(context);
        mLeftView.setScaleType(ImageView.ScaleType.CENTER);
        // 12 dp on each side widens the touch area of the back image around its centred picture.
        mLeftView.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftView, leftParams);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        // Centred on the parent, not on the space right of the image, so the title stays centred
        // on screen whatever the image width.
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(mTitleView, titleParams);
    }

    /**
     * Immersive adds the status bar's height as top padding, so the bar's colour shows behind the
     * status bar and its content stays below it.
     */
    public void setImmersive(boolean immersive) {
        // Turning it off sets top padding to 0, replacing any earlier top padding, not only the
        // status bar height.
        setPadding(getPaddingLeft(), immersive ? getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    public void setLeftImageResource(int resId) {
        mLeftView.setImageResource(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    private int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name; returns 0 when the lookup
        // finds nothing, which leaves the bar unpadded.
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
