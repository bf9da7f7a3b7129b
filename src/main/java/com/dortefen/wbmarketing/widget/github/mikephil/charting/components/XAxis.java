/*
 * Holds the x axis settings that the chart reads: which edge the labels go on (TOP unless set) and
 * how many labels to skip.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

/**
 * The x axis: the labels of the x indexes, above or below the chart.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Draws every (count + 1)th label; 0 draws them all. Without it the count fits the width. */
    public void setLabelsToSkip(int count) {
        // Negative counts become 0, so once a count is set the automatic mode (-1) cannot be
        // restored here; -3 draws every label.
        labelsToSkip = Math.max(0, count);
    }

    /** The skip count set, or -1 when it is worked out from the label widths. */
    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
