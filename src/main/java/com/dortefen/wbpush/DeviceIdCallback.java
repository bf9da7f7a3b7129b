package com.dortefen.wbpush;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dortefen.wbpush.database.PushDatabase;
import com.dortefen.wbpush.http.HttpManager;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCode;

import java.io.IOException;

/**
 * Handles the device-id response. On success it stores the id, then starts push and continues
 * registration.
 */
class DeviceIdCallback implements HttpManager.ResultCallback {
	final Push push;

	DeviceIdCallback(Push paramPush) {
		this.push = paramPush;
	}

	@Override
	public void onFailure(Request paramRequest, IOException paramIOException) {
		PushLog.e(Push.TAG,
				"getDeviceID postAsyn fail:" + paramIOException.toString());
		push.notifyError(PushErrorCode.NETWORK_ERROR,
				PushErrorCode.getInstance().getErrorMessage(push.mContext,
						PushErrorCode.NETWORK_ERROR));
		MultiInstanceSyncLogic.getInstance(push.mContext)
				.saveAccessed("get_device_id_point", false);
	}

	@Override
	public void onSuccess(String paramString) {
		PushLog.d(Push.TAG, "getDeviceID postAsyn success:" + paramString);
		DeviceResponseInfo localDeviceResponseInfo;
		try {
			// A malformed body is reported as JSON_PARSE_ERROR with the exception text, and
			// nothing is stored.
			localDeviceResponseInfo = JSON.parseObject(
					paramString, DeviceResponseInfo.class);
		} catch (Exception exception) {
			PushLog.e(Push.TAG,
					"JSON.parseObject error:" + exception.toString());
			push.notifyError(PushErrorCode.JSON_PARSE_ERROR,
					exception.toString());
			return;
		}
		if (localDeviceResponseInfo.msgCode == 0) {
			PushLog.d(Push.TAG, "getDeviceID postAsyn success devid:"
					+ localDeviceResponseInfo.devid);
			// Id, bind-user setting and access infos are stored and saved before the permission
			// check, so they are kept even without permission.
			ParameterManager.getInstance().setDeviceId(
					localDeviceResponseInfo.devid, push.mContext);
			ParameterManager.getInstance().setEnableBinderUserId(
					localDeviceResponseInfo.binduser);
			ParameterManager.getInstance().setAccessInfos(
					localDeviceResponseInfo.push);
			PushDatabase.getInstance(push.mContext).saveDeviceInfo(
					localDeviceResponseInfo);
			// Without permission, starting push, the listener callback and continueRegister are
			// all skipped.
			if (!push.hasPermission(this.push.mContext)) {
				PushLog.e(Push.TAG,
						"getDeviceID no permission not excute");
				return;
			}
			// Push is started before the listener hears the id and before registration continues.
			push.startWithPermission(this.push.mContext);
			if (push.deviceIdListener != null)
				push.deviceIdListener.onDeviceIDAvalible(
						localDeviceResponseInfo.devid);
			// Ends the progress begun in RecordLocationCallback.onRecordLocation.
			RegisterProgress.done();
			push.afterDeviceIdReceived();
			push.continueRegister();
		} else {
			PushLog.e(Push.TAG,
					"getDeviceID deviceResponseInfo error:"
							+ localDeviceResponseInfo.msgCode
							+ localDeviceResponseInfo.msgdesc);
			push.notifyError(localDeviceResponseInfo.msgCode,
					localDeviceResponseInfo.msgdesc);
		}
		// Clears the flag so waiting or later instances may request again.
		MultiInstanceSyncLogic.getInstance(push.mContext)
				.saveAccessed("get_device_id_point", false);
	}
}
