/*
 * Callbacks that a chart's touch handlers make for each gesture; the start and end calls bracket a
 * touch and carry the last gesture.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Told of the touch gestures made on a chart.
 */
public interface OnChartGestureListener {

    /** A touch gesture starts (finger down). */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** A touch gesture ends (finger up or cancelled). */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /**
     * me is null when a pinch triggers the call, and is the tap event on a double-tap zoom.
     */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    void onChartTranslate(MotionEvent me, float dX, float dY);
}
