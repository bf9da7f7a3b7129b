/*
 * Shows nearby businesses as markers on a Baidu map, filtered by city, category and a member flag,
 * inside a host that must be MainActivity. The filter lives in shared fields: topNavCity and
 * topNavCate label the buttons, while cityFullPath, cateFullPath, isVip, longitude and latitude
 * feed the request. Location fixes, list selections, map drags with reverse geocoding, and the
 * member popup all rewrite these fields. List selections, reverse geocoding and the delayed
 * EventBus message end in refreshMap, which clears the map and calls loadNearbyIfPortrait; the
 * member popup calls loadNearbyIfPortrait directly, and fetchNearbyData passes the results to a
 * MarkerManager. onCreateView builds the views in a fixed order, and the filter is saved to and
 * restored from the instance Bundle.
 */
package com.dortefen.wbmarketing.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.common.BaseUbAnalysisFragment;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.main.ProgressCallbacks.OnProgressListener;
import com.dortefen.wbmarketing.main.view.activity.MainActivity;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.network.NearByCallback;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.Bean.NearByData;
import com.dortefen.wbmarketing.utils.Bean.NearByDataBean;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;
import com.dortefen.wbmarketing.utils.tools.LogUtils;
import com.dortefen.wbmarketing.utils.tools.MapMarker;
import com.dortefen.wbmarketing.utils.tools.marker.MarkerManager;
import com.dortefen.wbmarketing.widget.sortlistview.CharacterParser;
import com.dortefen.wbmarketing.widget.sortlistview.PinyinComparator;
import com.dortefen.wbmarketing.widget.sortlistview.SideBar;
import com.dortefen.wbmarketing.widget.sortlistview.SortAdapter;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends BaseUbAnalysisFragment implements View.OnClickListener {

    @Override
    protected String getPageName() {
        return null;
    }

    private final String tag = "NearbyFragment";
    private View rootView;
    private MapView mapView = null;
    private boolean firstLoad = true;
    private LocationClient locationClient;
    /**
     * cityExpanded and categoryExpanded record which list currently fills the shared panels. The
     * button handlers clear the other flag first, so at most one is true, and the item-click
     * handlers branch on them with the city flag checked first.
     */
    private boolean cityExpanded = false;
    private Activity activity;
    LoginDataBean pageLoginData;
    private boolean categoryExpanded = false;
    /**
     * Button labels only. The city label has every 市 character removed whenever it comes from
     * location or geocoding.
     */
    private String topNavCity = "";
    private String topNavCate = "";
    /**
     * Comma-separated filter paths sent with each request. The category path grows to
     * "cateId,subCateId" after a second-level pick.
     */
    private String cityFullPath;
    /**
     * Key into cityMap for the chosen top-level city. After a restore it holds the saved city
     * button text.
     */
    private String firstCityName;
    /**
     * Member filter sent to the server: 1 after "pop_vip" is tapped, 2 after "pop_all" is tapped,
     * and 1 by default.
     */
    private int isVip = 1;
    private Button cityButton, categoryButton, vipButton, locateButton;
    private LinearLayout secondPanel, thirdPanel, topPanel, firstPanel;
    private ListView cityListView;
    private ListView categoryListView, subCategoryListView;
    private LinearLayout.LayoutParams cityLayoutParams, categoryLayoutParams;
    private String subCityId, cateId, cateName, cateFullPath;
    private String subCateId, subCateName, thirdCateId;
    /**
     * The "subcate" map of the chosen top-level category. It is read again by the second- and
     * third-level click handlers.
     */
    private Map subCategoryMap;
    private OnProgressListener resultDispatcher;
    private boolean created = false;
    private boolean restored = false;
    private boolean allCitySelected = true;
    private boolean savedState = false;
    String[] categoryNames;
    String[] cities;
    /**
     * Both maps are keyed by display name. City entries carry "cityid", "lon", "lat" and
     * "subcity"; category entries carry "cateid" and "subcate". Each is loaded lazily from
     * CityCateCache when still null.
     */
    private Map cityMap, categoryMap;
    private UiSettings uiSettings;
    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    private MyLocationConfiguration.LocationMode locationMode;
    private BitmapDescriptor locationIcon = null;
    /**
     * Centre used for fetching and recentring. It is overwritten by location fixes, city picks,
     * large map drags and restores.
     */
    private double longitude;
    private double latitude;
    /**
     * Written only by the location listener, as a copy of the last fix.
     */
    private double mapLatitude;
    private double mapLongitude;
    private int productLine;

    /**
     * Handles each location fix: it pushes the fix to the map's my-location layer, stores the
     * coordinates, and resolves the city name to a cityid. This listener does not fetch data
     * itself. If the camera animation it starts moves far enough, mapStatusListener
     * reverse-geocodes and refreshes from there.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && baiduMap != null) {
                // map view 销毁后不在处理新接收的位置
                MyLocationData data = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Accuracy comes from the fix radius; the direction is the fixed value 100.
                baiduMap.setMyLocationData(data);
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mapLongitude = longitude;
                mapLatitude = latitude;
                topNavCity = location.getCity();

                // A missing city name aborts here, after the coordinates have already been stored.
                if (topNavCity == null) {
                    Toast.makeText(getActivity(), "获取城市信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // String.replace removes every 市, not only a trailing one, so a city name
                    // ending in 市 loses that character.
                    if (topNavCity.indexOf("市") != -1) {
                        topNavCity = topNavCity.replace("市", "");
                    }
                    // cityMap can still be null here if initData's load failed, so it is fetched
                    // again with the same file name.
                    if (cityMap == null) {
                        cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
                    }
                    firstCityName = topNavCity;
                    // The cityid is taken and the camera moved only when the name is a known
                    // cityMap key; otherwise the user sees a toast and the fields keep the new
                    // coordinates.
                    if (cityMap != null && !firstCityName.equals("") && cityMap.get(firstCityName) != null) {

                        cityFullPath = (String) ((Map) cityMap.get(firstCityName)).get("cityid");

                        //地图移动到定位处
                        LatLng cenpt = new LatLng(latitude, longitude);
                        // Animates to the fix at zoom 13.999. setMaxAndMinZoomLevel keeps every
                        // zoom inside 11 to 17.
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                                .newMapStatus(new MapStatus.Builder().target(cenpt).zoom(13.999f)
                                        .build());
                        if (baiduMap != null) {
                            baiduMap.animateMapStatus(mapStatusUpdate);
                        }
                    } else {
                        Toast.makeText(getActivity(), "获取城市信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Rounds dp to pixels by adding 0.5 before truncating. For example, 10 dp at density 1.75
     * gives 17.5 + 0.5 = 18.0, which becomes 18.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Turns names into SortModel rows with a section letter. With isCity set, four fixed hot-city
     * rows tagged 热门 come first. The loop skips those four names in every call, so they appear
     * only through the hot rows. With isCate set, a "全部" row is appended last.
     */
    private List<SortModel> buildCityList(String[] cities, boolean isCity, boolean isCate) {
        // 使用  SortModel对实体类 城市
        List<SortModel> dataList = new ArrayList<>();
        if (isCity) {
            SortModel sortModel00 = new SortModel();
            sortModel00.setName("深圳");
            sortModel00.setSortLetters("热门");
            dataList.add(sortModel00);

            SortModel sortModel01 = new SortModel();
            sortModel01.setName("广州");
            sortModel01.setSortLetters("热门");
            dataList.add(sortModel01);

            SortModel sortModel02 = new SortModel();
            sortModel02.setName("上海");
            sortModel02.setSortLetters("热门");
            dataList.add(sortModel02);

            SortModel sortModel03 = new SortModel();
            sortModel03.setName("北京");
            sortModel03.setSortLetters("热门");
            dataList.add(sortModel03);

        }
        // Each remaining name gets the upper-cased first letter of its pinyin as its section. A
        // name whose pinyin is null or empty is dropped from the list.
        for (int i = 0; i < cities.length; i++) {
            if (!("北京".equals(cities[i]) || "上海".equals(cities[i]) || "广州".equals(cities[i]) || "深圳".equals(cities[i]))) {
                SortModel sortModel = new SortModel();
                sortModel.setName(cities[i]);
                //汉字转换成拼音
                String pinyin = characterParser.toPinyin(cities[i]);
                if (pinyin == null || pinyin.length() == 0) {
                    continue;
                }
                // For example, pinyin "chengdu" yields "C". A first character outside A–Z yields
                // the "#" section.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                dataList.add(sortModel);
            }
        }
        if (isCate) {
            SortModel cate = new SortModel();
            cate.setName("全部");
            cate.setSortLetters("全部");
            dataList.add(cate);
        }
        return dataList;
    }

    /**
     * Rebuilds the shared list for either cities or categories and toggles the panel. Pressing the
     * same button twice closes the panel instead of reopening it. cityListView must already be
     * bound by initListeners.
     */
    private void showSelectionList(String[] cities, int panelType, boolean isCity) {
        if (isCity) {
            dataList = buildCityList(cities, true, false);
        } else {
            dataList = buildCityList(cities, false, false);
        }

        // Ordering is whatever PinyinComparator defines; SideBar jumps rely on cityAdapter's
        // sections matching this order.
        Collections.sort(dataList, pinyinComparator);

        // cityAdapter backs the first list in both modes, so the item-click handler reads
        // categories from it as well.
        cityAdapter = new SortAdapter(getActivity(), dataList);
        cityListView.setAdapter(cityAdapter);

        // The panels are looked up again on every call, after initListeners may already have used
        // the earlier references.
        firstPanel = (LinearLayout) rootView.findViewById(R.id.listView1);
        secondPanel = (LinearLayout) rootView.findViewById(R.id.listView2);
        thirdPanel = (LinearLayout) rootView.findViewById(R.id.listView3);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Both branches give the first panel cityLayoutParams (half the screen width) and hide the
        // deeper panels, so any earlier sub-list is closed.
        if (panelType == R.id.cityButton) {
            if (!cityExpanded) {
                cityExpanded = true;
                topPanel.setVisibility(View.VISIBLE);
                firstPanel.setVisibility(View.VISIBLE);
                firstPanel.setLayoutParams(cityLayoutParams);

                secondPanel.setVisibility(View.GONE);
                thirdPanel.setVisibility(View.GONE);

            } else {
                cityExpanded = false;
                firstPanel.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        } else if (panelType == R.id.categoryButton) {
            if (!categoryExpanded) {
                categoryExpanded = true;
                topPanel.setVisibility(View.VISIBLE);
                firstPanel.setVisibility(View.VISIBLE);
                firstPanel.setLayoutParams(cityLayoutParams);

                secondPanel.setVisibility(View.GONE);
                thirdPanel.setVisibility(View.GONE);
            } else {
                categoryExpanded = false;
                firstPanel.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a new instance each time, with no arguments set.
     */
    public static NearByFragment getInstance() {
        return new NearByFragment();
    }

    /**
     * Requests businesses near the given point for the filter. The anonymous callback's latitude,
     * longitude, cityFullPath, cateFullPath and isVip are this method's parameters, which shadow
     * the fields, so each reply uses the values from request time.
     */
    private void fetchNearbyData(int productLine, float longitude, float latitude, String cityFullPath, String cateFullPath, int isVip) {
        ApiClient.getInstance(getContext()).nearbyBusinesses(productLine, longitude, latitude, cityFullPath, cateFullPath, isVip, 5).enqueue(new NearByCallback<NearByData>(getContext()) {
            @Override
            public void onError(String message) {
                // An error clears markers already on the map.
                baiduMap.clear();
                Toast.makeText(getActivity(),
                        message,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoData(String message) {
                //地图放到定位处
                LatLng cenpt = new LatLng(latitude, longitude);
                // With no data the map is only recentred, first animated to zoom 13.999 and then
                // set to zoom 14.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().target(cenpt).zoom(13.999f)
                                .build());
                baiduMap.animateMapStatus(mapStatusUpdate);
                MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
                baiduMap.setMapStatus(zoomUpdate);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(NearByData response) {
                // MarkerManager receives the filter paths that produced these markers.
                markerManager.setCityPath(cityFullPath);
                markerManager.setCategoryPath(cateFullPath);

                List<MapMarker> markers = new ArrayList<MapMarker>();
                List<NearByDataBean> list = response.getList();
                // An empty list leaves the map unchanged. A non-empty list becomes MapMarker
                // objects carrying each business's ids, type and name.
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        LatLng point = new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude());
                        long enterpriseId = list.get(i).getEnterpriseId();
                        long userId = list.get(i).getUserId();
                        int userType = list.get(i).getUserType();
                        String userName = list.get(i).getUserName();
                        MapMarker mapMarker = new MapMarker(point, enterpriseId, userId, userType, userName);
                        markers.add(mapMarker);
                    }
                    // markerManager then becomes the map's marker-click listener, and the camera
                    // is recentred on the request point.
                    markerManager.addMarkers(markers, isVip);
                    baiduMap.setOnMarkerClickListener(markerManager);
                    //地图放到定位处
                    LatLng cenpt = new LatLng(latitude, longitude);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().target(cenpt).zoom(13.999f)
                                    .build());
                    baiduMap.animateMapStatus(mapStatusUpdate);
                    MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
                    baiduMap.setMapStatus(zoomUpdate);
                }

            }

            @Override
            public void onFailure(ApiException e) {
                // activity may be null here, so the toast is skipped in that case.
                if (activity != null) {
                    Toast.makeText(activity, "数据请求失败--》", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private SortAdapter cityAdapter, categoryAdapter, subCategoryAdapter;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    private List<SortModel> dataList;

    private SideBar sideBar;

    /**
     * Wires the side bar and the three list views. It must run after initMapAndViews, which sets
     * popPanel and rootView, and before any list button can be clicked.
     */
    private void initListeners() {

        // The hidden popPanel is the same view as topPanel, since both are found by the
        // lineviewlist id.
        assert popPanel != null;
        popPanel.setVisibility(View.GONE);

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();


        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar1);

        // Jumps the list to the first row of the touched section letter. A position of -1 means
        // the letter has no rows.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityListView.setSelection(position);
                }

            }
        });

        cityListView = (ListView) rootView.findViewById(R.id.country_lvcountry1);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                firstPanel.setLayoutParams(cityLayoutParams);
                secondPanel.setLayoutParams(cityLayoutParams);
                // City mode: a known city sets the path, the coordinates and the label, then
                // refreshes. The second panel is not opened in this mode.
                if (cityExpanded) {
                    firstCityName = ((SortModel) cityAdapter.getItem(position)).getName();
                    if (cityMap == null) {
                        cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
                    }

                    // An unknown name, or a failed map load, collapses both modes and tells the
                    // user to clear the cache.
                    if (cityMap != null && cityMap.get(firstCityName) != null) {
                        cityFullPath = (String) ((Map) cityMap.get(firstCityName)).get("cityid");
                        // "lon" and "lat" are stored as strings, parsed to float and then widened
                        // to double, so they keep only float precision.
                        longitude = Float.parseFloat((String) ((Map) cityMap.get(firstCityName)).get("lon"));
                        latitude = Float.parseFloat((String) ((Map) cityMap.get(firstCityName)).get("lat"));
                        topNavCity = firstCityName;
                        refreshMap();
                    } else {
                        popPanel.setVisibility(View.GONE);
                        cityExpanded = false;
                        categoryExpanded = false;
                        Toast.makeText(activity, "获取数据失败，请清除缓存后重试", Toast.LENGTH_SHORT).show();
                    }
                } else if (categoryExpanded) {
                    // Category mode also reads from cityAdapter, because showSelectionList put the
                    // category names there.
                    cateName = ((SortModel) cityAdapter.getItem(position)).getName();
                    topNavCate = cateName;
                    if (categoryMap == null) {
                        categoryMap = CityCateCache.getCategoryMap(pageLoginData.getProductLine() + "_category.dat", activity);
                    }
                    // The category name must be a key of categoryMap; the code has no null check
                    // on the result.
                    Map tempMap = (Map) categoryMap.get(cateName);
                    cateId = (String) tempMap.get("cateid");
                    subCategoryMap = (Map) tempMap.get("subcate");

                    // Joins the subcategory keys with trailing commas and then splits them. For
                    // keys A and B, "A,B," splits to [A, B], because split drops trailing empty
                    // strings.
                    String cates = "";
                    Iterator i = subCategoryMap.keySet().iterator();
                    while (i.hasNext()) {
                        cates += i.next() + ",";
                    }
                    String[] subCates = cates.split(",");

                    // A category with no subcategories is chosen outright: the path becomes just
                    // cateId, and "setScroll" is posted before refreshing.
                    if (cates.equals("")) {
                        secondPanel.setVisibility(View.GONE);
                        EventBus.getDefault().post("setScroll");
                        categoryButton.setText(cateName);
                        cateFullPath = cateId;
                        refreshMap();
                    } else {
                        // Otherwise the subcategories go to categoryListView in the second
                        // half-width panel. dataList is replaced by this list.
                        dataList = buildCityList(subCates, false, false);

                        Collections.sort(dataList, pinyinComparator);


                        categoryAdapter = new SortAdapter(activity, dataList);
                        categoryListView.setAdapter(categoryAdapter);

                        DisplayMetrics dm = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                        secondPanel.setLayoutParams(cityLayoutParams);
                        secondPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //第二个二级列表的点击事件
        categoryListView = (ListView) rootView.findViewById(R.id.country_lvcountry2);
        // Second-level clicks read from categoryAdapter. In city mode they handle sub-cities; in
        // category mode they handle subcategories.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                firstPanel.setLayoutParams(cityLayoutParams);
                secondPanel.setLayoutParams(cityLayoutParams);
                if (cityExpanded) {
                    String subCityName = ((SortModel) categoryAdapter.getItem(position)).getName();
                    // "全部" returns the label to the top-level city and empties subCityId. A named
                    // sub-city is looked up under firstCityName's "subcity" map.
                    if (subCityName.equals("全部")) {
                        allCitySelected = true;
                        topNavCity = firstCityName;
                        subCityId = "";
                        refreshMap();
                    } else {
                        allCitySelected = false;
                        if (cityMap == null) {
                            cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
                        }

                        Map tempMap = (Map) ((Map) ((Map) cityMap.get(firstCityName)).get("subcity")).get(subCityName);
                        topNavCity = subCityName;
                        subCityId = (String) tempMap.get("cityid");
                        refreshMap();
                    }
                } else if (categoryExpanded) {
                    subCateName = ((SortModel) categoryAdapter.getItem(position)).getName();
                    topNavCate = subCateName;
                    categoryButton.setText(subCateName);
                    // subCateName must be a key of subCategoryMap. Its "cateid" is appended to the
                    // category path below.
                    Map tempMap = (Map) ((Map) subCategoryMap.get(subCateName)).get("subcate");
                    subCateId = (String) ((Map) subCategoryMap.get(subCateName)).get("cateid");


                    // For example, cateId "12" and subCateId "34" give the path "12,34". It
                    // replaces any earlier path rather than extending it.
                    cateFullPath = cateId + "," + subCateId;

                    refreshMap();
                }
            }
        });


        //第三个二级列表的点击事件

        subCategoryListView = (ListView) rootView.findViewById(R.id.country_lvcountry3);
        // Third-level clicks use subCategoryAdapter and the "subcate" map of the current
        // subCateName. The chosen id is stored in thirdCateId and the label in topNavCate.
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {


                EventBus.getDefault().post("setScroll");

                String thirdcateName = ((SortModel) subCategoryAdapter.getItem(position)).getName();
                topNavCate = thirdcateName;
                Map tempMap = (Map) ((Map) ((Map) subCategoryMap.get(subCateName)).get("subcate")).get(thirdcateName);
                thirdCateId = (String) tempMap.get("cateid");
                refreshMap();
            }
        });
    }

    View popView;
    private PopupWindow popupWindow;
    private TextView popVipText, popAllText;
    private LinearLayout popPanel;

    /**
     * popupWindow is created in initPopup, which onCreateView runs before any handler here can be
     * invoked.
     */
    private void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //用来刷新地图的,隐藏弹框
    public void refreshMap() {

        // Applies the current filter: it relabels the three buttons, collapses the panels and both
        // mode flags, then clears the map and refetches. Nothing is fetched while baiduMap is
        // null.
        NearByFragment.this.cityButton.setText(topNavCity);
        NearByFragment.this.categoryButton.setText(topNavCate);
        // The label follows isVip: 1 shows the member-only text and any other value the non-member
        // text.
        if (isVip == 1) {
            NearByFragment.this.vipButton.setText("只看会员");
        } else {
            NearByFragment.this.vipButton.setText("只看非会员");
        }
        popPanel.setVisibility(View.GONE);
        cityExpanded = false;
        categoryExpanded = false;
        if (baiduMap != null) {
            baiduMap.clear();
            loadNearbyIfPortrait(pageLoginData.getProductLine(), (float) longitude, (float) latitude, cityFullPath, cateFullPath, isVip);
        }

    }


    /**
     * Fetches only when the host activity exists, is in portrait, and MainActivity reports
     * EventKeys.TYPE_OTHER as its current tab. The cast assumes the host is MainActivity.
     */
    private void loadNearbyIfPortrait(int m_productLine, float m_longitude, float m_latitude, String m_cityFullPath, String m_cateFullPath, int m_isVip) {
        if (getActivity() != null && getActivity().getResources() != null
                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (((MainActivity) getActivity()).getCurrentTab() == EventKeys.TYPE_OTHER) {
                fetchNearbyData(m_productLine, m_longitude, m_latitude, m_cityFullPath, m_cateFullPath, m_isVip);
            }
        }
    }

    /**
     * Loads the cached city and category data and sizes the panels. It also wires the city and
     * category buttons. It needs pageLoginData and the buttons from initMapAndViews.
     */
    public void initData() {

        categoryMap = CityCateCache.getCategoryMap(pageLoginData.getProductLine() + "_category.dat", activity);
        cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
        categoryNames = CityCateCache.getCategoryNames(pageLoginData.getProductLine() + "_category.dat", activity);
        cities = CityCateCache.getCityNames(pageLoginData.getProductLine() + "_city.dat", activity);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Panel height is the screen height minus 152 dp and the status bar. For example, 1920 px
        // minus 456 px (152 dp at density 3) minus a 72 px status bar gives 1392 px.
        final int height = dm.heightPixels - dpToPx(activity, 152) - getStatusBarHeight();
        // cityLayoutParams is half the screen width, e.g. 540 px of 1080. categoryLayoutParams is
        // one third, 360 px.
        cityLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels / 2, height);
        categoryLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels / 3, height);

        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserEvent("btn_click_topMenu_chooseCity", topNavCity);
                // The list opens only once the e_-prefixed city file exists under getFilesDir; the
                // category button checks its own file the same way.
                if (!isCityDataCached()) {
                    Toast.makeText(activity, "数据下载中，或清除缓存重新下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissPopup();
                // Clearing the other mode flag keeps only one mode active before showSelectionList
                // toggles this one.
                categoryExpanded = false;
                sideBar.setVisibility(View.VISIBLE);
                // Names are reread from the cache on each press, so a file that arrives later is
                // picked up.
                cities = CityCateCache.getCityNames(pageLoginData.getProductLine() + "_city.dat", activity);
                showSelectionList(cities, R.id.cityButton, true);
            }
        });
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserEvent("btn_click_topMenu_chooseType", topNavCity);
                if (!isCategoryDataCached()) {
                    Toast.makeText(activity, "数据下载中，或清除缓存重新下载", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissPopup();
                cityExpanded = false;
                sideBar.setVisibility(View.GONE);
                categoryNames = CityCateCache.getCategoryNames(pageLoginData.getProductLine() + "_category.dat", activity);
                showSelectionList(categoryNames, R.id.categoryButton, false);
            }
        });
    }

    /**
     * A fresh creation seeds the filter from login data and starts a location request. A restored
     * one reads the saved Bundle instead. pageLoginData is loaded before anything that reads it.
     */
    private void initMapAndViews(Bundle savedInstanceState) {
        // Binds the views and chooses the starting filter; every later step reads pageLoginData,
        // so it is loaded before any of them.
        geoCoder = GeoCoder.newInstance();
        vipButton = (Button) rootView.findViewById(R.id.vipButton);
        vipButton.setOnClickListener(this);
        popPanel = (LinearLayout) rootView.findViewById(R.id.lineviewlist);

        // pageLoginData is read from LoginDbHelper once the helper is initialised with this
        // activity.
        LoginDbHelper.init(getActivity());
        pageLoginData = LoginDbHelper.getLoginData();
        productLine = pageLoginData.getProductLine();


        cityButton = (Button) rootView.findViewById(R.id.cityButton);
        categoryButton = (Button) rootView.findViewById(R.id.categoryButton);


        // Fresh start: the filter is seeded from the login data, the default category label is
        // chosen by product line, and a location request starts.
        if (!restored && savedInstanceState == null) {
            //初始化值
            topNavCity = pageLoginData.getDispCityFullName();
            if (pageLoginData.getProductLine() == 100001) {
                topNavCate = "搬家";
            } else if (pageLoginData.getProductLine() == 100002) {
                topNavCate = "销售";
            }
            cityFullPath = pageLoginData.getDispCityFullPath();
            cateFullPath = pageLoginData.getDispCateFullPath();
            longitude = pageLoginData.getLongtitude();
            latitude = pageLoginData.getLatitude();

            //定位
            locationClient = new LocationClient(getActivity().getApplicationContext());
            locationClient.registerLocationListener(locationListener); // 注册监听函数
            // The registered locationListener handles the result. GPS and address lookup are
            // enabled, and coordinates use the bd09ll type.
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            option.setCoorType("bd09ll");    // 设置坐标类型
            option.setAddrType("all");
            option.setScanSpan(0);
            locationClient.setLocOption(option);
            locationClient.start();

        }

        // The Bundle keys here match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            // 带fragment回栈的activity页面恢复时会执行
            topNavCity = savedInstanceState.getString("topNavCity");
            topNavCate = savedInstanceState.getString("topNavCate");
            savedState = savedInstanceState.getBoolean("onSaveInstanceStateFlag");
            cityFullPath = savedInstanceState.getString("dispCityFullPath");

            cateFullPath = savedInstanceState.getString("dispCateFullPath");

            firstCityName = savedInstanceState.getString("firstCityName");
            isVip = savedInstanceState.getInt("isVip");
        }
        // Buttons show the seeded or restored labels before the map is built.
        cityButton.setText(topNavCity);
        categoryButton.setText(topNavCate);

        mapView = (MapView) rootView.findViewById(R.id.bmapview);
        MapStatusUpdate mapstate = MapStatusUpdateFactory.zoomTo(14.0f);
        // The map starts at zoom 14, with rotate and overlook gestures turned off.
        baiduMap = mapView.getMap();
        baiduMap.setMapStatus(mapstate);

        uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        baiduMap.setMaxAndMinZoomLevel(17f, 11f);
        locateButton = (Button) rootView.findViewById(R.id.locate_btn);
        locateButton.setOnClickListener(this);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        // markerManager must exist before mapStatusListener runs, since every camera change
        // forwards the status to it.
        markerManager = new MarkerManager<>(getContext(), getActivity(), baiduMap);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setMyLocationEnabled(true);


        // After a restore the centre comes from the saved city's coordinates. The fixed pair is
        // replaced whenever the lookup succeeds.
        if (savedInstanceState != null || restored) {
            if (cityMap == null) {
                cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
            }
            longitude = 116.41667;
            latitude = 39.91667;
            // firstCityName comes from the Bundle, so this line reads the saved city button text.
            if (cityMap != null && !firstCityName.equals("") && cityMap.get(firstCityName) != null) {
                longitude = Float.parseFloat((String) ((Map) cityMap.get(firstCityName)).get("lon"));
                latitude = Float.parseFloat((String) ((Map) cityMap.get(firstCityName)).get("lat"));
            } else {
                Toast.makeText(activity, "初始化位置信息失败，请重试！", Toast.LENGTH_SHORT).show();
                // Returning here leaves the marker-click and map-click listeners below
                // unregistered.
                return;
            }
        }

        // Until fetchNearbyData registers markerManager, a marker tap only hides the list panel.
        // Returning false leaves the tap unconsumed.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                popPanel.setVisibility(View.GONE);
                return false;
            }
        });
        // Tapping the map closes the member popup and the list panel and resets both mode flags.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                dismissPopup();
                cityExpanded = false;
                categoryExpanded = false;
                popPanel.setVisibility(View.GONE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        LogUtils.debug("NearbyFragment", "onAttach");
        super.onAttach(context);
    }


    private MarkerManager<MapMarker> markerManager;
    /**
     * Compares the camera target at the start and end of each gesture. A large enough move
     * recentres the filter on the new target and reverse-geocodes it to update the city.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        LatLng pt1;//移动前的位置
        LatLng pt2;//移动后的位置

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // pt1 is set at the start of every change, so the finish callback compares against the
            // latest start.
            pt1 = mapStatus.target;
            LogUtils.debug("onMapStatusChangeFinish", "onMapStatusChangeStart");
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            markerManager.onMapStatusChanged(mapStatus);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            WindowManager wm = activity.getWindowManager();
            float screenWidth = wm.getDefaultDisplay().getWidth();
            float screenHeight = wm.getDefaultDisplay().getHeight();

            pt2 = mapStatus.target;

            // Screen distance is measured with the current projection between the old and new
            // targets.
            if (pt1.latitude != pt2.latitude || pt1.longitude != pt2.longitude) {
                Projection projection = baiduMap.getProjection();
                Point point1 = projection.toScreenLocation(pt1);
                Point point2 = projection.toScreenLocation(pt2);
                // For example, on a 1080 × 1920 screen a move counts past 360 px horizontally or
                // 480 px vertically.
                double dx = Math.abs(point2.x - point1.x);
                double dy = Math.abs(point2.y - point1.y);
                // 移动超过屏幕宽度1/3或高度1/4时重新反查城市
                if (dx > (screenWidth / 3) || dy > (screenHeight / 4)) {

                    // The fetch centre is updated before geocoding, so refreshMap in the geocoder
                    // listener fetches around the new target.
                    longitude = pt2.longitude;
                    latitude = pt2.latitude;
                    LatLng point = new LatLng(latitude, longitude);
                    geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(point));
                }
            }
        }
    };
    /**
     * Any message refreshes the map; onEvent posts the only one, after a delay.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            refreshMap();
        }
    };
    /**
     * Only reverse geocoding is requested; the forward-geocode callback just reports failure.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详细地址没有解析到结果
                Toast.makeText(getActivity(), "获取城市信息失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // The previous label is kept so an unknown city can be reverted.
                String oldCityName = topNavCity;
                topNavCity = result.getAddressDetail().city;
                if (topNavCity.indexOf("市") != -1) {
                    topNavCity = topNavCity.replace("市", "");
                }
                if (cityMap == null) {
                    cityMap = CityCateCache.getCityMap(pageLoginData.getProductLine() + "_city.dat", activity);
                }

                firstCityName = topNavCity;

                // A known city sets cityFullPath and refreshes around the new coordinates.
                // Otherwise the label reverts and the coordinates stay moved.
                if (cityMap != null && !firstCityName.equals("") && cityMap.get(firstCityName) != null) {

                    cityFullPath = (String) ((Map) cityMap.get(firstCityName)).get("cityid");

                    refreshMap();

                } else {
                    topNavCity = oldCityName;
                    Toast.makeText(getActivity(), "获取城市信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "获取城市信息失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the member button, the locate button, and the two popup entries that initPopup
        // routes here.
        switch (v.getId()) {
            case R.id.vipButton:
                popPanel.setVisibility(View.GONE);
                // The popup opens directly below the member button.
                popupWindow.showAsDropDown(rootView.findViewById(R.id.vipButton), 0, 0);
                break;
            case R.id.locate_btn:
                // Locating resets the city label and path to the login defaults before the new fix
                // arrives.
                topNavCity = pageLoginData.getDispCityFullName();
                cityFullPath = pageLoginData.getDispCityFullPath();
                // FOLLOWING mode is applied to the my-location layer with the locationIcon field
                // as its marker image.
                locationMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
                //定位
                locationClient = new LocationClient(getActivity().getApplicationContext());
                // Each press creates and starts a new LocationClient, which replaces the field;
                // onDestroy stops the one held last.
                locationClient.registerLocationListener(locationListener); // 注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");    // 设置坐标类型
                option.setAddrType("all");
                option.setScanSpan(0);
                locationClient.setLocOption(option);
                locationClient.start();

                cityButton.setText(pageLoginData.getDispCityFullName());
                dismissPopup();
                reportUserEvent("btn_click_nearbyBusiness_findMyself", "");
                break;
            // Both popup entries set isVip, clear the markers and fetch again with the current
            // centre and paths, without going through refreshMap.
            case R.id.pop_vip:
                baiduMap.clear();
                vipButton.setText("只看会员");
                isVip = 1;
                loadNearbyIfPortrait(pageLoginData.getProductLine(), (float) longitude, (float) latitude, cityFullPath, cateFullPath, isVip);
                dismissPopup();
                break;
            case R.id.pop_all:
                isVip = 2;
                baiduMap.clear();
                vipButton.setText("只看非会员");
                loadNearbyIfPortrait(pageLoginData.getProductLine(), (float) longitude, (float) latitude, cityFullPath, cateFullPath, isVip);
                dismissPopup();
                break;
        }
    }

    /**
     * Checks only whether the file exists under getFilesDir with the e_ prefix, e.g.
     * e_100001_city.dat; it does not read the file.
     */
    public boolean isCityDataCached() {
        String cityDataCachePath = activity.getFilesDir() + "/e_" + pageLoginData.getProductLine() + "_city.dat";
        File file = new File(cityDataCachePath);
        return file.exists();
    }

    public boolean isCategoryDataCached() {
        String categoryDataCachePath = activity.getFilesDir() + "/e_" + pageLoginData.getProductLine() + "_category.dat";
        File file = new File(categoryDataCachePath);
        return file.exists();
    }

    /**
     * Only the request and result codes are forwarded; the Intent is not passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultDispatcher.onProgress(requestCode, resultCode);
    }

    /**
     * Looks up the platform status_bar_height dimension in pixels. It returns 0 when activity is
     * null or the id is not found.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        if (activity != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(id);
            }
        }
        return statusBarHeight;
    }

    /**
     * Builds the member popup once. Its two entries use this fragment as their click listener.
     */
    protected void initPopup() {
        popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_vip, null);
        popVipText = (TextView) popView.findViewById(R.id.pop_vip);
        popAllText = (TextView) popView.findViewById(R.id.pop_all);
        popVipText.setOnClickListener(this);
        popAllText.setOnClickListener(this);
        // Both dimensions wrap the content, and the last argument makes the window focusable.
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A touch on the popup's own view closes it; returning false leaves the event unconsumed.
        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 触摸弹出视图时关闭弹窗
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("NearbyFragment", "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.debug("NearbyFragment", "onCreateView");
        // The map SDK is initialised before the layout, and with it the MapView, is inflated.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        created = true;

        rootView = inflater.inflate(R.layout.nearby, null);
        // topPanel and popPanel both resolve to the lineviewlist view; it starts hidden.
        topPanel = (LinearLayout) rootView.findViewById(R.id.lineviewlist);
        topPanel.setVisibility(View.GONE);
        // activity is stored here because initData, the listeners and the location callbacks read
        // it.
        activity = getActivity();
        // Order matters: initMapAndViews loads pageLoginData and the buttons, initPopup creates
        // popupWindow for dismissPopup, initData wires the buttons, and initListeners binds the
        // lists they open.
        initMapAndViews(savedInstanceState);

        initPopup();

        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        LogUtils.debug("NearbyFragment", "onActivityCreated");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug("NearbyFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("NearbyFragment", "onDestroy");
        // The location client is stopped and the my-location layer disabled before the MapView is
        // destroyed.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }

        // mapView is nulled so the guards in onPause and onResume skip it afterwards.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        LogUtils.debug("NearbyFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that initMapAndViews reads back on recreation.
        outState.putString("topNavCity", topNavCity);
        outState.putString("topNavCate", topNavCate);
        // The city button text is saved under "firstCityName" and used as the cityMap key on
        // restore.
        outState.putString("firstCityName", cityButton.getText().toString());
        savedState = true;
        outState.putBoolean("onSaveInstanceStateFlag", savedState);
        outState.putString("dispCityFullPath", cityFullPath);
        outState.putString("dispCateFullPath", cateFullPath);
        outState.putInt("isVip", isVip);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        LogUtils.debug("NearbyFragment", "onStart");
        // The isRegistered check keeps repeated onStart calls from registering twice; onStop
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * Only the "refreshMap" string acts here; other strings such as "setScroll" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (message.equals("refreshMap")) {
            // The refresh runs 800 ms later through handler on the main looper.
            handler.sendEmptyMessageDelayed(0, 800);
        }
    }

    @Override
    public void onStop() {
        LogUtils.debug("NearbyFragment", "onStop");
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        LogUtils.debug("NearbyFragment", "onPause");
        // mapView is null after onDestroy.
        if (mapView != null) {
            mapView.onPause();
        }

        super.onPause();
    }


    /**
     * Refetches on every resume, subject to the portrait and tab check. pageLoginData must already be
     * loaded.
     */
    @Override
    public void onResume() {
        LogUtils.debug("NearbyFragment", "onResume");
        if (mapView != null) {
            mapView.onResume();
        }
        // The fetch uses the current centre and filter without clearing existing markers first.
        loadNearbyIfPortrait(pageLoginData.getProductLine(), (float) longitude, (float) latitude, cityFullPath, cateFullPath, isVip);
        super.onResume();

    }
}
