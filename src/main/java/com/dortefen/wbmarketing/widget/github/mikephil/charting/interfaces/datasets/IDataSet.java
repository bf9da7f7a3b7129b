/*
 * The read-only view of a series that ChartData and the charts use: entries by position or by x
 * index, value bounds, colours and value text settings.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;

/**
 * What a chart reads of any data set.
 */
public interface IDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The entry at this x index, or null when the set has none there. */
    Entry getEntryForXIndex(int xIndex);

    /**
     * The lowest value over the entries; BaseDataSet returns 0 for an empty set.
     */
    float getYMin();

    float getYMax();

    /** The first colour of the set. */
    int getColor();

    /** The colour of the entry at this position (the colours repeat). */
    int getColor(int index);

    int getValueTextColor();

    /** Size of the value texts in pixels; 0 draws no values. */
    float getValueTextSize();

    int getHighLightColor();
}
