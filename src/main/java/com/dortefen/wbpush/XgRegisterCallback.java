package com.dortefen.wbpush;

import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.dortefen.wbpush.receiver.PushErrorCodes;

/**
 * Either outcome forwards the token to onTokenArrive, with a success flag, so registration
 * handling runs on failure too.
 */
class XgRegisterCallback implements XGIOperateCallback {
	final Push push;
	final Context context;

	XgRegisterCallback(Push paramPush, Context paramContext) {
		this.push = paramPush;
		this.context = paramContext;
	}

	@Override
	public void onFail(Object paramObject, int paramInt1,
			String paramString) {
		PushUtils.logError(Push.TAG,
				"Push registerPush XGPushManager  register push fail. token:"
						+ paramObject + ", errCode:" + paramInt1
						+ ",msg:" + paramString);
		// The mapped code is used only to look up the message text. onError still receives the raw
		// XG code.
		int i = PushErrorCodes.toErrorCodeFromInt(paramInt1);
		push.onError(paramInt1,
				PushErrorCodes.getInstance().getErrorMessage(
						this.context, i));
		push.onTokenArrive("xg",
				(String) paramObject, false);
	}

	@Override
	public void onSuccess(Object paramObject, int paramInt) {
		PushUtils.logDebug(Push.TAG,
				"Push registerPush XGPushManager register push sucess. token:"
						+ paramObject);
		push.onTokenArrive("xg",
				(String) paramObject, true);
	}
}
