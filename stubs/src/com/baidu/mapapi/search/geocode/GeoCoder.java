/*
 * Stand-in for the Baidu map SDK's geocoding service (not served by any registry). A reverse
 * geocode answers with the city of the app's own city list (CityCateCache, for the signed-in
 * product line) whose centre is nearest the point, on the main thread as the SDK does; with no
 * city list it answers RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.dortefen.wbmarketing.utils.CityCateCache;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import java.util.Map;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.getAddressDetail().city = nearestCity(option.location);
        if (result.getAddressDetail().city == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static String nearestCity(LatLng point) {
        LoginDataBean login = LoginDbHelper.getLoginData();
        if (login == null) {
            return null;
        }
        // The app has read its city list before the map asks for a city, so the cache is
        // already filled and needs no context.
        Map cities = CityCateCache.getCityMap(login.getProductLine() + "_city.dat", null);
        String nearest = null;
        double best = Double.MAX_VALUE;
        if (cities != null) {
            for (Object name : cities.keySet()) {
                Map city = (Map) cities.get(name);
                double dLat = Double.parseDouble((String) city.get("lat")) - point.latitude;
                double dLon = (Double.parseDouble((String) city.get("lon")) - point.longitude)
                        * Math.cos(Math.toRadians(point.latitude));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < best) {
                    best = distance;
                    nearest = (String) name;
                }
            }
        }
        return nearest;
    }
}
