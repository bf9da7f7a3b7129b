/*
 * Feeds every touch to a gesture detector for taps, double taps, long presses and flings, and,
 * when either axis can scale, to a scale detector for pinches; drags it tracks itself.
 * lastGesture, shared with the base class, records which gesture the touch became and decides
 * whether moves drag. Lifting at the end of a drag can post a step that keeps translating the
 * chart with decaying speed until the next touch down stops it.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.LineChart;

/**
 * Touch handling of a line chart: tap to highlight, drag to move the window (sliding on after
 * the lift when deceleration is on), pinch and double tap to zoom when zooming is on.
 */
public class BarLineChartTouchListener extends ChartTouchListener<LineChart> {

    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * Horizontal speed in pixels per second left over from the last drag, shared with
     * decelerationStep.
     */
    private float decelerationVelocity;
    private long decelerationLastTime;

    public BarLineChartTouchListener(LineChart chart) {
        super(chart);
        touchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return scale(detector);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tracker is obtained on the first event of a gesture and recycled in finish, so each
        // gesture measures its own speed.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        gestureDetector.onTouchEvent(event);
        if (chart.isScaleXEnabled() || chart.isScaleYEnabled()) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Zeroing the speed stops a running deceleration: its next step moves by 0 and
                // does not repost.
                decelerationVelocity = 0f;
                lastGesture = ChartGesture.NONE;
                startAction(event);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || lastGesture == ChartGesture.PINCH_ZOOM) {
                    break;
                }
                // A drag starts only when the horizontal distance from the down point passes the
                // touch slop and beats the vertical distance. With a slop of 8, a move of 12
                // across and 5 down drags, while 12 across and 20 down does not, leaving a
                // vertical scroll to the parent.
                if (lastGesture != ChartGesture.DRAG && Math.abs(event.getX() - downX) > touchSlop
                        && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    lastGesture = ChartGesture.DRAG;
                    disallowParentIntercept(true);
                }
                if (lastGesture == ChartGesture.DRAG && chart.isDragEnabled()) {
                    drag(event, event.getX() - lastX, event.getY() - lastY);
                }
                // Saved on every move, not only while dragging, so each drag delta is measured
                // from the previous event.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (lastGesture == ChartGesture.DRAG && chart.isDragEnabled() && chart.isDragDecelerationEnabled()) {
                    // A unit of 1000 gives the velocity in pixels per second; only the x part is
                    // used, since deceleration moves only horizontally.
                    velocityTracker.computeCurrentVelocity(1000);
                    decelerationVelocity = velocityTracker.getXVelocity();
                    decelerationLastTime = System.currentTimeMillis();
                    chart.postOnAnimation(decelerationStep);
                }
                finish(event);
                break;
            // A cancelled gesture never decelerates.
            case MotionEvent.ACTION_CANCEL:
                finish(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void finish(MotionEvent event) {
        disallowParentIntercept(false);
        endAction(event);
        velocityTracker.recycle();
        velocityTracker = null;
    }

    private void drag(MotionEvent event, float dx, float dy) {
        if (!chart.isScaleYEnabled()) {
            // Vertical movement is dropped unless the y axis can scale.
            dy = 0f;
        }
        chart.translate(dx, dy);
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartTranslate(event, dx, dy);
        }
    }

    private boolean scale(ScaleGestureDetector detector) {
        lastGesture = ChartGesture.PINCH_ZOOM;
        disallowParentIntercept(true);
        float fx = 1f;
        float fy = 1f;
        // The axis whose span changed more leads: a change of 30 px across and 10 px up scales
        // only x, unless pinch zoom is on, which scales every enabled axis.
        boolean xDirection = Math.abs(detector.getCurrentSpanX() - detector.getPreviousSpanX())
                >= Math.abs(detector.getCurrentSpanY() - detector.getPreviousSpanY());
        if (chart.isScaleXEnabled() && (chart.isPinchZoomEnabled() || xDirection)) {
            fx = detector.getScaleFactor();
        }
        if (chart.isScaleYEnabled() && (chart.isPinchZoomEnabled() || !xDirection)) {
            fy = detector.getScaleFactor();
        }
        chart.zoom(fx, fy, detector.getFocusX(), detector.getFocusY());
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            // The listener receives null for the event when a pinch scales the chart.
            l.onChartScale(null, fx, fy);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        lastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = chart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        if (chart.isDoubleTapToZoomEnabled() && (chart.isScaleXEnabled() || chart.isScaleYEnabled())) {
            // Each double tap zooms the enabled axes by 1.4 around the tap point.
            float fx = chart.isScaleXEnabled() ? 1.4f : 1f;
            float fy = chart.isScaleYEnabled() ? 1.4f : 1f;
            chart.zoom(fx, fy, e.getX(), e.getY());
            if (l != null) {
                l.onChartScale(e, fx, fy);
            }
        }
        return super.onDoubleTap(e);
    }

    private final Runnable decelerationStep = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Speed decays by a tenth per frame whatever the frame length, while the distance uses
            // the real elapsed time: 1000 px/s and 16 ms give 900 px/s and 14.4 px. Starting from
            // 1000 px/s, it takes 44 frames to fall below 10.
            decelerationVelocity *= 0.9f;
            float dx = decelerationVelocity * (now - decelerationLastTime) / 1000f;
            decelerationLastTime = now;
            chart.translate(dx, 0f);
            if (Math.abs(decelerationVelocity) >= 10f) {
                chart.postOnAnimation(this);
            } else {
                decelerationVelocity = 0f;
            }
        }
    };

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = chart.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
