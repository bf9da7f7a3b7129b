/*
 * Supplies a marker that the chart paints itself at a highlighted value. The constructor inflates
 * and sizes it once. Then, for each highlight, refreshContent fills it and draw paints it shifted
 * by the subclass offsets.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;

/**
 * A view drawn by the chart at a highlighted value. The subclass fills it in refreshContent and
 * places it with the two offsets.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs let the content take its natural size, and layout gives it bounds at
        // 0,0, so it can paint on a canvas without a parent's layout pass.
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    /** Called before each drawing at a highlighted value; fills the view for that entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift in pixels from the value's position to the view's left edge. */
    public abstract int getXOffset(float xpos);

    /** Vertical shift in pixels from the value's position to the view's top edge. */
    public abstract int getYOffset(float ypos);

    /** Draws the view at the value's position moved by the offsets. */
    public void draw(Canvas canvas, float posx, float posy) {
        // Each offset method receives the position before any shift is applied.
        posx += getXOffset(posx);
        posy += getYOffset(posy);
        canvas.translate(posx, posy);
        draw(canvas);
        // Translating back restores the canvas for whatever the chart draws after the marker.
        canvas.translate(-posx, -posy);
    }
}
