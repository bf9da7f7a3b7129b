/*
 * Handles the reply to a message report and only reports errors: a network failure as
 * networkError, and a nonzero message code with its description. A code of 0 causes nothing beyond
 * the log line, and no sync flag is touched here.
 */
package com.dortefen.wbpush;

import com.squareup.okhttp.Request;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import java.io.IOException;

class ReportMessageCallback implements HttpRequester.ResponseCallback {
	final Push push;

	ReportMessageCallback(Push push) {
		this.push = push;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		PushUtils.logDebug(Push.TAG,
				"reportMessage postAsyn fail:" + e.toString());
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
	}

	@Override
	public void onSuccess(String body) {
		PushUtils.logDebug(Push.TAG, "reportMessage postAsyn success:" + body);
		MessageReponseInfo response = MessageReponseInfo
				.parse(body);
		if (response.msgCode != 0)
			push.notifyErrorInfo(response.msgCode,
					response.msgdesc);
	}
}
