/*
 * Stores one series for the chart to read through IDataSet. The constructor holds the given entry
 * list and works out its lowest and highest value once, while the setters change colours and value
 * text. Text sizes are converted from dp through Utils when set, so Utils.init must already have
 * run for them to be in pixels.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.data;

import android.graphics.Color;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one series with its label, colours and value text.
 */
public abstract class BaseDataSet implements IDataSet {

    /**
     * The list passed in is held, not copied, and the min and max below are not updated if it
     * changes later.
     */
    protected List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = Utils.convertDpToPixel(17f);
    private int highLightColor = Color.rgb(255, 187, 115);
    private float yMin;
    private float yMax;

    public BaseDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        // Starting from the extreme floats lets the first entry set both bounds; an empty list
        // ends with both at 0.
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Entry e : this.entries) {
            yMin = Math.min(yMin, e.getVal());
            yMax = Math.max(yMax, e.getVal());
        }
        if (this.entries.isEmpty()) {
            yMin = 0f;
            yMax = 0f;
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public Entry getEntryForXIndex(int xIndex) {
        // Linear search that returns the first entry with that x index, so a duplicate x index
        // hides later entries.
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    /** One colour for the whole set. */
    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    /**
     * The list must not be empty: getColor reads element 0 and getColor(index) takes the index
     * modulo its size.
     */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        // Colours repeat over the entries: with 3 colours, index 4 gets colour 1.
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Size in dp; 0 hides the values. */
    public void setValueTextSize(float size) {
        valueTextSize = Utils.convertDpToPixel(size);
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }
}
