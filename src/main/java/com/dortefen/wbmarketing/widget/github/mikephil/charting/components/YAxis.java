/*
 * Gives the y axis a fixed label count of 6 that no setter changes.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

/**
 * A y axis (left or right) with its value labels; its range starts at 0 unless values are
 * negative.
 */
public class YAxis extends AxisBase {

    private final int labelCount = 6;

    public int getLabelCount() {
        return labelCount;
    }
}
