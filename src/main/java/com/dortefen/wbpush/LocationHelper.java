/*
 * Gets one location per request from LocationManager: either the newest last known location from
 * any enabled provider, or a fresh update. requestLocation stores the callback, listens on every
 * enabled provider and posts a ten-second timeout. Whichever comes first of an update, the timeout
 * or an error calls finish, which takes the callback, stops all listening and calls it. A new
 * request stops the previous one first, replacing its callback without calling it.
 */
package com.dortefen.wbpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * Gets a device location for DeviceInfo. Every request ends in exactly one callback: the fix, or a
 * failure when no provider is on, the permission is missing or no fix comes in time.
 */
public class LocationHelper {
	private static final String TAG = "LocationHelper";
	private static final long TIMEOUT_MS = 10 * 1000L;

	public interface LocationCallback {
		void onResult(boolean isSuccess, String msg);
	}

	private final LocationManager locationManager;
	/**
	 * Uses the main looper, the same looper updates are delivered on, so the timeout and the
	 * listener run on one thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Never cleared, so getLocation keeps returning the last result after a request ends.
	 */
	private Location location;
	/**
	 * Non-null only while a request is waiting; it is swapped under this object's lock.
	 */
	private LocationCallback callback;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			location = fix;
			// The first update from any provider ends the request; finish removes the listener
			// from all providers.
			finish(true, "ok");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			finish(false, "timeout");
		}
	};

	public LocationHelper(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * useLastKnown: answer at once with the newest last known fix when there is one; false asks the
	 * providers for a fresh fix.
	 */
	@SuppressLint("MissingPermission")
	public void requestLocation(boolean useLastKnown, LocationCallback locationCallback) {
		// Stops any earlier request before storing the new callback, so its pending timeout and
		// updates are removed.
		synchronized (this) {
			stopLocation();
			callback = locationCallback;
		}
		try {
			// getProviders(true) lists only enabled providers; a missing location service counts
			// as no provider.
			List<String> providers = locationManager == null ? Collections.<String>emptyList()
					: locationManager.getProviders(true);
			if (useLastKnown) {
				for (String provider : providers) {
					Location last = locationManager.getLastKnownLocation(provider);
					// Keeps the latest by time across providers, so a location stamped 1000 wins
					// over one stamped 900.
					if (last != null && (location == null || last.getTime() > location.getTime())) {
						location = last;
					}
				}
				if (location != null) {
					finish(true, "last known");
					return;
				}
			}
			if (providers.isEmpty()) {
				finish(false, "no provider");
				return;
			}
			for (String provider : providers) {
				// minTime 0 and minDistance 0 ask for updates as often as possible; the first one
				// ends the request.
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
			// Posted only after all providers are registered; if nothing arrives within
			// TIMEOUT_MS, finish reports failure.
			handler.postDelayed(timeout, TIMEOUT_MS);
		} catch (SecurityException e) {
			PushUtils.logError(TAG, "requestLocation error:" + e.toString());
			finish(false, e.toString());
		}
	}

	public void stopLocation() {
		handler.removeCallbacks(timeout);
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * The callback is taken and nulled under the lock, so a second racing call finds null and
	 * calls nothing.
	 */
	private void finish(boolean isSuccess, String msg) {
		LocationCallback done;
		synchronized (this) {
			done = callback;
			callback = null;
		}
		stopLocation();
		PushUtils.logDebug(TAG, "location result:" + isSuccess + " " + msg);
		if (done != null) {
			done.onResult(isSuccess, msg);
		}
	}
}
