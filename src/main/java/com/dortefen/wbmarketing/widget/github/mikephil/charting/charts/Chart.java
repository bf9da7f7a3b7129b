/*
 * Holds the state the charts share and runs one draw pass. With no data onDraw shows the no-data
 * text; otherwise it asks the subclass for the content rectangle, the chart, the legend items and
 * the marker position, and paints the legend, the description and the marker view around them.
 * Subclasses set mChartTouchListener, which only receives touches once data is set. Highlights
 * pass through highlightValue, which checks them against the data and tells the selection
 * listener. The animations only move phaseX and phaseY from 0 to 1 and redraw; subclasses scale
 * what they draw by these phases.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.Legend;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.MarkerView;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.ChartData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.ChartTouchListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartGestureListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Base of the charts: data, description, legend, marker, the highlighted value, the touch
 * listener with its two callbacks, and the x/y animation phases.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    /**
     * Null until setData; onDraw and onTouchEvent treat null as no data.
     */
    protected T mData;
    protected ChartTouchListener<?> mChartTouchListener;
    protected Legend legend;
    protected MarkerView markerView;
    /**
     * The highlight shown. It is kept only when the data has an entry for it, and it is reset
     * whenever the data is set or cleared.
     */
    protected Highlight highlighted;
    /**
     * Content rectangle, rewritten by the subclass in calculateOffsets; values are mapped into it
     * when drawing.
     */
    protected final RectF content = new RectF();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Animation phases in 0..1; a phase of 1 draws everything.
     */
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean highlightPerTapEnabled = true;
    private boolean touchEnabled = true;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, before a subclass's own field initializers, so an override must
     * not rely on its fields being initialized yet.
     */
    protected void init() {
        // A ViewGroup skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        // Utils gets the context before any of its conversions below run.
        Utils.init(getContext());
        legend = new Legend();
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /** Sets the data and works out the ranges; clears the highlight. */
    public void setData(T data) {
        mData = data;
        highlighted = null;
        if (mChartTouchListener != null) {
            // The touch listener's own record of the last highlight is cleared too, so it cannot
            // refer to the old data.
            mChartTouchListener.setLastHighlighted(null);
        }
        notifyDataSetChanged();
    }

    /** Works out the ranges of the data again (after the data changed) and redraws. */
    public abstract void notifyDataSetChanged();

    /** Removes the data and the highlight and redraws: the chart shows its no-data text. */
    public void clear() {
        mData = null;
        highlighted = null;
        if (mChartTouchListener != null) {
            mChartTouchListener.setLastHighlighted(null);
        }
        invalidate();
    }

    public void setDescription(String desc) {
        // Null is stored as the empty string, which onDraw treats as no description.
        description = desc == null ? "" : desc;
    }

    /** A second line shown under the no-data text. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    /** The chart's touch listener (the pie chart's one also selects slices by index). */
    public ChartTouchListener<?> getmChartTouchListener() {
        return mChartTouchListener;
    }

    /** The value at this touch position, or null when there is none. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    /**
     * Highlights h (null clears the highlight; so does a value that the data lacks) and redraws;
     * with callListener the value-selected listener is told.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        // A highlight that the data has no entry for is dropped, so the listener hears
        // onNothingSelected instead.
        Entry e = (h == null || mData == null) ? null : mData.getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    /** Draws the data from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        animatePhase(true, durationMillis);
    }

    /** Draws the values growing from the bottom over durationMillis. */
    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Each call starts its own animator, so the two axes animate at the same time, each with
        // its own duration.
        animateX(durationMillisX);
        animateY(durationMillisY);
    }

    private void animatePhase(final boolean x, int duration) {
        // Each animator runs its phase from 0 to 1 and leaves it at 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to other views.
        if (mChartTouchListener == null || mData == null || !touchEnabled) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content rectangle is recomputed for the new size.
        calculateOffsets();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is laid out to fill the whole chart.
            getChildAt(i).layout(l, t, r, b);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            float y = getHeight() / 2f;
            canvas.drawText(noDataText, getWidth() / 2f, y, infoPaint);
            if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
                // The second line sits 1.5 text sizes below the first: with 12dp text it is 18dp
                // lower.
                canvas.drawText(noDataTextDescription, getWidth() / 2f,
                        y + infoPaint.getTextSize() * 1.5f, infoPaint);
            }
            return;
        }
        // Offsets are recomputed on every draw, so changes to axes, legend or labels since the
        // last size change take effect.
        calculateOffsets();
        drawChart(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        if (description.length() > 0) {
            textPaint.setTextSize(Utils.convertDpToPixel(9f));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - Utils.convertDpToPixel(10f),
                    getHeight() - Utils.convertDpToPixel(10f), textPaint);
        }
        // The marker is drawn last, on top of everything else.
        drawMarker(canvas);
    }

    /** Works out the content rectangle for the current size. */
    protected abstract void calculateOffsets();

    protected abstract void drawChart(Canvas canvas);

    /** The pixel position of the highlighted entry, or null when it is not shown. */
    protected abstract float[] getMarkerPosition(Entry e, Highlight h);

    /** The colours and labels the legend shows, one pair per item. */
    protected abstract void collectLegend(List<Integer> colors, List<String> labels);

    /** Height that the legend takes under the chart (0 when it is off). */
    protected float legendHeight() {
        // The larger of form size and text size, plus 10dp: a form of 8px and text of 20px give
        // 20px plus 10dp.
        return legend.isEnabled() ? Math.max(legend.getFormSize(), legend.getTextSize()) + Utils.convertDpToPixel(10f) : 0f;
    }

    private void drawLegend(Canvas canvas) {
        List<Integer> colors = new java.util.ArrayList<Integer>();
        List<String> labels = new java.util.ArrayList<String>();
        collectLegend(colors, labels);
        float size = legend.getFormSize();
        float x = Utils.convertDpToPixel(5f);
        // One centre line for all items: 5dp above the bottom, less half of the taller of form and
        // text.
        float y = getHeight() - Utils.convertDpToPixel(5f) - Math.max(size, legend.getTextSize()) / 2f;
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        // A single row from the left edge, with no wrapping; colors must have at least as many
        // entries as labels.
        for (int i = 0; i < labels.size(); i++) {
            renderPaint.setColor(colors.get(i));
            renderPaint.setStyle(Paint.Style.FILL);
            switch (legend.getForm()) {
                case CIRCLE:
                    canvas.drawCircle(x + size / 2f, y, size / 2f, renderPaint);
                    break;
                case LINE:
                    renderPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
                    canvas.drawLine(x, y, x + size, y, renderPaint);
                    break;
                default:
                    canvas.drawRect(x, y - size / 2f, x + size, y + size / 2f, renderPaint);
            }
            // x moves past the form plus 5dp, the label is drawn there, and then x moves past the
            // label plus 6dp to the next item.
            x += size + Utils.convertDpToPixel(5f);
            String label = labels.get(i) == null ? "" : labels.get(i);
            // Lowered by half the height of "A" so the text is centred on the form.
            canvas.drawText(label, x, y + Utils.calcTextHeight(textPaint, "A") / 2f, textPaint);
            x += textPaint.measureText(label) + Utils.convertDpToPixel(6f);
        }
    }

    /** Fills the marker view for the highlighted entry and draws it at that entry. */
    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlighted == null) {
            return;
        }
        Entry e = mData.getEntryForHighlight(highlighted);
        float[] pos = e == null ? null : getMarkerPosition(e, highlighted);
        if (pos == null) {
            return;
        }
        markerView.refreshContent(e, highlighted);
        // Measured without bounds so it takes the size it wants, then laid out at the origin so
        // that getHeight returns that size.
        markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        // When the marker would reach above the top edge, the marker's own height is passed as y
        // instead of the entry's y: an entry at y 30 with a 50px marker is passed 50.
        if (pos[1] - markerView.getHeight() <= 0) {
            markerView.draw(canvas, pos[0], markerView.getHeight());
        } else {
            markerView.draw(canvas, pos[0], pos[1]);
        }
    }
}
