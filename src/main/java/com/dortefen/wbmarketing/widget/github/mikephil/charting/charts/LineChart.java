/*
 * Turns the LineData into pixels through a window on the value ranges. notifyDataSetChanged sets
 * the full ranges, the touch listener calls translate and zoom, and limitViewport pulls the scale
 * and the window's low edges back within limits after every change. pixelX, pixelY, valueX and
 * valueY convert between values and the content rectangle, which calculateOffsets sizes before
 * every draw from the label widths, the axis positions and the legend. drawChart then paints, in
 * order, the grid, the axis lines, the clipped data sets and highlight lines, and the labels.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.XAxis;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.YAxis;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A line chart over the x labels of its data. It shows a window of the x range (at most the
 * visible range set, moved by dragging or by moveViewToX), a dashed or solid grid, the axis
 * labels, filled or plain lines, and the highlighted value with the marker view.
 */
public class LineChart extends Chart<LineData> {

    private XAxis xAxis;
    private YAxis axisLeft;
    private YAxis axisRight;
    private boolean drawGridBackground = true;
    private boolean drawBorders = false;
    private int borderColor = Color.BLACK;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragDecelerationEnabled = true;

    /** x range of the data: 0 to the last label index; yMin/yMax the y axis range. */
    private float xMax;
    /**
     * deltaX is the width of the full x range, or 1 when there is a single label, so the divisions
     * by it never divide by zero.
     */
    private float deltaX = 1f;
    private float yMin;
    /**
     * After data is set, yMax is always above yMin.
     */
    private float yMax = 1f;
    /** The window shown: scale factors and the lowest values at the left and bottom edges. */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float minScaleX = 1f;
    private float minScaleY = 1f;
    private float lowX;
    private float lowY;

    /**
     * Shared by drawSegment and drawDataSet; each resets it before use.
     */
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        xAxis = new XAxis();
        axisLeft = new YAxis();
        axisRight = new YAxis();
        // Set here and not in field initializers because init runs from the Chart constructor
        // before this class's initializers; these fields have none, so the values survive.
        mChartTouchListener = new BarLineChartTouchListener(this);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Zooming on both axes. */
    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    /** With pinch zoom both axes zoom together; without it the pinch's direction picks one. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    /** Whether a drag goes on sliding after the finger is lifted. */
    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return dragDecelerationEnabled;
    }

    /** The smallest zoom factors (1 shows the whole range; 0.5 would show twice of it). */
    public void setScaleMinima(float scaleX, float scaleY) {
        minScaleX = scaleX;
        minScaleY = scaleY;
        // Clamps the current scale and position to the new minima at once.
        limitViewport();
        invalidate();
    }

    /** Shows at most this many x units at a time (6.02 shows 7 points); dragging shows the rest. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        // Uses deltaX, so call it after setData: with 30 labels deltaX is 29, and 6.02 gives
        // minScaleX of about 4.82, a window of 6.02 units.
        minScaleX = deltaX / maxXRange;
        limitViewport();
        invalidate();
    }

    /** Moves the window so that its left edge is at this x index (kept inside the data). */
    public void moveViewToX(float xIndex) {
        lowX = xIndex;
        limitViewport();
        invalidate();
    }

    /** The highest x index of the data. */
    public float getXChartMax() {
        return xMax;
    }

    public int getLowestVisibleXIndex() {
        // The 0.001 tolerance keeps float error from skipping an index: lowX 1.9996 and lowX
        // 2.0004 both give 2.
        return Math.max(0, (int) Math.ceil(lowX - 0.001f));
    }

    public int getHighestVisibleXIndex() {
        // With lowX 0 and a 6.02-unit window this is 6; it is capped at the last label when there
        // is data.
        int highest = (int) Math.floor(lowX + deltaX / scaleX + 0.001f);
        return mData == null ? highest : Math.min(highest, mData.getXValCount() - 1);
    }

    @Override
    public void clear() {
        // The window is reset before super.clear, so the next data starts unzoomed at the left
        // edge.
        scaleX = 1f;
        scaleY = 1f;
        lowX = 0f;
        lowY = 0f;
        super.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            // The x range is 0 to label count minus 1; no labels give xMax 0.
            xMax = Math.max(0, mData.getXValCount() - 1);
            deltaX = xMax == 0 ? 1f : xMax;
            float dataMin = mData.getYMin();
            float dataMax = mData.getYMax();
            // The y axis always includes 0 and gets 10% headroom above the data. Min 5 and max 40
            // give 0..44, min -10 and max 30 give -10..34, and all zeros give 0..1.
            yMin = Math.min(0f, dataMin);
            float range = Math.abs(dataMax - yMin);
            yMax = range == 0f ? yMin + 1f : dataMax + range * 0.1f;
        }
        // Runs without data as well, so the window is still fitted to the previous ranges.
        limitViewport();
        invalidate();
    }

    /** Moves the window by a drag of dx, dy pixels. */
    public void translate(float dx, float dy) {
        // Before the first size change the content rectangle is empty, and the drag is ignored
        // rather than divided by zero.
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        // Pixels become values at the window's scale: a 100px drag to the right on 600px showing 6
        // units lowers lowX by 1, which shows earlier data; dragging down raises lowY.
        lowX -= dx / content.width() * deltaX / scaleX;
        lowY += dy / content.height() * (yMax - yMin) / scaleY;
        limitViewport();
        invalidate();
    }

    /** Zooms by these factors around the pixel position (x, y). */
    public void zoom(float factorX, float factorY, float x, float y) {
        // The values under the pinch point are taken before scaling.
        float valueX = valueX(x);
        float valueY = valueY(y);
        scaleX *= factorX;
        scaleY *= factorY;
        // The scale is clamped first so that the new edges use the span that will actually be
        // shown. The edges are then placed so that the captured values stay under the same pixels,
        // and they are clamped again.
        limitViewport();
        lowX = valueX - (x - content.left) / content.width() * deltaX / scaleX;
        lowY = valueY - (content.bottom - y) / content.height() * (yMax - yMin) / scaleY;
        limitViewport();
        invalidate();
    }

    private void limitViewport() {
        // scaleX stays between minScaleX and deltaX, so the most zoomed-in window is one x unit
        // wide; scaleY is capped at 10.
        scaleX = Math.max(minScaleX, Math.min(scaleX, Math.max(deltaX, minScaleX)));
        scaleY = Math.max(minScaleY, Math.min(scaleY, 10f));
        float spanX = deltaX / scaleX;
        float spanY = (yMax - yMin) / scaleY;
        // lowX stays within 0..xMax minus the span. When the span exceeds the data, both bounds
        // equal xMax minus the span, which puts the last label at the right edge: xMax 10 and a
        // span of 20 give lowX -10.
        lowX = Math.max(Math.min(0f, xMax - spanX), Math.min(lowX, xMax - spanX));
        lowY = Math.max(Math.min(yMin, yMax - spanY), Math.min(lowY, yMax - spanY));
        // A window as tall as the y range or taller is pinned to yMin.
        if (spanY >= yMax - yMin) {
            lowY = yMin;
        }
    }

    private float pixelX(float x) {
        // With lowX 2, a 6-unit window and content from 60 to 660px, index 5 maps to 60 + 3/6 ×
        // 600 = 360.
        return content.left + (x - lowX) / (deltaX / scaleX) * content.width();
    }

    private float pixelY(float y) {
        // Inverted because pixel y grows downwards: lowY sits at content.bottom.
        return content.bottom - (y - lowY) / ((yMax - yMin) / scaleY) * content.height();
    }

    private float valueX(float px) {
        // The inverse of pixelX; used for touches and zoom.
        return lowX + (px - content.left) / content.width() * deltaX / scaleX;
    }

    private float valueY(float py) {
        return lowY + (content.bottom - py) / content.height() * (yMax - yMin) / scaleY;
    }

    /** The y labels: round values every interval between the window's bottom and top. */
    private float labelInterval() {
        float range = (yMax - yMin) / scaleY;
        // The window's range is split into label count minus 1 gaps and rounded up to 1, 2, 5 or
        // 10 times a power of ten: a range of 44 with 6 labels gives 8.8, which becomes 10, and a
        // raw gap of 0.37 becomes 0.5.
        double raw = range / (axisLeft.getLabelCount() - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude;
        step = step > 5 ? 10 : step > 2 ? 5 : step > 1 ? 2 : 1;
        return (float) (step * magnitude);
    }

    private String yLabel(float value, float interval) {
        // One decimal only when the interval is below 1.
        return Utils.formatNumber(value, interval < 1f ? 1 : 0, true);
    }

    @Override
    protected void calculateOffsets() {
        float min = Utils.convertDpToPixel(10f);
        float interval = labelInterval();
        textPaint.setTextSize(axisLeft.getTextSize());
        // The label of yMax is measured as the width for all y labels.
        float yLabelWidth = textPaint.measureText(yLabel(yMax, interval)) + Utils.convertDpToPixel(5f);
        textPaint.setTextSize(xAxis.getTextSize());
        float halfXLabel = 0f;
        if (mData != null && xAxis.isEnabled()) {
            for (String label : mData.getXVals()) {
                halfXLabel = Math.max(halfXLabel, textPaint.measureText(label) / 2f + Utils.convertDpToPixel(2f));
            }
        }
        // the first and the last x label are centred on the content's edges: leave them room
        float left = Math.max(min + (axisLeft.isEnabled() ? yLabelWidth : 0f), halfXLabel);
        float right = Math.max(min + (axisRight.isEnabled() ? yLabelWidth : 0f), halfXLabel);
        float xLabelHeight = xAxis.isEnabled() ? Utils.calcTextHeight(textPaint, "Q0") + Utils.convertDpToPixel(5f) : 0f;
        float top = min + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelHeight : 0f);
        float bottom = min + legendHeight() + (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelHeight : 0f);
        // Content is always at least 1px wide and high, so the value and pixel conversions never
        // divide by zero.
        content.set(left, top, Math.max(left + 1f, getWidth() - right), Math.max(top + 1f, getHeight() - bottom));
    }

    /** Draws every modulus-th x label and grid line: the skip count set, else what fits. */
    private int xLabelModulus() {
        if (xAxis.getLabelsToSkip() >= 0) {
            // A skip count of 2 draws every third label.
            return xAxis.getLabelsToSkip() + 1;
        }
        textPaint.setTextSize(xAxis.getTextSize());
        float longest = 1f;
        for (String label : mData.getXVals()) {
            longest = Math.max(longest, textPaint.measureText(label));
        }
        float perIndex = content.width() / (deltaX / scaleX);
        // Enough indices per label to fit the longest label plus 4dp: at 100px per index, a 150px
        // label plus 8px needs 2, so every second label is drawn.
        return Math.max(1, (int) Math.ceil((longest + Utils.convertDpToPixel(4f)) / perIndex));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (drawGridBackground) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, renderPaint);
        }
        int modulus = xLabelModulus();
        int first = getLowestVisibleXIndex();
        int last = getHighestVisibleXIndex();
        float interval = labelInterval();
        // The first multiple of the interval at or above the window's bottom: lowY -3 with
        // interval 10 gives 0.
        float firstLabel = (float) Math.ceil(lowY / interval) * interval;
        float topValue = lowY + (yMax - yMin) / scaleY;

        Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
        grid.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled()) {
            applyGridStyle(grid, xAxis.getGridColor(), xAxis.getGridLineWidth(), xAxis.getGridDashPathEffect());
            for (int i = first; i <= last; i++) {
                // The modulus is counted from index 0, not from the window's edge, so lines and
                // labels keep their indices while dragging.
                if (i % modulus == 0) {
                    drawSegment(canvas, pixelX(i), content.top, pixelX(i), content.bottom, grid);
                }
            }
        }
        // The horizontal grid uses the left axis's style, or the right axis's when the left one is
        // off.
        YAxis gridAxis = axisLeft.isEnabled() ? axisLeft : axisRight;
        if (gridAxis.isEnabled()) {
            applyGridStyle(grid, gridAxis.getGridColor(), gridAxis.getGridLineWidth(), gridAxis.getGridDashPathEffect());
            // The interval/1000 tolerance keeps the top line when repeated adding leaves v just
            // above topValue.
            for (float v = firstLabel; v <= topValue + interval / 1000f; v += interval) {
                drawSegment(canvas, content.left, pixelY(v), content.right, pixelY(v), grid);
            }
        }
        // The grid paint is reused here; drawAxisLines removes its dash effect so the axis lines
        // are solid.
        drawAxisLines(canvas, grid);

        canvas.save();
        // The lines and the highlight are clipped to the content; the labels, drawn after restore,
        // lie outside it.
        canvas.clipRect(content);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, first, last);
        }
        drawHighlightLines(canvas);
        canvas.restore();

        drawYLabels(canvas, axisLeft, firstLabel, topValue, interval, content.left - Utils.convertDpToPixel(5f), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, firstLabel, topValue, interval, content.right + Utils.convertDpToPixel(5f), Paint.Align.LEFT);
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize());
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Bottom labels have their baseline 4dp plus one text height under the content; top
            // labels have theirs 4dp above it.
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + Utils.convertDpToPixel(4f) + Utils.calcTextHeight(textPaint, "Q0")
                    : content.top - Utils.convertDpToPixel(4f);
            for (int i = first; i <= last; i++) {
                if (i % modulus == 0 && i < mData.getXValCount()) {
                    canvas.drawText(mData.getXVals().get(i), pixelX(i), y, textPaint);
                }
            }
        }
        if (drawBorders) {
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setStrokeWidth(1f);
            renderPaint.setColor(borderColor);
            canvas.drawRect(content, renderPaint);
        }
    }

    private void applyGridStyle(Paint paint, int color, float width, DashPathEffect dash) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setPathEffect(dash);
    }

    private void drawSegment(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        canvas.drawPath(path, paint);
    }

    private void drawAxisLines(Canvas canvas, Paint paint) {
        paint.setPathEffect(null);
        paint.setStrokeWidth(1f);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float from, float to, float interval, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        float half = Utils.calcTextHeight(textPaint, "8") / 2f;
        for (float v = from; v <= to + interval / 1000f; v += interval) {
            // The baseline is lowered by half the text height so each label is centred on its grid
            // line.
            canvas.drawText(yLabel(v, interval), x, pixelY(v) + half, textPaint);
        }
    }

    /** Draws the entries between first and last (one more on each side) up to the x phase. */
    private void drawDataSet(Canvas canvas, ILineDataSet set, int first, int last) {
        // The x phase cuts the line at an index: xMax 29 and phase 0.5 stop at index 15.
        int maxIndex = (int) Math.ceil(xMax * phaseX);
        int from = -1;
        int to = -1;
        for (int j = 0; j < set.getEntryCount(); j++) {
            int x = set.getEntryForIndex(j).getXIndex();
            // One entry beyond each visible edge is kept so the line runs on to the clip edge.
            // Entries are drawn in list order between the first and last match, so they need to be
            // sorted by x index.
            if (x >= first - 1 && x <= Math.min(last + 1, maxIndex)) {
                if (from < 0) {
                    from = j;
                }
                to = j;
            }
        }
        if (from < 0) {
            return;
        }
        float intensity = set.getCubicIntensity();
        path.reset();
        Entry start = set.getEntryForIndex(from);
        // Values are multiplied by phaseY, so the y animation grows the line up from value 0.
        path.moveTo(pixelX(start.getXIndex()), pixelY(start.getVal() * phaseY));
        for (int j = from + 1; j <= to; j++) {
            Entry cur = set.getEntryForIndex(j);
            Entry prev = set.getEntryForIndex(j - 1);
            if (intensity > 0f) {
                Entry prevPrev = set.getEntryForIndex(Math.max(j - 2, 0));
                Entry next = set.getEntryForIndex(Math.min(j + 1, set.getEntryCount() - 1));
                // Control points follow the neighbours' slopes. With intensity 0.2, prevPrev at
                // (3, 10) and cur at (5, 30), the first control point lies 0.4 units right of prev
                // and 4 above it; at the ends the neighbours are clamped to the first or last
                // entry.
                float prevDx = (cur.getXIndex() - prevPrev.getXIndex()) * intensity;
                float prevDy = (cur.getVal() - prevPrev.getVal()) * intensity;
                float curDx = (next.getXIndex() - prev.getXIndex()) * intensity;
                float curDy = (next.getVal() - prev.getVal()) * intensity;
                path.cubicTo(pixelX(prev.getXIndex() + prevDx), pixelY((prev.getVal() + prevDy) * phaseY),
                        pixelX(cur.getXIndex() - curDx), pixelY((cur.getVal() - curDy) * phaseY),
                        pixelX(cur.getXIndex()), pixelY(cur.getVal() * phaseY));
            } else {
                path.lineTo(pixelX(cur.getXIndex()), pixelY(cur.getVal() * phaseY));
            }
        }
        if (set.isDrawFilledEnabled()) {
            // The fill works on a copy, so the stroked line stays open.
            Path fill = new Path(path);
            // The fill closes down to y 0, or to the nearer y edge of the range when 0 lies
            // outside it.
            float fillY = pixelY(Math.max(yMin, Math.min(yMax, 0f)));
            fill.lineTo(pixelX(set.getEntryForIndex(to).getXIndex()), fillY);
            fill.lineTo(pixelX(start.getXIndex()), fillY);
            fill.close();
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(set.getFillColor());
            // Alpha is set after the colour, because setColor also replaces the alpha.
            renderPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, renderPaint);
        }
        renderPaint.setStyle(Paint.Style.STROKE);
        renderPaint.setColor(set.getColor());
        renderPaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(path, renderPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(set.getValueTextSize());
        textPaint.setColor(set.getValueTextColor());
        for (int j = from; j <= to; j++) {
            Entry e = set.getEntryForIndex(j);
            float px = pixelX(e.getXIndex());
            float py = pixelY(e.getVal() * phaseY);
            if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0f) {
                renderPaint.setStyle(Paint.Style.FILL);
                // Each circle takes its entry's colour and gets a white centre of half the radius.
                renderPaint.setColor(set.getColor(j));
                canvas.drawCircle(px, py, set.getCircleRadius(), renderPaint);
                renderPaint.setColor(Color.WHITE);
                canvas.drawCircle(px, py, set.getCircleRadius() / 2f, renderPaint);
            }
            if (set.getValueTextSize() > 0f) {
                float value = e.getVal();
                // Whole values print without decimals and others with one; the text sits 4dp above
                // the circle.
                String text = Utils.formatNumber(value, value == Math.round(value) ? 0 : 1, true);
                canvas.drawText(text, px, py - set.getCircleRadius() - Utils.convertDpToPixel(4f), textPaint);
            }
        }
    }

    private void drawHighlightLines(Canvas canvas) {
        if (highlighted == null) {
            return;
        }
        ILineDataSet set = mData.getDataSetByIndex(highlighted.getDataSetIndex());
        // A highlight for a set or index with no entry draws no lines.
        Entry e = set == null ? null : set.getEntryForXIndex(highlighted.getXIndex());
        if (e == null || !set.isDrawHighlightIndicators()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(set.getHighlightLineWidth());
        float space = set.getHighlightLineSpace();
        if (space > 0f) {
            // Dashes and gaps of equal length, each as long as the line space.
            paint.setPathEffect(new DashPathEffect(new float[] { space, space }, 0f));
        }
        float x = pixelX(e.getXIndex());
        float y = pixelY(e.getVal() * phaseY);
        // One vertical and one horizontal line through the entry, across the whole content.
        drawSegment(canvas, x, content.top, x, content.bottom, paint);
        drawSegment(canvas, content.left, y, content.right, y, paint);
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        // Null for an entry outside the window (with the 0.001 tolerance) or beyond the x
        // animation, which hides the marker.
        if (e.getXIndex() < lowX - 0.001f || e.getXIndex() > lowX + deltaX / scaleX + 0.001f
                || e.getXIndex() > xMax * phaseX) {
            return null;
        }
        return new float[] { pixelX(e.getXIndex()), pixelY(e.getVal() * phaseY) };
    }

    /** The x index nearest to the touch and, of the sets with a value there, the one nearest in y. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getXValCount() == 0) {
            return null;
        }
        // The nearest index, clamped to the labels: a touch at value 5.4 picks index 5.
        int xIndex = Math.round(valueX(x));
        xIndex = Math.max(0, Math.min(mData.getXValCount() - 1, xIndex));
        int nearestSet = -1;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXIndex(xIndex);
            // The distance is measured in pixels; on a tie the earlier set is kept.
            if (e != null && Math.abs(pixelY(e.getVal() * phaseY) - y) < nearest) {
                nearest = Math.abs(pixelY(e.getVal() * phaseY) - y);
                nearestSet = i;
            }
        }
        return nearestSet < 0 ? null : new Highlight(xIndex, nearestSet);
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        // One legend item per data set, in data set order.
        for (ILineDataSet set : mData.getDataSets()) {
            colors.add(set.getColor());
            labels.add(set.getLabel());
        }
    }
}
