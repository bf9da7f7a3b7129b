/*
 * Holds the state every chart part shares: an enabled flag, plus a text colour and a text size,
 * with the size stored in pixels.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

import android.graphics.Color;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

/**
 * What every chart component has: whether it is drawn, and the colour and size of its text.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = Utils.convertDpToPixel(10f);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        // Clamped in dp before conversion, so 30 becomes 24dp. The getter returns pixels, so on
        // densities other than 1 the value read back differs from the one set.
        textSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }

    public float getTextSize() {
        return textSize;
    }
}
