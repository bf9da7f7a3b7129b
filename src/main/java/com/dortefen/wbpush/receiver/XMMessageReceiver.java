/*
 * Receives Xiaomi push SDK callbacks and forwards them to the shared Push singleton, tagged with
 * the XIAOMI_TYPE channel. A registration result becomes either a token or an error plus a failed
 * token report. Command results for alias, account, topic and accept-time only update per-instance
 * fields and log. The three message callbacks share one path: record the topic or alias,
 * URL-decode the content, and parse it as JSON into MessageInfo. They then report to Push with the
 * parsed fields, or with the raw message when parsing yields nothing, and clicks also send a
 * clicked broadcast.
 */
package com.dortefen.wbpush.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils;
import com.dortefen.wbpush.R;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: 小米Push的MessageReceiver
 */

public class XMMessageReceiver extends PushMessageReceiver {

    private static String TAG = XMMessageReceiver.class.getSimpleName();

    /**
     * Last registration id seen by this receiver instance; the failure paths still report it, so
     * it is null if no success came first on this instance.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    /**
     * mAccount, mAlias, mTopic, mStartTime and mEndTime hold the last values from successful
     * commands or incoming messages, and in this class they feed only log strings.
     */
    private String mAccount;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        return  new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushUtils.logDebug(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is absent or empty; on a successful
        // register it becomes mRegId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 is the only success value checked.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                String log = context.getString(R.string.register_success);
                // XIAOMI_TYPE ("mi") is the channel name given to Push with the token.
                Push.getInstance().onTokenArrive(PushParameters.XIAOMI_TYPE,mRegId,true);
                PushUtils.logDebug(TAG, "onReceiveRegisterResult " + log);
            } else {
                //register-fail
                String log = context.getString(R.string.register_fail) + message.getReason();
                // For example, result 70000004 maps to networkError 1001, whose text is
                // R.string.network_error; getInstance() runs before getErrorMessage, so the table
                // is filled.
                int errorCode = PushErrorCodes.toErrorCode(message.getResultCode());
                Push.getInstance().onError(errorCode,PushErrorCodes.getInstance().getErrorMessage(context, errorCode));
                // The failure still reports a token, using whatever mRegId this instance held,
                // with the flag false.
                Push.getInstance().onTokenArrive(PushParameters.XIAOMI_TYPE,mRegId,false);
                PushUtils.logError(TAG,"onReceiveRegisterResult fail" + log);
            }
        } else {
            //failed
            String log = message.getReason();
            // Any command other than register is treated as a failure, with the same error and
            // token reporting.
            int errorCode = PushErrorCodes.toErrorCode(message.getResultCode());
            Push.getInstance().onError(errorCode,PushErrorCodes.getInstance().getErrorMessage(context, errorCode));
            Push.getInstance().onTokenArrive(PushParameters.XIAOMI_TYPE,mRegId,false);
            PushUtils.logError(TAG,"onReceiveRegisterResult error" + log);
        }
    }
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushUtils.logDebug(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Second argument, used only by accept-time as the end of the window.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Unlike the register callback, this method reports nothing to Push: each branch only
        // builds a log string and stores the successful arguments.
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // A successful register produces an empty log string.
                log = "";
            } else {
                log = context.getString(R.string.register_fail);
                PushUtils.logError(TAG,"COMMAND_REGISTER fail:" + log);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Logs mTopic, the topic last stored by subscribe-topic or by an incoming message,
                // not an argument of this command.
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        }  else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // cmdArg1 and cmdArg2 are the start and end of the accepted time window; either
                // may be null if arguments are missing.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // An unrecognized command logs the SDK's reason as an error, whatever its result code.
            log = message.getReason();
            PushUtils.logError(TAG,"onCommandResult faild:" + getSimpleDate() + " log:" + log);
        }
        // Every branch reaches this line, so each command result is logged once at debug level.
        PushUtils.logDebug(TAG,"onCommandResult " + getSimpleDate() + " log:" + log);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushUtils.logDebug(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        String log = context.getString(R.string.recv_passthrough_message, message.getContent());
        PushUtils.logDebug(TAG,"onReceivePassThroughMessage log:" + log);
        // The topic takes precedence, and the alias is stored only when the topic is empty.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        String customContent = message.getContent();
        MessageInfo customContentInfo = null;

        if (!TextUtils.isEmpty(customContent)) {
            // Content is URL-decoded before JSON parsing; empty content skips both steps.
            customContent = PushUtils.urlDecode(customContent);
            PushUtils.logDebug(TAG,"onReceivePassThroughMessage customContent:" + customContent);

            try {
                // Fastjson fills MessageInfo, whose msgid, customer, passthrough, web_uri and
                // intent_uri are read below; any exception is logged without its cause and leaves
                // customContentInfo null.
                customContentInfo = JSON.parseObject(customContent, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG,"XMMessageReceiver onReceivePassThroughMessage parseObject error:");
            }
        }

        // Null here means empty content or failed parsing, and the raw SDK message is forwarded
        // instead.
        if(customContentInfo == null){
            PushUtils.logDebug(TAG,"onReceivePassThroughMessage customContent is null or format error");

            // Only in this fallback path does Push also get onNotificationMessageClicked with the
            // message id, before the arrival report.
            Push.getInstance().onNotificationMessageClicked(message.getMessageId());

            // The payload is message.toString(), the fifth argument is PushUtils.pushEnabled, and
            // no web or intent URI is passed.
            Push.getInstance().onMessageArrive(PushParameters.XIAOMI_TYPE, Push.MessageType.PassThrough,
                    message.getMessageId(), message.toString(), PushUtils.pushEnabled, message.getTitle(),
                    message.getDescription(), true, context, null, null);
        } else {
            // The parsed JSON supplies the id, payload, passthrough value and both URIs; the title
            // and description still come from the SDK message.
            Push.getInstance().onMessageArrive(PushParameters.XIAOMI_TYPE, Push.MessageType.PassThrough,
                    customContentInfo.msgid, customContentInfo.customer, customContentInfo.passthrough,
                    message.getTitle(), message.getDescription(), true, context,
                    customContentInfo.web_uri, customContentInfo.intent_uri);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushUtils.logDebug(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // Same topic-over-alias rule as the pass-through callback.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        String customContent = message.getContent();
        MessageInfo customContentInfo = null;

        if (!TextUtils.isEmpty(customContent)) {
            customContent = PushUtils.urlDecode(customContent);
            PushUtils.logDebug(TAG,"onNotificationMessageClicked customContent:" + customContent);

            try {
                // Parse failures behave as in onReceivePassThroughMessage: they are logged, and
                // the fallback branch runs.
                customContentInfo = JSON.parseObject(customContent, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG,"XMMessageReceiver onNotificationMessageClicked parseObject error:");
            }
        }

        if(customContentInfo == null){
            PushUtils.logDebug(TAG,"onNotificationMessageClicked customContent is null or format error");

            // Reported as Notify, with PushUtils.sendReportEnabled in the fifth position instead
            // of pushEnabled.
            Push.getInstance().onMessageArrive(PushParameters.XIAOMI_TYPE, Push.MessageType.Notify, message.getMessageId(),
                    message.toString(), PushUtils.sendReportEnabled, message.getTitle(), message.getDescription(),
                    true, context, null, null);

            // After the arrival report, a clicked broadcast carries the same id and raw payload,
            // with null URIs.
            PushUtils.sendClickedBroadcast(PushParameters.XIAOMI_TYPE, Push.MessageType.Notify, message.getMessageId(), message.toString(),
                    context, null, null);
        } else {
            Push.getInstance().onMessageArrive(PushParameters.XIAOMI_TYPE, Push.MessageType.Notify, customContentInfo.msgid,
                    customContentInfo.customer, customContentInfo.passthrough, message.getTitle(), message.getDescription(),
                    true, context, customContentInfo.web_uri, customContentInfo.intent_uri);

            // The broadcast carries the parsed id, the customer content and both URIs.
            PushUtils.sendClickedBroadcast(PushParameters.XIAOMI_TYPE, Push.MessageType.Notify, customContentInfo.msgid,
                    customContentInfo.customer, context, customContentInfo.web_uri, customContentInfo.intent_uri);
        }
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Works like onNotificationMessageClicked but sends no clicked broadcast; the arrival is
        // only reported to Push as Notify.
        PushUtils.logDebug(TAG, "onNotificationMessageArrived is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        String customContent = message.getContent();
        MessageInfo customContentInfo = null;

        if (!TextUtils.isEmpty(customContent)) {
            customContent = PushUtils.urlDecode(customContent);
            PushUtils.logDebug(TAG,"onNotificationMessageArrived customContent:" + customContent);
            try {
                customContentInfo = JSON.parseObject(customContent, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG,"XMMessageReceiver onNotificationMessageArrived parseObject error:");
            }
        }

        if(customContentInfo == null){
            PushUtils.logDebug(TAG,"onNotificationMessageArrived customContent is null or format error");

            // The fallback again sends the raw message string together with sendReportEnabled.
            Push.getInstance().onMessageArrive(PushParameters.XIAOMI_TYPE, Push.MessageType.Notify, message.getMessageId(),
                    message.toString(), PushUtils.sendReportEnabled, message.getTitle(), message.getDescription(),
                    true, context, null, null);
        } else {
            Push.getInstance().onMessageArrive(PushParameters.XIAOMI_TYPE, Push.MessageType.Notify, customContentInfo.msgid,
                    customContentInfo.customer, customContentInfo.passthrough, message.getTitle(), message.getDescription(),
                    true, context, customContentInfo.web_uri, customContentInfo.intent_uri);
        }
    }
}
