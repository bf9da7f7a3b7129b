/*
 * Receives the XG push registration result and forwards the token to onTokenArrive with the XG
 * type and a success flag, so both outcomes reach the same token handling.
 */
package com.dortefen.wbpush;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.receiver.PushErrorCodes;

class XgRegisterCallback implements XGIOperateCallback {
	final Push push;
	final Context context;

	XgRegisterCallback(Push push, Context context) {
		this.push = push;
		this.context = context;
	}

	@Override
	public void onFail(Object data, int errCode,
			String msg) {
		PushUtils.logError(Push.TAG,
				"Push registerPush XGPushManager  register push fail. token:"
						+ data + ", errCode:" + errCode
						+ ",msg:" + msg);
		// The raw errCode is what goes to onError; the mapped code is used only to choose the
		// message text.
		int mappedCode = PushErrorCodes.toErrorCodeFromInt(errCode);
		push.onError(errCode,
				PushErrorCodes.getInstance().getErrorMessage(
						this.context, mappedCode));
		// data is cast to String and is still forwarded on failure, with the flag set to false.
		push.onTokenArrive(PushParameters.XG_TYPE,
				(String) data, false);
	}

	@Override
	public void onSuccess(Object data, int flag) {
		PushUtils.logDebug(Push.TAG,
				"Push registerPush XGPushManager register push sucess. token:"
						+ data);
		push.onTokenArrive(PushParameters.XG_TYPE,
				(String) data, true);
	}
}
