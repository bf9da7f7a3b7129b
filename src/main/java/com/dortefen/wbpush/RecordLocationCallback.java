/*
 * Runs after the location record attempt and continues push registration whatever the outcome,
 * since isSuccess is only logged. It starts the helper progress, then takes one of three paths: it
 * reuses a stored device id, claims get_device_id_point and fetches an id, or waits for the
 * instance that holds the claim.
 */
package com.dortefen.wbpush;

import android.content.Context;

import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.PushParameters;

class RecordLocationCallback implements LocationHelper.LocationCallback {
	final Push push;
	final String appId;
	final Context context;

	RecordLocationCallback(Push push, String appId,
			Context context) {
		this.push = push;
		this.appId = appId;
		this.context = context;
	}

	@Override
	public void onResult(boolean isSuccess, String result) {
		PushUtils.logDebug(Push.TAG,
				"registerPush onRecordLocation sucess:"
						+ isSuccess);
		PushHelper.start(push, push.mContext);
		if (this.push.hasDeviceID(this.appId)) {
			PushUtils.logDebug(Push.TAG,
					"registerPush three is appid in database");
			push.registerPushFromCache();
			push.startAliveTimer();
		} else if (!MultiInstanceSyncLogic
				.getInstance(context).isAccessed(
						"get_device_id_point",
						300L)) {
			MultiInstanceSyncLogic
					.getInstance(context).saveAccessed(
							"get_device_id_point", true);
			this.push.getDeviceID();
		} else {
			// another instance is already fetching the device id; wait for it
			MultiInstanceSyncLogic.getInstance(
					context).register(
							"get_device_id_point",
							PushParameters.DEVICE_ID_KEY,
							new AvailableListener(this));
		}
	}
}
