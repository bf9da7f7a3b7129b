/*
 * Runs when another instance has finished fetching the device id: registers push from the cached
 * id and then starts the alive timer.
 */
package com.dortefen.wbpush;

import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;

class AvailableListener implements MultiInstanceSyncLogic.SyncListener {
	final RecordLocationCallback callback;

	AvailableListener(RecordLocationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(Object value) {
		PushUtils.logDebug(Push.TAG, "AvalibleListner onAvalible ");
		callback.push.registerPushFromCache();
		this.callback.push.startAliveTimer();
	}
}
