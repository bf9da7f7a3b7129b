package com.dortefen.wbpush;

import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;

class AvailableListener implements MultiInstanceSyncLogic.OnAvailableListener {
	final RecordLocationCallback outer;

	AvailableListener(RecordLocationCallback paramRecordLocationCallback) {
		this.outer = paramRecordLocationCallback;
	}

	@Override
	public void onAvailable(Object paramObject) {
		PushLog.d(Push.TAG, "AvalibleListner onAvalible ");
		outer.push.restoreDeviceInfo();
		this.outer.push.continueRegister();
	}
}
