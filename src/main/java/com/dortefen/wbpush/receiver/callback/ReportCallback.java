/*
 * The callback from the channel receivers into the push core. onMessageArrive passes a message
 * with its channel type, display fields, links and a needReport flag. onReportMessage passes an
 * operation to report for a message id and channel.
 */
package com.dortefen.wbpush.receiver.callback;

import android.content.Context;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;

/**
 * What the channel receivers hand a message on to.
 */
public interface ReportCallback {

    void onMessageArrive(String pushType, Push.MessageType msgType, String messageID, String messageContent,
                         boolean passThrough, String title, String description, boolean needReport, Context context,
                         String webUri, String intentUri);

    void onReportMessage(String messageID, ArriveReportParameter.OperateType operate, String customer,
                         Context context);
}
