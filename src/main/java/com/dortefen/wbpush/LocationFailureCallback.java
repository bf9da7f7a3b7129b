/*
 * Stops the shared location helper as soon as a location request reports back, whatever the
 * outcome.
 */
package com.dortefen.wbpush;

final class LocationFailureCallback implements LocationHelper.LocationCallback {
	@Override
	public void onResult(boolean isSuccess, String strMessage) {
		PushUtils.locationHelper.stopLocation();
	}
}
