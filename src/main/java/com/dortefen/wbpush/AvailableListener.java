package com.dortefen.wbpush;

import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;

class AvailableListener implements MultiInstanceSyncLogic.SyncListener {
	final RecordLocationCallback outer;

	AvailableListener(RecordLocationCallback paramRecordLocationCallback) {
		this.outer = paramRecordLocationCallback;
	}

	@Override
	public void onResult(Object paramObject) {
		PushUtils.logDebug(Push.TAG, "AvalibleListner onAvalible ");
		outer.push.registerPushFromCache();
		this.outer.push.startAliveTimer();
	}
}
