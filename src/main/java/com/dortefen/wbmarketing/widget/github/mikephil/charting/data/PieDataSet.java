/*
 * Adds the slice gap and the selection shift to the shared series state, both taken in dp and
 * stored in pixels through Utils, along with a sum of the slice values.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * The slices of a pie chart: one entry each, with the space between slices and how far a
 * selected slice moves out.
 */
public class PieDataSet extends BaseDataSet {

    private float sliceSpace = 0f;
    private float selectionShift = Utils.convertDpToPixel(18f);

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Space between the slices in dp (0 to 20). */
    public void setSliceSpace(float spaceDp) {
        // The dp value is clamped before conversion: 25 becomes 20 dp, which is 40 px at density
        // 2.
        sliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, spaceDp)));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a selected slice moves out from the centre, in dp. */
    public void setSelectionShift(float shiftDp) {
        selectionShift = Utils.convertDpToPixel(shiftDp);
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /** Sum of the values of all slices. */
    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : entries) {
            // Absolute values are summed, so entries 3 and -2 give 5.
            sum += Math.abs(e.getVal());
        }
        return sum;
    }
}
