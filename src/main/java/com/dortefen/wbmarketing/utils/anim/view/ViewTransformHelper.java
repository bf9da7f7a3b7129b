/*
 * Static wrappers that set a view's scale, horizontal offset or opacity directly, with no
 * animation.
 */
package com.dortefen.wbmarketing.utils.anim.view;

import android.view.View;

/**
 * 视图缩放、平移、透明度的设置
 */
public class ViewTransformHelper {

    /**
     * 1 is the natural size.
     */
    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
