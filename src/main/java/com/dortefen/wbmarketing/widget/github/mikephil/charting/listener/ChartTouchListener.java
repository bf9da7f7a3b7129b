/*
 * Base of the chart touch handlers. The GestureDetector calls back into this object, and each
 * callback stores the gesture in lastGesture and tells the chart's OnChartGestureListener if one
 * is set. Subclasses call startAction and endAction around a touch, so the listener sees its start
 * and the gesture it became. A single tap, when highlighting per tap is on, goes through
 * performHighlight, which toggles the chart's highlight.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.Chart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;

/**
 * Base of the touch handling of a chart: turns touches into gestures, tells the chart's
 * gesture listener, and highlights values.
 */
public abstract class ChartTouchListener<T extends Chart<?>> extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected final T chart;
    protected final GestureDetector gestureDetector;
    protected ChartGesture lastGesture = ChartGesture.NONE;
    /** The value highlighted by the last tap; tapping it again clears the highlight. */
    protected Highlight lastHighlighted;

    public ChartTouchListener(T chart) {
        this.chart = chart;
        // Passing this as the listener routes the detector's callbacks to the overrides here and
        // in subclasses.
        gestureDetector = new GestureDetector(chart.getContext(), this);
    }

    /** Highlights h as a tap does: the same value again, or null, clears the highlight. */
    public void performHighlight(Highlight h) {
        // Acts as a toggle: tapping value A highlights it, tapping A again clears it, and tapping
        // B moves the highlight to B.
        if (h == null || h.equalTo(lastHighlighted)) {
            chart.highlightValue(null, true);
            lastHighlighted = null;
        } else {
            chart.highlightValue(h, true);
            lastHighlighted = h;
        }
    }

    public void setLastHighlighted(Highlight h) {
        // Lets outside code keep this in step with the chart, so a tap on a value highlighted
        // elsewhere clears it.
        lastHighlighted = h;
    }

    protected void startAction(MotionEvent me) {
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartGestureStart(me, lastGesture);
        }
    }

    protected void endAction(MotionEvent me) {
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartGestureEnd(me, lastGesture);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        lastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        lastGesture = ChartGesture.FLING;
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /** Tells the gesture listener of a single tap and highlights the value under it. */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        lastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        if (chart.isHighlightPerTapEnabled()) {
            performHighlight(chart.getHighlightByTouchPoint(e.getX(), e.getY()));
        }
        // Returning true reports the tap as handled.
        return true;
    }
}
