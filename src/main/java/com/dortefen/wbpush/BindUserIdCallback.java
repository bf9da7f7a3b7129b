/*
 * Handles the response to one bind-user request and carries the user id that was sent. It clears
 * the shared bind_userid_point flag on both outcomes and reports through push.notifyErrorInfo. On
 * msgCode 0 it saves the id, marks it sent, removes this exact id from the queue and sets
 * push.pushStatus to BINDER. It then sends the next queued id, so ids go out one at a time.
 */
package com.dortefen.wbpush;

import com.squareup.okhttp.Request;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import java.io.IOException;

/**
 * Handles the bind-user response. On success the id at the head of the queue is saved as bound
 * and the next queued id is sent.
 */
class BindUserIdCallback implements HttpRequester.ResponseCallback {
	final Push push;
	/**
	 * The id of the request this callback answers; exitUserIdQueue removes this value, not
	 * whatever id is current when the answer arrives.
	 */
	final String userID;

	BindUserIdCallback(Push push, String userID) {
		this.push = push;
		this.userID = userID;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		PushUtils.logDebug(Push.TAG,
				"bindUserID postAsyn fail:" + e.toString());
		// A transport failure does not resend and leaves the queue as it is.
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("bind_userid_point", false);
	}

	@Override
	public void onSuccess(String body) {
		PushUtils.logDebug(Push.TAG, "bindUserID postAsyn success:" + body);
		MessageReponseInfo response = MessageReponseInfo
				.parse(body);
		// Cleared first, so the next queued id may be sent below.
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("bind_userid_point", false);
		if (response.msgCode == 0) {
			PushParameters.getInstance().saveUserId(push.mContext);
			PushParameters.getInstance().saveSendUserIdSuccess(true, push.mContext);
			PushParameters.getInstance().exitUserIdQueue(userID);
			push.pushStatus = Push.PushStatus.BINDER;
			push.notifyErrorInfo(PushErrorCodes.bindUserIdOk,
					PushErrorCodes.getInstance().getErrorMessage(push.mContext,
							PushErrorCodes.bindUserIdOk));
			if (PushParameters.getInstance().getUserIdQueueSize() > 0)
				push.bindUserID();
		} else {
			// Non-zero codes, such as jsonParseError for an unreadable body, leave pushStatus and
			// the queue unchanged.
			push.notifyErrorInfo(response.msgCode,
					response.msgdesc);
		}
	}
}
