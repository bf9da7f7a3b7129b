/*
 * Handles the reply to an alive report. On message code 0 the reported parameter is saved to the
 * database. Nonzero codes and network failures are passed to notifyErrorInfo. Both paths then
 * clear report_alive_point when the sync logic instance exists.
 */
package com.dortefen.wbpush;

import com.squareup.okhttp.Request;
import com.dortefen.wbpush.database.PushDatabaseDao;
import com.dortefen.wbpush.http.HttpRequester;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.MessageReponseInfo;
import com.dortefen.wbpush.receiver.PushErrorCodes;

import java.io.IOException;

class ReportAliveCallback implements HttpRequester.ResponseCallback {
	final Push push;
	/**
	 * The parameter sent with the request, kept so it can be saved once the server accepts it.
	 */
	final AliveReportParameter parameter;

	ReportAliveCallback(Push push,
			AliveReportParameter parameter) {
		this.push = push;
		this.parameter = parameter;
	}

	@Override
	public void onFailure(Request request, IOException e) {
		PushUtils.logDebug(Push.TAG,
				"reportAliveMessage postAsyn fail:" + e.toString());
		push.notifyErrorInfo(PushErrorCodes.networkError,
				PushErrorCodes.getInstance().getErrorMessage(push.mContext,
						PushErrorCodes.networkError));
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("report_alive_point", false);
	}

	@Override
	public void onSuccess(String body) {
		PushUtils.logDebug(Push.TAG, "reportAliveMessage postAsyn success:"
				+ body);
		MessageReponseInfo response = MessageReponseInfo
				.parse(body);
		if (response.msgCode == 0) {
			// Only a report the server accepted with code 0 is written to the database.
			PushDatabaseDao.getInstance(push.mContext)
					.save(this.parameter);
		} else {
			push.notifyErrorInfo(response.msgCode,
					response.msgdesc);
		}
		if (MultiInstanceSyncLogic.getInstance(push.mContext) != null)
			MultiInstanceSyncLogic.getInstance(push.mContext)
					.saveAccessed("report_alive_point", false);
	}
}
