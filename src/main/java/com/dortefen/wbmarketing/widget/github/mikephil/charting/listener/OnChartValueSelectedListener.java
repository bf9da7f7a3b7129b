/*
 * Callbacks for selection changes, which receive the selected entry, its data set index and the
 * Highlight that names it.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.listener;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;

/**
 * Told when a value of the chart is selected (by a tap or by index) and when the selection ends.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
