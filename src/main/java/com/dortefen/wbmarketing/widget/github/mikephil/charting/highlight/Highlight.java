/*
 * An immutable key that names one value by x index and data set index. equalTo compares both
 * fields and returns false for null, which the tap toggling in ChartTouchListener relies on.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight;

/**
 * A highlighted value of a chart: the x index of the entry and the index of its data set.
 */
public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public boolean equalTo(Highlight h) {
        return h != null && h.xIndex == xIndex && h.dataSetIndex == dataSetIndex;
    }
}
