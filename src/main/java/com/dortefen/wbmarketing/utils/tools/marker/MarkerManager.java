/*
 * Keeps a list of MapMarker items and mirrors the ones inside the visible bounds as map overlays,
 * remembering which Marker stands for which item so that a tap can be traced back to its item.
 * addMarkers replaces the list and redraws at once. onMapStatusChanged has to be fed from the
 * map's status listener, and onMarkerClick only runs once this object is registered as the map's
 * marker click listener. All drawing goes through draw, which first removes this manager's earlier
 * markers and leaves other overlays alone.
 */
package com.dortefen.wbmarketing.utils.tools.marker;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.tools.MapMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the businesses it is given as markers, with the member or non-member icon of the VIP
 * filter they were fetched with. Only the markers inside the part of the map on screen are drawn,
 * and they are drawn again on every map status change. A tap on a marker shows that business's
 * name above it.
 */
public class MarkerManager<T extends MapMarker> implements BaiduMap.OnMarkerClickListener {

    private Activity activity;
    private BaiduMap baiduMap;
    private BitmapDescriptor vipIcon, normalIcon;
    private List<T> items = new ArrayList<>();
    private int isVip;
    /**
     * Markers now on the map, mapped to their items. draw empties and refills it, and
     * onMarkerClick uses it to tell this manager's markers from any others.
     */
    private Map<Marker, T> drawn = new HashMap<>();
    private String cityPath, categoryPath;

    public MarkerManager(Context context, Activity activity, BaiduMap baiduMap) {
        this.activity = activity;
        this.baiduMap = baiduMap;
        vipIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nearby_marker_vip));
        normalIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nearby_marker_normal));
    }

    public void setCityPath(String cityPath) {
        this.cityPath = cityPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    /** isVip 1 is the members-only filter; any other value draws the non-member icon. */
    public void addMarkers(List<T> markers, int isVip) {
        // Copied, so later changes to the caller's list do not change what is redrawn.
        this.items = new ArrayList<>(markers);
        this.isVip = isVip;
        draw(baiduMap.getMapStatus());
    }

    public void onMapStatusChanged(MapStatus mapStatus) {
        // Markers removed by someone else (BaiduMap.clear) mean the map was cleared for a new
        // request: the old businesses are not drawn again.
        for (Marker marker : drawn.keySet()) {
            // One missing marker is enough to drop the whole list; the loop stops at the first
            // one.
            if (!baiduMap.getOverlays().contains(marker)) {
                items.clear();
                break;
            }
        }
        draw(mapStatus);
    }

    private void draw(MapStatus mapStatus) {
        // This manager's own markers are removed before redrawing, so each item has at most one
        // marker on the map.
        for (Marker marker : drawn.keySet()) {
            marker.remove();
        }
        drawn.clear();
        for (T item : items) {
            // With no bound every item is drawn; otherwise only items whose position lies inside
            // the bound are drawn.
            if (mapStatus.bound == null || mapStatus.bound.contains(item.getPosition())) {
                Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                        .position(item.getPosition())
                        .icon(isVip == 1 ? vipIcon : normalIcon));
                drawn.put(marker, item);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = drawn.get(marker);
        if (item == null) {
            // Returning false leaves taps on markers this manager did not draw to the map's other
            // handling.
            return false;
        }
        TextView name = new TextView(activity);
        name.setText(item.getUserName());
        name.setTextColor(ContextCompat.getColor(activity, R.color.nearby_info_text));
        name.setBackgroundColor(ContextCompat.getColor(activity, R.color.nearby_info_bg));
        // 8dp in pixels: at density 2 this gives 16px on the sides and 8px above and below the
        // name.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding / 2, padding, padding / 2);
        // The negative offset of the icon's height lifts the window above the marker icon instead
        // of covering it.
        baiduMap.showInfoWindow(new InfoWindow(name, item.getPosition(), -marker.getIcon().getBitmap().getHeight()));
        return true;
    }
}
