/*
 * Shows a line chart of daily statistics for a chosen city and job category, with month tabs above
 * it and two animated counters below. onCreate turns the stored or saved city and category paths
 * into the id fields, and onResume binds every view and calls loadData. loadData either redraws
 * from cache files, after a state restore, or starts up to three requests. Their callbacks write
 * files and set volatile flags, which a background thread polls before posting to messageHandler,
 * which draws the chart. A new selection comes from the cascading pick lists or from a type 2
 * ChartEvent. Either way it rebuilds cityPath and categoryPath, which also name every cache file
 * as "e_" + cityPath + "_" + categoryPath + "_" + suffix.
 */
package com.dortefen.wbmarketing.charts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dortefen.wbmarketing.utils.PvStatsCache;
import com.dortefen.wbmarketing.utils.ResumeNumCache;
import com.dortefen.wbmarketing.utils.ResumeStatCache;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.utils.tools.SpUtils;
import com.dortefen.wbmarketing.widget.MyMarkView;
import com.dortefen.wbmarketing.widget.RiseNumberTextView;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.LineChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.Legend;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.components.XAxis;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.LineDataSet;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the chart gesture callbacks, only a single tap does anything beyond logging: it closes the
 * pick lists.
 */
public class LineChartFragment extends BaseUbAnalysisFragment implements OnChartGestureListener {
    private final String tag="LineChartFragment";
    private LinearLayout monthLayout3;
    private LinearLayout monthLayout4;
    private LinearLayout monthLineLayout3;
    private LinearLayout monthLineLayout4;

    private TextView monthThird1;
    private TextView monthThird2;
    private TextView monthThird3;

    private View monthThirdLine1;
    private View monthThirdLine2;
    private View monthThirdLine3;

    private TextView monthFourth1;
    private TextView monthFourth2;
    private TextView monthFourth3;
    private TextView monthFourth4;

    private View monthFourthLine1;
    private View monthFourthLine2;
    private View monthFourthLine3;
    private View monthFourthLine4;

    /**
     * Number of chart points in view: 15 in landscape and 7 in portrait, set together with the
     * range given to setChart. showMonthPoint subtracts it to place a month's last point at the
     * right edge.
     */
    private int visibleCount;
    private RelativeLayout topnav;
    private LinearLayout lineviewlist;
    private LinearLayout listView1;
    private LinearLayout listView2;
    private LinearLayout listView3;
    private Button cityButton;
    private Button categoryButton;
    private TextView pcpvtext;
    private TextView mobilepvtext;
    private RiseNumberTextView pcpv;
    private RiseNumberTextView mobilepv;
    private LineChart mChart;
    private LinearLayout dailypv;
    private TextView chartunit;
    private MyMarkView mv;
    private ListView country_lvcountry1;
    private ListView country_lvcountry2;
    private ListView country_lvcountry3;
    private SideBar sidrbar1;
    private SortAdapter adapter1;
    private SortAdapter adapter2;
    private SortAdapter adapter3;
    private CharacterParser characterParser;
    private List<SortModel> sortModels1;
    private PinyinComparator pinyinComparator;
    /**
     * Ids split out of cityPath and categoryPath. An empty string means that level is absent;
     * updatePaths joins the non-empty ones back with commas.
     */
    private String cityId;
    private String cateId;
    private String subCityId;
    private String subCateId;
    private String thirdCateId;
    /**
     * Date range sent with every request: from 90 days before today through yesterday, both
     * computed once in onCreate.
     */
    private String startDate;
    private String endDate;
    private String selectedCategory;//选择的一级职能类别
    private String selectedProvince;//选择的一级城市
    private String selectedSubCategory;//选择的二级职能类别
    private String cityName;
    private String cateName;
    private int productLine;
    /**
     * Which pick list is open. The city button clears categoryFlag and the category button clears
     * cityFlag, so the list click handlers can branch on them to know whether a row is a city or a
     * category.
     */
    private boolean cityFlag =false;
    private boolean categoryFlag =false;
    /**
     * Set in onSaveInstanceState and read back in onCreate. When true, loadData draws from the
     * files already on disk instead of fetching, then clears it.
     */
    private boolean restoredFromState=false;//屏幕发生重新启动时的标志
    /**
     * Comma-joined city ids ("cityId" or "cityId,subCityId"). Together with categoryPath it forms
     * the middle of every cache file name, so changing either switches which files are read and
     * written.
     */
    private String cityPath;
    private String categoryPath;
    private Map categoryData;
    /**
     * Second-level category map of the first-level category last picked in list one. The second
     * and third list handlers look names up in it.
     */
    private Map subCategories;
    private Map cityData;
    private View rootView;
    private boolean allSelected=true;
    /**
     * Points per month, read with Integer keys 0, 1, 2… in month order. It and monthArrays are
     * filled by setLineData and must be non-null before showMonthPoint or updateCounts run.
     */
    private Map monthCountsMap;
    /**
     * Month tab labels from the cache; their count (3 or 4) chooses which tab row is shown.
     */
    private String[] monthArrays;
    private Activity activity;
    /**
     * Shared between requests: loadData reads one file's version into it just before each fetch,
     * and each fetch sends the value current at call time.
     */
    private String cacheVersion;
    /**
     * Pick list sizes built in initTopButtons: "Two" is half the screen width and "One" a third,
     * both with the same height.
     */
    private LinearLayout.LayoutParams widthparamsOne;
    private LinearLayout.LayoutParams widthparamsTwo;
    /**
     * Receives the request and result codes forwarded from onActivityResult.
     */
    private ProgressCallbacks.OnProgressListener pageController;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5.0, so 5.
     */
    public static int dpToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 创建该页面的实例
     */
    public static LineChartFragment newInstance() {
        return new LineChartFragment();
    }

    /**
     * 建立搜索列表
     */
    private List<SortModel> filledData(String[] stringArray,boolean hotCityFlag, boolean selectAllFlag) {
        // Builds the unsorted rows for a pick list; callers sort it afterwards with
        // pinyinComparator, so the order built here is not kept. With hotCityFlag the four fixed
        // city names come first under the section "热门".
        List<SortModel> sortModelList = new ArrayList<>();
        if(hotCityFlag){
            SortModel mSortModel = new SortModel();
            mSortModel.setName("深圳");
            mSortModel.setSortLetters("热门");
            sortModelList.add(mSortModel);

            SortModel mSortModel1 = new SortModel();
            mSortModel1.setName("广州");
            mSortModel1.setSortLetters("热门");
            sortModelList.add(mSortModel1);

            SortModel mSortModel2 = new SortModel();
            mSortModel2.setName("上海");
            mSortModel2.setSortLetters("热门");
            sortModelList.add(mSortModel2);

            SortModel mSortModel3 = new SortModel();
            mSortModel3.setName("北京");
            mSortModel3.setSortLetters("热门");
            sortModelList.add(mSortModel3);
        }

        // The four hot city names are skipped from the input whether or not hotCityFlag is set, so
        // they appear at most once.
        for (int i = 0; i < stringArray.length; i++) {
            if(("北京".equals(stringArray[i])) || ("上海".equals(stringArray[i])) || ("广州".equals(stringArray[i])) || ("深圳".equals(stringArray[i])))
                continue;
            SortModel sortModel = new SortModel();
            sortModel.setName(stringArray[i]);

            // 汉字转换成拼音
            String pinyin = characterParser.toPinyin(stringArray[i]);
            // Names whose pinyin is null or empty are dropped from the list altogether.
            if((pinyin == null)||(pinyin.length()==0))
                continue;
            // Section letter is the first pinyin character upper-cased: pinyin starting with "h"
            // gives "H", and anything outside A–Z, such as a digit, goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sortModelList.add(sortModel);
        }

        // The "全部" row lets a province be chosen as a whole; the second list's city handler checks
        // for exactly this name.
        if(selectAllFlag) {
            SortModel sortModel1 = new SortModel();
            sortModel1.setName("全部");
            sortModel1.setSortLetters("全部");
            sortModelList.add(sortModel1);
        }

        return sortModelList;

    }
    /**
     * 绘制折线图
     * @param visibleRange 最多显示的点数
     */
    private void setChart(float visibleRange) {
        // Shows the unit label and resets the chart, then applies its style, attaches the marker
        // and loads data. The data step also fills the month tabs and counters. A null result
        // leaves the chart empty and shows a toast.
        chartunit.setVisibility(View.VISIBLE);
        mChart = (LineChart) rootView.findViewById(R.id.lineChart);
        if(mChart != null) {

            // Clears any earlier data so that a reload for a new selection does not draw over the
            // old line.
            mChart.clear();

            //右侧y轴
            mChart.getAxisRight().setEnabled(false);
            //底部x轴
             mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            mChart.getAxisLeft().setDrawAxisLine(false);
            mChart.getXAxis().setDrawAxisLine(false);

             mChart.setDrawGridBackground(false);
             mChart.setDrawBorders(false);
            mChart.getAxisLeft().enableGridDashedLine(3f, 10f, 0f);
            mChart.getXAxis().enableGridDashedLine(1f, 20f, 0f);
            mChart.setDescription("");
            mChart.setNoDataTextDescription("No data.");


            mChart.setAlpha(0.8f);
            mChart.setBorderColor(Color.parseColor("#224150"));

            mChart.setHighlightPerTapEnabled(true);
            //可触摸
            mChart.setTouchEnabled(true);
            //可拖拽
            mChart.setDragEnabled(true);
            //是否可以缩放
            mChart.setScaleEnabled(false);
            mChart.setScaleYEnabled(false);
            mChart.setPinchZoom(false);
            mChart.setDoubleTapToZoomEnabled(false);

            // Kept in the field mv so that onChartSingleTapped can call setCanRefresh on the same
            // marker.
            mv = new MyMarkView(activity, null,this,"2");
            mChart.setMarkerView(mv);

            // setLineData also sets up the month tabs and the counters below the chart, so those
            // refresh every time the chart is drawn.
            LineData lineData = setLineData();
            if(lineData != null) {
                mChart.setData(lineData);
                mChart.notifyDataSetChanged();
                mChart.animateX(1500);
                mChart.animateY(1500);
                mChart.animateXY(1500, 1500);
                mChart.setScaleMinima(0.5f, 1f);
                Legend lnd = mChart.getLegend();

                lnd.setForm(Legend.LegendForm.CIRCLE);
                lnd.setFormSize(0f);
                lnd.setTextSize(15f);
                lnd.setTextColor(Color.parseColor("#224150"));
                lnd.setEnabled(false);

                mChart.getAxisLeft().setTextColor(Color.parseColor("#224150"));
                mChart.getXAxis().setTextColor(Color.parseColor("#224150"));
                //关闭拖动后的惯性滑动
                mChart.setDragDecelerationEnabled(false);
                //最多显示多少个点
                mChart.setVisibleXRangeMaximum(visibleRange);

                // Scrolls to the newest point, so the chart opens on yesterday at the right edge.
                mChart.moveViewToX(mChart.getXChartMax());
                // Zero skip means every x label is drawn.
                mChart.getXAxis().setLabelsToSkip(0);
                mChart.setOnChartGestureListener(this);
            }else {
                Toast.makeText(activity,"处理数据失败，请重试",Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * 将图表移动到所选月份
     * @param mode 月份个数，3或4
     * @param selected 所选月份的序号
     */
    public void showMonthPoint(int mode , int selected){
        // Any mode other than 3 uses the four-tab row. For a month other than the last, the view's
        // left edge is moved to that month's cumulative point count minus visibleCount. This puts
        // the month's last point at the right edge.
        if(mode ==3)
        {
            monthLayout3.setVisibility(View.VISIBLE);
            monthLayout4.setVisibility(View.GONE);
            monthLineLayout3.setVisibility(View.VISIBLE);
            monthLineLayout4.setVisibility(View.GONE);
            if(selected ==0) {
                // With 31 points in month 0 and visibleCount 7, the view moves to x = 24. A month
                // shorter than visibleCount starts at 0 instead.
                int total = (int) monthCountsMap.get(0);
                if(total>=visibleCount)
                    mChart.moveViewToX((float) (total - visibleCount));
                else
                    mChart.moveViewToX(0f);
            }
            else if(selected ==1){
                int medium = (int)monthCountsMap.get(0);
                // Example: counts 31 and 30 with visibleCount 7 give 31 + 30 − 7 = 54, the start
                // of a window ending on point 60, the last of month 1.
                int total = medium + (int)monthCountsMap.get(1) - visibleCount;
                mChart.moveViewToX((float)total);
            }
            else if(selected ==2){
                // The last tab uses a fixed x of 90 instead of a computed offset.
                mChart.moveViewToX(90f);
            }
        }
        else{
            monthLayout3.setVisibility(View.GONE);
            monthLayout4.setVisibility( View.VISIBLE);
            monthLineLayout3.setVisibility(View.GONE);
            monthLineLayout4.setVisibility( View.VISIBLE);
            if(selected ==0) {
                int total = (int) monthCountsMap.get(0);
                if(total>=visibleCount)
                    mChart.moveViewToX((float) (total - visibleCount));
                else
                    mChart.moveViewToX(0f);
            }
            else if(selected ==1){
                int medium = (int)monthCountsMap.get(0);
                int total = (int)monthCountsMap.get(1) + medium - visibleCount;
                mChart.moveViewToX((float)total);
            }
            else if(selected ==2){
                int medium = (int)monthCountsMap.get(0) + (int)monthCountsMap.get(1);
                int total = (int)monthCountsMap.get(2) + medium - visibleCount;
                mChart.moveViewToX((float)total);
            }
            else if(selected ==3){
                mChart.moveViewToX(90f);
            }
        }

        // Tab highlighting follows the same mode and index as the scroll.
        changeMonthColor(mode , selected);
    }

    /**
     * 设置月份数组
     * @param mode  3或4，表示月份个数
     * @param strings 月份数组
     */
    public void setMonthPoint(int mode , String[] strings){
        // strings needs at least as many entries as the mode: three for mode 3, otherwise four.
        if(mode ==3)
        {
            monthLayout3.setVisibility(View.VISIBLE);
            monthLayout4.setVisibility(View.GONE);
            monthLineLayout3.setVisibility(View.VISIBLE);
            monthLineLayout4.setVisibility(View.GONE);
            monthThird1.setText(strings[0]);
            monthThird2.setText(strings[1]);
            monthThird3.setText(strings[2]);
        }
        else{
            monthLayout3.setVisibility(View.GONE);
            monthLayout4.setVisibility( View.VISIBLE);
            monthLineLayout3.setVisibility(View.GONE);
            monthLineLayout4.setVisibility( View.VISIBLE);
            monthFourth1.setText(strings[0]);
            monthFourth2.setText(strings[1]);
            monthFourth3.setText(strings[2]);
            monthFourth4.setText(strings[3]);
        }
    }
    /**
     * 设置所选月份的颜色
     * @param mode 月份个数，3或4
     * @param selected 所选月份的序号
     */
    public void changeMonthColor(int mode , int selected){
        // The selected tab's text and underline get blueColor and every other tab gets
        // blackGirdColor. An index outside the mode's range leaves all colors as they were.
        String blueColor="#44C0FE", blackGirdColor="#224150";
        if(mode ==3)
        {
            if(selected ==0) {
                monthThird1.setTextColor(Color.parseColor(blueColor));
                monthThird2.setTextColor(Color.parseColor(blackGirdColor));
                monthThird3.setTextColor(Color.parseColor(blackGirdColor));
                monthThirdLine1.setBackgroundColor(Color.parseColor(blueColor));
                monthThirdLine2.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthThirdLine3.setBackgroundColor(Color.parseColor(blackGirdColor));
            }
            else if(selected ==1){
                monthThird1.setTextColor(Color.parseColor(blackGirdColor));
                monthThird2.setTextColor(Color.parseColor(blueColor));
                monthThird3.setTextColor(Color.parseColor(blackGirdColor));
                monthThirdLine1.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthThirdLine2.setBackgroundColor(Color.parseColor(blueColor));
                monthThirdLine3.setBackgroundColor(Color.parseColor(blackGirdColor));
            }
            else if(selected ==2){
                monthThird1.setTextColor(Color.parseColor(blackGirdColor));
                monthThird2.setTextColor(Color.parseColor(blackGirdColor));
                monthThird3.setTextColor(Color.parseColor(blueColor));
                monthThirdLine1.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthThirdLine2.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthThirdLine3.setBackgroundColor(Color.parseColor(blueColor));
            }
        }
        else{
            if(selected ==0) {
                monthFourth1.setTextColor(Color.parseColor(blueColor));
                monthFourth2.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth3.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth4.setTextColor(Color.parseColor(blackGirdColor));
                monthFourthLine1.setBackgroundColor(Color.parseColor(blueColor));
                monthFourthLine2.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine3.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine4.setBackgroundColor(Color.parseColor(blackGirdColor));
            }
            else if(selected ==1){
                monthFourth1.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth2.setTextColor(Color.parseColor(blueColor));
                monthFourth3.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth4.setTextColor(Color.parseColor(blackGirdColor));
                monthFourthLine1.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine2.setBackgroundColor(Color.parseColor(blueColor));
                monthFourthLine3.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine4.setBackgroundColor(Color.parseColor(blackGirdColor));
            }
            else if(selected ==2){
                monthFourth1.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth2.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth3.setTextColor(Color.parseColor(blueColor));
                monthFourth4.setTextColor(Color.parseColor(blackGirdColor));
                monthFourthLine1.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine2.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine3.setBackgroundColor(Color.parseColor(blueColor));
                monthFourthLine4.setBackgroundColor(Color.parseColor(blackGirdColor));
            }
            else if(selected ==3){
                monthFourth1.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth2.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth3.setTextColor(Color.parseColor(blackGirdColor));
                monthFourth4.setTextColor(Color.parseColor(blueColor));
                monthFourthLine1.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine2.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine3.setBackgroundColor(Color.parseColor(blackGirdColor));
                monthFourthLine4.setBackgroundColor(Color.parseColor(blueColor));
            }
        }
    }

    /**
     * Every step reads the daily file for the current paths through PvStatsCache. If the labels,
     * entries, month counts or month list are null, null is returned and no month tabs or counters
     * are updated.
     */
    private LineData setLineData() {
        ArrayList<String> xValues = new ArrayList<String>() ;
        PvStatsCache pvCache = PvStatsCache.getInstance(activity);
        xValues = pvCache.getDateLabels(activity,"e_"+cityPath+"_"+categoryPath+"_dailypv.dat");
        if(xValues != null) {
            ArrayList<Entry> yValues = new ArrayList<Entry>();
           pvCache = PvStatsCache.getInstance(activity);
           yValues = pvCache.getPvEntries(activity,"e_"+cityPath+"_"+categoryPath+"_dailypv.dat");

            if(yValues !=null) {
                LineDataSet set1;

                // create a dataset and give it a type
                set1 = new LineDataSet(yValues, "单位（人）");
                set1.setDrawCircles(true);
                set1.setCubicIntensity(0.2f);
                set1.setDrawFilled(true);
                set1.setFillColor(Color.parseColor("#44C0FE"));
                set1.setFillAlpha(50);
                set1.setDrawHighlightIndicators(true);
                set1.setHighlightLineWidth(1f);
                set1.setHighlightLineSpace(2f);
                set1.setHighLightColor(Color.parseColor("#3E7793"));
                set1.setColor(Color.parseColor("#44C0FE"));
                // Zero text size hides the number drawn over each point.
                set1.setValueTextSize(0f);

                pvCache = PvStatsCache.getInstance(activity);
                monthCountsMap = pvCache.getMonthCounts();
                pvCache = PvStatsCache.getInstance(activity);
                monthArrays = pvCache.getMonths();
                if(monthCountsMap ==null || monthArrays ==null)
                    return null;
                // Month count doubles as the mode, so the cache is expected to return three or
                // four months. The last tab is selected to match the scroll to the newest point in
                // setChart.
                setMonthPoint(monthArrays.length, monthArrays);
                showMonthPoint(monthArrays.length,monthArrays.length-1);

                // 89 is one day before the "today" value of 90, so the counters open on yesterday,
                // the same day as endDate.
                updateCounts(89);
                return new LineData(xValues, set1);
            }
        }
        return null;

    }

    // 数据全部就绪后按屏幕方向绘制图表
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Draws only when the bundle's "ret" is "success", which dataReadyTask sends once
            // every flag is set.
            Bundle bundle = message.getData();
            String ret = bundle.getString("ret");
            if((ret!=null) && (ret.equals("success"))) {
                // Only landscape and portrait draw; any other orientation draws nothing.
                // visibleCount must match the range passed to setChart: 15 points span 14
                // intervals, and 14.02 keeps all fifteen in view. 7 and 6.02 work the same way.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    visibleCount =15;
                    setChart(14.02f);
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    visibleCount =7;
                    setChart(6.02f);

                }
            }
        }
    };

    /**
     * Written by the request callbacks and read by the polling thread; volatile makes each write
     * visible to that thread. loadData clears all three before fetching.
     */
    private volatile boolean dailyDataReady=false;
    private volatile boolean activeDataReady=false;
    private volatile boolean deliveryDataReady=false;

    // 等待所有请求结束后通知主线程
    Runnable dataReadyTask = new Runnable() {
        @Override
        public void run(){
            // Checks every 200 ms and sends one message, then ends. Failure callbacks also set
            // their flag, so the loop ends once every request has finished, whether it succeeded
            // or not.
            while(true){
                if((dailyDataReady)&&(activeDataReady)&& (deliveryDataReady)){
                    Message message = new Message();
                    Bundle bundle = new Bundle();//存放数据
                    bundle.putString("ret","success");
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                    LogUtils.debug("handler send","true");
                    break;
                }else{
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    };

    /**
     * 加载数据：恢复状态时直接绘制图表，否则重新请求数据
     */
    private void loadData(){

        // Button captions are set from cityName and cateName on every load, including after a
        // restore or an event-driven selection.
        cityButton.setText(cityName);
        categoryButton.setText(cateName);
        // The restore path draws straight from the files left by the earlier instance and reports
        // the orientation used. It clears the flag so that the next load fetches again.
        if(restoredFromState) {
            LogUtils.debug(tag, "oldfile");
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                visibleCount =15;
                setChart(14.02f);
                reportUserEvent("btn_click_dataTrends_landScape", cityName);
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                visibleCount =7;
                setChart(6.02f);
                reportUserEvent("btn_click_dataTrends_portrait", cityName);
            }
            restoredFromState=false;

        }else{
            LogUtils.debug(tag, "newnetwork");
            // In-memory caches are cleared first, so the chart draws only from what the new
            // requests write.
            PvStatsCache.getInstance(activity).clear();
            ResumeStatCache.getInstance(activity).clearCache();
            ResumeNumCache.getInstance(activity).clear();
            dailyDataReady = false;
            activeDataReady = false;
            deliveryDataReady = false;

            // Each version must be read just before its own fetch, because every fetch sends the
            // shared cacheVersion field as it stands at call time.
            cacheVersion = readCacheVersion("dailypv.dat");
            LogUtils.debug("Line cacheVersion", cacheVersion);
            fetchDailyPv();

            if(loginData.getProductLine() == 100001){
                activeDataReady = true;
                deliveryDataReady = true;
            }else {
                cacheVersion = readCacheVersion("activeresume.dat");
                LogUtils.debug("Line cacheVersion", cacheVersion);
                fetchActiveResume();

                cacheVersion = readCacheVersion("deliveryresume.dat");
                LogUtils.debug("Line cacheVersion", cacheVersion);
                fetchDeliveryResume();
            }

            // Polling runs off the main thread; drawing comes back through messageHandler.
            new Thread(dataReadyTask).start();
        }
    }

    private void fetchDeliveryResume() {
        // Failure only marks the request done; the delivery file keeps whatever it held before.
        ApiCallback<String> deliveryCallback = new ApiCallback<String>(getContext(), false) {
            @Override
            public void onFailure(ApiException exception) {
                deliveryDataReady = true;
            }

            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(tag, "getResumenumDelivery retStr:" + retStr);
                // Asks listeners to allow scrolling again once a response arrives.
                EventBus.getDefault().post("setScroll");
                String cacheCode = "";
                // The file is written when data.cacheCode is "1", and also when the body has no
                // parsable data.cacheCode, in which case the raw text is saved. Any other code
                // keeps the existing file.
                try {
                    JSONObject deliveryJb = new JSONObject(retStr);
                    JSONObject deliveryData = deliveryJb.getJSONObject("data");
                    cacheCode = deliveryData.getString("cacheCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveCache("deliveryresume.dat", retStr);
                }
                if (cacheCode.equals("1"))
                    saveCache("deliveryresume.dat", retStr);
                deliveryDataReady = true;
            }
        };
        // The callback is handed to addRequest before the call is queued.
        addRequest(deliveryCallback);
        ApiClient.getInstance(getContext()).requestDeliveryResume(productLine,cityPath, categoryPath, startDate, endDate, cacheVersion).enqueue(deliveryCallback);
    }

    /**
     * Same flow as fetchDeliveryResume, but for the active-resume file and activeDataReady.
     */
    private void fetchActiveResume() {
        ApiCallback<String> callback = new ApiCallback<String>(getContext(), false) {
            @Override
            public void onFailure(ApiException exception) {
                activeDataReady = true;
            }

            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(tag, " getResumenumActive retStr:" + retStr);
                EventBus.getDefault().post("setScroll");
                String cacheCode = "";
                try {
                    JSONObject activeJb = new JSONObject(retStr);
                    JSONObject activeData = activeJb.getJSONObject("data");
                    cacheCode = activeData.getString("cacheCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveCache("activeresume.dat", retStr);
                }
                if (cacheCode.equals("1"))
                    saveCache("activeresume.dat", retStr);
                activeDataReady = true;
            }
        };

        addRequest(callback);
        ApiClient.getInstance(getContext()).requestActiveResume(productLine,cityPath, categoryPath, startDate, endDate, cacheVersion).enqueue(callback);
    }

    /**
     * Same flow as the resume fetches, but for the daily file, the one file that setLineData and
     * the chart read for every product line.
     */
    private void fetchDailyPv() {
        ApiCallback<String> callback = new ApiCallback<String>(getContext(), false) {
            @Override
            public void onFailure(ApiException exception) {
                dailyDataReady = true;
            }

            @Override
            public void onSuccess(String retStr) {
                LogUtils.debug(tag, "retStr001:" + retStr);
                EventBus.getDefault().post("setScroll");
                String cacheCode = "";
                try {
                    JSONObject pvJb = new JSONObject(retStr);
                    JSONObject pvData = pvJb.getJSONObject("data");
                    cacheCode = pvData.getString("cacheCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveCache("dailypv.dat", retStr);
                }
                if (cacheCode.equals("1"))
                    saveCache("dailypv.dat", retStr);
                dailyDataReady = true;
            }
        };
        addRequest(callback);
        ApiClient.getInstance(getContext()).requestDailyPv(productLine,cityPath, categoryPath, startDate, endDate, cacheVersion).enqueue(callback);
    }
    /**
     *保存数据到缓存 "e_"+cityPath+"_"+categoryPath+"_"+fileName
     * @param fileName 文件名后缀
     * @param fileValue 文件内容
     */
    public void saveCache(String fileName , String fileValue){
        FileOutputStream os= null;
        try {
            // Text is encoded with the platform default charset.
            os = activity.openFileOutput("e_"+cityPath+"_"+categoryPath+"_"+ fileName, Context.MODE_PRIVATE);
            os.write(fileValue.getBytes());
            os.close();
        } catch (Exception e) {
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }finally{
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     *读取缓存中的版本号 "e_"+cityPath+"_"+categoryPath+"_"+fileName
     * @param fileName 文件名后缀
     * @return 缓存版本号，读取失败时为"0"
     */
    public String readCacheVersion(String fileName){
        String content = "";
        byte[] buffer ={};
        FileInputStream is = null;
        String version = "0";
        try {
            is = activity.openFileInput("e_"+cityPath+"_"+categoryPath+"_"+ fileName);
            // For a local file, available() gives its size, so the buffer is sized to hold the
            // whole file.
            int length = is.available();
            buffer = new byte[length];
            is.read(buffer);
            is.close();
            content = new String(buffer);
            try {
                JSONObject jb = new JSONObject(content);
                JSONObject data = jb.getJSONObject("data");
                version = data.getString("cacheVersion");
            } catch (JSONException e) {
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return version;
    }

    /**
     *更新图表下方各项数据的显示
     * @param value 距今天数的偏移，90为今天
     */
    public void updateCounts(int value){
        // Shifts today by value − 90 days, so 90 is today and 89 is yesterday. The result is the
        // key used in the per-day maps below.
        String date = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, value - 90);

        if(loginData.getProductLine() == 100001) {
            PvStatsCache pvCache = PvStatsCache.getInstance(activity);
            Map pvmap = pvCache.getDailyPvMap(activity, "e_" + cityPath + "_" + categoryPath + "_dailypv.dat");
            Map clickdata = null;
            String mobilepvNum = "0";
            String pcpvNum = "0";
            if (pvmap != null) {
                clickdata = (Map) pvmap.get(date);
                if (clickdata != null) {
                    mobilepvNum = (String) clickdata.get("mobilePv");
                    pcpvNum = (String) clickdata.get("pcPv");
                }
            }
            pcpv.setHasRadixPoint(false);
            pcpv.setDuration(300L);
            pcpv.setNumber(Float.parseFloat(pcpvNum)).start();
            mobilepv.setHasRadixPoint(false);
            mobilepv.setDuration(300L);
            mobilepv.setNumber(Float.parseFloat(mobilepvNum)).start();
        }else{
            // For other product lines the captions are renamed and the counters show delivery and
            // active resume numbers from their own files.
            pcpvtext.setText("投递简历量");
            mobilepvtext.setText("活跃简历量");

            ResumeStatCache ars = ResumeStatCache.getInstance(activity);
            Map activeClick = ars.getResumeStats(activity,"e_"+cityPath+"_"+categoryPath+"_activeresume.dat");
            ResumeNumCache ds = ResumeNumCache.getInstance(activity);
            Map deliveryClick = ds.getResumeByDate(activity,"e_"+cityPath+"_"+categoryPath+"_deliveryresume.dat");

            String mobilepvNum = "0";
            String pcpvNum = "0";
            // Both files must load; if either map is null, both counters stay at "0" even when the
            // other has data.
            if(activeClick!=null && deliveryClick!=null) {
                Map activeMap = (Map)activeClick.get(date);
                Map deliveryMap = (Map)deliveryClick.get(date);
                if(activeMap!=null)
                    mobilepvNum = (String)activeMap.get("resumeNum");
                if(deliveryMap!=null)
                    pcpvNum = (String)deliveryMap.get("resumeNum");
            }
            // Counters animate to the new value over 300 ms, without a decimal point.
            pcpv.setHasRadixPoint(false);
            pcpv.setDuration(300L);
            pcpv.setNumber(Float.parseFloat(pcpvNum)).start();
            mobilepv.setHasRadixPoint(false);
            mobilepv.setDuration(300L);
            mobilepv.setNumber(Float.parseFloat(mobilepvNum)).start();
        }
        //设置月份的选项背景和文字颜色
        String showMonth = date.substring(0,7);
        // Highlights the tab whose label equals the first seven characters of the date. If no
        // label matches, the colors stay as they are.
        for(int i=0; i<monthArrays.length; i++)
        {
            if(showMonth.equals(monthArrays[i]))
                changeMonthColor(monthArrays.length , i);
        }

    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        LogUtils.debug("LineChartGesture", "onChartGestureStart");
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        LogUtils.debug("LineChartGesture", "onChartGestureEnd");
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

        LogUtils.debug("LineChartGesture","onChartLongPressed");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

        LogUtils.debug("LineChartGesture","onChartDoubleTapped");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        // A tap on the chart closes any open pick list and lets the page scroll again. It also
        // lets the marker refresh.
        LogUtils.debug("LineChartGesture","onChartSingleTapped");
        EventBus.getDefault().post("setScroll");
        mv.setCanRefresh(true);
        lineviewlist.setVisibility(View.GONE);
        cityFlag =false;
        categoryFlag =false;
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        LogUtils.debug("LineChartGesture","onChartFling");

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        LogUtils.debug("LineChartGesture","onChartScale");

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        LogUtils.debug("LineChartGesture", "onChartTranslate dx:"+dX+",dy:"+dY);
    }

    /**
     * 根据屏幕方向显示或隐藏顶部导航和日访问量区域
     */
    public void applyOrientationLayout() {

        // Only landscape and portrait are handled; in landscape the top bar and counter area are
        // hidden. The posted string tells other subscribers which layout is active.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            dailypv.setVisibility(View.GONE);
            topnav.setVisibility(View.GONE);
            EventBus.getDefault().post("mainLandscape");
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            dailypv.setVisibility(View.VISIBLE);
            topnav.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("mainPortrait");
        }
    }

    /**
     * 初始化下拉列表上的数据源和动作监听
     */
    private void initListViews() {
        // Bindings run on every onResume, since onResume calls this. listView1 to listView3 are
        // bound later by the top buttons, and the list handlers below use them, so a button must
        // open a picker first.
        topnav = (RelativeLayout)rootView.findViewById(R.id.topnav);
        dailypv = (LinearLayout)rootView.findViewById(R.id.dailypv);
        lineviewlist = (LinearLayout)rootView.findViewById(R.id.lineviewlist);
        assert lineviewlist != null;
        lineviewlist.setVisibility(View.GONE);
        chartunit = (TextView)rootView.findViewById(R.id.chartunit);
        chartunit.setVisibility(View.GONE);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sidrbar1 = (SideBar) rootView.findViewById(R.id.sidrbar1);
        sidrbar1.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter1.getPositionForSection(s.charAt(0));
                // -1 means no row uses that letter, and the list is left where it is.
                if (position != -1) {
                    country_lvcountry1.setSelection(position);
                }
            }
        });

        country_lvcountry1 = (ListView) rootView.findViewById(R.id.country_lvcountry1);
        country_lvcountry1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap on list one resets both columns to half width, undoing the
                // three-column layout from a third-level pick.
                listView1.setLayoutParams(widthparamsTwo);
                listView2.setLayoutParams(widthparamsTwo);
                if(cityFlag) {
                    selectedProvince = ((SortModel) adapter1.getItem(position)).getName();
                    // The button caption name changes to the province at once, before any sub-city
                    // is chosen.
                    cityName = selectedProvince;
                    cityData = CityCateCache.getCityMap(loginData.getProductLine()+"_city.dat", activity);
                    Map subCities = null;
                    String tempString1 = "";
                    Map tempMap = (Map) cityData.get(selectedProvince);
                    // A province missing from the cached city map closes the pickers and shows a
                    // toast, leaving the ids unchanged.
                    if (tempMap == null){
                        listView2.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        lineviewlist.setVisibility(View.GONE);
                        cityFlag =false;
                        categoryFlag =false;
                        Toast.makeText(activity,"获取城市类别出错，请清除缓存后重试",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // cityId is set now, while subCityId keeps its old value until a row in list
                    // two is picked or the province has no sub-cities.
                    cityId = (String) tempMap.get("cityid");
                    subCities = (Map) tempMap.get("subcity");
                    // Keys are joined with commas and split again. For example, keys A and B give
                    // "A,B,", which splits to ["A", "B"] because split drops trailing empty
                    // strings.
                    for (Object key : subCities.keySet()) {
                        tempString1 = tempString1 + key + ",";
                    }
                    final String[] subCityNames = tempString1.split(",");
                    // A province with no sub-cities is applied right away, as the whole province.
                    if (tempString1.equals("")){
                        subCityId = "";
                        listView2.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        //分类目录刷新数据
                        refreshChartAndEvents();
                    }

                    else {
                        // Sub-city list gets a "全部" row for the whole province, and no hot cities.
                        sortModels1 = filledData(subCityNames,false, true);

                        // 根据a-z进行排序源数据
                        Collections.sort(sortModels1, pinyinComparator);

                        adapter2 = new SortAdapter(activity, sortModels1);
                        country_lvcountry2.setAdapter(adapter2);

                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        listView2.setLayoutParams(widthparamsTwo);
                        listView2.setVisibility(View.VISIBLE);
                    }
                }else if(categoryFlag) {
                    selectedCategory = ((SortModel) adapter1.getItem(position)).getName();
                    cateName = selectedCategory;

                    // Looks up the picked first-level category; its cateid becomes cateId and its
                    // "subcate" map is kept in subCategories for lists two and three.
                    categoryData = CityCateCache.getCategoryMap(loginData.getProductLine()+"_category.dat", activity);
                    Map subCategories2 = null;
                    Map subTempMap2 = (Map) categoryData.get(selectedCategory);
                    cateId = (String) subTempMap2.get("cateid");
                    subCategories2 = (Map) subTempMap2.get("subcate");
                    String tempString2 = "";
                    subCategories = subCategories2;
                    for (Object subcatekey : subCategories.keySet()) {
                        tempString2 = tempString2 + subcatekey + ",";
                    }
                    final String[] subCateNames = tempString2.split(",");
                    // A category with no second level is applied right away, as the top level
                    // alone.
                    if (tempString2.equals("")){
                        subCateId = "";
                        thirdCateId = "";
                        listView2.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        refreshChartAndEvents();
                    }
                    else {
                        // Second-level categories get no "全部" row, so one of them must be picked.
                        sortModels1 = filledData(subCateNames,false, false);

                        // 根据a-z进行排序源数据
                        Collections.sort(sortModels1, pinyinComparator);

                        adapter2 = new SortAdapter(activity, sortModels1);
                        country_lvcountry2.setAdapter(adapter2);

                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        listView2.setVisibility(View.VISIBLE);
                        listView2.setLayoutParams(widthparamsTwo);
                    }
                }
            }
        });

        country_lvcountry2 = (ListView) rootView.findViewById(R.id.country_lvcountry2);
        country_lvcountry2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                listView1.setLayoutParams(widthparamsTwo);
                listView2.setLayoutParams(widthparamsTwo);
                if(cityFlag) {

                    String selectedCity = ((SortModel) adapter2.getItem(position)).getName();
                    // "全部" keeps the province as the city and clears subCityId, so updatePaths
                    // writes cityId alone.
                    if (selectedCity.equals("全部")){
                        allSelected = true;
                        cityName = selectedProvince;
                        subCityId = "";
                    }
                    else {
                        allSelected = false;
                        // Otherwise the sub-city's own cityid is read from the province entry
                        // picked in list one.
                        cityData = CityCateCache.getCityMap(loginData.getProductLine()+"_city.dat", activity);
                        Map subCities2 = null;
                        Map tempMap2 = (Map) cityData.get(selectedProvince);
                        subCities2 = (Map) tempMap2.get("subcity");
                        Map subData = (Map)subCities2.get(selectedCity);
                        cityName = selectedCity;
                        subCityId = (String)subData.get("cityid");
                    }
                    refreshChartAndEvents();
                }else if(categoryFlag){
                    selectedSubCategory = ((SortModel) adapter2.getItem(position)).getName();
                    cateName = selectedSubCategory;
                    Map subTempMap3 = (Map) subCategories.get(selectedSubCategory);
                    Map subSubCate = (Map)subTempMap3.get("subcate");
                    // subCateId comes from the second-level entry, and its "subcate" map decides
                    // whether a third list is needed.
                    subCateId = (String) (((Map)subCategories.get(selectedSubCategory)).get("cateid"));
                    String tempString3 = "";
                    for (Object subcatekey2 : subSubCate.keySet()) {
                        tempString3 = tempString3 + subcatekey2 + ",";
                    }
                    final String[] subSubCateNames = tempString3.split(",");
                    // With no third level, or under a first-level name containing "兼职", the choice
                    // ends here with thirdCateId "0". Because "0" is not empty, updatePaths
                    // appends it: ids 9 and 12 give "9,12,0".
                    if (tempString3.equals("")){
                        thirdCateId = "0";
                        EventBus.getDefault().post("setScroll");
                        //分类目录刷新数据
                        refreshChartAndEvents();
                    }else if(selectedCategory.contains("兼职")){
                        thirdCateId = "0";
                        EventBus.getDefault().post("setScroll");

                        refreshChartAndEvents();
                    }
                    else {
                        sortModels1 = filledData(subSubCateNames,false, false);

                        // 根据a-z进行排序源数据
                        Collections.sort(sortModels1, pinyinComparator);

                        adapter3 = new SortAdapter(activity, sortModels1);
                        country_lvcountry3.setAdapter(adapter3);

                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Three columns, each a third of the screen width, are shown while the
                        // third list is open.
                        listView1.setLayoutParams(widthparamsOne);
                        listView2.setLayoutParams(widthparamsOne);
                        listView3.setLayoutParams(widthparamsOne);
                        listView3.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        country_lvcountry3 = (ListView) rootView.findViewById(R.id.country_lvcountry3);
        country_lvcountry3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post("setScroll");
                String selectedThirdCategory = ((SortModel) adapter3.getItem(position)).getName();
                cateName = selectedThirdCategory;

                // Looks the third-level name up under the second-level entry from list two, whose
                // name selectedSubCategory still holds.
                Map subSubCate = (Map) ((Map)subCategories.get(selectedSubCategory)).get("subcate");
                thirdCateId = (String)(((Map)subSubCate.get(selectedThirdCategory)).get("cateid"));
                //分类目录刷新数据
                refreshChartAndEvents();
            }
        });

    }

    /**
     * 初始化折线图上的月按钮
     */
    public void initMonthViews(){
        // Both tab rows start hidden; setMonthPoint shows one of them once data has loaded.
        monthLayout3 = (LinearLayout) rootView.findViewById(R.id.month_ll_3);
        monthLayout4 = (LinearLayout) rootView.findViewById(R.id.month_ll_4);
        monthLineLayout3 = (LinearLayout) rootView.findViewById(R.id.monthline_ll_3);
        monthLineLayout4 = (LinearLayout) rootView.findViewById(R.id.monthline_ll_4);
        monthLayout3.setVisibility(View.GONE);
        monthLayout4.setVisibility(View.GONE);
        monthThird1 = (TextView) rootView.findViewById(R.id.month3_1);
        // Each tab passes its fixed mode and index to showMonthPoint, which scrolls the chart and
        // recolors the tabs.
        monthThird1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(3 , 0);
            }
        });
        monthThird2 = (TextView) rootView.findViewById(R.id.month3_2);
        monthThird2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(3 , 1);
            }
        });
        monthThird3 = (TextView) rootView.findViewById(R.id.month3_3);
        monthThird3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(3 , 2);
            }
        });

        monthFourth1 = (TextView) rootView.findViewById(R.id.month4_1);
        monthFourth1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(4 , 0);
            }
        });
        monthFourth2 = (TextView) rootView.findViewById(R.id.month4_2);
        monthFourth2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(4 , 1);
            }
        });
        monthFourth3 = (TextView) rootView.findViewById(R.id.month4_3);
        monthFourth3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(4 , 2);
            }
        });
        monthFourth4 = (TextView) rootView.findViewById(R.id.month4_4);
        monthFourth4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthPoint(4 , 3);
            }
        });

        monthThirdLine1 = rootView.findViewById(R.id.monthline3_1);
        monthThirdLine2 = rootView.findViewById(R.id.monthline3_2);
        monthThirdLine3 = rootView.findViewById(R.id.monthline3_3);

        monthFourthLine1 = rootView.findViewById(R.id.monthline4_1);
        monthFourthLine2 = rootView.findViewById(R.id.monthline4_2);
        monthFourthLine3 = rootView.findViewById(R.id.monthline4_3);
        monthFourthLine4 = rootView.findViewById(R.id.monthline4_4);

    }

   /**
    * Binds the two counters and their captions, which updateCounts fills in and, for product lines
    * other than 100001, renames.
    */
   public void initResumeViews(){
       pcpv = (RiseNumberTextView)rootView.findViewById(R.id.pcpv);
       mobilepv = (RiseNumberTextView)rootView.findViewById(R.id.mobilepv);
       pcpvtext = (TextView)rootView.findViewById(R.id.pcpvtext);
       mobilepvtext = (TextView)rootView.findViewById(R.id.mobilepvtext);
   }
    public void initTopButtons(){
        DisplayMetrics dm2 = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
        // List height is the screen height less 152dp and the status bar. For example, 1920 px at
        // density 3 with a 72 px status bar gives 1920 − 456 − 72 = 1392.
        final int listViewHeight = dm2.heightPixels-dpToPx(activity,152.0f)-getStatusBarHeight();
        widthparamsTwo = new LinearLayout.LayoutParams(dm2.widthPixels/2,listViewHeight);
        widthparamsOne = new LinearLayout.LayoutParams(dm2.widthPixels/3,listViewHeight);

        cityButton = (Button) rootView.findViewById(R.id.cityButton);
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserEvent("btn_click_topMenu_chooseCity",cityName);
                // Opens only when the city file exists under the files dir; otherwise a toast is
                // shown and nothing changes.
                if(!isCityDataReady()){
                    Toast.makeText(activity,"数据下载中，或清除缓存重新下载",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The letter side bar is shown for cities only; the category button hides it.
                sidrbar1.setVisibility(View.VISIBLE);
                categoryFlag =false;
                String[] cityList = CityCateCache.getCityNames(loginData.getProductLine() + "_city.dat", activity);
                sortModels1 = filledData(cityList , true , false);

                // 根据a-z进行排序源数据
                Collections.sort(sortModels1, pinyinComparator);

                adapter1 = new SortAdapter(activity, sortModels1);
                country_lvcountry1.setAdapter(adapter1);

                listView1 = (LinearLayout) rootView.findViewById(R.id.listView1);
                listView2 = (LinearLayout) rootView.findViewById(R.id.listView2);
                listView3 = (LinearLayout) rootView.findViewById(R.id.listView3);

                // The button toggles: a first tap opens list one alone at half width and blocks
                // page scrolling, and a second tap while cityFlag is set closes it.
                if (!cityFlag) {
                    cityFlag = true;
                    lineviewlist.setVisibility(View.VISIBLE);
                    listView1.setVisibility(LinearLayout.VISIBLE);
                    listView1.setLayoutParams(widthparamsTwo);
                    listView2.setVisibility(LinearLayout.GONE);
                    listView3.setVisibility(LinearLayout.GONE);
                    EventBus.getDefault().post("setNoScroll");

                }else {
                    cityFlag = false;
                    listView1.setVisibility(LinearLayout.GONE);
                    lineviewlist.setVisibility(View.GONE);
                    EventBus.getDefault().post("setScroll");
                }
            }
        });

        categoryButton = (Button) rootView.findViewById(R.id.categoryButton);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the city button, but for categories, with no hot rows and no side
                // bar.
                reportUserEvent("btn_click_topMenu_chooseType",cityName);
                if(!isCategoryDataReady()){
                    Toast.makeText(activity,"数据下载中，或清除缓存重新下载",Toast.LENGTH_SHORT).show();
                    return;
                }
                sidrbar1.setVisibility(View.GONE);
                cityFlag =false;
                String[] categoryList = CityCateCache.getCategoryNames(loginData.getProductLine() + "_category.dat", activity);
                sortModels1 = filledData(categoryList , false , false);

                // 根据a-z进行排序源数据
                Collections.sort(sortModels1, pinyinComparator);

                adapter1 = new SortAdapter(activity, sortModels1);
                country_lvcountry1.setAdapter(adapter1);

                listView1 = (LinearLayout) rootView.findViewById(R.id.listView1);
                listView2 = (LinearLayout) rootView.findViewById(R.id.listView2);
                listView3 = (LinearLayout) rootView.findViewById(R.id.listView3);

                if (!categoryFlag) {
                    categoryFlag = true;
                    lineviewlist.setVisibility(View.VISIBLE);
                    listView1.setVisibility(LinearLayout.VISIBLE);
                    listView1.setLayoutParams(widthparamsTwo);
                    listView2.setVisibility(LinearLayout.GONE);
                    listView3.setVisibility(LinearLayout.GONE);
                    EventBus.getDefault().post("setNoScroll");
                }else {
                    categoryFlag = false;
                    listView1.setVisibility(LinearLayout.GONE);
                    lineviewlist.setVisibility(View.GONE);
                    EventBus.getDefault().post("setScroll");
                }
            }
        });
    }

    public int getStatusBarHeight(){
        int result = 0;
        // Reads the system status_bar_height dimension; 0 if the platform does not define it.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Rebuilds both paths from the id fields and stores them in preferences. For example, cityId
     * "3" with subCityId "45" gives "3,45", while an empty subCityId gives "3". The category path
     * always joins cateId and subCateId, and adds thirdCateId when it is not empty.
     */
    public void updatePaths(){

        if(!subCityId.equals(""))
            cityPath = cityId + "," +subCityId;
        else
            cityPath = cityId;
        categoryPath = cateId +"," +subCateId;
        if(!thirdCateId.equals(""))
            categoryPath = categoryPath + "," + thirdCateId;
        SpUtils.savePreference(getContext(), "dispCityFullPath", cityPath);
        SpUtils.savePreference(getContext(), "dispCateFullPath", categoryPath);
    }

    public boolean isCityDataReady(){
        // The check is only whether the file exists under the app's files dir; its content is not
        // read.
        String filePath = activity.getFilesDir()+"/e_"+loginData.getProductLine()+"_city.dat";
        File file =new File(filePath);
        if(file.exists())
            return true;
        else
            return false;
    }

    public boolean isCategoryDataReady(){
        String filePath = activity.getFilesDir()+"/e_"+loginData.getProductLine()+"_category.dat";
        File file =new File(filePath);
        if(file.exists())
            return true;
        else
            return false;
    }

    @Override
    public void onAttach(Context context) {
        LogUtils.debug(tag, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onStart(){
        LogUtils.debug(tag, "onStart");
        // Subscribed only between onStart and onStop, so ChartEvents posted while stopped are not
        // received. The isRegistered check guards against registering twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop(){
        LogUtils.debug(tag, "onStop");
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreateView");
        // Every later findViewById goes through rootView, so it must exist before onResume binds
        // the views.
        rootView = inflater.inflate(R.layout.linechart_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.debug(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pageController.onProgress(requestCode,resultCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        // Paths come from loginData and are written straight to preferences; a saved Bundle then
        // overrides the paths and names.
        productLine = loginData.getProductLine();
        cityPath = loginData.getDispCityFullPath();
        categoryPath = loginData.getDispCateFullPath();
        SpUtils.savePreference(getContext(), "dispCityFullPath", cityPath);
        SpUtils.savePreference(getContext(), "dispCateFullPath", categoryPath);
        cityId="";
        subCityId="";
        cateId ="";
        subCateId ="";
        thirdCateId ="";
        // The range runs from 90 days ago to yesterday, the same span that updateCounts maps to
        // values 0..89.
        startDate = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, -90);
        endDate = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DATE, -1);
        cityName = loginData.getDispCityFullName();
        if(productLine ==100001)
            cateName="搬家";
        else if(productLine ==100002)
            cateName="销售";
        if(savedInstanceState != null) {
            cityName = savedInstanceState.getString("topNavCity");
            cateName = savedInstanceState.getString("topNavCate");
            restoredFromState = savedInstanceState.getBoolean("onSaveInstanceStateFlag");
            cityPath = savedInstanceState.getString("dispCityFullPath");
            categoryPath = savedInstanceState.getString("dispCateFullPath");
            SpUtils.savePreference(getContext(), "dispCityFullPath", cityPath);
            SpUtils.savePreference(getContext(), "dispCateFullPath", categoryPath);
        }
        // The path is split into ids. For example, "3,45" gives cityId 3 and subCityId 45. A path
        // with more parts than handled leaves the ids empty from the resets above.
        String[] cityParams = cityPath.split(",");
        if(cityParams.length == 1)
            cityId = cityParams[0];
        else if(cityParams.length ==2){
            cityId = cityParams[0];
            subCityId = cityParams[1];
        }
        String[] categoryParams = categoryPath.split(",");
        if(categoryParams.length ==1)
            cateId = categoryParams[0];
        else if(categoryParams.length ==2){
            cateId = categoryParams[0];
            subCateId = categoryParams[1];
        }else if(categoryParams.length ==3){
            cateId = categoryParams[0];
            subCateId = categoryParams[1];
            thirdCateId = categoryParams[2];
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(tag, "onDestroy");
        super.onDestroy();
        // Chart reference is dropped, so a later setChart finds the view again through rootView.
        if (mChart != null) {
            mChart.removeAllViews();
            //清空绘制以释放内存
            mChart.clear();
            mChart.destroyDrawingCache();
            mChart = null;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(tag, "onDestroyView");
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        LogUtils.debug(tag, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtils.debug(tag, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtils.debug(tag, "onResume");
        super.onResume();
        // activity is first set here, and the data methods use it, so nothing that reads it may
        // run before onResume. Views, flags and listeners are all rebuilt on each resume.
        activity = this.getActivity();
        cityFlag =false;
        categoryFlag =false;
        initListViews();

        applyOrientationLayout();
        initMonthViews();
        initResumeViews();
        initTopButtons();
        boolean accessFlag = StringUtils.isStoragePermissionGranted(activity);
        // Without storage permission the request is made and nothing is loaded in this pass.
        if (accessFlag){
            loadData();
            EventBus.getDefault().post("setScroll");
        }else{
            StringUtils.requestStoragePermission(activity);
        }
    }

    /**
     * Activity重启时保存当前页面状态
     * @param outState 保存状态的Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("topNavCity",cityName);
        outState.putString("topNavCate",cateName);
        // The flag is also set on this instance, so if it resumes again without being recreated,
        // loadData takes the restore path as well.
        restoredFromState = true;
        outState.putBoolean("onSaveInstanceStateFlag",restoredFromState);
        outState.putString("dispCityFullPath", cityPath);
        outState.putString("dispCateFullPath",categoryPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * 接收EventBus传回来的新的城市和品级数据，重新加数据并渲染图表
     * @param event 图表事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event){
        LogUtils.debug("eventBus-->", event.toString());
        // Only type 2 events change the selection here; refreshChartAndEvents posts types 1 and 3.
        if((event == null) || (event.getType() !=2))
            return;
        applySelection(event.getCityPath() , event.getCategoryPath(),event.getCityName(),event.getCateName());
    }

    public void applySelection(String cityPathFromEvent,String categoryPathFromEvent,String cityNameFromEvent,String categoryNameFromEvent)
    {
        // Unlike onCreate, any missing level is reset to "" here, so no id from an earlier
        // selection survives. The reload then uses the new paths, and no ChartEvent is posted
        // back.
        cityPath = cityPathFromEvent;
        categoryPath = categoryPathFromEvent;
        SpUtils.savePreference(getContext(), "dispCityFullPath", cityPath);
        SpUtils.savePreference(getContext(), "dispCateFullPath", categoryPath);
        cityName = cityNameFromEvent;
        cateName = categoryNameFromEvent;
        String[] citySplit = cityPath.split(",");
        if(citySplit.length ==1) {
            cityId = citySplit[0];
            subCityId = "";
        }else if(citySplit.length ==2){
            cityId = citySplit[0];
            subCityId = citySplit[1];
        }
        String[] cateSplit = categoryPath.split(",");
        if(cateSplit.length ==1){
            cateId = cateSplit[0];
            subCateId = "";
            thirdCateId = "";
        }
        else if(cateSplit.length ==2){
            cateId = cateSplit[0];
            subCateId = cateSplit[1];
            thirdCateId = "";
        }else if(cateSplit.length ==3){
            cateId = cateSplit[0];
            subCateId = cateSplit[1];
            thirdCateId = cateSplit[2];
        }
        loadData();
    }

    public void refreshChartAndEvents(){
        lineviewlist.setVisibility(View.GONE);
        cityFlag =false;
        categoryFlag =false;
        updatePaths();
        loadData();
        EventBus.getDefault().post(new ChartEvent(cityPath, categoryPath, cityName, cateName, 1));
        if (productLine == 100001) {
            EventBus.getDefault().post(new ChartEvent(cityPath, categoryPath ,cityName, cateName, 3));
        }
    }
}
