/*
 * Shows a donut chart of page-view shares for one city path and one category path, with up to
 * eight legend rows beside it. Each resume binds the views and calls refreshData. After a state
 * restore it redraws from the per-path cache file; otherwise it requests data with the cached
 * version, writes the reply to that file and draws it through PvStatsCache. Cascading city and
 * category lists set the id fields. reloadChart rebuilds cityPath and catePath from those ids,
 * refetches, and posts ChartEvent types 1 and 2, while incoming type 3 events reset the paths. The
 * flags cityExpanded and cateExpanded tell every list handler which hierarchy is open.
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
import android.widget.ImageView;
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
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.DateFormatHelper;
import com.dortefen.wbmarketing.utils.PvStatsCache;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.charts.PieChart;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.Entry;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.PieData;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.data.PieDataSet;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.ChartTouchListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartGestureListener;
import com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.OnChartValueSelectedListener;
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
import java.math.RoundingMode;
import java.text.DecimalFormat;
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
 * OnChartGestureListener is implemented only so that a single tap on the chart closes the open
 * selection lists; every other gesture callback below is left empty.
 */
public class PieChartFragment extends BaseUbAnalysisFragment implements OnChartGestureListener {

    /**
     * cateImage and areaImage switch the chart between category shares (pictype 0) and city shares
     * (pictype 1). They are shown together only while allCityAndCate is true.
     */
    private ImageView cateImage, areaImage;
    /**
     * Shown instead of the two toggles when a single sub-city is chosen (allCityAndCate false); it
     * can only redraw the category chart.
     */
    private ImageView cateOnlyImage;
    private RelativeLayout topNav;

    /**
     * One formatter shared by every caller of getDecimalFormat; each call re-applies the pattern
     * and rounding mode before handing it out, so a caller must not keep it across another call.
     */
    private static DecimalFormat numberFormat = null;// 格式化数字
    private PieChart pieChart = null;

    /**
     * Loaded from the cached city file on each first-list click; keyed by city display name, each
     * value a map holding "cityid" and a "subcity" map of the same shape.
     */
    private Map cityMap; // 城市数据
    /**
     * Keyed by top-level category name; each value holds "cateid" and a "subcate" map whose values
     * again hold "cateid" and "subcate".
     */
    private Map cateMap; // 类别数据
    /**
     * The "subcate" map of the category last picked in the first list. The second-list and
     * third-list handlers look names up in it, so it must be set by a first-list click before they
     * run.
     */
    private Map subCateMap; //子类别数据

    /**
     * Filled by loadLoginDefaults; its product line names the cached city and category files used
     * by the menus and by isCityDataCached and isCateDataCached.
     */
    private LoginDataBean pageLoginData = null;

    /**
     * Container of the cascading lists. It is hidden whenever the chart reloads or the chart is
     * tapped, and shown when a top-nav button opens a list.
     */
    private LinearLayout lineViewList;

    /**
     * Assigned in onResume, so every method that opens files or shows toasts through it works only
     * after the first resume.
     */
    private Activity activity = null;
    /**
     * Version read from the previous reply stored for the current paths and sent with the next
     * request; it stays "0" when no usable file exists.
     */
    private String cacheVersion;

    /**
     * onActivityResult hands its request and result codes straight to this listener without
     * checking them.
     */
    private ProgressCallbacks.OnProgressListener resultHandler;


    /**
     * Looked up in the top-nav click handlers, at the same time the first list receives its
     * adapter; the list click handlers resize and show or hide these three columns.
     */
    private LinearLayout listView1Layout;
    private LinearLayout listView2Layout;
    private LinearLayout listView3Layout;


    /**
     * cityCateLayout holds both chart toggles and cateOnlyLayout holds the single category toggle;
     * every place that changes allCityAndCate also shows exactly one of the two.
     */
    private LinearLayout cityCateLayout;
    private LinearLayout cateOnlyLayout;


    private final String tag = "PieChartFragment";

    /**
     * Computed in initTopNavButtons: half or a third of the screen width, with the height left
     * after the top area and the status bar. Two columns use halfLayoutParams, three use
     * thirdLayoutParams.
     */
    private LinearLayout.LayoutParams halfLayoutParams, thirdLayoutParams;
    private ListView cityListView;    //第一级列表
    private SideBar sideBar;     //第一级（城市）右侧提示栏
    private ListView subCityListView;   //第二级列表
    private ListView subCateListView;    //第三级列表
    private Button cityButton, cateButton;     //菜单

    /**
     * cityAdapter backs the first list whether it shows cities or categories; subCityAdapter backs
     * the second list for either hierarchy; subCateAdapter backs the third, category-only list.
     */
    private SortAdapter cityAdapter, subCityAdapter, subCateAdapter;
    /**
     * Rebuilt by buildSortModels for whichever list is being filled; each adapter receives the
     * list that was current when it was created.
     */
    private List<SortModel> sortModels;
    /**
     * Created in initListViews; buildSortModels needs it to find each name's first pinyin letter,
     * so no list can be built before that call.
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Taken from the chart in bindLabelClicks so that legend rows can select slices; it is
     * replaced each time a chart with data is drawn.
     */
    private com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.PieRadarChartTouchListener chartTouchListener;
    /**
     * Row N's text and percent views show entry N-1 of the current stats map, the same index the
     * chart reports for a selected slice.
     */
    private TextView label1Text, label2Text, label3Text, label4Text, label5Text, label6Text, label7Text, label8Text,
            label1Per, label2Per, label3Per, label4Per, label5Per, label6Per, label7Per, label8Per, wholePvText;
    /**
     * Only the even-numbered rows have tag views here. showLabels gives each tag the colour that
     * setLabelTextColor later uses for that row's selected text.
     */
    private View label2Tag, label4Tag, label6Tag, label8Tag;
    private LinearLayout label1Layout, label2Layout, label3Layout, label4Layout, label5Layout, label6Layout, label7Layout, label8Layout;

    /**
     * Inflated once in onCreateView; every findViewById in the init methods searches it, so they
     * must run after onCreateView.
     */
    private View rootView;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 px,
     * plus 0.5 is 5.0, giving 5 rather than the truncated 4.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds the rows for a SortAdapter: each name gets a section label from its first pinyin
     * letter. The caller then sorts the result with PinyinComparator, so the order here is not the
     * order shown.
     */
    private List<SortModel> buildSortModels(String[] names, boolean isAdd, boolean isAll) {
        SortModel sortModel;
        List<SortModel> fillerModels = new ArrayList<>();
        // With isAdd, four fixed city names are added under the section "热门" (popular) so they get
        // their own section in the sorted city list.
        if (isAdd) {
            SortModel hotSort;
            hotSort = new SortModel();
            hotSort.setName("深圳");
            hotSort.setSortLetters("热门");
            fillerModels.add(hotSort);
            hotSort = new SortModel();
            hotSort.setName("广州");
            hotSort.setSortLetters("热门");
            fillerModels.add(hotSort);
            hotSort = new SortModel();
            hotSort.setName("上海");
            hotSort.setSortLetters("热门");
            fillerModels.add(hotSort);
            hotSort = new SortModel();
            hotSort.setName("北京");
            hotSort.setSortLetters("热门");
            fillerModels.add(hotSort);
        }
        // The same four names are always left out of the lettered part, whether or not isAdd is
        // set, so they never appear twice in the city list.
        for (int i = 0; i < names.length; i++) {
            if (!"北京".equals(names[i]) && !"上海".equals(names[i]) && !"广州".equals(names[i]) && !"深圳".equals(names[i])) {
                sortModel = new SortModel();
                sortModel.setName(names[i]);
                String pinyin = characterParser.toPinyin(names[i]);
                // A name with no pinyin is skipped, so it gets no row at all.
                if (pinyin == null || pinyin.length() == 0) {
                    continue;
                }
                // Only the first pinyin letter counts: a name whose pinyin starts with "hang" is
                // filed under "H"; a first character outside A to Z is filed under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                fillerModels.add(sortModel);
            }
        }
        //全部选项
        if (isAll) {
            // With isAll, a "全部" (all) row is added under its own "全部" section; the second-list
            // city handler treats a click on it as choosing the whole city.
            SortModel allSort;
            allSort = new SortModel();
            allSort.setName("全部");
            allSort.setSortLetters("全部");
            fillerModels.add(allSort);
        }
        // The returned list is new on each call; the caller stores it in sortModels and wraps it
        // in a fresh adapter.
        return fillerModels;
    }

    /**
     * Returns a fresh fragment with no arguments; all settings come from the login data in
     * onCreate or from later events.
     */
    public static PieChartFragment newInstance() {
        return new PieChartFragment();
    }

    /**
     * Lazily creates the shared formatter, then sets FLOOR rounding and the pattern on every call.
     * With ",##0", 1234567 becomes "1,234,567" and 1234.9 becomes "1,234".
     */
    public static DecimalFormat getDecimalFormat(String pattern) {
        if (numberFormat == null) {
            numberFormat = new DecimalFormat();
        }

        numberFormat.setRoundingMode(RoundingMode.FLOOR);

        numberFormat.applyPattern(pattern);

        return numberFormat;
    }

    /**
     * Top-level city id; buildPaths puts it first in cityPath.
     */
    private String cityId;
    /**
     * Second-level city id, or "" when the whole city is chosen; buildPaths adds ", id" only when
     * this is not empty.
     */
    private String subCityId;
    /**
     * Top-level category id, always the first part of catePath.
     */
    private String cateId;
    /**
     * Name of the category picked in the first list; the second-list handler checks it for "兼职" to
     * decide whether a third list may open.
     */
    private String selectedCate;
    /**
     * Second-level category id; buildPaths always writes it after a comma, even when it is "".
     */
    private String subCateId;
    /**
     * Third-level category id; "" leaves catePath with two parts, while "0" is set when the second
     * level has no children.
     */
    private String thirdCateId;
    /**
     * Name of the city picked in the first list; the second-list handler looks this name up again
     * to find the chosen sub-city.
     */
    private String selectedCity;
    /**
     * Name of the second-level category last picked; the third-list handler finds its children
     * through this name in subCateMap.
     */
    private String selectedParentCate;
    /**
     * cityPath and catePath are comma-joined id lists that name the request and the cache file;
     * topNavCity and topNavCate are the titles shown on the two top-nav buttons.
     */
    private String cityPath, catePath, topNavCity, topNavCate;
    /**
     * Product line code from the login data, sent with every chart request.
     */
    private int productLine;
    /**
     * Request date range set in loadLoginDefaults: from 90 days before today to yesterday.
     */
    private String startDate, endDate;

    /**
     * Number of legend rows in the current chart. applyLabelColors touches only this many rows, so
     * it has to be set before any recolouring.
     */
    private int labelCount;

    /**
     * True while the first list shows cities. Each top-nav button clears the other flag, so at
     * most one of cityExpanded and cateExpanded is set when a list opens.
     */
    private boolean cityExpanded = false;
    private boolean cateExpanded = false;
    /**
     * Set in onSaveInstanceState and read back in onCreate; when true, the next refreshData draws
     * from the cache file instead of sending a request, then clears it.
     */
    private boolean restoredFromSave = false;
    /**
     * True when the whole city is selected (no sub-city). It decides which toggle group is
     * visible, both here and in getCategoryPieData.
     */
    private boolean allCityAndCate = true;   //点击城市和类别弹出的对话框，是否有全部


    /**
     * Rebuilds the chart from scratch on every call. When getCategoryPieData returns null, the
     * chart stays cleared and no data, animation or new listeners are attached.
     */
    private void initPieChart(int pictype) {
        pieChart = (PieChart) rootView.findViewById(R.id.pieChart);
        // Clearing first drops the previous path's data, so a failed build leaves an empty chart
        // rather than stale slices.
        pieChart.clear();
        pieChart.setDescription("");
        // A fully transparent hole leaves only a ring of slices; the total is drawn in the hole as
        // centre text.
        pieChart.setHoleColor(Color.parseColor("#00000000"));
        // Hole radius 70 and transparent circle 64 are percentages of the chart radius, which
        // leaves a thin ring for the slices.
        pieChart.setHoleRadius(70.0f);
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        // Starting at 90 degrees puts the first slice's edge at the bottom of the ring; rotation
        // is disabled, so slice positions stay fixed for label clicks.
        pieChart.setRotationAngle(90);
        pieChart.setDrawSliceText(false);
        pieChart.setRotationEnabled(false);
        // Percent mode makes slice sizes relative to their sum, so the entries need not already
        // add up to 100.
        pieChart.setUsePercentValues(true);
        pieChart.setCenterTextSize(32f);
        pieChart.setCenterTextColor(Color.parseColor("#B1D7FE"));
        // Must be called after the size and colour settings above, because getCategoryPieData may
        // shrink the centre text for long totals.
        PieData data = getCategoryPieData(pictype);

        if (data != null) {
            pieChart.setData(data);
            pieChart.getLegend().setEnabled(false);
            pieChart.animateXY(700, 700);
            // Selection reports are the only way the legend follows the chart: every selection
            // first resets all rows, then recolours one.
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {


                @Override
                public void onNothingSelected() {
                    // A deselect resets all visible rows to the default dark text.
                    applyLabelColors();
                }

                @Override
                public void onValueSelected(Entry e, int i, com.dortefen.wbmarketing.widget.github.mikephil.charting.highlight.Highlight h) {
                    applyLabelColors();
                    // The entry's x-index is the slice position, which maps to legend row index+1
                    // in setLabelTextColor.
                    setLabelTextColor(e.getXIndex());
                }
            });
            // The touch listener it needs exists once the chart is set up, so legend rows are
            // wired only after data has been set.
            bindLabelClicks();
            pieChart.setOnChartGestureListener(this);
        }
    }

    /**
     * Loads stats for the chart type, shows or hides the toggles and legend, sets the centre
     * total, and returns the chart data. Every missing piece hides the toggles and legend, shows
     * the text "该区域没有此类别访问数据" (no visit data for this category in this area) and returns null.
     */
    private PieData getCategoryPieData(int pictype) {

        Map categoryMap = null;
        ArrayList colors = null;
        ArrayList entries = null;
        // 0 draws category stats for the current paths. Any other value draws city stats from the
        // file the category stats were last read from.
        if (pictype == 0) {
            // The file name matches the one writeCache and readCacheVersion build for
            // "dailypv.dat": cityPath "1,2" and catePath "5,7" give "e_1,2_5,7_dailypv.dat".
            categoryMap = PvStatsCache.getInstance(activity).getCategoryMap(activity, "e_" + this.cityPath + "_" + this.catePath + "_dailypv.dat");
            // showLabels reads this map with integer keys 0, 1, 2 and so on, expecting "dispName"
            // and "percent" in each value.
            if (categoryMap == null) {
                cateImage.setVisibility(View.GONE);
                areaImage.setVisibility(View.GONE);
                cateOnlyImage.setVisibility(View.GONE);
                wholePvText.setText("该区域没有此类别访问数据");
                hideLabels();
                return null;
            } else {
                // Only the toggle group that matches allCityAndCate is shown again; the other
                // group keeps whatever visibility it already had.
                if (allCityAndCate) {
                    cateImage.setVisibility(View.VISIBLE);
                    areaImage.setVisibility(View.VISIBLE);
                } else {
                    cateOnlyImage.setVisibility(View.VISIBLE);
                }
                wholePvText.setText("整体访问量");
            }
            // colors holds colour strings, one per entry; the same list is also given to PieData
            // as its first argument.
            colors = PvStatsCache.getInstance(activity).getCategoryColors(activity, "e_" + this.cityPath + "_" + this.catePath + "_dailypv.dat");
            entries = PvStatsCache.getInstance(activity).getCategoryEntries(activity, "e_" + this.cityPath + "_" + this.catePath + "_dailypv.dat");


            // Map, colours and entries must all exist, or the chart is left without data.
            if (colors == null || entries == null) {
                cateImage.setVisibility(View.GONE);
                areaImage.setVisibility(View.GONE);
                cateOnlyImage.setVisibility(View.GONE);
                wholePvText.setText("该区域没有此类别访问数据");
                hideLabels();
                return null;
            }
            // The centre shows the plain total with thousands separators: 999999 gives "999,999"
            // (7 characters, size 32), while 1234567 gives "1,234,567" (9 characters, shrunk to
            // 28).
            int total = PvStatsCache.getInstance(activity).getCategoryTotal();
            // Uses the shared formatter, so the FLOOR rounding set in getDecimalFormat applies to
            // the total.
            String centerText = "" + getDecimalFormat(",##0").format(total);
            if (centerText.length() > 7) {
                pieChart.setCenterTextSize(28.0f);
            }
            pieChart.setCenterText(centerText);
        } else {
            // The city branch repeats the category branch's checks against the city getters of
            // PvStatsCache; no file name is passed here.
            categoryMap = PvStatsCache.getInstance(activity).getCityPvMap(activity);
            if (categoryMap == null) {
                cateImage.setVisibility(View.GONE);
                areaImage.setVisibility(View.GONE);
                cateOnlyImage.setVisibility(View.GONE);
                wholePvText.setText("该区域没有此类别访问数据");
                hideLabels();
                return null;
            } else {
                if (allCityAndCate) {
                    cateImage.setVisibility(View.VISIBLE);
                    areaImage.setVisibility(View.VISIBLE);
                } else {
                    cateOnlyImage.setVisibility(View.VISIBLE);
                }
                wholePvText.setText("整体访问量");
            }

            colors = PvStatsCache.getInstance(activity).getCityColors(activity);
            entries = PvStatsCache.getInstance(activity).getCityEntries(activity);
            if (colors == null || entries == null) {
                cateImage.setVisibility(View.GONE);
                areaImage.setVisibility(View.GONE);
                cateOnlyImage.setVisibility(View.GONE);
                wholePvText.setText("该区域没有此类别访问数据");
                hideLabels();
                return null;
            }
            // The centre text follows the same 7-character rule as the category total.
            int total = PvStatsCache.getInstance(activity).getCityTotal();
            String centerText = "" + getDecimalFormat(",##0").format(total);
            if (centerText.length() > 7) {
                pieChart.setCenterTextSize(28.0f);
            }
            pieChart.setCenterText(centerText);
        }

        // The legend size comes from the stats map, not from entries. The colour loop below
        // indexes colors up to this count, so colors needs at least as many items as the map.
        labelCount = categoryMap.size();

        // showLabels handles 1 to 8 rows; any other count leaves every row hidden, because
        // showLabels starts by calling hideLabels.
        showLabels(labelCount, categoryMap);

        // Returns every visible row to the default text colour so no stale highlight survives a
        // redraw.
        applyLabelColors();

        // The empty label is never shown, because the legend is disabled and replaced by the label
        // rows.
        PieDataSet dataSet = new PieDataSet(entries, "");

        // 3 px gaps separate the slices in the ring.
        dataSet.setSliceSpace(3f);
        // 饼图颜色
        ArrayList<Integer> entryColor = new ArrayList<>();

        // Parses one colour per legend row; Color.parseColor throws on a malformed string, which
        // would stop the chart build.
        for (int i = 0; i < labelCount; i++) {
            entryColor.add(Color.parseColor((String) colors.get(i)));
        }

        // Slice values are drawn in a transparent colour, so percentages appear only in the legend
        // rows.
        dataSet.setValueTextColor(Color.parseColor("#00000000"));
        dataSet.setColors(entryColor);

        // densityDpi over 160 gives the scale factor: at 480 dpi it is 3.0, so a selected slice
        // moves out 6 px.
        float density = getActivity().getResources().getDisplayMetrics().densityDpi / 160f;

        dataSet.setSelectionShift(density * 2);


        // 实例化饼图
        return new PieData(colors, dataSet);
    }

    //右侧和导航布局的初始化
    private void initListViews() {
        // Called on every resume, so all list listeners are attached again to the same views each
        // time.
        topNav = (RelativeLayout) rootView.findViewById(R.id.pie_topnav);

        lineViewList = (LinearLayout) rootView.findViewById(R.id.pie_lineviewlist);
        // The lists start closed; only the top-nav buttons open them.
        lineViewList.setVisibility(View.GONE);


        // The initial toggle group comes from allCityAndCate, which may have been restored in
        // onCreate.
        cityCateLayout = (LinearLayout) rootView.findViewById(R.id.cateAndCityLl);
        cateOnlyLayout = (LinearLayout) rootView.findViewById(R.id.cateOnlyLl);

        //-----------------------根据标记，决定是否显示全部的第二级层次-----------------------
        if (allCityAndCate) {
            cityCateLayout.setVisibility(View.VISIBLE);
            cateOnlyLayout.setVisibility(View.GONE);
        } else {
            cityCateLayout.setVisibility(View.GONE);
            cateOnlyLayout.setVisibility(View.VISIBLE);
        }
        //-----------------------根据标记，决定是否显示全部的第二级层次-----------------------

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        // Both the first list and its sub-lists are sorted with this comparator after every
        // rebuild.
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) rootView.findViewById(R.id.pie_sidrbar1);      //控制侧边栏
        // Only the city list shows the sidebar. Touching a letter scrolls the first list to that
        // letter's first section.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list stays where it is.
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });

        // One list serves both hierarchies; its click handler branches on cityExpanded and
        // cateExpanded.
        cityListView = (ListView) rootView.findViewById(R.id.pie_country_lvcountry1);

        // A click here fills the second list with the children of the chosen city or category, or
        // reloads the chart at once when there are none.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Any earlier three-column layout is narrowed back to two half-width columns
                // before the second level is shown.
                listView1Layout.setLayoutParams(halfLayoutParams);
                listView2Layout.setLayoutParams(halfLayoutParams);

                // If neither flag is set, the click changes nothing.
                if (cityExpanded) {
                    selectedCity = ((SortModel) cityAdapter.getItem(position)).getName();
                    topNavCity = selectedCity;
                    // The city map is read again from the cached file on each click, so the menu
                    // follows any newer download.
                    cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
                    Map cityDetailMap = (Map) cityMap.get(selectedCity);
                    // A name missing from the map closes the menu, clears both flags, and shows a
                    // toast asking the user to clear the cache and try again
                    // ("获取城市类别出错，请清除缓存后重试").
                    if (cityDetailMap == null) {
                        listView2Layout.setVisibility(View.GONE);
                        // Matches the "setNoScroll" posted when the menu opened, so the string
                        // events stay paired.
                        EventBus.getDefault().post("setScroll");
                        lineViewList.setVisibility(View.GONE);
                        cityExpanded = false;
                        cateExpanded = false;
                        Toast.makeText(activity, "获取城市类别出错，请清除缓存后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // cityId is set as soon as a city is chosen, even though the chart reloads
                        // only after a sub-city or "全部" pick, unless the city has no sub-cities.
                        cityId = (String) cityDetailMap.get("cityid");
                        // Sub-city names are joined with commas and split again: keys A and B give
                        // "A,B,", and split drops the trailing empty part to leave [A, B].
                        String groupcityStr = "";
                        Map subMap = (Map) cityDetailMap.get("subcity");
                        for (Object aSubMap1 : subMap.keySet()) {
                            groupcityStr += aSubMap1 + ",";
                        }
                        String[] subCityNames = groupcityStr.split(",");
                        // With no sub-cities the whole city is used straight away: subCityId ""
                        // makes buildPaths write only the city id.
                        if (groupcityStr.equals("")) {
                            subCityId = "";
                            listView2Layout.setVisibility(View.GONE);
                            EventBus.getDefault().post("setScroll");
                            reloadChart();
                        } else {
                            // Sub-city lists get no popular section but do get the "全部" row, which
                            // the second-list handler turns into the whole-city choice.
                            sortModels = buildSortModels(subCityNames, false, true);

                            Collections.sort(sortModels, pinyinComparator);

                            subCityAdapter = new SortAdapter(activity, sortModels);
                            subCityListView.setAdapter(subCityAdapter);

                            DisplayMetrics dm = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                            // The second column appears beside the first at half width.
                            listView2Layout.setLayoutParams(halfLayoutParams);
                            listView2Layout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (cateExpanded) {
                    // Category branch: the name picked in the first list becomes the nav title
                    // and, through cateMap, the top-level id.
                    selectedCate = ((SortModel) cityAdapter.getItem(position)).getName();
                    topNavCate = selectedCate;
                    // Read on each click, like the city map, from the product line's category
                    // file.
                    cateMap = CityCateCache.getCategoryMap(pageLoginData.getProductLine() + "_category.dat", activity);
                    Map cateDetailMap = (Map) cateMap.get(selectedCate);
                    cateId = (String) cateDetailMap.get("cateid");
                    // Kept in a field because the second-list and third-list handlers look up
                    // names in it after this handler returns.
                    subCateMap = (Map) cateDetailMap.get("subcate");
                    String catagoryStr = "";
                    for (Object aSubCateMap : subCateMap.keySet()) {
                        catagoryStr += aSubCateMap + ",";
                    }
                    // The names are joined and split the same way as the sub-city names.
                    String[] subCateNames = catagoryStr.split(",");
                    // With no subcategories, the second list is hidden and the chart reloads
                    // with the top-level category alone.
                    if (catagoryStr.equals("")) {
                        listView2Layout.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        subCateId = "";
                        thirdCateId = "";
                        reloadChart();
                    } else {
                        // Category sub-lists have neither the popular section nor a "全部" row, so a
                        // second-level pick is always required unless none exist.
                        sortModels = buildSortModels(subCateNames, false, false);

                        Collections.sort(sortModels, pinyinComparator);

                        // The second list reuses subCityAdapter for categories; its handler reads
                        // this adapter for either hierarchy.
                        subCityAdapter = new SortAdapter(activity, sortModels);
                        subCityListView.setAdapter(subCityAdapter);

                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                        listView2Layout.setLayoutParams(halfLayoutParams);
                        listView2Layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The second list's handler reads subCityAdapter whichever hierarchy filled it.
        subCityListView = (ListView) rootView.findViewById(R.id.pie_country_lvcountry2);
        // A pick here sets the second-level id and either reloads or opens a third list for
        // categories.
        subCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The layouts go back to half width before either branch runs, so a third column
                // from an earlier pick does not keep its narrow width here.
                listView1Layout.setLayoutParams(halfLayoutParams);
                listView2Layout.setLayoutParams(halfLayoutParams);

                // City branch: the reload happens on every pick in this list, with or without a
                // sub-city.
                if (cityExpanded) {     //正在展开的是城市列表
                    String selectedSubCity = ((SortModel) subCityAdapter.getItem(position)).getName();
                    // "全部" means the whole city: allCityAndCate becomes true so both chart toggles
                    // appear again, and subCityId "" keeps the sub-city out of cityPath.
                    if (selectedSubCity.equals("全部")) {
                        allCityAndCate = true;
                        cityCateLayout.setVisibility(View.VISIBLE);
                        cateOnlyLayout.setVisibility(View.GONE);
                        topNavCity = selectedCity;
                        subCityId = "";
                        reloadChart();
                    } else {
                        // A single sub-city allows only the category chart, so only the
                        // category-only toggle group is shown.
                        allCityAndCate = false;
                        cityCateLayout.setVisibility(View.GONE);
                        cateOnlyLayout.setVisibility(View.VISIBLE);
                        // selectedCity from the first-list click locates the sub-city map; that
                        // click must have happened in the same session of the menu.
                        cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
                        Map cityDetailMap = (Map) cityMap.get(selectedCity);

                        Map subMap = (Map) cityDetailMap.get("subcity");

                        Map subCityMap = (Map) subMap.get(selectedSubCity);
                        topNavCity = selectedSubCity;
                        // The sub-city's own id becomes the second part of cityPath, for example
                        // "1" and "12" give "1,12".
                        subCityId = (String) subCityMap.get("cityid");
                        reloadChart();
                    }
                } else if (cateExpanded) {
                    // Category branch: the pick is a second-level category under the category
                    // chosen in the first list.
                    String selectedSubCate = ((SortModel) subCityAdapter.getItem(position)).getName();
                    // Stored so the third-list handler can find this category's children in
                    // subCateMap.
                    selectedParentCate = selectedSubCate;
                    topNavCate = selectedParentCate;
                    //这里根据一级类别的名字，找到二级类别的集合
                    Map childCateMap = (Map) (((Map) subCateMap.get(selectedParentCate)).get("subcate"));
                    // Second-level id taken from the same entry whose "subcate" map lists the
                    // third level.
                    subCateId = (String) (((Map) subCateMap.get(selectedParentCate)).get("cateid"));
                    String thirdCateStr = "";
                    for (Object aSubCateMap : childCateMap.keySet()) {
                        thirdCateStr += aSubCateMap + ",";
                    }
                    // Third-level names are joined and split like the other levels.
                    String[] thirdCateNames = thirdCateStr.split(",");
                    // With no third level, thirdCateId "0" makes buildPaths append ",0". Categories
                    // whose name contains "兼职" (part-time) never open a third list.
                    if (thirdCateStr.equals("") || selectedCate.contains("兼职")) {
                        // catePath then ends with ",0", for example cateId 5 and subCateId 7 give
                        // "5,7,0".
                        thirdCateId = "0";
                        EventBus.getDefault().post("setScroll");
                        reloadChart();
                    } else {
                        // Third-level lists are plain lettered lists with no extra rows.
                        sortModels = buildSortModels(thirdCateNames, false, false);

                        Collections.sort(sortModels, pinyinComparator);

                        // The third list gets its own adapter, so the second list keeps its rows
                        // while the third is shown.
                        subCateAdapter = new SortAdapter(activity, sortModels);
                        subCateListView.setAdapter(subCateAdapter);

                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                        // All three columns shrink to a third of the screen width so they fit side
                        // by side.
                        listView1Layout.setLayoutParams(thirdLayoutParams);
                        listView2Layout.setLayoutParams(thirdLayoutParams);
                        listView3Layout.setLayoutParams(thirdLayoutParams);
                        listView3Layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The third list appears only for categories, after a second-level pick with children.
        subCateListView = (ListView) rootView.findViewById(R.id.pie_country_lvcountry3);
        // A pick here sets the third-level id and reloads; the chosen name becomes the category
        // nav title.
        subCateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {


                // Posted before the reload because reloadChart also hides the lists.
                EventBus.getDefault().post("setScroll");
                String thirdCate = ((SortModel) subCateAdapter.getItem(position)).getName();
                topNavCate = thirdCate;
                // The children are found again through selectedParentCate, which the second-list
                // click set.
                Map thirdCateMap = (Map) (((Map) subCateMap.get(selectedParentCate)).get("subcate"));
                thirdCateMap = (Map) thirdCateMap.get(thirdCate);
                // Replaces any "0" or earlier id, so buildPaths writes this id as the third part
                // of catePath.
                thirdCateId = (String) thirdCateMap.get("cateid");
                reloadChart();
            }
        });
    }

    /**
     * Both the restore path and the network path draw the category chart with the category toggle
     * marked selected.
     */
    private void refreshData() {
        // The titles are updated before any data arrives, so the buttons show the new choice even
        // if the request fails.
        cityButton.setText(topNavCity);
        cateButton.setText(topNavCate);

        // 跳转到PieChartFragment界面时的显示效果
        if (restoredFromSave) {
            LogUtils.debug("PieChartFragment", "oldfile");
            cateImage.setBackgroundResource(R.drawable.piecate_selected);
            areaImage.setBackgroundResource(R.drawable.piearea_unselected);
            resetLabelSizes();
            initPieChart(0);
            // Cleared so that the next refresh on this instance goes to the network again.
            restoredFromSave = false;
        } else {
            LogUtils.debug("PieChartFragment", "newnetwork");
            // The version comes from the file for the current paths; a path with no file sends
            // "0".
            cacheVersion = readCacheVersion("dailypv.dat");

            LogUtils.debug("Pie cacheVersion", cacheVersion);
            // The reply is handled asynchronously; the chart keeps its previous state until
            // onSuccess runs.
            requestData();
        }
    }

    /**
     * Sends the chart request for the current product line, paths and date range, and draws from
     * the cache file once the reply arrives.
     */
    private void requestData() {
        // The callback is created per request, so a reply for older paths is handled with whatever
        // paths the fragment holds when it arrives.
        ApiCallback<String> apiCallback = new ApiCallback<String>(getContext(), false) {
            @Override
            public void onFailure(ApiException e) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("PieChartFragment", "retStr:" + result);
                // Closes the paired scroll state, just as the list handlers do when they close.
                EventBus.getDefault().post("setScroll");

                JSONObject js = null;
                // Stays "" if parsing fails, so a reply that could not be parsed is not written a
                // second time below.
                String cacheCode = "";
                try {
                    js = new JSONObject(result);
                    js = js.getJSONObject("data");
                    // cacheCode "1" marks a reply with new data. Any other value leaves the
                    // existing file in place, and the chart is drawn from it.
                    cacheCode = js.getString("cacheCode");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without the expected JSON is still written to the cache file for
                    // these paths.
                    writeCache("dailypv.dat", result);
                }

                if (cacheCode.equals("1"))    //服务器有最新数据时
                {
                    // Only here does a parsed reply replace the stored file; the file is the
                    // single source the chart reads from.
                    writeCache("dailypv.dat", result);
                }

                // The file is written first and the cache emptied next, so the following
                // initPieChart(0), which passes the same file name to PvStatsCache, works from the
                // reply just stored.
                PvStatsCache.getInstance(activity).clear();    //先把数据放空了
                PvStatsCache.getInstance(activity).resetCache();
                // Each reply redraws the category chart, so the toggles are marked to match.
                cateImage.setBackgroundResource(R.drawable.piecate_selected);
                areaImage.setBackgroundResource(R.drawable.piearea_unselected);
                resetLabelSizes();
                initPieChart(0);

            }
        };
        // Registered with the base fragment before the call is enqueued.
        addRequest(apiCallback);
        // cacheVersion lets the server report through cacheCode whether the stored data is
        // current.
        ApiClient.getInstance(getContext()).getPieChartData(productLine, cityPath, catePath, startDate, endDate, cacheVersion).enqueue(apiCallback);
    }


    @Override
    protected String getPageName() {
        return null;
    }


    /**
     * Reads data.cacheVersion from the stored reply for the current paths. It returns "0" when the
     * file is missing, unreadable or not JSON, or when the field is absent.
     */
    public String readCacheVersion(String filename) {

        FileInputStream inStream = null;
        // "0" is the version sent for a path that has never been stored.
        String cacheVersion = "0";
        try {
            // Same "e_<cityPath>_<catePath>_" prefix that writeCache and getCategoryPieData use,
            // so all three refer to one file per path pair.
            inStream = this.activity.openFileInput("e_" + this.cityPath + "_" + this.catePath + "_" + filename);
            // The whole file is read into one buffer sized by available().
            byte buffer[] = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();

            // Decoded with the platform default charset, the same one writeCache encodes with.
            String content = new String(buffer);
            try {
                JSONObject js;
                js = new JSONObject(content);
                js = js.getJSONObject("data");
                // Only this field is taken; any JSON problem leaves the default "0".
                cacheVersion = js.getString("cacheVersion");

            } catch (JSONException e) {

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }

        // Never null: either the default "0" or the stored string.
        return cacheVersion;
    }


    /**
     * Long presses do nothing on this chart.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartScale(MotionEvent me, float valueX, float valueY) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float valueX, float valueY) {

    }

    /**
     * Any single tap on the chart closes the open lists and clears both flags, so the next top-nav
     * press opens a list again instead of closing one.
     */
    @Override
    public void onChartSingleTapped(MotionEvent me) {
        //静默操作
        EventBus.getDefault().post("setScroll");
        lineViewList.setVisibility(View.GONE);
        cityExpanded = false;
        cateExpanded = false;
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    /**
     * Landscape hides the top-nav buttons and posts "mainLandscape"; portrait shows them and posts
     * "mainPortrait". Any other orientation value changes nothing and posts nothing.
     */
    public void applyOrientationLayout() {

        //-------------判断横竖屏，决定显示与否菜单-------------
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the menus cannot be reached, so the path can only change through
            // events.
            topNav.setVisibility(View.GONE);
            EventBus.getDefault().post("mainLandscape");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            topNav.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("mainPortrait");
        }
    }

    /**
     * Fills the first count rows from the map's "dispName" and "percent" values. Counts outside 1
     * to 8 leave all rows hidden.
     */
    public void showLabels(int count, Map map) {
        // Sizes go back to 14 first, so the shrink to 12 below applies only to names in the
        // current map.
        resetLabelSizes();
        // Hiding first makes every row and tag transparent; each case then makes visible and
        // recolours only what it needs.
        hideLabels();
        // For odd counts (1, 3, 5, 7) the next row is also made visible, but its text and tag keep
        // the transparent colours from hideLabels, so it fills space without showing anything.
        switch (count) {
            // One slice: only row 1 has text; row 2 is visible but transparent.
            case 1:
                label1Layout.setVisibility(View.VISIBLE);
                // A name longer than 4 characters drops from 14 to 12: "北京朝阳区" has 5 characters
                // and shrinks, "北京市" does not.
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                // The percent value is shown as stored with "%" appended; it is not reformatted
                // here.
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                // Row 2 is visible but empty: its text, percent and tag stay transparent.
                label2Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                break;
            // Two slices: rows 1 and 2, with row 2's tag coloured.
            case 2:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                // The tag colour equals the highlight colour setLabelTextColor uses for row 2.
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                break;
            // Three slices fill rows 1 to 3; row 4 is shown but stays transparent.
            case 3:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label3Layout.setVisibility(View.VISIBLE);
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                if (((String) ((Map) map.get(2)).get("dispName")).length() > 4) {
                    label3Text.setTextSize(12);
                }
                label3Text.setText((String) ((Map) map.get(2)).get("dispName"));
                label3Per.setText(((Map) map.get(2)).get("percent") + "%");
                // Row 4 becomes visible with no text and a transparent tag.
                label4Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                label3Text.setTextColor(Color.parseColor("#224150"));
                label3Per.setTextColor(Color.parseColor("#224150"));
                break;
            // Four slices: rows 1 to 4, with tags on rows 2 and 4.
            case 4:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label3Layout.setVisibility(View.VISIBLE);
                label4Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                label3Text.setTextColor(Color.parseColor("#224150"));
                label3Per.setTextColor(Color.parseColor("#224150"));
                // Row 4's tag takes its selected-text colour from setLabelTextColor.
                label4Tag.setBackgroundColor(Color.parseColor("#3a7995"));
                label4Text.setTextColor(Color.parseColor("#224150"));
                label4Per.setTextColor(Color.parseColor("#224150"));
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                if (((String) ((Map) map.get(2)).get("dispName")).length() > 4) {
                    label3Text.setTextSize(12);
                }
                label3Text.setText((String) ((Map) map.get(2)).get("dispName"));
                label3Per.setText(((Map) map.get(2)).get("percent") + "%");
                if (((String) ((Map) map.get(3)).get("dispName")).length() > 4) {
                    label4Text.setTextSize(12);
                }
                label4Text.setText((String) ((Map) map.get(3)).get("dispName"));
                label4Per.setText(((Map) map.get(3)).get("percent") + "%");
                break;
            // Five slices fill rows 1 to 5; row 6 is shown but stays transparent.
            case 5:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label3Layout.setVisibility(View.VISIBLE);
                label4Layout.setVisibility(View.VISIBLE);
                label5Layout.setVisibility(View.VISIBLE);
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                if (((String) ((Map) map.get(2)).get("dispName")).length() > 4) {
                    label3Text.setTextSize(12);
                }
                label3Text.setText((String) ((Map) map.get(2)).get("dispName"));
                label3Per.setText(((Map) map.get(2)).get("percent") + "%");
                if (((String) ((Map) map.get(3)).get("dispName")).length() > 4) {
                    label4Text.setTextSize(12);
                }
                label4Text.setText((String) ((Map) map.get(3)).get("dispName"));
                label4Per.setText(((Map) map.get(3)).get("percent") + "%");
                if (((String) ((Map) map.get(4)).get("dispName")).length() > 4) {
                    label5Text.setTextSize(12);
                }
                label5Text.setText((String) ((Map) map.get(4)).get("dispName"));
                label5Per.setText(((Map) map.get(4)).get("percent") + "%");
                // Row 6 is shown empty, like row 4 for three slices.
                label6Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                label3Text.setTextColor(Color.parseColor("#224150"));
                label3Per.setTextColor(Color.parseColor("#224150"));
                label4Tag.setBackgroundColor(Color.parseColor("#3a7995"));
                label4Text.setTextColor(Color.parseColor("#224150"));
                label4Per.setTextColor(Color.parseColor("#224150"));
                label5Text.setTextColor(Color.parseColor("#224150"));
                label5Per.setTextColor(Color.parseColor("#224150"));
                break;
            // Six slices: rows 1 to 6, with tags on rows 2, 4 and 6.
            case 6:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label3Layout.setVisibility(View.VISIBLE);
                label4Layout.setVisibility(View.VISIBLE);
                label5Layout.setVisibility(View.VISIBLE);
                label6Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                label3Text.setTextColor(Color.parseColor("#224150"));
                label3Per.setTextColor(Color.parseColor("#224150"));
                label4Tag.setBackgroundColor(Color.parseColor("#3a7995"));
                label4Text.setTextColor(Color.parseColor("#224150"));
                label4Per.setTextColor(Color.parseColor("#224150"));
                label5Text.setTextColor(Color.parseColor("#224150"));
                label5Per.setTextColor(Color.parseColor("#224150"));
                label6Tag.setBackgroundColor(Color.parseColor("#2c7fa6"));
                label6Text.setTextColor(Color.parseColor("#224150"));
                label6Per.setTextColor(Color.parseColor("#224150"));
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                if (((String) ((Map) map.get(2)).get("dispName")).length() > 4) {
                    label3Text.setTextSize(12);
                }
                label3Text.setText((String) ((Map) map.get(2)).get("dispName"));
                label3Per.setText(((Map) map.get(2)).get("percent") + "%");
                if (((String) ((Map) map.get(3)).get("dispName")).length() > 4) {
                    label4Text.setTextSize(12);
                }
                label4Text.setText((String) ((Map) map.get(3)).get("dispName"));
                label4Per.setText(((Map) map.get(3)).get("percent") + "%");
                if (((String) ((Map) map.get(4)).get("dispName")).length() > 4) {
                    label5Text.setTextSize(12);
                }
                label5Text.setText((String) ((Map) map.get(4)).get("dispName"));
                label5Per.setText(((Map) map.get(4)).get("percent") + "%");
                if (((String) ((Map) map.get(5)).get("dispName")).length() > 4) {
                    label6Text.setTextSize(12);
                }
                label6Text.setText((String) ((Map) map.get(5)).get("dispName"));
                label6Per.setText(((Map) map.get(5)).get("percent") + "%");
                break;
            // Seven slices fill rows 1 to 7; row 8 is shown but stays transparent.
            case 7:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label3Layout.setVisibility(View.VISIBLE);
                label4Layout.setVisibility(View.VISIBLE);
                label5Layout.setVisibility(View.VISIBLE);
                label6Layout.setVisibility(View.VISIBLE);
                label7Layout.setVisibility(View.VISIBLE);
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                if (((String) ((Map) map.get(2)).get("dispName")).length() > 4) {
                    label3Text.setTextSize(12);
                }
                label3Text.setText((String) ((Map) map.get(2)).get("dispName"));
                label3Per.setText(((Map) map.get(2)).get("percent") + "%");
                if (((String) ((Map) map.get(3)).get("dispName")).length() > 4) {
                    label4Text.setTextSize(12);
                }
                label4Text.setText((String) ((Map) map.get(3)).get("dispName"));
                label4Per.setText(((Map) map.get(3)).get("percent") + "%");
                if (((String) ((Map) map.get(4)).get("dispName")).length() > 4) {
                    label5Text.setTextSize(12);
                }
                label5Text.setText((String) ((Map) map.get(4)).get("dispName"));
                label5Per.setText(((Map) map.get(4)).get("percent") + "%");
                if (((String) ((Map) map.get(5)).get("dispName")).length() > 4) {
                    label6Text.setTextSize(12);
                }
                label6Text.setText((String) ((Map) map.get(5)).get("dispName"));
                label6Per.setText(((Map) map.get(5)).get("percent") + "%");
                if (((String) ((Map) map.get(6)).get("dispName")).length() > 4) {
                    label7Text.setTextSize(12);
                }
                label7Text.setText((String) ((Map) map.get(6)).get("dispName"));
                label7Per.setText(((Map) map.get(6)).get("percent") + "%");
                // Row 8 is shown empty, with its tag still transparent.
                label8Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                label3Text.setTextColor(Color.parseColor("#224150"));
                label3Per.setTextColor(Color.parseColor("#224150"));
                label4Tag.setBackgroundColor(Color.parseColor("#3a7995"));
                label4Text.setTextColor(Color.parseColor("#224150"));
                label4Per.setTextColor(Color.parseColor("#224150"));
                label5Text.setTextColor(Color.parseColor("#224150"));
                label5Per.setTextColor(Color.parseColor("#224150"));
                label6Tag.setBackgroundColor(Color.parseColor("#2c7fa6"));
                label6Text.setTextColor(Color.parseColor("#224150"));
                label6Per.setTextColor(Color.parseColor("#224150"));
                label7Text.setTextColor(Color.parseColor("#224150"));
                label7Per.setTextColor(Color.parseColor("#224150"));
                break;
            // Eight slices fill every row; more than eight matches no case and leaves all rows
            // hidden.
            case 8:
                label1Layout.setVisibility(View.VISIBLE);
                label2Layout.setVisibility(View.VISIBLE);
                label3Layout.setVisibility(View.VISIBLE);
                label4Layout.setVisibility(View.VISIBLE);
                label5Layout.setVisibility(View.VISIBLE);
                label6Layout.setVisibility(View.VISIBLE);
                label7Layout.setVisibility(View.VISIBLE);
                label8Layout.setVisibility(View.VISIBLE);
                label1Text.setTextColor(Color.parseColor("#224150"));
                label1Per.setTextColor(Color.parseColor("#224150"));
                label2Tag.setBackgroundColor(Color.parseColor("#015a7f"));
                label2Text.setTextColor(Color.parseColor("#224150"));
                label2Per.setTextColor(Color.parseColor("#224150"));
                label3Text.setTextColor(Color.parseColor("#224150"));
                label3Per.setTextColor(Color.parseColor("#224150"));
                label4Tag.setBackgroundColor(Color.parseColor("#3a7995"));
                label4Text.setTextColor(Color.parseColor("#224150"));
                label4Per.setTextColor(Color.parseColor("#224150"));
                label5Text.setTextColor(Color.parseColor("#224150"));
                label5Per.setTextColor(Color.parseColor("#224150"));
                label6Tag.setBackgroundColor(Color.parseColor("#2c7fa6"));
                label6Text.setTextColor(Color.parseColor("#224150"));
                label6Per.setTextColor(Color.parseColor("#224150"));
                label7Text.setTextColor(Color.parseColor("#224150"));
                label7Per.setTextColor(Color.parseColor("#224150"));
                label8Tag.setBackgroundColor(Color.parseColor("#5996ca"));
                label8Text.setTextColor(Color.parseColor("#224150"));
                label8Per.setTextColor(Color.parseColor("#224150"));
                if (((String) ((Map) map.get(0)).get("dispName")).length() > 4) {
                    label1Text.setTextSize(12);
                }
                label1Text.setText((String) ((Map) map.get(0)).get("dispName"));
                label1Per.setText(((Map) map.get(0)).get("percent") + "%");
                if (((String) ((Map) map.get(1)).get("dispName")).length() > 4) {
                    label2Text.setTextSize(12);
                }
                label2Text.setText((String) ((Map) map.get(1)).get("dispName"));
                label2Per.setText(((Map) map.get(1)).get("percent") + "%");
                if (((String) ((Map) map.get(2)).get("dispName")).length() > 4) {
                    label3Text.setTextSize(12);
                }
                label3Text.setText((String) ((Map) map.get(2)).get("dispName"));
                label3Per.setText(((Map) map.get(2)).get("percent") + "%");
                if (((String) ((Map) map.get(3)).get("dispName")).length() > 4) {
                    label4Text.setTextSize(12);
                }
                label4Text.setText((String) ((Map) map.get(3)).get("dispName"));
                label4Per.setText(((Map) map.get(3)).get("percent") + "%");
                if (((String) ((Map) map.get(4)).get("dispName")).length() > 4) {
                    label5Text.setTextSize(12);
                }
                label5Text.setText((String) ((Map) map.get(4)).get("dispName"));
                label5Per.setText(((Map) map.get(4)).get("percent") + "%");
                if (((String) ((Map) map.get(5)).get("dispName")).length() > 4) {
                    label6Text.setTextSize(12);
                }
                label6Text.setText((String) ((Map) map.get(5)).get("dispName"));
                label6Per.setText(((Map) map.get(5)).get("percent") + "%");
                if (((String) ((Map) map.get(6)).get("dispName")).length() > 4) {
                    label7Text.setTextSize(12);
                }
                label7Text.setText((String) ((Map) map.get(6)).get("dispName"));
                label7Per.setText(((Map) map.get(6)).get("percent") + "%");
                if (((String) ((Map) map.get(7)).get("dispName")).length() > 4) {
                    label8Text.setTextSize(12);
                }
                label8Text.setText((String) ((Map) map.get(7)).get("dispName"));
                label8Per.setText(((Map) map.get(7)).get("percent") + "%");
                break;
        }
    }

    /**
     * Gives the selected row its highlight colour, with one fixed colour per slice index 0 to 7.
     * Any other index changes nothing.
     */
    public void setLabelTextColor(int index) {
        // Callers reset every row with applyLabelColors first, so only one row is highlighted at a
        // time.
        switch (index) {
            case 0:
                label1Text.setTextColor(Color.parseColor("#3eb2ea"));
                label1Per.setTextColor(Color.parseColor("#3eb2ea"));
                break;
            case 1:
                label2Text.setTextColor(Color.parseColor("#015a7f"));
                label2Per.setTextColor(Color.parseColor("#015a7f"));
                break;
            case 2:
                label3Text.setTextColor(Color.parseColor("#2e9bcd"));
                label3Per.setTextColor(Color.parseColor("#2e9bcd"));
                break;
            case 3:
                label4Text.setTextColor(Color.parseColor("#3a7995"));
                label4Per.setTextColor(Color.parseColor("#3a7995"));
                break;
            case 4:
                label5Text.setTextColor(Color.parseColor("#75b9d7"));
                label5Per.setTextColor(Color.parseColor("#75b9d7"));
                break;
            case 5:
                label6Text.setTextColor(Color.parseColor("#2c7fa6"));
                label6Per.setTextColor(Color.parseColor("#2c7fa6"));
                break;
            case 6:
                label7Text.setTextColor(Color.parseColor("#136b94"));
                label7Per.setTextColor(Color.parseColor("#136b94"));
                break;
            case 7:
                label8Text.setTextColor(Color.parseColor("#5996ca"));
                label8Per.setTextColor(Color.parseColor("#5996ca"));
                break;
        }
    }

    /**
     * Stores content in the cache file for the current paths, replacing any earlier file. Any
     * failure is ignored, so a failed write leaves the old file or none.
     */
    public void writeCache(String filename, String content) {
        FileOutputStream outStream = null;
        try {
            // MODE_PRIVATE replaces the whole file; the name pattern must stay in step with
            // readCacheVersion and getCategoryPieData.
            outStream = this.activity.openFileOutput("e_" + this.cityPath + "_" + this.catePath + "_" + filename, Context.MODE_PRIVATE);
            // Encoded with the default charset, matching the decoding in readCacheVersion.
            outStream.write(content.getBytes());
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
     * Takes a new city path, category path and titles, splits the paths into ids, sets the toggle
     * groups, and refreshes. onEvent calls it for type 3 events.
     */
    public void applyParams(String citypath, String catepath, String topCity, String topCate) {
        this.cityPath = citypath;
        this.catePath = catepath;
        this.topNavCity = topCity;
        this.topNavCate = topCate;
        // "1" means the whole city 1; "1,2" means sub-city 2 of city 1. Three or more parts leave
        // both ids unchanged and every toggle hidden.
        String[] parts = citypath.split(",");

        // All toggles are hidden first, so only the branch that matches the path shows its group.
        cateImage.setVisibility(View.GONE);
        areaImage.setVisibility(View.GONE);
        cateOnlyImage.setVisibility(View.GONE);

        // A whole city allows both the category and the city chart.
        if (parts.length == 1) {
            this.cityId = parts[0];
            this.subCityId = "";
            allCityAndCate = true;
            cityCateLayout.setVisibility(View.VISIBLE);
            cateOnlyLayout.setVisibility(View.GONE);
            cateImage.setVisibility(View.VISIBLE);
            areaImage.setVisibility(View.VISIBLE);
        } else if (parts.length == 2) {
            // A sub-city allows only the category chart.
            this.cityId = parts[0];
            this.subCityId = parts[1];
            allCityAndCate = false;
            cityCateLayout.setVisibility(View.GONE);
            cateOnlyLayout.setVisibility(View.VISIBLE);
            cateOnlyImage.setVisibility(View.VISIBLE);
        }


        // One to three category parts fill cateId, subCateId and thirdCateId in order; missing
        // levels become "", and four or more parts leave the old ids.
        parts = catepath.split(",");
        if (parts.length == 1) {
            this.cateId = parts[0];
            this.subCateId = "";
            this.thirdCateId = "";
        } else if (parts.length == 2) {
            this.cateId = parts[0];
            this.subCateId = parts[1];
            this.thirdCateId = "";
        } else if (parts.length == 3) {
            this.cateId = parts[0];
            this.subCateId = parts[1];
            this.thirdCateId = parts[2];
        }

        // The paths are used as given, not rebuilt with buildPaths, so the request and file name
        // match the event's strings exactly.
        refreshData();
    }

    /**
     * Only logs and defers to the base fragment.
     */
    @Override
    public void onAttach(Context context) {
        LogUtils.debug(tag, "onAttach");
        super.onAttach(context);
    }

    /**
     * Only logs and defers to the base fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.debug(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Login defaults come first; saved state then overrides the titles, flags and paths, while
     * productLine and the dates stay as loaded from the login data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);

        // Sets productLine, the date range and the default paths and ids before any view exists.
        loadLoginDefaults();

        // The titles, flags and paths survive recreation; the ids are split again from the paths.
        if (savedInstanceState != null) {
            // Keys must match those written in onSaveInstanceState.
            topNavCity = savedInstanceState.getString("topNavCity");
            topNavCate = savedInstanceState.getString("topNavCate");
            // Carries the restore flag into the new instance so its first refresh reads the cache
            // file.
            restoredFromSave = savedInstanceState.getBoolean("onSaveInstanceStateFlag");
            allCityAndCate = savedInstanceState.getBoolean("isCateAndCtiyAllExist");
            cityPath = savedInstanceState.getString("dispCityFullPath");
            catePath = savedInstanceState.getString("dispCateFullPath");
            // Example: "1,2" gives cityId "1" and subCityId "2"; a single part gives subCityId "".
            String[] cityParts = cityPath.split(",");
            cityId = cityParts[0];
            subCityId = cityParts.length == 2 ? cityParts[1] : "";
            String[] cateParts = catePath.split(",");
            cateId = cateParts[0];
            subCateId = cateParts.length > 1 ? cateParts[1] : "";
            thirdCateId = cateParts.length > 2 ? cateParts[2] : "";
        }

    }

    /**
     * The view is built here, but every lookup and listener is set in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.debug(tag, "onCreateView");
        // The same rootView is kept in a field for every later findViewById.
        rootView = inflater.inflate(R.layout.piechart_layout, null);
        return rootView;
    }

    /**
     * Every activity result goes to resultHandler, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultHandler is called without a null check.
        resultHandler.onProgress(requestCode, resultCode);
    }

    /**
     * Registers for events while started; onStop removes the registration, so type 3 events arrive
     * only between the two.
     */
    @Override
    public void onStart() {
        LogUtils.debug(tag, "onStart");
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * Binds all views, then loads data. The order matters: applyOrientationLayout needs topNav
     * from initListViews, and refreshData needs the labels and toggle images found by initLabels
     * and initImages.
     */
    @Override
    public void onResume() {
        LogUtils.debug(tag, "onResume");

        super.onResume();
        // Set before anything else, because the list handlers, initTopNavButtons and the cache
        // methods all use this field.
        activity = getActivity();

        // Any list left open when the fragment paused counts as closed.
        cityExpanded = false;
        cateExpanded = false;



        initListViews();    //右侧和导航布局的初始化

        applyOrientationLayout();

        // Needs activity and the views from initListViews, since its click handlers use the
        // sidebar and the first list.
        initTopNavButtons();

        initLabels();

        initImages();

        // Without storage permission the fragment only asks for it and does not refresh; the chart
        // keeps its current state until a later resume.
        if (!StringUtils.isStoragePermissionGranted(activity)) {
            StringUtils.requestStoragePermission(activity);
        } else {
            refreshData();
        }
    }

    /**
     * Only logs and defers to the base fragment.
     */
    @Override
    public void onPause() {
        LogUtils.debug(tag, "onPause");
        super.onPause();
    }

    /**
     * Saves the titles, the whole-city flag and both paths; the ids are rebuilt from the paths in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("topNavCity", topNavCity);
        outState.putString("topNavCate", topNavCate);
        // Also sets the flag on this instance, so if the fragment survives and resumes, its next
        // refresh draws from the cache file instead of requesting.
        restoredFromSave = true;
        outState.putBoolean("onSaveInstanceStateFlag", restoredFromSave);
        outState.putBoolean("isCateAndCtiyAllExist", allCityAndCate);
        outState.putString("dispCityFullPath", cityPath);
        outState.putString("dispCateFullPath", catePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops event delivery when the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        LogUtils.debug(tag, "onStop");
        // Guarded like the registration in onStart, so an unregistered fragment is not
        // unregistered twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Only logs and defers to the base fragment.
     */
    @Override
    public void onDestroyView() {
        LogUtils.debug(tag, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Clears the chart and drops the reference once the fragment is finished.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(tag, "onDestroy");
        super.onDestroy();

        // pieChart is null only if no chart was ever bound or it was already released.
        if (pieChart != null) {
            pieChart.removeAllViews();
            pieChart.clear();
            pieChart.destroyDrawingCache();
            pieChart = null;
        }

    }

    /**
     * Only logs and defers to the base fragment.
     */
    @Override
    public void onDetach() {
        LogUtils.debug(tag, "onDetach");
        super.onDetach();
    }

    /**
     * 监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChartEvent event) {
        // Runs on the main thread (ThreadMode.MAIN), so applyParams may touch views directly.
        LogUtils.debug("eventBus-->", event.toString());
        // This fragment also receives its own type 1 and type 2 posts from reloadChart; they match
        // no branch and are ignored.
        if (event != null) {
            // Only type 3 events (posted for the pie page) re-apply the paths. Other types are ignored here.
            if (event.getType() == 3) {
                applyParams(event.getCityPath(), event.getCategoryPath(), event.getCityName(), event.getCateName());
            }
        }
    }

    // 刷新表
    public void reloadChart() {
        // Closes the lists and clears both flags before loading, so a reload never leaves a menu
        // open.
        lineViewList.setVisibility(View.GONE);
        cityExpanded = false;
        cateExpanded = false;

        // Must run before refreshData, which uses the new cityPath and catePath for the request
        // and the cache file name.
        buildPaths();
        // refreshData normally goes to the network here, because restoredFromSave is cleared after
        // a restore.
        refreshData();
        // Types 1 and 2 carry the same paths and titles to the other subscribers, so other views
        // can follow this selection.
        EventBus.getDefault().post(new ChartEvent(cityPath, catePath, topNavCity, topNavCate, 1));
        EventBus.getDefault().post(new ChartEvent(cityPath, catePath, topNavCity, topNavCate, 2));
    }


    /**
     * Looks up the platform's status_bar_height dimension; returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 for a missing resource, which the check below treats as no
        // status bar.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Loads the stored login data and sets productLine, paths, ids, date range and titles from it.
     * With no login data every one of these fields keeps its earlier value.
     */
    public void loadLoginDefaults() {
        // The helper is initialised with the activity before the stored login row is read.
        LoginDbHelper.init(getActivity());
        pageLoginData = LoginDbHelper.getLoginData();
        // All path parsing depends on the stored paths, so it happens only when login data exists.
        if (pageLoginData != null) {
            productLine = pageLoginData.getProductLine();
            cityPath = pageLoginData.getDispCityFullPath();
            catePath = pageLoginData.getDispCateFullPath();

            // Ids are cleared first, so levels missing from the paths are "" rather than left over
            // from before.
            cityId = "";
            subCityId = "";
            cateId = "";
            subCateId = "";
            thirdCateId = "";

            // Same split as applyParams: one part is a whole city, two parts a sub-city; more
            // parts leave the ids "".
            String[] parts = cityPath.split(",");

            if (parts.length == 1) {
                cityId = parts[0];
            } else if (parts.length == 2) {
                cityId = parts[0];
                subCityId = parts[1];
            }

            // One to three category parts fill cateId, subCateId and thirdCateId in order.
            parts = catePath.split(",");
            if (parts.length == 1) {
                cateId = parts[0];
            } else if (parts.length == 2) {
                cateId = parts[0];
                subCateId = parts[1];
            } else if (parts.length == 3) {
                cateId = parts[0];
                subCateId = parts[1];
                thirdCateId = parts[2];
            }

            // The range runs from 90 days before today up to yesterday, so today's partial data is
            // never requested.
            startDate = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DAY_OF_MONTH, -90);
            endDate = DateFormatHelper.getInstance().shiftDate(Calendar.getInstance(), Calendar.DAY_OF_MONTH, -1);

            // The city title comes from the login data, while the category title is chosen from
            // the product line.
            topNavCity = pageLoginData.getDispCityFullName();
            // Only these two product-line codes set a default category title; any other code
            // leaves topNavCate unchanged.
            if (productLine == 100001) {
                topNavCate = "搬家";
            } else if (productLine == 100002) {
                topNavCate = "销售";
            }


        }
    }

    /**
     * Turns the id fields into cityPath and catePath, which name both the request and the cache
     * file.
     */
    public void buildPaths() {
        // Must run after loadLoginDefaults or applyParams has set subCityId and thirdCateId, since both
        // are dereferenced here. cityId "1" with subCityId "" gives "1"; with subCityId "2" it
        // gives "1,2".
        if (this.subCityId.equals(""))  //只有city
        {
            cityPath = cityId;
        } else {
            cityPath = cityId + "," + subCityId;
        }

        // The second category part is always written: cateId "5" with subCateId "" gives "5,".
        catePath = cateId + "," + subCateId;

        // A third id adds one more part: "5", "7" and "9" give "5,7,9".
        if (!thirdCateId.equals("")) {
            catePath += "," + thirdCateId;
        }
    }

    /**
     * Makes each legend row select its slice, row N selecting slice N-1, the index
     * setLabelTextColor maps back to that row.
     */
    public void bindLabelClicks() {
        // Taken from the chart that was just given data; each redraw with data fetches it again.
        chartTouchListener = (com.dortefen.wbmarketing.widget.github.mikephil.charting.listener.PieRadarChartTouchListener) pieChart
                .getmChartTouchListener();

        // Rows hidden for a short chart can still hold listeners, but they are gone and cannot be
        // clicked.
        label1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Row 1 selects the first slice, index 0.
                chartTouchListener.selectSlice(0);

            }
        });

        label2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(1);

            }
        });

        label3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(2);

            }
        });

        label4Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(3);

            }
        });

        label5Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(4);

            }
        });

        label6Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(5);

            }
        });

        label7Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(6);

            }
        });

        label8Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chartTouchListener.selectSlice(7);

            }
        });
    }

    /**
     * Returns the first labelCount rows to the default dark text; rows beyond that count keep the
     * transparent colour from hideLabels.
     */
    public void applyLabelColors() {
        // Each threshold is a row number, so labelCount 3 resets rows 1 to 3.
        if (labelCount > 0) {
            label1Text.setTextColor(Color.parseColor("#224150"));
            label1Per.setTextColor(Color.parseColor("#224150"));
        }
        if (labelCount > 1) {
            label2Text.setTextColor(Color.parseColor("#224150"));
            label2Per.setTextColor(Color.parseColor("#224150"));
        }
        if (labelCount > 2) {
            label3Text.setTextColor(Color.parseColor("#224150"));
            label3Per.setTextColor(Color.parseColor("#224150"));
        }
        if (labelCount > 3) {
            label4Text.setTextColor(Color.parseColor("#224150"));
            label4Per.setTextColor(Color.parseColor("#224150"));
        }
        if (labelCount > 4) {
            label5Text.setTextColor(Color.parseColor("#224150"));
            label5Per.setTextColor(Color.parseColor("#224150"));
        }
        if (labelCount > 5) {
            label6Text.setTextColor(Color.parseColor("#224150"));
            label6Per.setTextColor(Color.parseColor("#224150"));
        }
        if (labelCount > 6) {
            label7Text.setTextColor(Color.parseColor("#224150"));
            label7Per.setTextColor(Color.parseColor("#224150"));
        }
        // Row 8 is reset only for a full eight-slice chart.
        if (labelCount > 7) {
            label8Text.setTextColor(Color.parseColor("#224150"));
            label8Per.setTextColor(Color.parseColor("#224150"));
        }
    }

    /**
     * Hides all eight rows and makes their text and tags transparent, so a later showLabels starts
     * from a blank legend.
     */
    public void hideLabels() {
        label1Layout.setVisibility(View.GONE);
        label2Layout.setVisibility(View.GONE);
        label3Layout.setVisibility(View.GONE);
        label4Layout.setVisibility(View.GONE);
        label5Layout.setVisibility(View.GONE);
        label6Layout.setVisibility(View.GONE);
        label7Layout.setVisibility(View.GONE);
        label8Layout.setVisibility(View.GONE);
        // "#00000000" has zero alpha, so text made visible later stays invisible unless it is
        // given a colour again.
        label1Text.setTextColor(Color.parseColor("#00000000"));
        label1Per.setTextColor(Color.parseColor("#00000000"));
        label2Text.setTextColor(Color.parseColor("#00000000"));
        label2Per.setTextColor(Color.parseColor("#00000000"));
        label2Tag.setBackgroundColor(Color.parseColor("#00000000"));
        label3Text.setTextColor(Color.parseColor("#00000000"));
        label3Per.setTextColor(Color.parseColor("#00000000"));
        label4Text.setTextColor(Color.parseColor("#00000000"));
        label4Per.setTextColor(Color.parseColor("#00000000"));
        label4Tag.setBackgroundColor(Color.parseColor("#00000000"));
        label5Text.setTextColor(Color.parseColor("#00000000"));
        label5Per.setTextColor(Color.parseColor("#00000000"));
        label6Text.setTextColor(Color.parseColor("#00000000"));
        label6Per.setTextColor(Color.parseColor("#00000000"));
        label6Tag.setBackgroundColor(Color.parseColor("#00000000"));
        label7Text.setTextColor(Color.parseColor("#00000000"));
        label7Per.setTextColor(Color.parseColor("#00000000"));
        label8Text.setTextColor(Color.parseColor("#00000000"));
        label8Per.setTextColor(Color.parseColor("#00000000"));
        label8Tag.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Checks for the product line's cached city file in app storage; the city button opens its
     * list only when this returns true.
     */
    public boolean isCityDataCached() {
        // The name is "e_" plus the product line plus "_city.dat".
        File file = new File(this.activity.getFilesDir() + "/" + "e_" + this.pageLoginData.getProductLine() + "_city.dat");

        // Only existence is checked, not whether the file can be parsed.
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same check as isCityDataCached for the category file; the category button depends on it.
     */
    public boolean isCateDataCached() {
        File file = new File(this.activity.getFilesDir() + "/" + "e_" + this.pageLoginData.getProductLine() + "_category.dat");

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sizes the list columns from the screen and wires the two top-nav buttons. Each button
     * rebuilds the first list and toggles the menu open or closed.
     */
    public void initTopNavButtons() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: 1920 px high at density 3 with a 72 px status bar gives 1920 - 456 - 72 = 1392
        // px of list height.
        int mainContainerHeight = dm.heightPixels - dpToPx(activity, 152) - getStatusBarHeight();
        // At 1080 px wide, two columns are 540 px and three are 360 px.
        halfLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels / 2, mainContainerHeight);
        thirdLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels / 3, mainContainerHeight);

        // The city button reports a click, then opens the city list when the city file exists.
        cityButton = (Button) rootView.findViewById(R.id.pie_cityButton);
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The event is reported before the cache check, so clicks are counted even when no
                // list opens.
                reportUserEvent("btn_click_topMenu_chooseCity", topNavCity);
                // With no city file, a toast ("数据下载中，或清除缓存重新下载") says the data is downloading or
                // the cache should be cleared, and no list opens.
                if (!isCityDataCached()) {
                    Toast.makeText(activity, "数据下载中，或清除缓存重新下载", Toast.LENGTH_SHORT).show();
                } else {
                    // The letter sidebar is shown only for the city list.
                    sideBar.setVisibility(View.VISIBLE);

                    // Clearing the other flag makes a press here open the city list, even if the
                    // category list was open.
                    cateExpanded = false;

                    // The file's city names become the first list, with the four popular cities in
                    // their own section.
                    String[] cityNames = CityCateCache.getCityNames(pageLoginData.getProductLine() + "_city.dat", activity);

                    sortModels = buildSortModels(cityNames, true, false);

                    Collections.sort(sortModels, pinyinComparator);    //用拼音进行排序

                    // The first list is refilled on every press, so it follows the current cache
                    // file.
                    cityAdapter = new SortAdapter(activity, sortModels);
                    cityListView.setAdapter(cityAdapter);

                    // The column layouts are looked up here; the list click handlers rely on them
                    // being set.
                    listView1Layout = (LinearLayout) rootView.findViewById(R.id.pie_listView1);
                    listView2Layout = (LinearLayout) rootView.findViewById(R.id.pie_listView2);
                    listView3Layout = (LinearLayout) rootView.findViewById(R.id.pie_listView3);

                    //------------------整个核心功能------------------
                    if (!cityExpanded) {
                        // Opening shows only the first column at half width; deeper columns stay
                        // hidden until a pick.
                        cityExpanded = true;
                        lineViewList.setVisibility(View.VISIBLE);
                        listView1Layout.setVisibility(View.VISIBLE);
                        listView1Layout.setLayoutParams(halfLayoutParams);
                        listView2Layout.setVisibility(View.GONE);
                        listView3Layout.setVisibility(View.GONE);
                        // Posted when a list opens; each closing path posts "setScroll" to match
                        // it.
                        EventBus.getDefault().post("setNoScroll");
                    } else {
                        // A second press on the same button closes its list.
                        cityExpanded = false;
                        listView1Layout.setVisibility(View.GONE);
                        lineViewList.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                    }
                }
            }
        });

        // The category button mirrors the city button but without the sidebar or the popular
        // section.
        cateButton = (Button) rootView.findViewById(R.id.pie_categoryButton);
        cateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                reportUserEvent("btn_click_topMenu_chooseType", topNavCity);
                if (!isCateDataCached()) {
                    Toast.makeText(activity, "数据下载中，或清除缓存重新下载", Toast.LENGTH_SHORT).show();
                } else {
                    // The category list has no letter sidebar.
                    sideBar.setVisibility(View.GONE);    //右侧的提示栏
                    // Clearing the city flag lets a press here open the category list even if the
                    // city list was open.
                    cityExpanded = false;

                    String[] cateNames = CityCateCache.getCategoryNames(pageLoginData.getProductLine() + "_category.dat", activity);
                    // Top-level categories have neither popular rows nor a "全部" row.
                    sortModels = buildSortModels(cateNames, false, false);
                    Collections.sort(sortModels, pinyinComparator);
                    cityAdapter = new SortAdapter(activity, sortModels);
                    cityListView.setAdapter(cityAdapter);
                    listView1Layout = (LinearLayout) rootView.findViewById(R.id.pie_listView1);
                    listView2Layout = (LinearLayout) rootView.findViewById(R.id.pie_listView2);
                    listView3Layout = (LinearLayout) rootView.findViewById(R.id.pie_listView3);




                    //------------------整个核心功能------------------
                    if (!cateExpanded) {
                        // Opens the category list in the same half-width first column that the
                        // city list uses.
                        cateExpanded = true;
                        lineViewList.setVisibility(View.VISIBLE);
                        listView1Layout.setVisibility(View.VISIBLE);
                        listView1Layout.setLayoutParams(halfLayoutParams);
                        listView2Layout.setVisibility(View.GONE);
                        listView3Layout.setVisibility(View.GONE);
                        EventBus.getDefault().post("setNoScroll");
                    } else {
                        cateExpanded = false;
                        listView1Layout.setVisibility(View.GONE);
                        lineViewList.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                    }


                }

            }
        });
    }

    /**
     * Finds all legend views; showLabels, applyLabelColors, hideLabels and resetLabelSizes call
     * these fields without null checks, so this must run before any chart is drawn.
     */
    public void initLabels() {
        label1Layout = (LinearLayout) rootView.findViewById(R.id.label1ll);
        label2Layout = (LinearLayout) rootView.findViewById(R.id.label2ll);
        label3Layout = (LinearLayout) rootView.findViewById(R.id.label3ll);
        label4Layout = (LinearLayout) rootView.findViewById(R.id.label4ll);
        label5Layout = (LinearLayout) rootView.findViewById(R.id.label5ll);
        label6Layout = (LinearLayout) rootView.findViewById(R.id.label6ll);
        label7Layout = (LinearLayout) rootView.findViewById(R.id.label7ll);
        label8Layout = (LinearLayout) rootView.findViewById(R.id.label8ll);

        // wholePvText shows either the overall-visits heading or the no-data message set by
        // getCategoryPieData.
        wholePvText = (TextView) rootView.findViewById(R.id.wholepvtext);

        label1Text = (TextView) rootView.findViewById(R.id.label1text);
        label2Text = (TextView) rootView.findViewById(R.id.label2text);
        label3Text = (TextView) rootView.findViewById(R.id.label3text);
        label4Text = (TextView) rootView.findViewById(R.id.label4text);
        label5Text = (TextView) rootView.findViewById(R.id.label5text);
        label6Text = (TextView) rootView.findViewById(R.id.label6text);
        label7Text = (TextView) rootView.findViewById(R.id.label7text);
        label8Text = (TextView) rootView.findViewById(R.id.label8text);

        label1Per = (TextView) rootView.findViewById(R.id.label1per);
        label2Per = (TextView) rootView.findViewById(R.id.label2per);
        label3Per = (TextView) rootView.findViewById(R.id.label3per);
        label4Per = (TextView) rootView.findViewById(R.id.label4per);
        label5Per = (TextView) rootView.findViewById(R.id.label5per);
        label6Per = (TextView) rootView.findViewById(R.id.label6per);
        label7Per = (TextView) rootView.findViewById(R.id.label7per);
        label8Per = (TextView) rootView.findViewById(R.id.label8per);

        // Only the even rows have tag views to look up.
        label2Tag = rootView.findViewById(R.id.label2tag);
        label4Tag = rootView.findViewById(R.id.label4tag);
        label6Tag = rootView.findViewById(R.id.label6tag);
        label8Tag = rootView.findViewById(R.id.label8tag);
    }

    /**
     * Wires the chart toggles. Each click resets the label sizes and redraws the chart from the
     * cached data for the current paths, without a request.
     */
    public void initImages() {
        cateImage = (ImageView) rootView.findViewById(R.id.pieCateImageView);
        areaImage = (ImageView) rootView.findViewById(R.id.pieAreaImageView);
        cateOnlyImage = (ImageView) rootView.findViewById(R.id.pieCateOnlyImageView);

        // Each toggle is wired only if the layout contains it.
        if (cateImage != null) {
            cateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category toggle marks itself selected and the city toggle unselected
                    // before drawing pictype 0.
                    cateImage.setBackgroundResource(R.drawable.piecate_selected);
                    areaImage.setBackgroundResource(R.drawable.piearea_unselected);
                    resetLabelSizes();
                    // Redraws from cached stats only; no request is sent.
                    initPieChart(0);
                    reportUserEvent("btn_click_dataTrends_hotType", "");
                }
            });
        }
        if (areaImage != null) {
            areaImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The city toggle swaps the backgrounds and draws pictype 1 from the city
                    // stats.
                    cateImage.setBackgroundResource(R.drawable.piecate_unselected);
                    areaImage.setBackgroundResource(R.drawable.piearea_selected);
                    resetLabelSizes();
                    // Any pictype other than 0 selects the city stats in getCategoryPieData.
                    initPieChart(1);

                    reportUserEvent("btn_click_dataTrends_hotZone", "");
                }
            });
        }
        if (cateOnlyImage != null) {
            cateOnlyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category-only toggle has no partner to swap backgrounds with, so it only
                    // redraws the category chart.
                    resetLabelSizes();
                    initPieChart(0);
                    reportUserEvent("btn_click_dataTrends_hotType", "");
                }
            });
        }
    }

    /**
     * Sets every row's name back to 14 (scaled pixels, the unit setTextSize uses by default) so
     * that only long names in the next map are shrunk to 12.
     */
    public void resetLabelSizes() {
        label1Text.setTextSize(14);
        label2Text.setTextSize(14);
        label3Text.setTextSize(14);
        label4Text.setTextSize(14);
        label5Text.setTextSize(14);
        label6Text.setTextSize(14);
        label7Text.setTextSize(14);
        label8Text.setTextSize(14);
    }

}
