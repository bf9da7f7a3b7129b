/*
 * Shared base of the chart data. It owns the x labels and data sets, combines the sets' bounds,
 * and resolves a Highlight to its entry through the set's x-index lookup.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The x labels of a chart and its data sets; the entries are placed by their index in the
 * label list.
 */
public abstract class ChartData<T extends IDataSet> {

    protected List<String> xVals;
    protected List<T> dataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        // Null lists become empty ones, so the getters below never see null.
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public T getDataSetByIndex(int index) {
        // Out-of-range indexes give null instead of throwing, which getEntryForHighlight relies
        // on.
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            min = Math.min(min, set.getYMin());
        }
        // An empty chart reports 0. An empty set also reports bounds of 0, so it pulls the range
        // to include 0: sets of 5 to 9 plus an empty one give a minimum of 0.
        return dataSets.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            max = Math.max(max, set.getYMax());
        }
        return dataSets.isEmpty() ? 0f : max;
    }

    /** The entry that the highlight names, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }
}
