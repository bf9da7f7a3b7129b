/*
 * Handles the server reply to a device-id request. When parsing succeeds and the message code is
 * 0, it stores the device id, the binder flag, the access infos and the whole response. Then, if
 * the app has permission, it registers the push channels, notifies the device-id listener, ends
 * the helper progress and starts alive reporting. Network failures, parse errors and nonzero codes
 * go to notifyErrorInfo. The shared get_device_id_point flag is cleared on the failure path, the
 * parse-error path and after the code check.
 */
package com.dortefen.wbpush;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.okhttp.Request;
import com.dortefen.wbpush.database.PushDatabaseDao;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import java.io.IOException;

class DeviceIdCallback implements HttpRequester.ResponseCallback {
	final Push push;

	DeviceIdCallback(Push push) {
		this.push = push;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		PushUtils.logError(Push.TAG,
				"getDeviceID postAsyn fail:" + e.toString());
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
		MultiInstanceSyncLogic.getInstance(push.mContext)
				.saveAccessed("get_device_id_point", false);
	}

	@Override
	public void onSuccess(String body) {
		PushUtils.logDebug(Push.TAG, "getDeviceID postAsyn success:" + body);
		DeviceResponseInfo response;
		try {
			// A malformed or empty body is reported as JSON_PARSE_ERROR with the exception text,
			// nothing is stored, and the flag is cleared so a later instance may request again.
			response = JSON.parseObject(
					body, DeviceResponseInfo.class);
			// fastjson returns null for an empty body, so null is turned into a JSONException and
			// handled by the same catch.
			if (response == null)
				throw new JSONException("empty body");
		} catch (Exception exception) {
			PushUtils.logError(Push.TAG,
					"JSON.parseObject error:" + exception.toString());
			push.notifyErrorInfo(PushErrorCodes.jsonParseError,
					exception.toString());
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("get_device_id_point", false);
			return;
		}
		if (response.msgCode == 0) {
			PushUtils.logDebug(Push.TAG, "getDeviceID postAsyn success devid:"
					+ response.devid);
			// The id, binder flag and access infos go into PushParameters before the database save
			// and before any listener sees the id.
			PushParameters.getInstance().setDeviceId(
					response.devid, push.mContext);
			PushParameters.getInstance().setEnableBinderUserId(
					response.binduser);
			PushParameters.getInstance().setAccessInfos(
					response.push);
			PushDatabaseDao.getInstance(push.mContext).save(
					response);
			// Without permission, starting push, the listener callback and the alive timer are
			// all skipped.
			if (!push.hasPermission(this.push.mContext)) {
				PushUtils.logError(Push.TAG,
						"getDeviceID no permission not excute");
				// This return also skips clearing get_device_id_point at the end of the method.
				return;
			}
			push.registerPushChannels(this.push.mContext);
			// The listener is optional and receives the same devid that was just stored.
			if (push.deviceIDAvalibleListener != null)
				push.deviceIDAvalibleListener.onDeviceIDAvalible(
						response.devid);
			// Ends the progress begun in RecordLocationCallback.onResult.
			PushHelper.done();
			push.reportAlive();
			push.startAliveTimer();
		} else {
			PushUtils.logError(Push.TAG,
					"getDeviceID deviceResponseInfo error:"
							+ response.msgCode
							+ response.msgdesc);
			push.notifyErrorInfo(response.msgCode,
					response.msgdesc);
		}
		MultiInstanceSyncLogic.getInstance(push.mContext)
				.saveAccessed("get_device_id_point", false);
	}
}
