/*
 * Holds styling shared by axes: whether the axis line is drawn, grid and axis line colours, grid
 * line width, and an optional dash effect for grid lines. Only the axis line flag and the dash
 * effect can be set here; the colours and width keep their defaults of gray and 1.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

/**
 * What both axes have: grid lines (solid or dashed), the axis line and the labels.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private float gridLineWidth = 1f;
    /**
     * Null means the grid lines are solid.
     */
    private DashPathEffect gridDashPathEffect = null;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /** Draws the grid lines dashed: dashes of lineLength dp, gaps of spaceLength dp. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        // Lengths are converted from dp to pixels, so 10 and 5 at density 2 become a 20px dash and
        // a 10px gap; phase is passed through unconverted.
        gridDashPathEffect = new DashPathEffect(new float[] {
                Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength) }, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }
}
