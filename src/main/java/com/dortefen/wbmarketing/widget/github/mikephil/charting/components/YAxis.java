package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

/**
 * A y axis (left or right) with its value labels; its range starts at 0 unless values are
 * negative.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    private int labelCount = 6;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public int getLabelCount() {
        return labelCount;
    }
}
