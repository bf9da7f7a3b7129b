/*
 * Passes every touch to the gesture detector so that taps select slices. When rotation is on, it
 * also tracks the finger's angle around the pie and, once the turn passes a small threshold,
 * rotates the chart to follow it. startAngle, set on touch down, holds the finger's angle relative
 * to the current rotation.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.PieChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;

/**
 * Touch handling of a pie chart: a tap selects the slice under it (again: unselects), a drag
 * turns the pie when rotation is on; selectSlice selects a slice by its index as a tap does.
 */
public class PieRadarChartTouchListener extends ChartTouchListener<PieChart> {

    private float startAngle;

    public PieRadarChartTouchListener(PieChart chart) {
        super(chart);
    }

    /** Selects the slice at this index as a tap on it would, telling the value-selected listener. */
    public void selectSlice(int index) {
        // Data set index 0 is the pie's only set, and the slice index is used as the x index.
        performHighlight(new Highlight(index, 0));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // With rotation off, only the gesture start and end are reported.
        if (!chart.isRotationEnabled()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastGesture = ChartGesture.NONE;
                startAction(event);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                endAction(event);
            }
            return true;
        }
        float angle = chart.getAngleForPoint(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastGesture = ChartGesture.NONE;
                startAction(event);
                // Keeping the finger's offset from the rotation lets the pie turn without jumping:
                // a touch down at 50 with rotation 20 stores 30.
                startAngle = angle - chart.getRotationAngle();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastGesture != ChartGesture.ROTATE
                        && Math.abs(angle - chart.getRotationAngle() - startAngle) > 3f) {
                    lastGesture = ChartGesture.ROTATE;
                    if (chart.getParent() != null) {
                        chart.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (lastGesture == ChartGesture.ROTATE) {
                    chart.setRotationAngle(angle - startAngle);
                    chart.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (chart.getParent() != null) {
                    chart.getParent().requestDisallowInterceptTouchEvent(false);
                }
                endAction(event);
                break;
            default:
                break;
        }
        return true;
    }
}
