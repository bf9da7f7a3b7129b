package com.dortefen.wbpush;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dortefen.wbpush.http.HttpManager;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCode;

import java.io.IOException;

class BindTokenCallback implements HttpManager.ResultCallback {
	final Push push;

	BindTokenCallback(Push paramPush) {
		this.push = paramPush;
	}

	@Override
	public void onFailure(Request paramRequest,
			IOException paramIOException) {
		PushLog.d(Push.TAG,
				"bindToken postAsyn fail:" + paramIOException.toString());
		push.notifyError(PushErrorCode.NETWORK_ERROR,
				PushErrorCode.getInstance().getErrorMessage(push.mContext,
						PushErrorCode.NETWORK_ERROR));
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("bind_token_point", false);
	}

	@Override
	public synchronized void onSuccess(String paramString) {
		PushLog.d(Push.TAG, "bindToken postAsyn success:" + paramString);
		MessageReponseInfo localMessageReponseInfo = JSON
				.parseObject(paramString, MessageReponseInfo.class);
		if (localMessageReponseInfo.msgCode == 0) {
			// The bind success is reported through onError only when bindCallbackFlag is 1.
			if (push.bindCallbackFlag == 1)
				push.onError(PushErrorCode.BIND_TOKEN_SUCCESS,
						PushErrorCode.getInstance().getErrorMessage(
								push.mContext,
								PushErrorCode.BIND_TOKEN_SUCCESS));
			ParameterManager.saveBindTokenTime(push.mContext);
			// A pending user bind waits for a bound token and runs now. BINDER is left as it is;
			// any other status becomes REGISTER.
			if (push.pushStatus == Push.PushStatus.REQUESTBINDER) {
				push.pushStatus = Push.PushStatus.REGISTER;
				push.bindUser();
			} else if (push.pushStatus != Push.PushStatus.BINDER) {
				push.pushStatus = Push.PushStatus.REGISTER;
			}
			if (ParameterManager.getInstance().isEnableAlias())
				push.bindAlias();
		} else {
			push.notifyError(localMessageReponseInfo.msgCode,
					localMessageReponseInfo.msgdesc);
		}
		// The flag is cleared after both outcomes, so a later bind can proceed.
		if (MultiInstanceSyncLogic.getInstance(this.push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext).saveAccessed(
					"bind_token_point", false);
	}
}
