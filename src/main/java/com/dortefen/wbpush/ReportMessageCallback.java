package com.dortefen.wbpush;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dortefen.wbpush.http.HttpManager;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCode;

import java.io.IOException;

/**
 * Handles the message-report response. A msgCode of 0 is success and nothing more happens; any
 * other code reaches the error listener.
 */
class ReportMessageCallback implements HttpManager.ResultCallback {
	final Push push;

	ReportMessageCallback(Push paramPush) {
		this.push = paramPush;
	}

	@Override
	public void onFailure(Request paramRequest, IOException paramIOException) {
		PushLog.d(Push.TAG,
				"reportMessage postAsyn fail:" + paramIOException.toString());
		// Network failures are reported with the generic NETWORK_ERROR message, not the
		// IOException text.
		push.notifyError(PushErrorCode.NETWORK_ERROR,
				PushErrorCode.getInstance().getErrorMessage(push.mContext,
						PushErrorCode.NETWORK_ERROR));
	}

	@Override
	public void onSuccess(String paramString) {
		PushLog.d(Push.TAG, "reportMessage postAsyn success:" + paramString);
		MessageReponseInfo localMessageReponseInfo = JSON
				.parseObject(paramString, MessageReponseInfo.class);
		if (localMessageReponseInfo.msgCode != 0)
			push.notifyError(localMessageReponseInfo.msgCode,
					localMessageReponseInfo.msgdesc);
	}
}
