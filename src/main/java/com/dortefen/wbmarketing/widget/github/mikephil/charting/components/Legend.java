/*
 * Adds the legend's form shape and form size to the shared text settings; the form size is stored
 * in pixels.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.components;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

/**
 * The legend under a chart: one form in the set's colour and the set's label per data set.
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = Utils.convertDpToPixel(8f);

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /** Size of the form in dp. */
    public void setFormSize(float size) {
        // Converted from dp to pixels, but not clamped the way text size is.
        formSize = Utils.convertDpToPixel(size);
    }

    public float getFormSize() {
        return formSize;
    }
}
