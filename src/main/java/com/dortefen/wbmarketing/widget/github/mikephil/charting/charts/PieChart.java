/*
 * Draws a pie or ring from the single data set of its PieData. Each entry's absolute value sets
 * its share of 360 degrees, and slices are laid out clockwise from rotationAngle. The same angle
 * walk is repeated in drawing, value labels, touch lookup and marker placement, so all four stay
 * aligned. calculateOffsets must run before drawChart, because it sets radius and circleBox, which
 * every geometric method reads. phaseY scales the sweep that is drawn, while phaseX scales how far
 * each start angle advances.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.PieData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.PieDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.PieRadarChartTouchListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * A pie (or, with the hole, a ring) chart: one slice per entry in the set's colours, starting at
 * the rotation angle and going clockwise, with the values (as percentages if set), the x labels,
 * a centre text, and the selected slice moved out.
 */
public class PieChart extends Chart<PieData> {

    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private String centerText = "";
    private Paint centerTextPaint;
    /**
     * Angles run clockwise from the right because screen y grows downward, so the default 270
     * starts the first slice at the top.
     */
    private float rotationAngle = 270f;
    private boolean drawSliceText = true;
    private boolean rotationEnabled = true;
    private boolean usePercentValues = false;

    /**
     * The pie's bounding square, set in calculateOffsets; it is reused every frame together with
     * path.
     */
    private final RectF circleBox = new RectF();
    /**
     * In pixels, and already reduced by the selection shift, so a slice moved out still fits
     * inside the padded area.
     */
    private float radius;
    private final Path path = new Path();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // The paint is created here, so setCenterTextSize and setCenterTextColor need init to have
        // run first.
        centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        mChartTouchListener = new PieRadarChartTouchListener(this);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Radius of the hole in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    /** Radius of the half-transparent ring round the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setCenterText(String text) {
        // Null becomes the empty string so that drawChart can call length() without a null check.
        centerText = text == null ? "" : text;
    }

    /** Size in dp. */
    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(Utils.convertDpToPixel(sizeDp));
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    /** Where the first slice starts, in degrees clockwise from the right (90 is the bottom). */
    public void setRotationAngle(float angle) {
        // Java's % keeps the sign of the dividend, so the angle is shifted and taken modulo twice:
        // -90 gives -90, then 270, then 270; 450 gives 90, then 450, then 90.
        rotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    /** Whether the x labels are written on the slices. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /** Shows each value as its percentage of the sum. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only asks for a redraw, because slice angles are recomputed from the data on every draw.
        invalidate();
    }

    @Override
    protected void calculateOffsets() {
        float pad = Utils.convertDpToPixel(5f);
        float shift = mData == null ? 0f : mData.getDataSet().getSelectionShift();
        float width = getWidth() - 2 * pad;
        // Besides 5dp of padding on each side, the legend's height is taken off the bottom, and
        // the pie is centred in what remains.
        float height = getHeight() - 2 * pad - legendHeight();
        // For example, a 400x300 view with 10px padding, a 40px legend and a 12px shift gives
        // width 380, height 240 and radius 120 - 12 = 108, clamped so it is never negative.
        radius = Math.max(0f, Math.min(width, height) / 2f - shift);
        float cx = getWidth() / 2f;
        float cy = pad + height / 2f;
        content.set(pad, pad, pad + width, pad + height);
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /**
     * Each slice's degrees are |value| / sum * 360; values 1, 1 and 2 with a sum of 4 give 90, 90
     * and 180. A zero sum makes every slice 0 instead of dividing by zero.
     */
    private float[] sliceAngles() {
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        float[] angles = new float[set.getEntryCount()];
        for (int j = 0; j < angles.length; j++) {
            angles[j] = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(j).getVal()) / sum * 360f;
        }
        return angles;
    }

    private boolean isSelected(int index) {
        // Matches by x index, not list position, which is the key getHighlightByTouchPoint puts
        // into the Highlight.
        return highlighted != null && highlighted.getXIndex() == mData.getDataSet().getEntryForIndex(index).getXIndex();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float[] angles = sliceAngles();
        // A hole radius of 0 makes each slice close at the centre instead of along an inner arc.
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        float cx = circleBox.centerX();
        float cy = circleBox.centerY();
        float angle = rotationAngle;
        // Turns the pixel gap into degrees of arc at the outer radius (arc / radius radians): a
        // 6px gap at radius 108 is about 3.18 degrees.
        float pad = set.getSliceSpace() > 0f && radius > 0f ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
        renderPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < angles.length; j++) {
            float sweep = angles[j] * phaseY;
            if (sweep > 0f) {
                // Half the gap is taken off each end. min keeps a slice narrower than the gap from
                // going negative: a sweep of 2 with a 3.18 gap starts at angle + 1 and draws 0.
                float start = angle + Math.min(pad, sweep) / 2f;
                float drawn = Math.max(sweep - pad, 0f);
                float shiftX = 0f;
                float shiftY = 0f;
                if (isSelected(j)) {
                    // The slice moves out along its middle angle, based on the full sweep rather
                    // than the gap-trimmed one.
                    double mid = Math.toRadians(angle + sweep / 2f);
                    shiftX = (float) Math.cos(mid) * set.getSelectionShift();
                    shiftY = (float) Math.sin(mid) * set.getSelectionShift();
                }
                path.reset();
                // A copy is offset so that circleBox itself stays centred for later slices and for
                // touch lookup.
                RectF outer = new RectF(circleBox);
                outer.offset(shiftX, shiftY);
                path.arcTo(outer, start, drawn);
                if (holeRadius > 0f) {
                    RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
                    inner.offset(shiftX, shiftY);
                    // The inner arc is traced backwards from the end angle to the start, so the
                    // two arcs outline a ring segment.
                    path.arcTo(inner, start + drawn, -drawn);
                } else {
                    path.lineTo(cx + shiftX, cy + shiftY);
                }
                path.close();
                renderPaint.setColor(set.getColor(j));
                canvas.drawPath(path, renderPaint);
            }
            // The start advances even when nothing was drawn, so the positions of later slices do
            // not depend on skipped ones.
            angle += angles[j] * phaseX;
        }
        if (drawHole) {
            float transparentRadius = radius * transparentCircleRadiusPercent / 100f;
            if (transparentRadius > holeRadius) {
                renderPaint.setColor(Color.argb(100, 255, 255, 255));
                path.reset();
                // The outer circle is clockwise and the inner one counter-clockwise, so under the
                // path's default winding fill the hole area cancels out and only the ring is
                // painted.
                path.addCircle(cx, cy, transparentRadius, Path.Direction.CW);
                path.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                canvas.drawPath(path, renderPaint);
            }
            // Slices already stop at holeRadius, so a fully transparent hole colour needs no
            // drawing.
            if (Color.alpha(holeColor) > 0) {
                renderPaint.setColor(holeColor);
                canvas.drawCircle(cx, cy, holeRadius, renderPaint);
            }
        }
        drawValues(canvas, set, angles, holeRadius);
        if (drawCenterText && centerText.length() > 0) {
            String[] lines = centerText.split("\n");
            float lineHeight = centerTextPaint.getFontSpacing();
            // The first baseline is raised by half of the (n - 1) line gaps. Subtracting half of
            // ascent + descent (ascent is negative) centres the glyphs on cy rather than their
            // baseline.
            float y = cy - lineHeight * (lines.length - 1) / 2f - (centerTextPaint.ascent() + centerTextPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, centerTextPaint);
                y += lineHeight;
            }
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float[] angles, float holeRadius) {
        float sum = set.getYValueSum();
        // Labels sit halfway across the ring, or at 70% of the radius on a full pie; they ignore
        // the selection shift.
        float textRadius = holeRadius > 0f ? (radius + holeRadius) / 2f : radius * 0.7f;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(set.getValueTextSize());
        textPaint.setColor(set.getValueTextColor());
        // The x label goes one "Q" height plus 4dp below the value.
        float lineHeight = Utils.calcTextHeight(textPaint, "Q") + Utils.convertDpToPixel(4f);
        float angle = rotationAngle;
        for (int j = 0; j < angles.length; j++) {
            Entry e = set.getEntryForIndex(j);
            double mid = Math.toRadians(angle + angles[j] * phaseY / 2f);
            float x = circleBox.centerX() + (float) Math.cos(mid) * textRadius;
            float y = circleBox.centerY() + (float) Math.sin(mid) * textRadius;
            // A value text size of 0 hides the numbers, but the x labels are still drawn.
            if (set.getValueTextSize() > 0f) {
                // The percentage is value / sum * 100, for example 1 out of a sum of 4 gives 25,
                // formatted with one decimal.
                String value = usePercentValues && sum != 0f
                        ? Utils.formatNumber(e.getVal() / sum * 100f, 1, true) + " %"
                        : Utils.formatNumber(e.getVal(), 1, true);
                canvas.drawText(value, x, y, textPaint);
            }
            // Entries whose x index has no x value get no label.
            if (drawSliceText && e.getXIndex() < mData.getXValCount()) {
                canvas.drawText(mData.getXVals().get(e.getXIndex()), x, y + lineHeight, textPaint);
            }
            angle += angles[j] * phaseX;
        }
    }

    /** The angle of a point round the centre, clockwise from the right, 0 to 360. */
    public float getAngleForPoint(float x, float y) {
        // atan2 with screen y gives -180 to 180, clockwise from the right; a point straight above
        // the centre gives -90, which becomes 270.
        double angle = Math.toDegrees(Math.atan2(y - circleBox.centerY(), x - circleBox.centerX()));
        return (float) ((angle + 360.0) % 360.0);
    }

    /** The slice under the point; null outside the ring (beyond the pie or in the hole). */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float distance = (float) Math.hypot(x - circleBox.centerX(), y - circleBox.centerY());
        // Uses the unshifted circle, so the outward part of a selected slice beyond radius does
        // not count as a hit.
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return null;
        }
        // The touch angle is made relative to the first slice's start: with rotation 270, a touch
        // at 0 gives -270, which becomes 90.
        float relative = ((getAngleForPoint(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float[] angles = sliceAngles();
        float acc = 0f;
        for (int j = 0; j < angles.length; j++) {
            // Slices are accumulated the same way drawing advances them. With 90, 90 and 180,
            // relative 90 fails against 90 but passes against 180, so the result is index 1.
            acc += angles[j] * phaseX;
            if (relative < acc) {
                return new Highlight(mData.getDataSet().getEntryForIndex(j).getXIndex(), 0);
            }
        }
        // Reached when the accumulated angles do not cover the touch, for example with a zero sum
        // or while phaseX is below 1.
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        float[] angles = sliceAngles();
        float angle = rotationAngle;
        PieDataSet set = mData.getDataSet();
        for (int j = 0; j < angles.length; j++) {
            // Compares by identity, so e must be the very instance held by the set.
            if (set.getEntryForIndex(j) == e) {
                double mid = Math.toRadians(angle + angles[j] * phaseY / 2f);
                // The marker sits at 70% of the radius on the slice's middle angle.
                return new float[] { circleBox.centerX() + (float) Math.cos(mid) * radius * 0.7f,
                        circleBox.centerY() + (float) Math.sin(mid) * radius * 0.7f };
            }
            angle += angles[j] * phaseX;
        }
        return null;
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = mData.getDataSet();
        // One legend item per entry, coloured by position and labelled with its x value, or left
        // empty when the x index has no x value.
        for (int j = 0; j < set.getEntryCount(); j++) {
            int x = set.getEntryForIndex(j).getXIndex();
            colors.add(set.getColor(j));
            labels.add(x < mData.getXValCount() ? mData.getXVals().get(x) : "");
        }
    }
}
