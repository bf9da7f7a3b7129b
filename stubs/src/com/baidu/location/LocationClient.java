/*
 * Stand-in for the Baidu location SDK (not served; a device's location service): start() hands the
 * registered listeners, on the main thread, the location kept in the SharedPreferences file PREFS
 * (keys "latitude", "longitude", "radius", "city" as strings). Without a stored location there is
 * no fix and nothing is reported, as on a device without one.
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The SharedPreferences file that holds the device's location. */
    public static final String PREFS = "baidu_location";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts locating; each call asks for a new fix. */
    public void start() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation currentLocation() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("latitude") || !prefs.contains("longitude")) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(prefs.getString("latitude", "0")));
        location.setLongitude(Double.parseDouble(prefs.getString("longitude", "0")));
        // With no stored radius the stub reports a fixed 30 m accuracy, where the SDK reports the
        // accuracy it measured for the fix.
        location.setRadius(Float.parseFloat(prefs.getString("radius", "30")));
        if (option.isNeedAddress()) {
            location.setCity(prefs.getString("city", null));
        }
        return location;
    }
}
