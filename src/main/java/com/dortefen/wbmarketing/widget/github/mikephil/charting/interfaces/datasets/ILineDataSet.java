/*
 * Extends the series view with what a line chart needs to draw: line width, point circles, curve
 * intensity, fill and highlight lines, with sizes in pixels in LineDataSet.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets;

/**
 * What a line chart reads of a data set.
 */
public interface ILineDataSet extends IDataSet {

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    /** 0 draws straight segments; above 0 the line is a cubic curve of this intensity. */
    float getCubicIntensity();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawHighlightIndicators();

    float getHighlightLineWidth();

    /** Gap between the dashes of the highlight line in pixels; 0 draws it solid. */
    float getHighlightLineSpace();
}
