/*
 * Builds an entry whose value is the midpoint of a high and a low, keeping only the high; 10 and 4
 * give a value of 7.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

/**
 * An entry with the high and the low of one x index; its value is the middle of the two.
 */
public class CandleEntry extends Entry {

    private final float shadowHigh;

    public CandleEntry(int xIndex, float shadowH, float shadowL) {
        super((shadowH + shadowL) / 2f, xIndex);
        this.shadowHigh = shadowH;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
