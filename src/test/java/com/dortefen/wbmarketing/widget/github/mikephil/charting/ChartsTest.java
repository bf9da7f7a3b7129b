/*
 * Robolectric tests that render real line and pie chart views into bitmaps under native graphics
 * and drive them with synthesized touch events. Each chart is built, laid out at a fixed pixel
 * size with layout(), rendered with draw(), and checked by exact pixel colours or by the visible
 * x-index window. Touches go through dispatchTouchEvent, and the chart's callbacks land in the
 * shared events list through Recorder, so assertions compare whole lists in order. JUnit makes a
 * new instance per test method, so every test starts with a fresh activity and an empty events
 * list.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.Chart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.LineChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.PieChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.MarkerView;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.PieData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.PieDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.ChartTouchListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartGestureListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.PieRadarChartTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

    /**
     * Pure red, matched exactly by count(), so only fully opaque stroke pixels of the high series
     * are counted and anti-aliased edges are not.
     */
    private static final int LINE = Color.rgb(255, 0, 0);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled by the non-static Recorder of this instance; assertions compare whole lists, so the
     * exact strings and their order matter.
     */
    private final List<String> events = new ArrayList<String>();

    /** Records what the chart reports, as the chart fragments receive it. */
    private class Recorder implements OnChartValueSelectedListener, OnChartGestureListener {
        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            // Gives e.g. "selected 6/1" for index 6 of the low series, which is the second data
            // set passed to LineData.
            events.add("selected " + e.getXIndex() + "/" + dataSetIndex);
        }
        public void onNothingSelected() {
            events.add("nothing");
        }
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture g) {
            events.add("start");
        }
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture g) {
            // The gesture enum's name is appended, e.g. "end SINGLE_TAP".
            events.add("end " + g);
        }
        /**
         * Long press, double tap, fling and scale record nothing, so events only ever hold start,
         * tap, translate, end, selected and nothing.
         */
        public void onChartLongPressed(MotionEvent me) {
        }
        public void onChartDoubleTapped(MotionEvent me) {
        }
        public void onChartSingleTapped(MotionEvent me) {
            events.add("tap");
        }
        public void onChartFling(MotionEvent me1, MotionEvent me2, float vx, float vy) {
        }
        public void onChartScale(MotionEvent me, float sx, float sy) {
        }
        public void onChartTranslate(MotionEvent me, float dx, float dy) {
            events.add("translate");
        }
    }

    /** A marker like MyMarkView: shows the value and records each refresh. */
    private static class ValueMarker extends MarkerView {
        /**
         * One element per refreshContent call, so a test can count how many renders refreshed the
         * marker and with which entry.
         */
        final List<Entry> refreshed = new ArrayList<Entry>();

        ValueMarker(Context context) {
            // Uses the platform's one-TextView list item layout, whose TextView has id text1;
            // refreshContent looks it up by that id.
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            refreshed.add(e);
            ((TextView) findViewById(android.R.id.text1)).setText(String.valueOf(e.getVal()));
        }

        @Override
        public int getXOffset(float xpos) {
            // Centres the marker horizontally on the point: a 200-pixel-wide marker is shifted 100
            // pixels left.
            return -(getWidth() / 2);
        }

        @Override
        public int getYOffset(float ypos) {
            // Puts the marker's bottom edge on the point, its whole height above it.
            return -getHeight();
        }
    }

    private static void layout(View v, int w, int h) {
        // EXACTLY specs give the view exactly w by h whatever size it asks for; the layout call
        // that follows sets getWidth and getHeight, which draw() needs, because createBitmap
        // rejects a zero size.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static Bitmap draw(View v) {
        // A new bitmap starts fully transparent, so any pixel the chart does not paint reads 0,
        // which the pie test relies on for the hole and for the area outside the radius.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels whose ARGB value equals color exactly; a 900 by 600 chart means 540,000
     * comparisons.
     */
    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    private static void touch(View v, int action, long time, float x, float y) {
        // The same time is used as down time and event time; tests space their taps 10 ms apart
        // and separate taps a second or more apart.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to the pool once the view has handled it.
        e.recycle();
    }

    /** 90 days as the line chart shows them: a high series (100) and a low one (10). */
    private LineChart lineChart() {
        LineChart chart = new LineChart(activity);
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Entry> high = new ArrayList<Entry>();
        ArrayList<Entry> low = new ArrayList<Entry>();
        // 90 entries at x indices 0 to 89, each with its own label.
        for (int i = 0; i < 90; i++) {
            labels.add("d" + i);
            high.add(new Entry(100f, i));
            low.add(new Entry(10f, i));
        }
        LineDataSet set1 = new LineDataSet(high, "high");
        set1.setColor(LINE);
        set1.setCubicIntensity(0.2f);
        // The blue fill never equals LINE, so it does not add to count().
        set1.setDrawFilled(true);
        set1.setFillColor(Color.BLUE);
        LineDataSet set2 = new LineDataSet(low, "low");
        chart.setData(new LineData(labels, Arrays.<ILineDataSet>asList(set1, set2)));
        // With the right axis disabled, only the left axis takes room beside the plot.
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().enableGridDashedLine(1f, 20f, 0f);
        // The tap coordinates in the tests (x 899 at the right edge, y 60 near the top, y 560 near
        // the bottom) depend on this 900 by 600 size.
        layout(chart, 900, 600);
        return chart;
    }

    @Test
    public void lineChartDrawsTheWindowMovedTo() {
        LineChart chart = lineChart();
        // More than 100 exactly red pixels show that the high series was drawn.
        assertTrue(count(draw(chart), LINE) > 100);

        // A maximum range of 6.02 leaves room for seven whole indices: moving to the last x gives
        // the window 83 to 89.
        chart.setVisibleXRangeMaximum(6.02f);
        chart.moveViewToX(chart.getXChartMax());
        assertEquals(83, chart.getLowestVisibleXIndex());
        assertEquals(89, chart.getHighestVisibleXIndex());
        // Puts the left edge on 24, so the window becomes 24 to 30.
        chart.moveViewToX(24f);
        assertEquals(24, chart.getLowestVisibleXIndex());
        assertEquals(30, chart.getHighestVisibleXIndex());

        // With the data cleared, a new render finds no red pixel at all.
        chart.clear();
        assertEquals(0, count(draw(chart), LINE));
    }

    @Test
    public void tapHighlightsNearestEntryAndRefreshesMarker() {
        LineChart chart = lineChart();
        Recorder recorder = new Recorder();
        ValueMarker marker = new ValueMarker(activity);
        chart.setMarkerView(marker);
        chart.setOnChartValueSelectedListener(recorder);
        chart.setOnChartGestureListener(recorder);
        // Window 0 to 6, so the right edge x 899 falls on index 6.
        chart.setVisibleXRangeMaximum(6.02f);
        chart.moveViewToX(0f);
        // One render before any touch; with nothing highlighted yet it leaves the marker
        // untouched, as the count of 1 below shows.
        draw(chart);

        // right edge, near the bottom: index 6 of the low series
        touch(chart, MotionEvent.ACTION_DOWN, 0, 899, 560);
        touch(chart, MotionEvent.ACTION_UP, 10, 899, 560);
        // DOWN gives start, the single tap gives tap and then the selection, and UP ends the
        // gesture; y 560 lies nearer the low series (10) than the high one (100), so the data set
        // index is 1.
        assertEquals(Arrays.asList("start", "tap", "selected 6/1", "end SINGLE_TAP"), events);
        draw(chart);
        // Only the render after the highlight refreshes the marker, once, with the low series'
        // value.
        assertEquals(1, marker.refreshed.size());
        assertEquals(10f, marker.refreshed.get(0).getVal(), 0f);

        // near the top: the high series; the same value again clears the highlight
        events.clear();
        touch(chart, MotionEvent.ACTION_DOWN, 1000, 899, 60);
        touch(chart, MotionEvent.ACTION_UP, 1010, 899, 60);
        touch(chart, MotionEvent.ACTION_DOWN, 2000, 899, 60);
        touch(chart, MotionEvent.ACTION_UP, 2010, 899, 60);
        assertTrue(events.toString(), events.contains("selected 6/0"));
        // The second tap on the same value clears it; "nothing" is second from last because that
        // tap's end event comes after it.
        assertEquals("nothing", events.get(events.size() - 2));

        // a highlight outside the window does not refresh the marker
        chart.highlightValue(new Highlight(3, 0), false);
        // Highlights index 3 of the high series without calling the listener; index 3 lies inside
        // the 0 to 6 window, so this render refreshes the marker a second time.
        draw(chart);
        chart.moveViewToX(50f);
        // At x 50, index 3 is outside the window, so this render leaves the count at 2.
        draw(chart);
        assertEquals(2, marker.refreshed.size());
        assertEquals(3, marker.refreshed.get(1).getXIndex());

        // a drag to the right shows earlier days, keeping the window's width
        events.clear();
        // A 400-pixel drag to the right over two moves pans towards earlier indices.
        touch(chart, MotionEvent.ACTION_DOWN, 3000, 300, 300);
        touch(chart, MotionEvent.ACTION_MOVE, 3050, 500, 300);
        touch(chart, MotionEvent.ACTION_MOVE, 3100, 700, 300);
        touch(chart, MotionEvent.ACTION_UP, 3150, 700, 300);
        assertTrue(chart.getLowestVisibleXIndex() < 50);
        int shown = chart.getHighestVisibleXIndex() - chart.getLowestVisibleXIndex() + 1;
        // Whether edges fall on whole indices decides between 6 and 7 visible indices.
        assertTrue(shown == 6 || shown == 7);
        assertTrue(events.contains("translate"));
        assertTrue(events.get(events.size() - 1).startsWith("end"));
    }

    @Test
    public void pieSelectsSliceByTapAndByIndex() {
        PieChart chart = new PieChart(activity);
        // Values 50, 30 and 20 make shares of 50%, 30% and 20%.
        PieDataSet set = new PieDataSet(new ArrayList<Entry>(Arrays.asList(
                new Entry(50f, 0), new Entry(30f, 1), new Entry(20f, 2))), "");
        set.setColors(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE));
        chart.setData(new PieData(Arrays.asList("a", "b", "c"), set));
        // With no legend and an empty description, the circle alone fills the 600 by 600 view.
        chart.getLegend().setEnabled(false);
        chart.setDescription("");
        // A transparent hole leaves its pixels at 0, which the assertion at (300,200) checks.
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setHoleRadius(70f);
        chart.setTransparentCircleRadius(64f);
        // Slices start at 90 degrees (straight down, since screen y grows downward) and run
        // clockwise: the first covers 90 to 270, the second 270 to 18 and the third 18 to 90.
        chart.setRotationAngle(90);
        chart.setCenterText("12,345");
        Recorder recorder = new Recorder();
        chart.setOnChartValueSelectedListener(recorder);
        layout(chart, 600, 600);

        Bitmap before = draw(chart);
        assertEquals(Color.RED, before.getPixel(60, 340));     // 50% from the bottom, clockwise, covers the left
        // 100 pixels from the centre (300,300), inside the 70% hole.
        assertEquals(0, before.getPixel(300, 200));             // the hole
        // 288 pixels from the centre, past the pie's edge.
        assertEquals(0, before.getPixel(12, 300));              // beyond the radius

        // 200 pixels left of the centre, in the ring at 180 degrees, which lies in the first
        // slice.
        touch(chart, MotionEvent.ACTION_DOWN, 0, 100, 300);
        touch(chart, MotionEvent.ACTION_UP, 10, 100, 300);
        assertEquals(Arrays.asList("selected 0/0"), events);
        assertEquals(Color.RED, draw(chart).getPixel(12, 300)); // the selected slice moves out

        // dx 100 and dy 173 put the touch about 200 pixels from the centre at atan2(173, 100),
        // about 60 degrees, inside the third slice's 18 to 90.
        touch(chart, MotionEvent.ACTION_DOWN, 1000, 400, 473);  // 60 degrees: the third slice
        touch(chart, MotionEvent.ACTION_UP, 1010, 400, 473);
        touch(chart, MotionEvent.ACTION_DOWN, 2000, 300, 300);  // the hole: nothing
        touch(chart, MotionEvent.ACTION_UP, 2010, 300, 300);
        assertEquals(Arrays.asList("selected 0/0", "selected 2/0", "nothing"), events);

        events.clear();
        // The pie's touch listener is reached through the chart's getter under its own name.
        PieRadarChartTouchListener listener = (PieRadarChartTouchListener) ((Chart<?>) chart).getmChartTouchListener();
        listener.selectSlice(1);
        // Selecting the slice that is already selected clears it, as a repeated tap does, so the
        // listener hears nothing.
        listener.selectSlice(1);
        assertEquals(Arrays.asList("selected 1/0", "nothing"), events);
    }
}
