/*
 * Builds line chart data from either a list of sets or a single set, wrapping the single one in a
 * new list for the base class.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a line chart: x labels and one or more line data sets.
 */
public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    private static List<ILineDataSet> toList(ILineDataSet dataSet) {
        List<ILineDataSet> list = new ArrayList<ILineDataSet>();
        // A null set becomes a null element, which the base class's null check does not catch.
        list.add(dataSet);
        return list;
    }
}
