/*
 * Drives the nearby-businesses map in MainActivity under Robolectric against a BackendServer
 * started for each test, checking that the markers on the BaiduMap match what a direct
 * nearbyBusinesses request returns for the same point and filters. setUp signs in, writes a
 * located position and city into the LocationClient preferences, builds the activity, finds the
 * fragment and its map, then idles the main looper and taps the map tab. Each test compares
 * positions() with the keys of answer(), both as sorted "latitude,longitude" strings, while await
 * pumps the looper until the asynchronously drawn markers catch up. tearDown destroys the activity
 * before stopping the backend.
 */
package com.dortefen.wbmarketing.nearby;

import static com.dortefen.wbmarketing.prices.PriceListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.constant.EventKeys;
import com.dortefen.wbmarketing.main.view.activity.MainActivity;
import com.dortefen.wbmarketing.network.ApiClient;
import com.dortefen.wbmarketing.network.ApiException;
import com.dortefen.wbmarketing.network.NearByCallback;
import com.dortefen.wbmarketing.prices.PriceListTest;
import com.dortefen.wbmarketing.utils.Bean.NearByData;
import com.dortefen.wbmarketing.utils.Bean.NearByDataBean;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.widget.sortlistview.SortModel;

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
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-xhdpi")
public class NearByFragmentTest {
    // the device stands in Chaoyang, Beijing; the login's defaults are Beijing, 生活服务 > 搬家
    private static final float LAT = 39.921f, LON = 116.443f;
    private Context context;
    /**
     * Started in every setUp and stopped in tearDown, so no test sees another's server state.
     */
    private BackendServer backend;
    private NearByFragment fragment;
    /**
     * The map inside the fragment's bmapview; markers() and positions() read its overlays.
     */
    private BaiduMap map;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Started before signIn, which sends the login and list requests to it.
        backend = BackendServer.startFor(context);
        // signIn also writes the city and category lists to files named
        // e_<productLine>_<list>.dat, which the last test rewrites.
        PriceListTest.signIn(context, "zhangsan", "123456");
        // Written before the activity is built, so the fragment starts from LAT/LON; values are
        // stored as strings via String.valueOf, and the city button is later expected to read 北京
        // although 北京市 is stored here.
        context.getSharedPreferences(LocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(LAT)).putString("longitude", String.valueOf(LON))
                .putString("city", "北京市").commit();
        // setup() runs the activity through create, start and resume before the fragment is looked
        // up.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("LOGIN", true)).setup();
        // The cast fails with ClassCastException if another fragment sits in fl_main_map.
        fragment = (NearByFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_map);
        map = ((MapView) fragment.getView().findViewById(R.id.bmapview)).getMap();
        // the fix and its reverse geocode, then the map tab
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) controller.get().findViewById(R.id.bottomnav)).getChildAt(EventKeys.TYPE_OTHER).performClick();
        // idleFor advances the looper clock by one second, so tasks posted with a delay after the
        // tab click also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // Lifecycle steps go in Android's order, and the backend stops only after the activity is
        // gone.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** The stand-in's answer around the located point, as position -> name. */
    private Map<String, String> answer(String catePath, int isVip) throws Exception {
        // A TreeMap keeps the keys in string order, so keySet().toString() has the same order as
        // the sorted list from positions(); a business at latitude 39.93, longitude 116.45 is
        // keyed "39.93,116.45".
        final Map<String, String> found = new TreeMap<>();
        // Holds whichever callback answers first: "success" or the failure message.
        final List<String> done = new ArrayList<>();
        // Longitude comes before latitude in this call; the arguments mirror what the fragment is
        // expected to send for the same filters.
        ApiClient.getInstance(context).nearbyBusinesses(100001, LON, LAT, "1", catePath, isVip, 5).enqueue(new NearByCallback<NearByData>(context) {
            @Override
            public void onSuccess(NearByData response) {
                for (NearByDataBean b : response.getList()) {
                    found.put(b.getLatitude() + "," + b.getLongitude(), b.getUserName());
                }
                done.add("success");
            }

            @Override public void onNoData(String message) { done.add(message); }
            @Override public void onError(String message) { done.add(message); }
            @Override public void onFailure(ApiException e) { done.add(e.getMessage()); }
        });
        // Pumps the main looper, failing with "timed out" after about 10 s without an answer.
        await(() -> !done.isEmpty());
        // Any non-success callback fails here with its message shown as the actual value.
        assertEquals("success", done.get(0));
        return found;
    }

    private List<Marker> markers() {
        List<Marker> markers = new ArrayList<>();
        // Every overlay is cast to Marker, so any other overlay type would throw here.
        map.getOverlays().forEach(overlay -> markers.add((Marker) overlay));
        return markers;
    }

    private String positions() {
        List<String> positions = new ArrayList<>();
        markers().forEach(m -> positions.add(m.getPosition().latitude + "," + m.getPosition().longitude));
        // Natural string order, the same order the TreeMap in answer() uses for its keys.
        positions.sort(null);
        return positions.toString();
    }

    /**
     * Clicks every row whose SortModel name matches, not just the first; the row id passed is the
     * position.
     */
    private static void clickItem(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((SortModel) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void businessesAroundTheLocatedPointBecomeMarkersAndTheVipFilterChangesThem() throws Exception {
        // The login's default category path with the member filter; this is what the map should
        // show right after setUp.
        Map<String, String> members = answer("1,12", 1);
        // Markers appear asynchronously after the fragment's own request, hence the wait rather
        // than a direct check.
        await(() -> positions().equals(members.keySet().toString()));
        assertEquals("北京", ((TextView) fragment.getView().findViewById(R.id.cityButton)).getText());

        // a tap on a marker shows that business's name above it
        Marker first = markers().get(0);
        // The map's own view receives the touch events, and its first child is read as the popup.
        MapView mapView = fragment.getView().findViewById(R.id.bmapview);
        // Converts the marker's geographic position to screen pixels so the tap lands on it.
        Point p = map.getProjection().toScreenLocation(first.getPosition());
        long now = SystemClock.uptimeMillis();
        // A DOWN and UP pair with equal times at one point, 4 px above the projected position,
        // forms a tap rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // The expected name is looked up with the same "latitude,longitude" key format that
        // answer() builds.
        assertEquals(members.get(first.getPosition().latitude + "," + first.getPosition().longitude),
                ((TextView) mapView.getChildAt(0)).getText());

        // the popup's non-member entry: other businesses, drawn with the other icon
        fragment.getView().findViewById(R.id.vipButton).performClick();
        // The popup is the latest PopupWindow the application has shown; pop_all is its non-member
        // entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_all).performClick();
        Map<String, String> others = answer("1,12", 2);
        // Guards against the test passing with an unchanged marker set.
        assertNotEquals(members.keySet(), others.keySet());
        await(() -> positions().equals(others.keySet().toString()));
        // first was taken before the filter change, so this compares a member marker's icon with a
        // non-member one's.
        assertNotEquals(first.getIcon(), markers().get(0).getIcon());
        assertEquals("只看非会员", ((TextView) fragment.getView().findViewById(R.id.vipButton)).getText());
    }

    @Test
    public void aCategoryChoiceChangesTheRequestsCategoryPath() throws Exception {
        // Captured before any choice so later sets can be compared against the default.
        String start = answer("1,12", 1).keySet().toString();
        await(() -> positions().equals(start));
        fragment.getView().findViewById(R.id.categoryButton).performClick();
        // Top level first; the second-level list is expected to be filled from this choice.
        clickItem((ListView) fragment.getView().findViewById(R.id.country_lvcountry1), "商务服务");
        clickItem((ListView) fragment.getView().findViewById(R.id.country_lvcountry2), "装修");
        // The path for the chosen two levels; the markers must change to this answer's positions.
        Map<String, String> decorators = answer("2,21", 1);
        await(() -> positions().equals(decorators.keySet().toString()));
        assertEquals("装修", ((TextView) fragment.getView().findViewById(R.id.categoryButton)).getText());
    }

    @Test
    public void aTopCategoryWithoutSecondLevelBecomesTheRequestsCategoryPath() throws Exception {
        String start = answer("1,12", 1).keySet().toString();
        await(() -> positions().equals(start));
        // 商务服务 loses its second level in the cached list, which the page reads again
        File file = new File(context.getFilesDir(), "e_100001_category.dat");
        JSONObject cates = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        JSONArray list = cates.getJSONObject("data").getJSONArray("list");
        // Every top category loses its subcate entries, not only 商务服务.
        for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("subcate", new JSONArray());
        Files.write(file.toPath(), cates.toString().getBytes());
        // Reset before initData so the reload goes through the rewritten file.
        CityCateCache.getInstance(context).reset();
        fragment.initData();
        fragment.getView().findViewById(R.id.categoryButton).performClick();
        clickItem((ListView) fragment.getView().findViewById(R.id.country_lvcountry1), "商务服务");
        // With no second level, the path is only the top category's id.
        Map<String, String> business = answer("2", 1);
        // Ensures the category change actually yields a different marker set.
        assertNotEquals(start, business.keySet().toString());
        await(() -> positions().equals(business.keySet().toString()));
    }
}
