/*
 * Wraps the single slice set in a list for the base class, and getDataSet returns it as index 0,
 * the data set index that selectSlice passes.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a pie chart: one x label per slice and the one data set of the slices.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    private static List<PieDataSet> toList(PieDataSet dataSet) {
        List<PieDataSet> list = new ArrayList<PieDataSet>();
        list.add(dataSet);
        return list;
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
