/*
 * Exercises ChartsFragment's three vertically paged chart pages (VIP comparison, daily line, pie)
 * against a local BackendServer. They are hosted in a bare FragmentActivity, or in MainActivity
 * for the drag case. Each test signs in through PriceListTest.signIn and adds the fragment. It
 * then waits with await, which turns the main looper in 10 ms steps until a condition holds:
 * usually that a chart's private mData is set or replaced, or that a cache file such as
 * e_1_1,12_dailypv.dat exists in the files directory. Expected figures are recomputed from the
 * same server answers, fetched again through ApiClient. forgetProcess clears process-wide statics
 * before each test and before recreation. tearDown drains the looper before destroying the host,
 * so late work cannot reach the next test.
 */
package com.dortefen.wbmarketing.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.main.view.activity.MainActivity;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.prices.PriceListTest;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.PvStatCache;
import com.dortefen.wbmarketing.utils.PvStatsCache;
import com.dortefen.wbmarketing.utils.ResumeNumCache;
import com.dortefen.wbmarketing.utils.ResumeStatCache;
import com.dortefen.wbmarketing.utils.ResumeStatsCache;
import com.dortefen.wbmarketing.widget.DragLayout;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.Chart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.LineChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.PieChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.ChartData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;
import com.dortefen.wbmarketing.widget.verticalpage.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The chart pages as ChartsFragment hosts them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChartsFragmentTest {
    private BackendServer backend;
    /**
     * Assigned by show or by a test that builds its own activity. tearDown always stops and
     * destroys it, so every test must set it.
     */
    private ActivityController<? extends FragmentActivity> host;
    /**
     * The host's current activity. It is replaced after recreate, and view and file read from it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so nothing the previous test left in these classes'
        // statics is reused with the new application.
        forgetProcess();
        backend = BackendServer.startFor(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Drops what the app keeps in process-wide singletons (each test has a new application). */
    private static void forgetProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{ApiClient.class, ChartsFragment.class, CityCateCache.class, PvStatsCache.class,
                PvStatCache.class, ResumeStatsCache.class, ResumeStatCache.class, ResumeNumCache.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final reference fields are nulled. Finals cannot be set this
                // way and primitives cannot take null, so primitive statics keep their values
                // across tests.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // what the pages' worker threads still hand the main looper would reach the next test's caches
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the pages leave EventBus (process-wide) when stopped
        host.pause().stop().destroy();
        backend.stop();
    }

    /** Runs the main looper until the condition holds (or 20 s pass). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round gives 10 ms of looper time and 10 ms of real sleep, about 20 s over 2000
        // rounds. The condition is checked once more after the loop, so a timeout fails with
        // "timed out" instead of returning quietly.
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The raw answer of a call, as the pages receive it. */
    private String fetch(ApiClient.Call call) throws Exception {
        // A list lets the anonymous callback hand back the answer from an effectively final local.
        // Only onSuccess adds to it, so a failed call ends in await's timeout.
        final List<String> answer = new ArrayList<>();
        call.enqueue(new ApiCallback<String>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(String result) {
                answer.add(result);
            }
        });
        await(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** Signs in as the stand-in's user, keeps the city and category lists as the main screen does, and shows the charts. */
    private void show(String user, String password) throws Exception {
        // The account decides the pages: zhangsan gets three, while lisi gets two (see the resume
        // test).
        PriceListTest.signIn(RuntimeEnvironment.getApplication(), user, password);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
        // commitNow attaches the fragment synchronously, so its child pages exist when idle runs
        // their posted work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ChartsFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(String name, String text) throws Exception {
        // Mode 0 is MODE_PRIVATE, which replaces any file of that name. The tests use it to
        // overwrite cache files the pages wrote.
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0);
        out.write(text.getBytes());
        out.close();
    }

    /** A view of page 0 (VIP), 1 (line) or 2 (pie). */
    private <T extends View> T view(int page, int id) {
        // The page index only picks the fragment class. The fragment is then searched for among
        // the children of the first fragment the activity holds, the ChartsFragment added by show,
        // so the pager's order does not matter. An index outside 0 to 2 throws before the search.
        Class<?> type = new Class<?>[]{VIPChartFragment.class, LineChartFragment.class, PieChartFragment.class}[page];
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no page " + page);
    }

    private static ChartData<?> data(Chart<?> chart) throws Exception {
        // Read by reflection from Chart, where mData is declared. It stays null until the page
        // hands the chart its data, and it is a new object after each reload, which the tests
        // compare by identity.
        Field f = Chart.class.getDeclaredField("mData");
        f.setAccessible(true);
        return (ChartData<?>) f.get(chart);
    }

    private static String day(int offset) {
        // Days from today in the default time zone. For example, day(-1) is yesterday and day(-90)
        // the first day of the 90-day range the pages ask for.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** data.list of an answer, by rptDate. */
    private static Map<String, JSONObject> byDate(String answer) throws Exception {
        JSONArray list = new JSONObject(answer).getJSONObject("data").getJSONArray("list");
        // yyyy-MM-dd strings sort chronologically, so the TreeMap's values() come out oldest
        // first. A repeated rptDate keeps the last row.
        Map<String, JSONObject> out = new TreeMap<>();
        for (int i = 0; i < list.length(); i++) {
            out.put(list.getJSONObject(i).getString("rptDate"), list.getJSONObject(i));
        }
        return out;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String number(double n) {
        // Groups thousands, shows no decimals and rounds toward negative infinity. For example,
        // 4321.9 gives 4,321 and -3.5 gives -4.
        java.text.DecimalFormat f = new DecimalFormat(",##0");
        f.setRoundingMode(RoundingMode.FLOOR);
        return f.format(n);
    }

    /** Lets the chart and counter animations end. */
    private static void settle() {
        // Two seconds of looper time with no real sleep, so answers still coming from other
        // threads are not waited for here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void lineChartShowsTheSelectedDayUnderItFollowingTapsAndMonthTabs() throws Exception {
        show("zhangsan", "123456");
        VerticalViewPager pager = activity.findViewById(R.id.vertical_viewpager);
        // The line page is item 1, between the VIP page (0) and the pie (2).
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        final LineChart chart = view(1, R.id.lineChart);
        await(() -> data(chart) != null);
        settle();
        // Asked again with the arguments the page is expected to use, so the expected values come
        // from the server's own answer.
        Map<String, JSONObject> pv = byDate(fetch(ApiClient.getInstance(activity)
                .requestDailyPv(100001, "1", "1,12", day(-90), day(-1), "0")));
        IDataSet set = data(chart).getDataSetByIndex(0);
        // One entry per day: entry i is day(i - 90), so entry 0 is day(-90) and entry 89 is
        // yesterday. Each value is mobilePv plus pcPv.
        assertEquals(90, set.getEntryCount());
        for (int i = 0; i < 90; i++) {
            JSONObject d = pv.get(day(i - 90));
            assertEquals(d.getInt("mobilePv") + d.getInt("pcPv"), set.getEntryForIndex(i).getVal(), 0f);
        }
        // Before any tap, the figures under the chart show yesterday, the last entry.
        assertEquals(number(pv.get(day(-1)).getInt("pcPv")), text(view(1, R.id.pcpv)));
        assertEquals(number(pv.get(day(-1)).getInt("mobilePv")), text(view(1, R.id.mobilepv)));

        // a tap on the left of the shown week: the figures of that day
        int x = chart.getHighlightByTouchPoint(1, 10).getXIndex();
        // Touch point (1, 10) must map to an index below 89, so the tap selects a day other than
        // yesterday and the figures have to change.
        assertTrue(x < 89);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 1, 10, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        settle();
        assertEquals(number(pv.get(day(x - 90)).getInt("pcPv")), text(view(1, R.id.pcpv)));
        assertEquals(number(pv.get(day(x - 90)).getInt("mobilePv")), text(view(1, R.id.mobilepv)));

        // the first month tab moves the week to that month's end
        int firstMonth = 0;
        while (day(firstMonth - 90).substring(0, 7).equals(day(-90).substring(0, 7))) firstMonth++;
        // The month tabs come as a row of three or a row of four. Whichever row is visible, its
        // first tab must name the month of day(-90).
        TextView tab = view(1, view(1, R.id.month_ll_3).getVisibility() == View.VISIBLE ? R.id.month3_1 : R.id.month4_1);
        assertEquals(day(-90).substring(0, 7), text(tab));
        tab.performClick();
        // firstMonth counts the range days still in day(-90)'s month; for example, it is 3 when
        // day(-90) is the 28th of a 30-day month. The seven-day window must then end on index
        // firstMonth - 1, that month's last day, so it starts at firstMonth - 7, clamped at 0.
        assertEquals(Math.max(0, firstMonth - 7), chart.getLowestVisibleXIndex());
        assertEquals(Color.parseColor("#44C0FE"), tab.getCurrentTextColor());
    }

    /** The two VIP figures: the VIP sum over the regular one as a rise in percent, and the VIP daily mean. */
    private void assertVipFigures(List<JSONObject> week, String vipKey, String regularKey) throws Exception {
        // Floats add up the days. rise rounds the VIP-to-regular percentage to two places
        // (HALF_EVEN), subtracts 100, and is then floored by number: sums of 150 and 120 give
        // 125.00, so the rise shown is 25. The mean divides by 7, so the list must hold seven
        // days. A regular sum of zero makes the ratio infinite, which BigDecimal rejects with
        // NumberFormatException.
        float vip = 0f, regular = 0f;
        for (JSONObject d : week) {
            vip += d.getInt(vipKey);
            regular += d.getInt(regularKey);
        }
        double rise = new BigDecimal(vip / regular * 100).setScale(2, RoundingMode.HALF_EVEN).doubleValue() - 100;
        assertEquals(number(rise), text(view(0, R.id.vip_effectinc)));
        assertEquals(number(vip / 7), text(view(0, R.id.vip_mobilepv)));
    }

    @Test
    public void vipChartComparesVipWithRegularVisitsOverTheShownWeek() throws Exception {
        show("zhangsan", "123456");
        final LineChart chart = view(0, R.id.vip_lineChart);
        await(() -> data(chart) != null);
        settle();
        Map<String, JSONObject> visits = byDate(fetch(ApiClient.getInstance(activity)
                .getVisitData(100001, "1", "1,12", day(-90), day(-1), "0")));
        // Data set 0 follows regularAverPv and data set 1 follows vipAverPv. They are checked at
        // the first day and at yesterday (entry 89).
        assertEquals(2, data(chart).getDataSetCount());
        assertEquals(visits.get(day(-90)).getInt("regularAverPv"), data(chart).getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0f);
        assertEquals(visits.get(day(-1)).getInt("vipAverPv"), data(chart).getDataSetByIndex(1).getEntryForIndex(89).getVal(), 0f);
        List<JSONObject> week = new ArrayList<>();
        // The shown week is day(-7) to day(-1).
        for (int i = 1; i <= 7; i++) week.add(visits.get(day(-i)));
        assertVipFigures(week, "vipAverPv", "regularAverPv");
        assertEquals("会员用户平均每天访问量", text(view(0, R.id.vip_avrnumdec)));
    }

    @Test
    public void resumeProductLineShowsDeliveredAndActiveResumesAndVipSales() throws Exception {
        show("lisi", "654321");
        // Two pages only, so no pie: view(2, ...) would fail with "no page 2".
        assertEquals(2, ((VerticalViewPager) activity.findViewById(R.id.vertical_viewpager)).getAdapter().getCount());
        final LineChart line = view(1, R.id.lineChart);
        final LineChart vip = view(0, R.id.vip_lineChart);
        await(() -> data(line) != null && data(vip) != null);
        settle();
        ApiClient api = ApiClient.getInstance(activity);
        // Only yesterday's rows are kept, because the figures under the line chart show the last
        // day.
        JSONObject delivered = byDate(fetch(api.requestDeliveryResume(100002, "2", "6,61,611", day(-90), day(-1), "0"))).get(day(-1));
        JSONObject active = byDate(fetch(api.requestActiveResume(100002, "2", "6,61,611", day(-90), day(-1), "0"))).get(day(-1));
        assertEquals("投递简历量", text(view(1, R.id.pcpvtext)));
        assertEquals(number(delivered.getInt("resumeNum")), text(view(1, R.id.pcpv)));
        assertEquals("活跃简历量", text(view(1, R.id.mobilepvtext)));
        assertEquals(number(active.getInt("resumeNum")), text(view(1, R.id.mobilepv)));

        // values() is oldest first, so the last seven rows are the shown week.
        List<JSONObject> sales = new ArrayList<>(byDate(fetch(api.getSellData(100002, "2", "6,61,611", day(-90), day(-1), "0"))).values());
        assertVipFigures(sales.subList(sales.size() - 7, sales.size()), "vipResumeNum", "regularResumeNum");
        assertEquals("会员用户平均每周访问量", text(view(0, R.id.vip_avrnumdec)));
    }

    private File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    /** Taps the row of the picker column that shows this name. */
    private void pick(int page, int list, String name) {
        // Clicks the first row whose name matches, passing null as the row view, so only the
        // position and id reach the list's item listener. A missing name fails with that name as
        // the message.
        ListView column = view(page, list);
        for (int i = 0; i < column.getAdapter().getCount(); i++) {
            if (((SortModel) column.getAdapter().getItem(i)).getName().equals(name)) {
                column.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private View label(int n, String part) {
        // Finds ids by resource name: label plus the number plus a part (text, per, ll), so
        // label(3, "ll") looks up label3ll. getIdentifier returns 0 for a name that does not
        // exist.
        return view(2, activity.getResources().getIdentifier("label" + n + part, "id", activity.getPackageName()));
    }

    private int color(int label) {
        return ((TextView) label(label, "text")).getCurrentTextColor();
    }

    /** The pie by district of a city: the stand-in's shares ranked, the top seven, then "其他" for the rest. */
    private void assertDistrictShares(String cityPath) throws Exception {
        // Reads the rows of data.pv90 from the pie answer for this city path and works out the
        // shares the labels must show.
        JSONArray zones = new JSONObject(fetch(ApiClient.getInstance(activity).getPieChartData(100001, cityPath, "1,12", day(-90), day(-1), "0")))
                .getJSONObject("data").getJSONArray("pv90");
        List<JSONObject> ranked = new ArrayList<>();
        float total = 0;
        for (int i = 0; i < zones.length(); i++) {
            ranked.add(zones.getJSONObject(i));
            total += zones.getJSONObject(i).getInt("mobilePv") + zones.getJSONObject(i).getInt("pcPv");
        }
        // Sorted by total visits, largest first. Collections.sort is stable, so ties keep the
        // server's order.
        Collections.sort(ranked, (x, y) -> (y.optInt("mobilePv") + y.optInt("pcPv")) - (x.optInt("mobilePv") + x.optInt("pcPv")));
        NumberFormat whole = NumberFormat.getInstance();
        // With no fraction digits, the default HALF_EVEN rounding turns 12.5 into 12 and 13.5 into
        // 14.
        whole.setMaximumFractionDigits(0);
        int other = 0;
        for (int i = 0; i < ranked.size(); i++) {
            String share = whole.format((ranked.get(i).getInt("mobilePv") + ranked.get(i).getInt("pcPv")) / total * 100);
            // With exactly eight rows, each row gets its own label. With more, rows from the
            // eighth on are folded into label 8, whose percentage sums their already rounded
            // shares: 3% + 2% + 1% shows 6% even if the exact shares add up to 5.6.
            if (i < 7 || ranked.size() == 8) {
                assertEquals(ranked.get(i).getString("dispCityName"), text(label(i + 1, "text")));
                assertEquals(share + "%", text(label(i + 1, "per")));
            } else {
                other += Integer.parseInt(share);
            }
        }
        if (ranked.size() > 8) {
            assertEquals("其他", text(label(8, "text")));
            assertEquals(other + "%", text(label(8, "per")));
        }
        // One slice per label, so the slice count is the row count capped at 8.
        assertEquals(Math.min(8, ranked.size()), data((PieChart) view(2, R.id.pieChart)).getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void pieShowsSharesByCategoryAndByDistrictSelectedBothWaysAndKeptOnRecreation() throws Exception {
        show("zhangsan", "123456");
        ((VerticalViewPager) activity.findViewById(R.id.vertical_viewpager)).setCurrentItem(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        final PieChart pie = view(2, R.id.pieChart);
        await(() -> data(pie) != null);
        // Until the district view is opened, the labels show categories: here a single category
        // with the whole share.
        assertEquals("搬家", text(label(1, "text")));
        assertEquals("100%", text(label(1, "per")));
        // the line page reloading (it empties the shared daily cache) leaves the district pie its data
        EventBus.getDefault().post(new ChartEvent("1", "1,12", "北京", "搬家", 2));
        // The district view is opened for city path 1, the path of the first answer.
        view(2, R.id.pieAreaImageView).performClick();
        assertDistrictShares("1");

        // the whole of 重庆 through the pie page's own picker
        view(2, R.id.pie_cityButton).performClick();
        pick(2, R.id.pie_country_lvcountry1, "重庆");
        // Noted after the city column but before the district pick, so the await below waits for
        // the answer to the 全部 pick.
        final Object before = data(pie);
        pick(2, R.id.pie_country_lvcountry2, "全部");
        // the line page writes the same file: wait for the pie's own answer, which redraws it
        await(() -> data(pie) != before && file("e_5_1,12_dailypv.dat").exists());
        view(2, R.id.pieAreaImageView).performClick();
        assertDistrictShares("5");

        // a label selects its slice, a slice colours its label
        label(3, "ll").performClick();
        // The selected label takes #2e9bcd, while the others, such as label 1, show #224150.
        assertEquals(Color.parseColor("#2e9bcd"), color(3));
        assertEquals(Color.parseColor("#224150"), color(1));
        // x index 5 of data set 0 is the sixth slice, so label 6 takes #2c7fa6 and label 3 goes
        // back to #224150.
        pie.highlightValue(new Highlight(5, 0), true);
        assertEquals(Color.parseColor("#2c7fa6"), color(6));
        assertEquals(Color.parseColor("#224150"), color(3));

        // recreated after the process was ended, and back on screen: the pie asks again for 重庆
        forgetProcess();
        host.recreate();
        activity = host.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重庆", text(view(2, R.id.pie_cityButton)));
        final PieChart again = view(2, R.id.pieChart);
        // Noted before pause and resume, so the await detects the data from the request made on
        // coming back.
        final Object restored = data(again);
        host.pause().resume();
        await(() -> data(again) != restored);
        view(2, R.id.pieAreaImageView).performClick();
        assertDistrictShares("5");
    }

    @Test
    public void pagingSetsTheOrientationAfterTheScreenComesBackFromTheBackground() throws Exception {
        show("zhangsan", "123456");
        // The full background round trip (pause, stop, restart, resume) comes before paging, so
        // the orientation has to be set by paging done after the return.
        host.pause().stop().restart().resume();
        ((VerticalViewPager) activity.findViewById(R.id.vertical_viewpager)).setCurrentItem(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void citySelectedOnTheVipPageReloadsEveryPageWithTheNewPath() throws Exception {
        show("zhangsan", "123456");
        VerticalViewPager pager = activity.findViewById(R.id.vertical_viewpager);
        final LineChart chart = view(1, R.id.lineChart);
        // the pie's first answer redraws from the shared daily file: let it land before the new path
        await(() -> data(chart) != null && data((PieChart) view(2, R.id.pieChart)) != null && file("e_1_1,12_comparepv.dat").exists());
        final Object before = data(chart);
        // One ACTION_DOWN event is reused for both pager checks. While the VIP city picker is open
        // the pager refuses it (false); after the pick it takes it (true).
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        view(0, R.id.vip_cityButton).performClick();
        assertFalse(pager.onTouchEvent(down));
        ListView cities = view(0, R.id.vip_country_lvcountry1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) names.add(((SortModel) cities.getAdapter().getItem(i)).getName());
        assertEquals(Arrays.asList("深圳", "广州", "上海", "北京", "重庆"), names);
        pick(0, R.id.vip_country_lvcountry1, "重庆");
        ListView districts = view(0, R.id.vip_country_lvcountry2);
        // 重庆's second column holds 10 rows, with 全部 first.
        assertEquals(10, districts.getAdapter().getCount());
        assertEquals("全部", ((SortModel) districts.getAdapter().getItem(0)).getName());
        pick(0, R.id.vip_country_lvcountry2, "渝中");

        // The new city path 5,501 appears in the name of the VIP page's cache file, which marks
        // the new answer.
        await(() -> data(chart) != before && file("e_5,501_1,12_comparepv.dat").exists());
        settle();
        JSONObject yesterday = byDate(fetch(ApiClient.getInstance(activity)
                .requestDailyPv(100001, "5,501", "1,12", day(-90), day(-1), "0"))).get(day(-1));
        assertEquals(number(yesterday.getInt("pcPv")), text(view(1, R.id.pcpv)));
        // A single pick on the VIP page reaches the other pages: both city buttons show 渝中, and
        // the pie's cateOnlyLl row becomes visible.
        assertEquals("渝中", text(view(1, R.id.cityButton)));
        assertEquals("渝中", text(view(2, R.id.pie_cityButton)));
        assertEquals(View.VISIBLE, view(2, R.id.cateOnlyLl).getVisibility());
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void cachedAnswerIsReusedWhileItsVersionIsCurrent() throws Exception {
        show("zhangsan", "123456");
        final LineChart chart = view(1, R.id.lineChart);
        // the pie page writes the same file: let its first answer land before the file is edited
        await(() -> data(chart) != null && data((PieChart) view(2, R.id.pieChart)) != null);
        // By the names used here, a daily cache file is e_, then the city path, _, the category
        // path and _dailypv.dat. Its data.cacheVersion equals yesterday's date.
        File cache = file("e_1_1,12_dailypv.dat");
        JSONObject kept = new JSONObject(new String(Files.readAllBytes(cache.toPath())));
        assertEquals(day(-1), kept.getJSONObject("data").getString("cacheVersion"));
        JSONArray list = kept.getJSONObject("data").getJSONArray("list");
        int pcPv = list.getJSONObject(list.length() - 1).getInt("pcPv");
        // Yesterday's pcPv is set to 4321, so a shown 4,321 can only come from the kept file.
        list.getJSONObject(list.length() - 1).put("pcPv", 4321);

        // unchanged version: the stand-in answers "current" and the kept file is drawn
        save(cache.getName(), kept.toString());
        reload(chart);
        assertEquals("4,321", text(view(1, R.id.pcpv)));
        // an older version: the answer carries the data again and replaces the file
        kept.getJSONObject("data").put("cacheVersion", day(-30));
        save(cache.getName(), kept.toString());
        reload(chart);
        assertEquals(number(pcPv), text(view(1, R.id.pcpv)));
    }

    @Test
    public void aTopCategoryWithoutSecondLevelIsAppliedFromEachPage() throws Exception {
        show("zhangsan", "123456");
        await(() -> file("e_1_1,12_comparepv.dat").exists() && file("e_1_1,12_dailypv.dat").exists());
        // Every top category loses its second level in the cached category file, and
        // CityCateCache.reset is called so the edited list takes effect.
        JSONObject cates = new JSONObject(new String(Files.readAllBytes(file("e_100001_category.dat").toPath())));
        JSONArray list = cates.getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("subcate", new JSONArray());
        save("e_100001_category.dat", cates.toString());
        CityCateCache.getInstance(activity).reset();
        // each page's pick reloads every page with the new path (2 is 商务服务, 1 is 生活服务)
        int[][] pages = {{R.id.vip_categoryButton, R.id.vip_country_lvcountry1, 2},
                {R.id.categoryButton, R.id.country_lvcountry1, 1}, {R.id.pie_categoryButton, R.id.pie_country_lvcountry1, 2}};
        for (int page = 0; page < 3; page++) {
            // With no second level, the category path ends in a comma: picking 2 gives
            // e_1_2,_dailypv.dat and e_1_2,_comparepv.dat. Both are deleted first, so their
            // reappearance proves the reload.
            final String path = "e_1_" + pages[page][2] + ",_";
            file(path + "dailypv.dat").delete();
            file(path + "comparepv.dat").delete();
            view(page, pages[page][0]).performClick();
            pick(page, pages[page][1], pages[page][2] == 2 ? "商务服务" : "生活服务");
            await(() -> file(path + "dailypv.dat").exists() && file(path + "comparepv.dat").exists());
            settle();
            assertEquals(pages[page][2] == 2 ? "商务服务" : "生活服务", text(view(page, pages[page][0])));
        }
    }

    @Test
    public void aSecondLevelWithoutChildrenDropsTheThirdLevelPickedBeforeOnThePie() throws Exception {
        show("zhangsan", "123456");
        await(() -> file("e_1_1,12_comparepv.dat").exists() && file("e_1_1,12_dailypv.dat").exists());
        // 搬家 gets a third level in the cached list
        JSONObject cates = new JSONObject(new String(Files.readAllBytes(file("e_100001_category.dat").toPath())));
        // Only list entry 0 is searched, and its child with cateid 12 gets a single child, 121.
        JSONArray moving = cates.getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONArray("subcate");
        for (int i = 0; i < moving.length(); i++) {
            if ("12".equals(moving.getJSONObject(i).getString("cateid"))) moving.getJSONObject(i).put("subcate",
                    new JSONArray().put(new JSONObject().put("cateid", "121").put("catename", "长途搬家").put("depth", "3")));
        }
        save("e_100001_category.dat", cates.toString());
        CityCateCache.getInstance(activity).reset();
        view(2, R.id.pie_categoryButton).performClick();
        pick(2, R.id.pie_country_lvcountry1, "生活服务");
        pick(2, R.id.pie_country_lvcountry2, "搬家");
        pick(2, R.id.pie_country_lvcountry3, "长途搬家");
        // Picking the third level makes the category path 1,12,121.
        await(() -> file("e_1_1,12,121_dailypv.dat").exists());
        settle();
        view(2, R.id.pie_categoryButton).performClick();
        pick(2, R.id.pie_country_lvcountry1, "生活服务");
        pick(2, R.id.pie_country_lvcountry2, "家政");
        // 家政 has no third level, so the path becomes 1,11,0: the earlier 121 is dropped and 0
        // takes its place.
        await(() -> file("e_1_1,11,0_dailypv.dat").exists());
        settle();
    }

    @Test
    public void aCityWithoutSubCitiesDropsTheSubCityPickedBefore() throws Exception {
        show("zhangsan", "123456");
        await(() -> file("e_1_1,12_comparepv.dat").exists() && file("e_1_1,12_dailypv.dat").exists());
        JSONObject cities = new JSONObject(new String(Files.readAllBytes(file("e_100001_city.dat").toPath())));
        JSONArray list = cities.getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if ("北京".equals(list.getJSONObject(i).getString("cityname"))) list.getJSONObject(i).put("subcity", new JSONArray());
        }
        save("e_100001_city.dat", cities.toString());
        CityCateCache.getInstance(activity).reset();
        // on the line and the pie page: 重庆's 渝中, then 北京, which has no districts now
        int[][] pages = {{1, R.id.cityButton, R.id.country_lvcountry1, R.id.country_lvcountry2},
                {2, R.id.pie_cityButton, R.id.pie_country_lvcountry1, R.id.pie_country_lvcountry2}};
        // Each page first picks 渝中 of 重庆 (path 5,501), then 北京. With its district column gone, the
        // path must fall back to 1 instead of keeping 501.
        for (int[] page : pages) {
            // Files are deleted before each pick, so await succeeds only on a newly written
            // answer.
            file("e_5,501_1,12_dailypv.dat").delete();
            view(page[0], page[1]).performClick();
            pick(page[0], page[2], "重庆");
            pick(page[0], page[3], "渝中");
            await(() -> file("e_5,501_1,12_dailypv.dat").exists());
            settle();
            file("e_1_1,12_dailypv.dat").delete();
            view(page[0], page[1]).performClick();
            pick(page[0], page[2], "北京");
            await(() -> file("e_1_1,12_dailypv.dat").exists());
            settle();
        }
    }

    /** Another page's selection of the same city and category, as the line page receives it. */
    private void reload(final LineChart chart) throws Exception {
        final Object before = data(chart);
        // The same city and category that are already shown, so the only sign of the reload is a
        // new data object, compared by identity.
        EventBus.getDefault().post(new ChartEvent("1", "1,12", "北京", "搬家", 2));
        await(() -> data(chart) != before);
        settle();
    }

    @Test
    public void landscapeHidesTheBarsAndWidensTheWindow() throws Exception {
        // The landscape qualifier is set before the activity is built, so landscape resources
        // apply from the start.
        RuntimeEnvironment.setQualifiers("+land");
        show("lisi", "654321");
        final LineChart line = view(1, R.id.lineChart);
        final LineChart vip = view(0, R.id.vip_lineChart);
        await(() -> data(line) != null && data(vip) != null);
        for (int id : new int[]{R.id.topnav, R.id.dailypv}) assertEquals(View.GONE, view(1, id).getVisibility());
        for (int id : new int[]{R.id.vip_topnav, R.id.vip_dailypv}) assertEquals(View.GONE, view(0, id).getVisibility());
        // The line chart's window spans 15 days in landscape (the indices differ by 14).
        assertEquals(14, line.getHighestVisibleXIndex() - line.getLowestVisibleXIndex());
        // the resume comparison shows all its points
        assertEquals(89, vip.getHighestVisibleXIndex() - vip.getLowestVisibleXIndex());
    }

    @Test
    public void aRightwardDragOfTheVipChartOnTheMainScreenMovesItsWindowAndLeavesTheMenuClosed() throws Exception {
        PriceListTest.signIn(RuntimeEnvironment.getApplication(), "zhangsan", "123456");
        // The charts sit inside the real main screen here, so the DragLayout side menu also sees
        // the touches.
        host = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("LOGIN", true)).setup();
        activity = host.get();
        ((VerticalViewPager) activity.findViewById(R.id.vertical_viewpager)).setCurrentItem(0, false);
        final LineChart vip = activity.findViewById(R.id.vip_lineChart);
        await(() -> data(vip) != null);
        settle();
        int lowest = vip.getLowestVisibleXIndex();
        DragLayout menu = activity.findViewById(R.id.dl);
        int[] chartAt = new int[2], menuAt = new int[2];
        vip.getLocationInWindow(chartAt);
        menu.getLocationInWindow(menuAt);
        // The chart's position relative to the menu layout, a quarter across and halfway down,
        // because the events are dispatched to the menu in its own coordinates.
        float x = chartAt[0] - menuAt[0] + vip.getWidth() / 4f, y = chartAt[1] - menuAt[1] + vip.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of 20 px, 20 ms apart in event time, drag 160 px to the right. The chart
        // must scroll toward earlier days while the menu stays Close.
        for (int dx = 20; dx <= 160; dx += 20) {
            menu.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, x + 160, y, 0));
        assertTrue(vip.getLowestVisibleXIndex() < lowest);
        assertEquals(DragLayout.Status.Close, menu.getStatus());
    }
}
