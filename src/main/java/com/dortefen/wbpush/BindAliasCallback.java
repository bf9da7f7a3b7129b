/*
 * Handles the response to one bind-alias request for the Push that sent it. Both outcomes clear
 * the shared bind_alias_point flag in MultiInstanceSyncLogic and report a code through
 * push.notifyErrorInfo. On msgCode 0 it saves the alias, marks the send as done and removes the
 * current alias from the queue. It then calls push.bindAlias again while the queue is not empty,
 * so queued aliases go out one after another.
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
 * Handles the bind-alias response. On success the alias at the head of the queue is saved as
 * bound and the next queued alias is sent.
 */
class BindAliasCallback implements HttpRequester.ResponseCallback {
	final Push push;

	BindAliasCallback(Push push) {
		this.push = push;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		PushUtils.logDebug(Push.TAG,
				"bindAlias postAsyn fail:" + e.toString());
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
		// getInstance is checked for null before each use. The flag is cleared on failure too, so
		// it is not left set.
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("bind_alias_point", false);
	}

	@Override
	public void onSuccess(String body) {
		PushUtils.logDebug(Push.TAG, "bindAlias postAsyn success:" + body);
		MessageReponseInfo response = MessageReponseInfo
				.parse(body);
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("bind_alias_point", false);
		// Any other code, including jsonParseError for an unreadable body, is passed on with its
		// description and leaves the queue untouched.
		if (response.msgCode == 0) {
			PushParameters.getInstance().saveAlias(push.mContext);
			PushParameters.getInstance().saveSendAliasSuccess(true, push.mContext);
			// Removes the alias currently held in PushParameters, read after saveAlias, rather
			// than a value carried by this callback.
			PushParameters.getInstance().exitAliasQueue(PushParameters.getInstance().getAlias());
			push.notifyErrorInfo(PushErrorCodes.bindAliasOk,
					PushErrorCodes.getInstance().getErrorMessage(push.mContext,
							PushErrorCodes.bindAliasOk));
			// The next request is sent only after this one is answered, so this chain has at most
			// one bind-alias request in flight.
			if (PushParameters.getInstance().getAliasQueueSize() > 0)
				push.bindAlias();
		} else {
			push.notifyErrorInfo(response.msgCode,
					response.msgdesc);
		}
	}
}
