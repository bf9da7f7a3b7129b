/*
 * Handles the server reply to a bind-token request. A network failure or a nonzero message code
 * goes to notifyErrorInfo. Code 0 records the bind time, updates the push status, and may bind the
 * user id and the alias. Both reply paths end by clearing the shared bind_token_point flag when
 * the sync logic instance exists.
 */
package com.dortefen.wbpush;

import com.squareup.okhttp.Request;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import java.io.IOException;

class BindTokenCallback implements HttpRequester.ResponseCallback {
	final Push push;

	BindTokenCallback(Push push) {
		this.push = push;
	}

	@Override
	public void onFailure(Request request,
			IOException e) {
		PushUtils.logDebug(Push.TAG,
				"bindToken postAsyn fail:" + e.toString());
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
		// The flag is cleared after a failure too, not only after a success.
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("bind_token_point", false);
	}

	@Override
	public synchronized void onSuccess(String body) {
		PushUtils.logDebug(Push.TAG, "bindToken postAsyn success:" + body);
		MessageReponseInfo response = MessageReponseInfo
				.parse(body);
		if (response.msgCode == 0) {
			// The bind success is reported through onError only for the first token (gettedTokenCount 1).
			if (push.gettedTokenCount == 1)
				push.onError(PushErrorCodes.registerPushOk,
						PushErrorCodes.getInstance().getErrorMessage(
								push.mContext,
								PushErrorCodes.registerPushOk));
			PushParameters.saveBindTokenTime(push.mContext);
			// REQUESTBINDER becomes REGISTER before bindUserID is called. BINDER is left
			// unchanged, and any other status becomes REGISTER.
			if (push.pushStatus == Push.PushStatus.REQUESTBINDER) {
				push.pushStatus = Push.PushStatus.REGISTER;
				push.bindUserID();
			} else if (push.pushStatus != Push.PushStatus.BINDER) {
				push.pushStatus = Push.PushStatus.REGISTER;
			}
			if (PushParameters.getInstance().isEnableAlias())
				push.bindAlias();
		} else {
			push.notifyErrorInfo(response.msgCode,
					response.msgdesc);
		}
		if (MultiInstanceSyncLogic.getInstance(this.push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext).saveAccessed(
					"bind_token_point", false);
	}
}
