package com.dortefen.wbpush;

import com.squareup.okhttp.Request;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import java.io.IOException;

/**
 * Handles the message-report response. A msgCode of 0 is success and nothing more happens; any
 * other code reaches the error listener.
 */
class ReportMessageCallback implements HttpRequester.ResponseCallback {
	final Push push;

	ReportMessageCallback(Push paramPush) {
		this.push = paramPush;
	}

	@Override
	public void onFailure(Request paramRequest, IOException paramIOException) {
		PushUtils.logDebug(Push.TAG,
				"reportMessage postAsyn fail:" + paramIOException.toString());
		// Network failures are reported with the generic NETWORK_ERROR message, not the
		// IOException text.
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
	}

	@Override
	public void onSuccess(String paramString) {
		PushUtils.logDebug(Push.TAG, "reportMessage postAsyn success:" + paramString);
		MessageReponseInfo localMessageReponseInfo = MessageReponseInfo
				.parse(paramString);
		if (localMessageReponseInfo.msgCode != 0)
			push.notifyErrorInfo(localMessageReponseInfo.msgCode,
					localMessageReponseInfo.msgdesc);
	}
}
