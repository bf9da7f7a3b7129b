/*
 * Draws a two-series line chart, one series fed from the cache's VIP getters and one from its
 * regular getters, for a chosen city and category, together with month tabs and two summary
 * numbers. onCreate loads login defaults, lets saved state override them and splits the
 * comma-joined city and category paths into ids. onResume binds every view and calls refreshData.
 * refreshData either redraws from the local cache file at once or requests fresh data, whose
 * callback writes that file and then calls setupChart. setupChart reads the file back through
 * PvStatCache or ResumeStatsCache, picked by productLine. The cache file name is "e_" +
 * dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat", so both paths must be set before
 * any read, write or request. The three-column menus change the ids, rebuild the paths with
 * buildQueryParams, refresh the chart and post a ChartEvent for other subscribers.
 */
package com.dortefen.wbmarketing.charts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseUbAnalysisFragment;
import com.dortefen.wbmarketing.main.ProgressCallbacks;
import com.dortefen.wbmarketing.network.ApiCallback;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.DateFormatHelper;
import com.dortefen.wbmarketing.utils.PvStatCache;
import com.dortefen.wbmarketing.utils.ResumeStatsCache;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.widget.MyMarkView;
import com.dortefen.wbmarketing.widget.RiseNumberTextView;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.LineChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.Legend;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.XAxis;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.ChartTouchListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartGestureListener;
import com.dortefen.wbmarketing.widget.sortlistview.CharacterParser;
import com.dortefen.wbmarketing.widget.sortlistview.PinyinComparator;
import com.dortefen.wbmarketing.widget.sortlistview.SideBar;
import com.dortefen.wbmarketing.widget.sortlistview.SortAdapter;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the chart's gesture listener, so chart taps and the end of a drag call back
 * into this fragment to close the menus or recompute the summary numbers.
 */
public class VIPChartFragment extends BaseUbAnalysisFragment implements OnChartGestureListener {
    private final String TAG = "VIPChartFragment";
    /**
     * Receives every activity result through onActivityResult; it is not assigned anywhere in this
     * class.
     */
    private ProgressCallbacks.OnProgressListener resultHandler;

    private View rootView;
    private Activity activity;
    private LineChart lineChart; // 图表
    private MyMarkView markView;
    /**
     * Tells the shared list click handlers which menu the first column is showing. Each menu
     * button clears the other flag first, so at most one of the two is true at a time.
     */
    private boolean cityMenuOpen = false;
    private boolean categoryMenuOpen = false;
    /**
     * Holds all three list columns. Every path that closes a menu hides it and clears both menu
     * flags.
     */
    private LinearLayout lineViewListLayout;
    /**
     * The first column holds the city list or the category list, depending on which button opened
     * it. It always uses cityAdapter.
     */
    private ListView cityListView;
    /**
     * The second column is shared by sub-cities and second-level categories. In both menus it is
     * filled through subCityAdapter.
     */
    private ListView subCityListView;
    /**
     * The third column is used only for third-level categories.
     */
    private ListView subCateListView;
    private SideBar sideBar;// 右边的字母
    /**
     * Holds the first column's adapter for both menus. The side bar and the first-column click
     * handler read from it.
     */
    private SortAdapter cityAdapter;
    private SortAdapter subCityAdapter;
    private SortAdapter subCateAdapter;
    private CharacterParser characterParser;
    /**
     * A scratch list, rebuilt and sorted every time a column is filled.
     */
    private List<SortModel> sortList;
    private PinyinComparator pinyinComparator;
    private LinearLayout listView1Layout;
    private LinearLayout listView2Layout;
    private LinearLayout listView3Layout;
    private LinearLayout dailyPvLayout;
    /**
     * Both layout params are built in initButtons. They are half or a third of the screen width,
     * and their height leaves room above the lists.
     */
    private LinearLayout.LayoutParams halfListParams;
    private LinearLayout.LayoutParams thirdListParams;
    private RelativeLayout topNavLayout;

    /**
     * These are the texts shown on the city and category buttons. They are also saved in instance
     * state and sent in every ChartEvent.
     */
    private String topNavCity;
    private String topNavCate;
    private Button cityButton;
    private Button categoryButton;
    private TextView chartUnitText;

    /**
     * Both paths are comma-joined id chains, for example "12" or "12,34" for a city. They go into
     * every request and into every cache file name, so changing them switches which cached file is
     * read.
     */
    private String dispCityFullPath;
    private String dispCateFullPath;
    /**
     * The ids below are the parts that buildQueryParams joins back into the two paths. An empty
     * string means that level is not chosen.
     */
    private String cityId;
    private String selectedCity;
    private String subCityId;
    private String cateId;
    private String selectedCate;
    private String subCateId;
    private String selectedSubCate;
    private String subSubCateId;
    /**
     * These are raw maps from CityCateCache keyed by display name. Each entry holds an id
     * ("cityid" or "cateid") and a nested map of children ("subcity" or "subcate").
     */
    private Map categoryMap;
    private Map cityMap;
    private Map subCategoryMap;

    /**
     * Set in loadLoginDefaults to the span from 90 days ago to yesterday, and sent with both
     * requests.
     */
    private String startDate;
    private String endDate;

    private RiseNumberTextView effectIncText;
    private TextView avgVisitText;
    private RiseNumberTextView mobilePvText;
    /**
     * Set true by onSaveInstanceState and restored in onCreate. It makes the next refreshData
     * redraw from the existing cache file instead of making a request, and refreshData clears it
     * right after.
     */
    private boolean restoredFromState = false;
    /**
     * Comes from the login record. Throughout the class, 100001 selects PvStatCache and daily
     * dates, and every other value selects ResumeStatsCache and report dates.
     */
    private int productLine;
    /**
     * The number of x points the chart shows at once. updateTabs subtracts it to turn a month's
     * end into the left edge of the view.
     */
    private int visibleRange;
    private boolean allSelected = true;
    /**
     * The cacheVersion field read from the existing cache file and sent with the request. It is
     * "0" when there is no file or no such field.
     */
    private String cacheVersion;

    /**
     * There are two tab rows, one with three month tabs and one with four. setDateLabels and
     * updateTabs show one row and hide the other, based on the label count.
     */
    private LinearLayout month3Layout;
    private LinearLayout month4Layout;
    private LinearLayout monthLine3Layout;
    private LinearLayout monthLine4Layout;
    private TextView month3Label1;
    private TextView month3Label2;
    private TextView month3Label3;
    private TextView month4Label1;
    private TextView month4Label2;
    private TextView month4Label3;
    private TextView month4Label4;
    private View monthLine3Bar1;
    private View monthLine3Bar2;
    private View monthLine3Bar3;
    private View monthLine4Bar1;
    private View monthLine4Bar2;
    private View monthLine4Bar3;
    private View monthLine4Bar4;

    /**
     * Read with Integer keys 0, 1 and 2. updateTabs adds these values up as per-month point counts
     * to find where each month ends on the x axis.
     */
    private Map pvCounts;
    /**
     * Month labels compared with the first seven characters of a date string, in updateStats, to
     * pick the tab to highlight.
     */
    private String[] dateLabels;
    /**
     * Set by buildLineData to the last x index. setupChart uses it as the right edge for the first
     * stats pass.
     */
    private int lastVisibleIndex;

    public static VIPChartFragment newInstance() {
        return new VIPChartFragment();
    }

    /**
     * A tap on the chart closes whichever menu is open. It also posts the same "setScroll" string
     * that every other menu-closing path posts.
     */
    @Override
    public void onChartSingleTapped(MotionEvent me) {
        LogUtils.debug("VIPGesture", "onChartSingleTapped");
        EventBus.getDefault().post("setScroll");
        markView.setCanRefresh(true);
        lineViewListLayout.setVisibility(View.GONE);
        cityMenuOpen = false;
        categoryMenuOpen = false;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtils.debug("VIPGesture", "onChartGestureStart");
    }

    @Override
    public void onChartScale(MotionEvent me, float dX, float dY) {
        LogUtils.debug("VIPGesture", "onChartScale");
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        LogUtils.debug("VIPGesture", "onChartTranslate");
    }

    /**
     * After a drag the visible window has moved, so the summary numbers are recomputed over
     * exactly the points now on screen.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtils.debug("VIPGesture", "onChartGestureEnd");

        markView.setCanRefresh(true);

        int currentIndex = lineChart.getLowestVisibleXIndex();
        int lastIndex = lineChart.getHighestVisibleXIndex();
        // Both indexes are inclusive. For example, a window from 83 to 89 gives a count of 7, and
        // updateStats(89, 7) sums those seven points.
        int dataCount = lastIndex - currentIndex + 1;

        updateStats(lastIndex, dataCount);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        LogUtils.debug("VIPGesture", "onChartLongPressed");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        LogUtils.debug("VIPGesture", "onChartDoubleTapped");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        LogUtils.debug("VIPGesture", "onChartFling");
    }

    /**
     * dp转换成px
     *
     * @param context 上下文
     * @param dp      dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(density * dp + 0.5f);
    }

    /**
     * 生成一个sortModel list
     *
     * @param data      数据源
     * @param addHot    是否添加“热门”选项
     * @param addSubAll 是否添加“全部”选项
     */
    private List<SortModel> buildSortList(String[] data, boolean addHot, boolean addSubAll) {
        List<SortModel> initData = new ArrayList<SortModel>();

        // The four fixed entries share one sort tag, so the side bar and the adapter group them
        // into a single section.
        if (addHot) {
            SortModel sortModel = new SortModel();
            sortModel.setName("深圳");
            sortModel.setSortLetters("热门");

            initData.add(sortModel);

            sortModel = new SortModel();
            sortModel.setName("广州");
            sortModel.setSortLetters("热门");

            initData.add(sortModel);

            sortModel = new SortModel();
            sortModel.setName("上海");
            sortModel.setSortLetters("热门");

            initData.add(sortModel);

            sortModel = new SortModel();
            sortModel.setName("北京");
            sortModel.setSortLetters("热门");

            initData.add(sortModel);
        }
        for (int i = 0; i < data.length; i++) {
            // These four names are skipped whether or not addHot is set. They never come from
            // data, so with addHot false they do not appear at all.
            if ("北京".equals(data[i]) || "上海".equals(data[i]) || "广州".equals(data[i]) || "深圳".equals(data[i])) {
                continue;
            }
            SortModel sortModel = new SortModel();
            sortModel.setName(data[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.toPinyin(data[i]);

            // A name whose pinyin comes back null or empty is left out of the list entirely, not
            // filed under "#".
            if (pinyin == null || pinyin.length() == 0) {
                continue;
            }

            // For example, pinyin "beijing" gives "B", which passes the check below. A first
            // character outside A to Z falls through to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            initData.add(sortModel);
        }

        // "全部" is added only for the sub-city column. The second-column handler treats a click on
        // it as choosing the whole parent city.
        if (addSubAll) {
            SortModel sortModel = new SortModel();
            sortModel.setName("全部");
            sortModel.setSortLetters("全部");

            initData.add(sortModel);
        }

        return initData;
    }

    /**
     * The chart is looked up again on every call because onResume rebinds views each time. With
     * xRange 6.02, the viewport spans just over six x intervals, which is seven consecutive
     * points; callers pair it with a visibleRange of 7.
     */
    private void setupChart(float xRange) {
        // 设置单位背景
        chartUnitText.setVisibility(View.VISIBLE);

        // 获得控件
        lineChart = (LineChart)rootView.findViewById(R.id.vip_lineChart);

        // Drops the previous data set and highlights before new data is attached, so switching
        // city or category never mixes two files.
        lineChart.clear();
        // 不显示右边的Y轴
        lineChart.getAxisRight().setEnabled(false);
        // 统一X轴在底部显示
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        // 后边的网格
        lineChart.setDrawGridBackground(false);
        // 边框
        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().enableGridDashedLine(3f, 10f, 0f);
        lineChart.getXAxis().enableGridDashedLine(1f, 20f, 0f);

        // 不显示描述文字
        lineChart.setDescription("");
        // 沒有數據時對外顯示
        lineChart.setNoDataTextDescription("No data.");

        lineChart.setAlpha(0.8f);
        lineChart.setBorderColor(Color.parseColor("#224150"));

        // enable touch gestures
        lineChart.setHighlightPerTapEnabled(true);
        lineChart.setTouchEnabled(true);
        // 允许拖动
        lineChart.setDragEnabled(true);
        // 不允许X轴、Y轴格式变化
        lineChart.setScaleEnabled(false);
        lineChart.setScaleYEnabled(false);
        // 不允许大小变化
        lineChart.setPinchZoom(false);
        // 不允许缩放
        lineChart.setDoubleTapToZoomEnabled(false);

        // A new marker is made on each setup and tied to this fragment. Callers that need
        // landscape resume mode set it after this method returns.
        markView = new MyMarkView(activity, this, null, "1");
        lineChart.setMarkerView(markView);

        // buildLineData also fills pvCounts, dateLabels and lastVisibleIndex and sets up the month
        // tabs. So it must run before the updateStats call below, which reads all of them.
        LineData data = buildLineData();

        if (null != data) {
            lineChart.setData(data);

            lineChart.notifyDataSetChanged();
            lineChart.animateX(1500);
            lineChart.animateY(1500);
            lineChart.animateXY(1500, 1500);

            // 设置缩放的单位，随着单位不同最大缩放范围也有所不同
            lineChart.setScaleMinima(0.5f, 1f);

            // get the legend (only possible after setting data)
            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setFormSize(0f);
            l.setTextSize(15f);
            l.setTextColor(Color.parseColor("#224150"));
            l.setEnabled(false);

            lineChart.getAxisLeft().setTextColor(Color.parseColor("#224150"));
            lineChart.getXAxis().setTextColor(Color.parseColor("#224150"));
            lineChart.setDragDecelerationEnabled(false); // 画面延续惯性运动

            // 设置显示的x轴数据范围，之后拖拽得到其他数据
            lineChart.setVisibleXRangeMaximum(xRange);
            lineChart.moveViewToX(lineChart.getXChartMax());
            lineChart.getXAxis().setLabelsToSkip(0);

            lineChart.setOnChartGestureListener(this);

            // The first stats pass covers seven points ending at the last x index, matching the
            // portrait window.
            updateStats(lastVisibleIndex, 7);
        } else {
            // Null data means one of the cache getters returned null, usually because the cache
            // file for the current paths is missing or unreadable.
            Toast.makeText(activity, "处理数据失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from every onResume, so listeners are set on freshly found views each time. The list
     * columns themselves are found later, in the button handlers that open a menu.
     */
    private void initListViews() {
        dailyPvLayout = (LinearLayout)rootView.findViewById(R.id.vip_dailypv);
        topNavLayout = (RelativeLayout)rootView.findViewById(R.id.vip_topnav);
        lineViewListLayout = (LinearLayout)rootView.findViewById(R.id.vip_lineviewlist);
        assert lineViewListLayout != null;
        lineViewListLayout.setVisibility(View.GONE);
        chartUnitText = (TextView)rootView.findViewById(R.id.vip_chartunit);
        chartUnitText.setVisibility(View.GONE);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar)rootView.findViewById(R.id.vip_sidrbar1);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });

        cityListView = (ListView)rootView.findViewById(R.id.vip_country_lvcountry1);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click first resets the first two columns to half width. This undoes the
                // one-third layout left over from an earlier third-level category choice.
                listView1Layout.setLayoutParams(halfListParams);
                listView2Layout.setLayoutParams(halfListParams);

                String[] subsections;
                if (cityMenuOpen) {
                    // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    selectedCity = ((SortModel)cityAdapter.getItem(position)).getName();
                    topNavCity = selectedCity;
                    // The city map is reread from its cache file on every click. The selected
                    // display name is then used as the key.
                    cityMap = CityCateCache.getCityMap(loginData.getProductLine() + "_city.dat", activity);
                    Map subcity = (Map)cityMap.get(selectedCity);
                    // A name missing from the map closes the whole menu and restores scrolling,
                    // then asks the user to clear the cache.
                    if (null == subcity) {
                        listView2Layout.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        lineViewListLayout.setVisibility(View.GONE);
                        cityMenuOpen = false;
                        categoryMenuOpen = false;
                        Toast.makeText(activity, "获取城市类别出错，请清除缓存后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // 获取城市id
                        cityId = (String)subcity.get("cityid");
                        // 获得城市的二级列表值
                        String values = "";
                        // The keys are joined with trailing commas and split again. For example,
                        // keys A and B give "A,B," and then ["A","B"], because split drops
                        // trailing empty strings. An empty child map leaves values as "", which
                        // the check below catches.
                        Iterator it = ((Map)subcity.get("subcity")).keySet().iterator();
                        while (it.hasNext()) {
                            values = values + it.next() + ",";
                        }
                        subsections = values.split(",");
                        if (values.equals("")) {
                            // 沒有二級目錄
                            listView2Layout.setVisibility(View.GONE);
                            EventBus.getDefault().post("setScroll");
                            // A city with no sub-cities is applied at once, as the whole city.
                            subCityId = "";
                            refreshChartAndEvents();
                        } else {
                            // 开始build数据
                            sortList = buildSortList(subsections, false, true);
                            Collections.sort(sortList, pinyinComparator);
                            subCityAdapter = new SortAdapter(activity, sortList);
                            subCityListView.setAdapter(subCityAdapter);
                            DisplayMetrics dm = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            listView2Layout.setLayoutParams(halfListParams);
                            listView2Layout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (categoryMenuOpen) {
                    // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    selectedCate = ((SortModel)cityAdapter.getItem(position)).getName();
                    topNavCate = selectedCate;
                    categoryMap = CityCateCache.getCategoryMap(loginData.getProductLine() + "_category.dat", activity);
                    Map subcate = (Map)categoryMap.get(selectedCate);
                    cateId = (String)subcate.get("cateid");
                    subCategoryMap = (Map)subcate.get("subcate");
                    String values = "";
                    Iterator it = subCategoryMap.keySet().iterator();
                    while (it.hasNext()) {
                        values = values + it.next() + ",";
                    }
                    subsections = values.split(",");
                    // A category with no second level hides the second column and is applied
                    // at once, as the top level alone.
                    if (values.equals("")) {
                        // 沒有二級目錄
                        listView2Layout.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        subCateId = "";
                        subSubCateId = "";
                        refreshChartAndEvents();
                    } else {
                        // 开始build数据
                        sortList = buildSortList(subsections, false, false);
                        Collections.sort(sortList, pinyinComparator);
                        subCityAdapter = new SortAdapter(activity, sortList);
                        subCityListView.setAdapter(subCityAdapter);
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        listView2Layout.setLayoutParams(halfListParams);
                        listView2Layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        subCityListView = (ListView)rootView.findViewById(R.id.vip_country_lvcountry2);
        // The second column serves both menus and reads its item from subCityAdapter. The
        // first-column handler has just filled that adapter with either sub-cities or
        // sub-categories.
        subCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView1Layout.setLayoutParams(halfListParams);
                listView2Layout.setLayoutParams(halfListParams);

                if (cityMenuOpen) {
                    // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    String selectedSubCity = ((SortModel)subCityAdapter.getItem(position)).getName();
                    // "全部" keeps the parent city. An empty subCityId makes buildQueryParams
                    // produce the city id alone, for example "12" rather than "12,34".
                    if (selectedSubCity.equals("全部")) {
                        allSelected = true;
                        topNavCity = selectedCity;
                        subCityId = "";
                    } else {
                        allSelected = false;
                        cityMap = CityCateCache.getCityMap(loginData.getProductLine() + "_city.dat", activity);
                        // The chosen sub-city's id is found through the same cached map, by
                        // walking city name, then "subcity", then the sub-city name, then
                        // "cityid".
                        Map subcity = (Map)((Map)cityMap.get(selectedCity)).get("subcity");
                        Map subsubcity = (Map)subcity.get(selectedSubCity);
                        topNavCity = selectedSubCity;
                        subCityId = (String)subsubcity.get("cityid");
                    }
                    refreshChartAndEvents();
                } else if (categoryMenuOpen) {
                    // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    selectedSubCate = ((SortModel)subCityAdapter.getItem(position)).getName();
                    topNavCate = selectedSubCate;
                    Map subsubcate = (Map)((Map)subCategoryMap.get(selectedSubCate)).get("subcate");

                    subCateId = (String)((Map)subCategoryMap.get(selectedSubCate)).get("cateid");

                    // 获得分类的三级列表值
                    String thirdValues = "";
                    Iterator it = subsubcate.keySet().iterator();
                    while (it.hasNext()) {
                        thirdValues = thirdValues + it.next() + ",";
                    }

                    String[] thirdSections = thirdValues.split(",");
                    // "0" is not empty, so buildQueryParams still adds it as a third part. For
                    // example, ids 9 and 13 give the category path "9,13,0".
                    if (thirdValues.equals("")) {
                        // 沒有三級目錄
                        subSubCateId = "0";
                        EventBus.getDefault().post("setScroll");
                        refreshChartAndEvents();
                    } else if (selectedCate.contains("兼职")) {
                        // 兼职目录不需要进行三级列表
                        subSubCateId = "0";
                        EventBus.getDefault().post("setScroll");
                        refreshChartAndEvents();
                    } else {
                        // 开始build数据
                        sortList = buildSortList(thirdSections, false, false);
                        Collections.sort(sortList, pinyinComparator);
                        subCateAdapter = new SortAdapter(activity, sortList);
                        subCateListView.setAdapter(subCateAdapter);
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        listView1Layout.setLayoutParams(thirdListParams);
                        listView2Layout.setLayoutParams(thirdListParams);
                        listView3Layout.setLayoutParams(thirdListParams);
                        listView3Layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // This handler relies on selectedSubCate and subCategoryMap, both set by earlier clicks in
        // the first two columns.
        subCateListView = (ListView)rootView.findViewById(R.id.vip_country_lvcountry3);
        subCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post("setScroll");
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                String selectedThirdCate = ((SortModel)subCateAdapter.getItem(position)).getName();
                topNavCate = selectedThirdCate;

                Map subsubcate = (Map)((Map)subCategoryMap.get(selectedSubCate)).get("subcate");
                Map subsubsubcate = (Map)subsubcate.get(selectedThirdCate);

                subSubCateId = (String)subsubsubcate.get("cateid");
                refreshChartAndEvents();
            }
        });
    }

    /**
     * Which cache singleton is used depends on productLine. The first getter call takes the file
     * name and loads it. The entry getters that follow take no file name and read what was just
     * loaded, so this order must be kept.
     */
    private LineData buildLineData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();

        // 添加X轴值
        if (productLine == 100001) {
            PvStatCache pv = PvStatCache.getInstance(activity);
            xVals = pv.getDates(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
            // 添加Y轴普通职位
            pv = PvStatCache.getInstance(activity);
            yVals1 = pv.getRegularEntries();
            // 添加Y轴普通vip职位
            pv = PvStatCache.getInstance(activity);
            yVals2 = pv.getVipEntries();

            pv = PvStatCache.getInstance(activity);
            pvCounts =
                pv.getMonthCounts(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");

            pv = PvStatCache.getInstance(activity);
            dateLabels = pv.getMonths(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
        } else {
            ResumeStatsCache pv = ResumeStatsCache.getInstance(activity);
            xVals = pv.getDateLabels(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");

            pv = ResumeStatsCache.getInstance(activity);
            yVals1 = pv.getRegularEntries();

            pv = ResumeStatsCache.getInstance(activity);
            yVals2 = pv.getVipEntries();

            pv = ResumeStatsCache.getInstance(activity);
            pvCounts =
                pv.getMonthCounts(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
            pv = ResumeStatsCache.getInstance(activity);
            dateLabels = pv.getMonths(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
        }

        // If any getter returned null, the method returns null and setupChart shows a retry toast
        // instead of drawing.
        if (xVals != null && yVals1 != null && yVals2 != null && pvCounts != null && dateLabels != null) {

            LineDataSet set1, set2;
            // create a dataset and give it a type
            // y 轴的数据集合
            set1 = new LineDataSet(yVals1, "单位（人）");
            set1.setDrawCircles(true);// 显示坐标点的小圆点
            set1.setCubicIntensity(0.2f); // 设置平滑贝塞尔曲线
            set1.setDrawFilled(true);
            set1.setFillColor(Color.parseColor("#44C0FE"));
            set1.setFillAlpha(50);
            // 设置画高亮线
            set1.setDrawHighlightIndicators(true);
            // 高亮线宽
            set1.setHighlightLineWidth(1f);
            // 高亮线的间隔
            set1.setHighlightLineSpace(2f);
            // 高亮线的颜色
            set1.setHighLightColor(Color.parseColor("#3E7793"));
            // 设置显示曲线上的数据的颜色
            set1.setColor(Color.parseColor("#44C0FE"));

            // A value text size of 0 hides the number normally printed at each point, leaving only
            // the curve, circles and fill.
            set1.setValueTextSize(0f);

            // 添加第二条曲线的设置
            set2 = new LineDataSet(yVals2, "单位（人）");
            // 显示坐标点的小圆点
            set2.setDrawCircles(true);
            // 设置平滑贝塞尔曲线
            set2.setCubicIntensity(0.2f);
            set2.setDrawFilled(true);
            set2.setFillColor(Color.parseColor("#FF00D3"));
            set2.setFillAlpha(50);
            // 设置画高亮线
            set2.setDrawHighlightIndicators(true);
            // 高亮线宽
            set2.setHighlightLineWidth(1f);
            // 高亮线的间隔
            set2.setHighlightLineSpace(2f);
            // 高亮线的颜色
            set2.setHighLightColor(Color.parseColor("#3E7793"));
            // 显示曲线上的数据的颜色
            set2.setColor(Color.parseColor("#E210E5"));

            set2.setValueTextSize(0f);

            if (dateLabels == null) {
                if (productLine == 100001) {
                    // 无返回json,但有缓存
                    PvStatCache pv = PvStatCache.getInstance(activity);
                    pvCounts = pv.getMonthCounts(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath
                        + "_comparepv.dat");

                    pv = PvStatCache.getInstance(activity);
                    dateLabels =
                        pv.getMonths(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
                } else {
                    ResumeStatsCache pv = ResumeStatsCache.getInstance(activity);
                    pvCounts = pv.getMonthCounts(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath
                        + "_comparepv.dat");
                    pv = ResumeStatsCache.getInstance(activity);
                    dateLabels =
                        pv.getMonths(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
                }
            }

            // A label count other than 3 takes the four-tab branch, which reads four entries. So
            // dateLabels must hold three labels, or at least four.
            setDateLabels(dateLabels.length, dateLabels);
            // This selects the last month tab. The data is not yet attached here, and setupChart
            // then moves the view to the end of the x axis.
            updateTabs(dateLabels.length, dateLabels.length - 1);

            // The newest point is at the last x index. setupChart starts its stats window there.
            lastVisibleIndex = xVals.size() - 1;

            // create a data object with the datasets
            List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2);

            // create a data object with the datasets
            return new LineData(xVals, dataSets);
        }
        return null;
    }

    /**
     * The button texts are updated first so they match the ids about to be used. After that,
     * either the cached file is redrawn or a new request is started.
     */
    private void refreshData() {
        cityButton.setText(topNavCity);
        categoryButton.setText(topNavCate);

        if (restoredFromState) {
            LogUtils.debug(TAG, "oldfile");
            // Only landscape and portrait are handled. Any other orientation makes no setupChart
            // call.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 这里的最后一个参数要得到list大小的实际值,横屏
                if (productLine == 100001) {
                    visibleRange = 15;
                    setupChart(14.02f);
                } else {
                    ResumeStatsCache stats = ResumeStatsCache.getInstance(activity);
                    // The count is known only once the file is loaded.
                    stats.getDateLabels(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
                    visibleRange = stats.getDataCount();
                    // Here landscape shows every point. For example, 13 report dates give 12.02,
                    // which is just over twelve intervals and covers all thirteen points.
                    setupChart((float)(visibleRange - 0.98));
                    markView.setResumeLand(true);
                }
                reportUserEvent("btn_click_dataTrends_landScape", topNavCity);
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                visibleRange = 7;
                setupChart(6.02f);
                reportUserEvent("btn_click_dataTrends_portrait", topNavCity);
            }
            // Cleared so that the next refresh, such as after a menu choice, goes to the network
            // again.
            restoredFromState = false;
        } else {
            // 新的网络请求
            LogUtils.debug(TAG, "newnetwork");

            // PvStatCache's in-memory data is cleared for both product lines before a request.
            // Later reads then reload the file the callback writes.
            PvStatCache pv = PvStatCache.getInstance(activity);
            // 清除类成员的变量缓存
            pv.clearCache();

            // 读入缓存版本号
            cacheVersion = readCacheVersion("comparepv.dat");
            LogUtils.debug("Vip cacheVersion", cacheVersion);

            // A productLine other than 100001 and 100002 makes no request, and the chart is left
            // as it was.
            if (productLine == 100001) {
                requestVisitData();
            } else if (productLine == 100002) {
                cacheVersion = readCacheVersion("comparepv.dat");
                LogUtils.debug("Vip cacheVersion", cacheVersion);
                requestSellData();
            }
        }
    }

    /**
     * The callback writes the response to the cache file when the server says so. It then clears
     * both in-memory caches and draws the chart from the file for the current orientation. A
     * failure changes nothing on screen.
     */
    private void requestSellData() {
        ApiCallback<String> callback = new ApiCallback<String>(getContext(), false) {
            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(TAG, "retStr:" + retStr);

                EventBus.getDefault().post("setScroll");
                // cacheCode stays "" when the JSON cannot be parsed, but the raw response is still
                // written in the catch. Any code other than "1" keeps the existing file, which is
                // then redrawn.
                String cacheCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(retStr);
                    JSONObject info = jsonObject.getJSONObject("data");
                    cacheCode = info.getString("cacheCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    writeCache("comparepv.dat", retStr);
                }
                if (cacheCode.equals("1")) {
                    // 请求成功，更新缓存文件
                    writeCache("comparepv.dat", retStr);
                }

                // Both singletons are cleared so the getters reload the file just written, not
                // data loaded for an earlier city or category.
                PvStatCache pv = PvStatCache.getInstance(activity);
                pv.clearCache();

                ResumeStatsCache stats = ResumeStatsCache.getInstance(activity);
                stats.clear();

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 这里的最后一个参数要得到list大小的实际值,横屏
                    stats = ResumeStatsCache.getInstance(activity);
                    // The file is loaded first because getDataCount needs it. Landscape then shows
                    // every report point.
                    stats.getDateLabels(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
                    visibleRange = stats.getDataCount();
                    setupChart((float)(visibleRange - 0.98));
                    markView.setResumeLand(true);
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    visibleRange = 7;
                    setupChart(6.02f);
                }
            }

            @Override
            public void onFailure(ApiException e) {

            }
        };
        // The callback is handed to the base class through addRequest before the call is queued.
        addRequest(callback);
        ApiClient.getInstance(getContext())
            .getSellData(productLine, dispCityFullPath, dispCateFullPath, startDate, endDate, cacheVersion)
            .enqueue(callback);
    }

    /**
     * This follows the same write-clear-draw steps as requestSellData. The difference is that
     * landscape always shows a fixed fifteen-point window, and no landscape flag is set on the
     * marker.
     */
    private void requestVisitData() {
        ApiCallback<String> callback = new ApiCallback<String>(getContext(), false) {
            @Override
            public void onSuccess(String retStr) {
                EventBus.getDefault().post("setScroll");
                String cacheCode = "";
                try {
                    JSONObject jsonObject = new JSONObject(retStr);
                    JSONObject info = jsonObject.getJSONObject("data");
                    cacheCode = info.getString("cacheCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    writeCache("comparepv.dat", retStr);
                }
                if (cacheCode.equals("1")) {
                    // 请求成功，更新缓存文件
                    writeCache("comparepv.dat", retStr);
                }

                PvStatCache pv = PvStatCache.getInstance(activity);
                pv.clearCache();

                ResumeStatsCache stats = ResumeStatsCache.getInstance(activity);
                stats.clear();

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    visibleRange = 15;
                    setupChart(14.02f);
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    visibleRange = 7;
                    setupChart(6.02f);
                }
            }

            @Override
            public void onFailure(ApiException e) {

            }
        };
        addRequest(callback);
        ApiClient.getInstance(getContext())
            .getVisitData(productLine, dispCityFullPath, dispCateFullPath, startDate, endDate, cacheVersion)
            .enqueue(callback);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Returns "0" when the file is missing or unreadable, or when the JSON has no
     * data.cacheVersion string. Any other result is the stored version.
     */
    public String readCacheVersion(String filename) {
        String result = "0";
        FileInputStream fileinput = null;
        try {
            // The name is built the same way as in writeCache and the chart reads, so a path
            // change makes this read a different file.
            fileinput = this.activity.openFileInput("e_" + dispCityFullPath + "_" + dispCateFullPath + "_" + filename);
            // available() is taken as the whole file size, and the file is read into one buffer.
            int size = fileinput.available();
            byte buffer[] = new byte[size];
            fileinput.read(buffer);
            fileinput.close();
            String jsonString = new String(buffer);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject info = jsonObject.getJSONObject("data");
                result = info.getString("cacheVersion");
            } catch (JSONException e) {
                result = "0";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileinput != null) {
                try {
                    fileinput.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Moves the viewport so the chosen month's last point sits at the right edge. Each earlier
     * month's point count from pvCounts is added up, then visibleRange is subtracted to get the
     * left edge. For example, with counts 30 and 31 and a range of 7, the second tab moves to 30 +
     * 31 - 7 = 54.
     */
    public void updateTabs(int length, int index) {

        if (length == 3) {
            month3Layout.setVisibility(View.VISIBLE);
            month4Layout.setVisibility(View.GONE);
            monthLine3Layout.setVisibility(View.VISIBLE);
            monthLine4Layout.setVisibility(View.GONE);

            if (index == 0) {
                // 减去visibleRange的目的是得到表格左侧的x坐标
                int xSource = (Integer)pvCounts.get(0);
                // If the first month has fewer points than the window, it starts at 0 and the
                // window is not pushed to a negative x.
                if (xSource >= visibleRange) {
                    lineChart.moveViewToX((float)(xSource - visibleRange));
                } else {
                    lineChart.moveViewToX(0f);
                }
            } else if (index == 1) {
                int xSource = (Integer)pvCounts.get(0);
                int value = (Integer)pvCounts.get(1);
                xSource += value;
                xSource -= visibleRange;
                lineChart.moveViewToX((float)xSource);
            } else if (index == 2) {
                lineChart.moveViewToX(90f);
            }
        } else {
            month3Layout.setVisibility(View.GONE);
            month4Layout.setVisibility(View.VISIBLE);
            monthLine3Layout.setVisibility(View.GONE);
            monthLine4Layout.setVisibility(View.VISIBLE);

            if (index == 0) {
                int xSource = (Integer)pvCounts.get(0);
                if (xSource >= visibleRange)
                    lineChart.moveViewToX((float)(xSource - visibleRange));
                else
                    lineChart.moveViewToX(0f);
            } else if (index == 1) {
                int xSource = (Integer)pvCounts.get(0);
                int value = (Integer)pvCounts.get(1);
                xSource += value;
                xSource -= visibleRange;
                lineChart.moveViewToX((float)xSource);
            } else if (index == 2) {
                int xSource = (Integer)pvCounts.get(0);
                int value = (Integer)pvCounts.get(1);
                xSource += value;
                value = (Integer)pvCounts.get(2);
                xSource += value;
                xSource -= visibleRange;
                lineChart.moveViewToX((float)xSource);
            } else if (index == 3) {
                lineChart.moveViewToX(90f);
            }
        }

        updateTabColors(length, index);
    }

    /**
     * Fills the tab row that matches the label count and hides the other row. The index-to-tab
     * order is the same one updateTabs and updateTabColors use.
     */
    public void setDateLabels(int length, String[] dates) {
        if (length == 3) {
            month3Layout.setVisibility(View.VISIBLE);
            month4Layout.setVisibility(View.GONE);
            monthLine3Layout.setVisibility(View.VISIBLE);
            monthLine4Layout.setVisibility(View.GONE);

            month3Label1.setText(dates[0]);
            month3Label2.setText(dates[1]);
            month3Label3.setText(dates[2]);
        } else {
            month3Layout.setVisibility(View.GONE);
            month4Layout.setVisibility(View.VISIBLE);
            monthLine3Layout.setVisibility(View.GONE);
            monthLine4Layout.setVisibility(View.VISIBLE);

            month4Label1.setText(dates[0]);
            month4Label2.setText(dates[1]);
            month4Label3.setText(dates[2]);
            month4Label4.setText(dates[3]);
        }
    }

    /**
     * MODE_PRIVATE replaces any earlier file of the same name. Any write error is swallowed, and
     * the chart code then reads whatever is left in the file.
     */
    public void writeCache(String filename, String writestr) {
        FileOutputStream outStream = null;
        try {
            outStream =
                this.activity.openFileOutput("e_" + dispCityFullPath + "_" + dispCateFullPath + "_" + filename,
                    Context.MODE_PRIVATE);
            outStream.write(writestr.getBytes());
            outStream.close();
        } catch (Exception e) {
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Called for type-1 ChartEvents. A path with one part, for example "12", sets cityId to 12 and
     * clears subCityId. A path with more parts than this code handles leaves the ids as they were.
     * The refresh that follows usually makes a network request.
     */
    public void applyParams(String cityPath, String catePath, String cityName, String cateName) {
        dispCityFullPath = cityPath;
        dispCateFullPath = catePath;
        topNavCity = cityName;
        topNavCate = cateName;

        String[] cityList = dispCityFullPath.split(",");
        if (1 == cityList.length) {
            cityId = cityList[0];
            subCityId = "";
        } else if (2 == cityList.length) {
            cityId = cityList[0];
            subCityId = cityList[1];
        }

        String[] cateList = dispCateFullPath.split(",");
        if (1 == cateList.length) {
            cateId = cateList[0];
            subCateId = "";
            subSubCateId = "";
        } else if (2 == cateList.length) {
            cateId = cateList[0];
            subCateId = cateList[1];
            subSubCateId = "";
        } else if (3 == cateList.length) {
            cateId = cateList[0];
            subCateId = cateList[1];
            subSubCateId = cateList[2];
        }
        refreshData();
    }

    /**
     * Exactly one label and bar get the highlight color for an index the row has. Any other index
     * leaves all colors unchanged.
     */
    public void updateTabColors(int monthCount, int monthIndex) {
        int selectedColor = Color.parseColor("#44C0FE");
        int normalColor = Color.parseColor("#224150");
        if (monthCount == 3) {
            if (monthIndex == 0) {
                month3Label1.setTextColor(selectedColor);
                month3Label2.setTextColor(normalColor);
                month3Label3.setTextColor(normalColor);

                monthLine3Bar1.setBackgroundColor(selectedColor);
                monthLine3Bar2.setBackgroundColor(normalColor);
                monthLine3Bar3.setBackgroundColor(normalColor);
            } else if (monthIndex == 1) {
                month3Label1.setTextColor(normalColor);
                month3Label2.setTextColor(selectedColor);
                month3Label3.setTextColor(normalColor);

                monthLine3Bar1.setBackgroundColor(normalColor);
                monthLine3Bar2.setBackgroundColor(selectedColor);
                monthLine3Bar3.setBackgroundColor(normalColor);
            } else if (monthIndex == 2) {
                month3Label1.setTextColor(normalColor);
                month3Label2.setTextColor(normalColor);
                month3Label3.setTextColor(selectedColor);

                monthLine3Bar1.setBackgroundColor(normalColor);
                monthLine3Bar2.setBackgroundColor(normalColor);
                monthLine3Bar3.setBackgroundColor(selectedColor);
            }
        } else {
            if (monthIndex == 0) {
                month4Label1.setTextColor(selectedColor);
                month4Label2.setTextColor(normalColor);
                month4Label3.setTextColor(normalColor);
                month4Label4.setTextColor(normalColor);

                monthLine4Bar1.setBackgroundColor(selectedColor);
                monthLine4Bar2.setBackgroundColor(normalColor);
                monthLine4Bar3.setBackgroundColor(normalColor);
                monthLine4Bar4.setBackgroundColor(normalColor);
            } else if (monthIndex == 1) {
                month4Label1.setTextColor(normalColor);
                month4Label2.setTextColor(selectedColor);
                month4Label3.setTextColor(normalColor);
                month4Label4.setTextColor(normalColor);

                monthLine4Bar1.setBackgroundColor(normalColor);
                monthLine4Bar2.setBackgroundColor(selectedColor);
                monthLine4Bar3.setBackgroundColor(normalColor);
                monthLine4Bar4.setBackgroundColor(normalColor);
            } else if (monthIndex == 2) {
                month4Label1.setTextColor(normalColor);
                month4Label2.setTextColor(normalColor);
                month4Label3.setTextColor(selectedColor);
                month4Label4.setTextColor(normalColor);

                monthLine4Bar1.setBackgroundColor(normalColor);
                monthLine4Bar2.setBackgroundColor(normalColor);
                monthLine4Bar3.setBackgroundColor(selectedColor);
                monthLine4Bar4.setBackgroundColor(normalColor);
            } else if (monthIndex == 3) {
                month4Label1.setTextColor(normalColor);
                month4Label2.setTextColor(normalColor);
                month4Label3.setTextColor(normalColor);
                month4Label4.setTextColor(selectedColor);

                monthLine4Bar1.setBackgroundColor(normalColor);
                monthLine4Bar2.setBackgroundColor(normalColor);
                monthLine4Bar3.setBackgroundColor(normalColor);
                monthLine4Bar4.setBackgroundColor(selectedColor);
            }
        }
    }

    /**
     * Nothing is set when there is no login record. The onCreate code that runs next splits
     * dispCityFullPath, so it depends on this record.
     */
    public void loadLoginDefaults() {
        LoginDbHelper.init(getActivity());
        loginData = LoginDbHelper.getLoginData();
        if (null != loginData) {
            productLine = loginData.getProductLine();
            dispCityFullPath = loginData.getDispCityFullPath();
            dispCateFullPath = loginData.getDispCateFullPath();

            cityId = "";
            subCityId = "";
            cateId = "";
            subCateId = "";
            subSubCateId = "";

            // Both dates are shifted from today. For example, run on day D they cover D-90 through
            // D-1, the same window updateStats maps x indexes onto.
            startDate = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, -90);
            endDate = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, -1);

            topNavCity = loginData.getDispCityFullName();
            // The default category button text depends on productLine. Other product lines keep
            // whatever topNavCate already held.
            if (productLine == 100001) {
                topNavCate = "搬家";
            } else if (productLine == 100002) {
                topNavCate = "销售";
            }
        }
    }

    /**
     * Sums the VIP and regular values for dataRange points ending at x index visibleRight. It
     * shows the VIP-over-regular percentage minus 100, and the VIP average per point, then
     * highlights the month tab holding the right-edge point.
     */
    public void updateStats(int visibleRight, int dataRange) {
        if (productLine == 100001) {
            avgVisitText.setText("会员用户平均每天访问量");
            String pvdate = "";
            float vipSum = 0f, regularSum = 0f;

            // Daily x index j maps to today + (j - 90) days. For example, right edge 89 with range
            // 7 sums the days from one to seven days ago.
            for (int i = 0; i < dataRange; i++) {
                pvdate =
                    DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, visibleRight - i
                        - 90);
                PvStatCache pv = PvStatCache.getInstance(activity);
                Map statistics =
                    pv.getStatsByDate(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
                // A missing stats map or date is skipped, but still counts in the divisor for
                // avgAmount.
                if (null == statistics)
                    continue;
                Map pvMap = (Map)statistics.get(pvdate);
                if (null == pvMap)
                    continue;
                vipSum += Float.parseFloat((String)pvMap.get("vipAverPv"));
                regularSum += Float.parseFloat((String)pvMap.get("regularAverPv"));
            }

            NumberFormat number = NumberFormat.getInstance();
            number.setMaximumFractionDigits(2);
            String scale = "100";
            // A zero regular sum keeps scale at "100", so the change shown is 0. For example, sums
            // of 30 and 20 give 150, which is shown as 50.
            if (regularSum != 0) {

                double dval = vipSum / regularSum * 100;

                try {
                    scale = number.format(dval);
                } catch (Exception e) {

                }
            }

            float avgAmount = 0f;
            if (dataRange != 0)
                avgAmount = vipSum / dataRange;

            effectIncText.setHasRadixPoint(false);
            effectIncText.setDuration(300);
            // The default-locale formatter can add grouping commas, for example "1,234.5". They
            // are stripped before parsing.
            effectIncText.setNumber(Float.parseFloat(scale.replaceAll(",", "")) - 100).start();
            mobilePvText.setHasRadixPoint(false);
            mobilePvText.setDuration(300);
            mobilePvText.setNumber(avgAmount).start();

            String dateIndex =
                DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, visibleRight - 90);

            // The first seven characters of the right-edge date are compared with the month labels
            // to pick which tab is colored.
            dateIndex = dateIndex.substring(0, 7);

            for (int k = 0; k < dateLabels.length; k++) {
                if (dateIndex.equals(dateLabels[k])) {
                    updateTabColors(dateLabels.length, k);
                }
            }
        } else {
            // Here x indexes map straight into the report date array. visibleRight - dataRange + 1
            // must be at least 0, and visibleRight must be inside the array.
            avgVisitText.setText("会员用户平均每周访问量");
            ResumeStatsCache pv = ResumeStatsCache.getInstance(activity);
            String[] dates =
                pv.getRptDates(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
            String pvdate = "";
            float vipSum = 0f, regularSum = 0f;
            for (int i = 0; i < dataRange; i++) {
                pvdate = dates[visibleRight - i];
                pv = ResumeStatsCache.getInstance(activity);
                Map map = pv.getResumeByDate(activity, "e_" + dispCityFullPath + "_" + dispCateFullPath + "_comparepv.dat");
                if (null == map) {
                    continue;
                }
                Map map1 = (Map)map.get(pvdate);
                if (null == map1) {
                    continue;
                }
                vipSum += Float.parseFloat((String)map1.get("vipResumeNum"));
                regularSum += Float.parseFloat((String)map1.get("regularResumeNum"));
            }

            NumberFormat number = NumberFormat.getInstance();
            number.setMaximumFractionDigits(2);
            String scale = "100";
            if (regularSum != 0) {

                double dval = vipSum / regularSum * 100;

                try {
                    scale = number.format(dval);
                } catch (Exception e) {

                }
            }

            float avgAmount = 0f;
            if (dataRange != 0)
                avgAmount = vipSum / dataRange;

            effectIncText.setHasRadixPoint(false);
            effectIncText.setDuration(300);
            effectIncText.setNumber(Float.parseFloat(scale.replaceAll(",", "")) - 100).start();
            mobilePvText.setHasRadixPoint(false);
            mobilePvText.setDuration(300);
            mobilePvText.setNumber(avgAmount).start();

            // The right-edge report date picks the highlighted tab, the same way the daily branch
            // does.
            String dateIndex = dates[visibleRight];
            dateIndex = dateIndex.substring(0, 7);
            for (int k = 0; k < dateLabels.length; k++) {
                if (dateIndex.equals(dateLabels[k])) {
                    updateTabColors(dateLabels.length, k);
                }
            }
        }
    }

    /**
     * Closes the menus, rebuilds both paths from the ids, and redraws. It then tells other
     * subscribers about the new choice. onEvent here acts only on type 1, so this fragment ignores
     * the type 2 and 3 events it posts.
     */
    public void refreshChartAndEvents() {
        lineViewListLayout.setVisibility(View.GONE);
        cityMenuOpen = false;
        categoryMenuOpen = false;
        buildQueryParams();
        refreshData();
        EventBus.getDefault().post(new ChartEvent(dispCityFullPath, dispCateFullPath, topNavCity, topNavCate, 2));
        if (productLine == 100001) {
            EventBus.getDefault().post(new ChartEvent(dispCityFullPath, dispCateFullPath, topNavCity, topNavCate, 3));
        }
    }

    /**
     * Both tab rows start hidden until setDateLabels shows one. Each tab click reuses updateTabs
     * with its row size and position.
     */
    public void initMonthViews() {
        month3Layout = (LinearLayout)rootView.findViewById(R.id.vip_month_ll_3);
        month4Layout = (LinearLayout)rootView.findViewById(R.id.vip_month_ll_4);
        monthLine3Layout = (LinearLayout)rootView.findViewById(R.id.vip_monthline_ll_3);
        monthLine4Layout = (LinearLayout)rootView.findViewById(R.id.vip_monthline_ll_4);

        month3Layout.setVisibility(View.GONE);
        month4Layout.setVisibility(View.GONE);

        month3Label1 = (TextView)rootView.findViewById(R.id.vip_month3_1);
        month3Label1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(3, 0);
            }
        });

        month3Label2 = (TextView)rootView.findViewById(R.id.vip_month3_2);
        month3Label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(3, 1);
            }
        });

        month3Label3 = (TextView)rootView.findViewById(R.id.vip_month3_3);
        month3Label3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(3, 2);
            }
        });

        month4Label1 = (TextView)rootView.findViewById(R.id.vip_month4_1);
        month4Label1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(4, 0);
            }
        });

        month4Label2 = (TextView)rootView.findViewById(R.id.vip_month4_2);
        month4Label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(4, 1);
            }
        });

        month4Label3 = (TextView)rootView.findViewById(R.id.vip_month4_3);
        month4Label3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(4, 2);
            }
        });

        month4Label4 = (TextView)rootView.findViewById(R.id.vip_month4_4);
        month4Label4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabs(4, 3);
            }
        });

        monthLine3Bar1 = rootView.findViewById(R.id.vip_monthline3_1);
        monthLine3Bar2 = rootView.findViewById(R.id.vip_monthline3_2);
        monthLine3Bar3 = rootView.findViewById(R.id.vip_monthline3_3);

        monthLine4Bar1 = rootView.findViewById(R.id.vip_monthline4_1);
        monthLine4Bar2 = rootView.findViewById(R.id.vip_monthline4_2);
        monthLine4Bar3 = rootView.findViewById(R.id.vip_monthline4_3);
        monthLine4Bar4 = rootView.findViewById(R.id.vip_monthline4_4);
    }

    public void initRiseViews() {
        effectIncText = (RiseNumberTextView)rootView.findViewById(R.id.vip_effectinc);
        avgVisitText = (TextView)rootView.findViewById(R.id.vip_avrnumdec);
        mobilePvText = (RiseNumberTextView)rootView.findViewById(R.id.vip_mobilepv);
    }

    /**
     * The list height is the screen height minus 152 dp and the status bar. For example, 1920 px
     * at density 3 with a 72 px status bar gives 1920 - 456 - 72 = 1392.
     */
    public void initButtons() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int listViewHeight = dm.heightPixels - dpToPx(activity, 152) - getStatusBarHeight();
        halfListParams = new LinearLayout.LayoutParams(dm.widthPixels / 2, listViewHeight);
        thirdListParams = new LinearLayout.LayoutParams(dm.widthPixels / 3, listViewHeight);

        cityButton = (Button)rootView.findViewById(R.id.vip_cityButton);
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserEvent("btn_click_topMenu_chooseCity", topNavCity);

                // The menu opens only once the city file exists in the app's files directory.
                // Until then a toast asks the user to wait or clear the cache.
                if (!isCityDataCached()) {
                    Toast.makeText(activity, "数据下载中，或清除缓存重新下载", Toast.LENGTH_SHORT).show();
                } else {
                    // 恢复右侧字母条
                    sideBar.setVisibility(View.VISIBLE);
                    // 恢复另一个菜单未打开状态
                    categoryMenuOpen = false;
                    // 获得全部城市列表值
                    String[] subsections =
                        CityCateCache.getCityNames(loginData.getProductLine() + "_city.dat", activity);
                    // 开始build数据
                    sortList = buildSortList(subsections, true, false);
                    Collections.sort(sortList, pinyinComparator);
                    cityAdapter = new SortAdapter(activity, sortList);
                    cityListView.setAdapter(cityAdapter);

                    // The column layouts are bound here, and these buttons are the only way to
                    // open a menu. So the list click handlers always find these fields set.
                    listView1Layout = (LinearLayout)rootView.findViewById(R.id.vip_listView1);
                    listView2Layout = (LinearLayout)rootView.findViewById(R.id.vip_listView2);
                    listView3Layout = (LinearLayout)rootView.findViewById(R.id.vip_listView3);
                    // 打开城市选择列表
                    if (!cityMenuOpen) {
                        cityMenuOpen = true;
                        lineViewListLayout.setVisibility(View.VISIBLE);
                        listView1Layout.setVisibility(View.VISIBLE);
                        listView1Layout.setLayoutParams(halfListParams);
                        listView2Layout.setVisibility(View.GONE);
                        listView3Layout.setVisibility(View.GONE);

                        // "setNoScroll" is posted while a menu covers the chart. Every path that
                        // closes a menu posts "setScroll".
                        EventBus.getDefault().post("setNoScroll");
                    } else {
                        cityMenuOpen = false;
                        listView1Layout.setVisibility(View.GONE);
                        lineViewListLayout.setVisibility(View.GONE);

                        EventBus.getDefault().post("setScroll");
                    }
                }
            }
        });

        categoryButton = (Button)rootView.findViewById(R.id.vip_categoryButton);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserEvent("btn_click_topMenu_chooseType", topNavCity);

                // The category menu follows the same steps as the city menu. The differences are
                // that the side bar is hidden and the list has no fixed or "全部" entries.
                if (!isCategoryDataCached()) {
                    Toast.makeText(activity, "数据下载中，或清除缓存重新下载", Toast.LENGTH_SHORT).show();
                } else {
                    // 隐藏右侧字母条
                    sideBar.setVisibility(View.GONE);
                    // 恢复另一个菜单未打开状态
                    cityMenuOpen = false;
                    // 获得全部分类列表值
                    String[] subsections =
                        CityCateCache.getCategoryNames(loginData.getProductLine() + "_category.dat", activity);
                    // 开始build数据
                    sortList = buildSortList(subsections, false, false);
                    Collections.sort(sortList, pinyinComparator);
                    cityAdapter = new SortAdapter(activity, sortList);
                    cityListView.setAdapter(cityAdapter);

                    listView1Layout = (LinearLayout)rootView.findViewById(R.id.vip_listView1);
                    listView2Layout = (LinearLayout)rootView.findViewById(R.id.vip_listView2);
                    listView3Layout = (LinearLayout)rootView.findViewById(R.id.vip_listView3);

                    if (!categoryMenuOpen) {
                        categoryMenuOpen = true;
                        lineViewListLayout.setVisibility(View.VISIBLE);
                        listView1Layout.setVisibility(View.VISIBLE);
                        listView1Layout.setLayoutParams(halfListParams);
                        listView2Layout.setVisibility(View.GONE);
                        listView3Layout.setVisibility(View.GONE);

                        EventBus.getDefault().post("setNoScroll");
                    } else {
                        categoryMenuOpen = false;
                        listView1Layout.setVisibility(View.GONE);
                        lineViewListLayout.setVisibility(View.GONE);

                        EventBus.getDefault().post("setScroll");
                    }
                }
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension. It returns 0 when that resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 根据ids生成json解析需要的查询参数
     */
    public void buildQueryParams() {
        // For example, cityId 12 with no sub-city gives "12", and with sub-city 34 it gives
        // "12,34".
        if (!subCityId.equals("")) {
            dispCityFullPath = cityId + "," + subCityId;
        } else {
            dispCityFullPath = cityId;
        }
        // The category path always contains a comma. For example, 9 with no second level gives
        // "9,", and split later turns that back into just ["9"].
        dispCateFullPath = cateId + "," + subCateId;
        if (!this.subSubCateId.equals("")) {
            dispCateFullPath += "," + subSubCateId;
        }
    }

    public boolean isCityDataCached() {
        // The check looks for a file named "e_" + productLine + "_city.dat" in the app's files
        // directory.
        File file = new File(activity.getFilesDir() + "/e_" + loginData.getProductLine() + "_city.dat");
        return file.exists();
    }

    public boolean isCategoryDataCached() {
        File file = new File(activity.getFilesDir() + "/e_" + loginData.getProductLine() + "_category.dat");
        return file.exists();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultHandler.onProgress(requestCode, resultCode);
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.debug(TAG, "onAttach");
        super.onAttach(context);
    }

    /**
     * Saved paths override the login defaults before they are split into ids. This is the same
     * split applyParams does, but here no refresh follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        loadLoginDefaults();

        // 恢复保存的状态
        if (null != savedInstanceState) {
            topNavCity = savedInstanceState.getString("topNavCity");
            topNavCate = savedInstanceState.getString("topNavCate");

            restoredFromState = savedInstanceState.getBoolean("onSaveInstanceStateFlag");

            dispCityFullPath = savedInstanceState.getString("dispCityFullPath");
            dispCateFullPath = savedInstanceState.getString("dispCateFullPath");
        }

        // Splitting needs non-null paths, so a login record, or restored state, must have supplied
        // them.
        String[] cityList = dispCityFullPath.split(",");
        if (1 == cityList.length) {
            cityId = cityList[0];
            subCityId = "";
        } else if (2 == cityList.length) {
            cityId = cityList[0];
            subCityId = cityList[1];
        }

        String[] cateList = dispCateFullPath.split(",");
        if (1 == cateList.length) {
            cateId = cateList[0];
            subCateId = "";
            subSubCateId = "";
        } else if (2 == cateList.length) {
            cateId = cateList[0];
            subCateId = cateList[1];
            subSubCateId = "";
        } else if (3 == cateList.length) {
            cateId = cateList[0];
            subCateId = cateList[1];
            subSubCateId = cateList[2];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.vipchart_layout, null);
        return rootView;
    }

    /**
     * The chart is cleared and released here. onResume's setupChart finds the view again whenever
     * the fragment is shown.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
        if (lineChart != null) {
            lineChart.removeAllViews();
            lineChart.clear();
            lineChart.destroyDrawingCache();
            lineChart = null;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.debug(TAG, "onDetach");
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        LogUtils.debug("eventBus-->", event.toString());
        if (event == null)
            return;

        if (event.getType() == 1) {
            applyParams(event.getCityPath(), event.getCategoryPath(), event.getCityName(), event.getCateName());
        }
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "onPause");
        super.onPause();
    }

    /**
     * Every view is rebound and every listener reset on each resume. The order matters:
     * initListViews binds the layouts that applyOrientationLayout hides or shows, and initButtons
     * needs activity.
     */
    @Override
    public void onResume() {
        LogUtils.debug(TAG, "onResume");
        super.onResume();

        activity = getActivity();
        cityMenuOpen = false;
        categoryMenuOpen = false;

        initListViews();
        applyOrientationLayout();
        initMonthViews();
        initRiseViews();
        initButtons();
        // Offline, only an error is shown. Even a restored state is not redrawn until a later
        // resume with a connection.
        if (!StringUtils.isNetworkConnected(activity)) {
            StringUtils.showNetworkError(activity);
        } else {
            refreshData();
            EventBus.getDefault().post("setScroll");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("topNavCity", topNavCity);
        outState.putString("topNavCate", topNavCate);

        // The flag is also set on this live instance, so a refreshData before the fragment is
        // recreated would take the cached-file path too.
        restoredFromState = true;
        outState.putBoolean("onSaveInstanceStateFlag", restoredFromState);

        outState.putString("dispCityFullPath", dispCityFullPath);
        outState.putString("dispCateFullPath", dispCateFullPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG, "onStart");
        // The fragment is registered from start to stop, so ChartEvents posted while it is stopped
        // are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Landscape hides the daily stats block and the top navigation to give the chart the whole
     * screen. Either orientation posts a string event so other subscribers can adjust.
     */
    public void applyOrientationLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            dailyPvLayout.setVisibility(View.GONE);
            topNavLayout.setVisibility(View.GONE);
            EventBus.getDefault().post("mainLandscape");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dailyPvLayout.setVisibility(View.VISIBLE);
            topNavLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("mainPortrait");
        }
    }
}
