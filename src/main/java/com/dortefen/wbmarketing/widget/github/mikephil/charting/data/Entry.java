/*
 * An immutable pair of a value and an x index, which the data sets search and the charts plot.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

/**
 * One value of a chart, at the position xIndex of the x-label list.
 */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
