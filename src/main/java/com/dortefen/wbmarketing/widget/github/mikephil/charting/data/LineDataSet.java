/*
 * Adds the line-drawing settings that a line chart reads through ILineDataSet on top of the shared
 * series state. Sizes are stored in pixels. The defaults and the width and gap setters convert
 * from dp with Utils, so a value passed in is in dp while the getters return pixels.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

import android.graphics.Color;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A series drawn as a line, with optional circles at the points, a filled area under it and
 * the lines that mark a highlighted point.
 */
public class LineDataSet extends BaseDataSet implements ILineDataSet {

    /**
     * These defaults are converted when the object is built, so they depend on Utils.init having
     * run first; before it they stay in dp.
     */
    private float lineWidth = Utils.convertDpToPixel(2.5f);
    private boolean drawCircles = true;
    private float circleRadius = Utils.convertDpToPixel(4f);
    private float cubicIntensity = 0f;
    private boolean drawFilled = false;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private boolean drawHighlightIndicators = true;
    private float highlightLineWidth = Utils.convertDpToPixel(0.5f);
    private float highlightLineSpace = 0f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Whether a small circle marks each point. */
    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    /** Makes the line a smooth cubic curve of this intensity (0.05 to 1; 0 is straight). */
    public void setCubicIntensity(float intensity) {
        // Clamped to 0..1: 1.5 becomes 1, and -0.2 becomes 0, which turns cubic drawing off.
        cubicIntensity = Math.max(0f, Math.min(1f, intensity));
    }

    @Override
    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    /** 0 to 255. */
    public void setFillAlpha(int alpha) {
        // Stored as given, with no clamping.
        fillAlpha = alpha;
    }

    @Override
    public int getFillAlpha() {
        return fillAlpha;
    }

    /** Whether a highlighted point is marked by a vertical and a horizontal line. */
    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }

    @Override
    public boolean isDrawHighlightIndicators() {
        return drawHighlightIndicators;
    }

    /** Width in dp. */
    public void setHighlightLineWidth(float width) {
        // At density 2, a width of 1 dp is stored as 2 px.
        highlightLineWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getHighlightLineWidth() {
        return highlightLineWidth;
    }

    /** Gap in dp between the dashes of the highlight lines; 0 draws them solid. */
    public void setHighlightLineSpace(float space) {
        // At density 3, 4 dp gives a 12 px gap; 0 stays 0 and keeps the lines solid.
        highlightLineSpace = Utils.convertDpToPixel(space);
    }

    @Override
    public float getHighlightLineSpace() {
        return highlightLineSpace;
    }
}
