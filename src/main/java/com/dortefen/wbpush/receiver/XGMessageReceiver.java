/*
 * Passes callbacks from the XG (Tencent) push SDK on to Push. Shown notifications and pass-through
 * text messages become onMessageArrive calls, and tapped notifications become a click callback
 * plus a CLICK report. Each handler reads the message's custom content as MessageInfo JSON. If
 * that content is missing or fails to parse, the handler falls back to the SDK's own message id or
 * content. Register, unregister and tag results are only logged, and every forwarded event carries
 * XG_TYPE so Push can tell this channel apart.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils;
import com.dortefen.wbpush.parameter.PushParameters;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.MessageInfo;

/**
 * 处理信鸽注册、退注册、通知样式展示，点击通知栏通知回调
 */
public class XGMessageReceiver extends XGPushBaseReceiver {
    public static final String TAG = XGMessageReceiver.class.getSimpleName();

    /**
     * Only logs whether removing the tag succeeded, with the error code on failure.
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }

        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"" + "删除成功";
        } else {
            text = "\"" + tagName + "\"" + "删除失败,错误码：" + errorCode;
        }
        PushUtils.logDebug(TAG, text);
    }

    /**
     * Deleted notifications are logged and not reported. A tap, or any other action type, calls
     * onNotificationMessageClicked and reports a CLICK over XG_TYPE. The message id is the custom
     * content's msgid when it parses as MessageInfo, and otherwise the SDK's numeric id.
     */
    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text;
        // This callback serves both taps and dismissals, told apart by the action type.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "onNotifactionClickedResult通知被打开 :" + message;

        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "onNotifactionClickedResult通知被清除 :" + message;
        } else {
            text = "onNotifactionClickedResult";
        }
        PushUtils.logDebug(TAG, text);

        //上报点击状态
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            PushUtils.logDebug(TAG, "onNotifactionClickedResult not report delete notification");
        } else {
            MessageInfo messageInfo = null;
            String customContent = message.getCustomContent();  //获取自定义key-value
            if (customContent != null && customContent.length() != 0) {   //collect extend info
                // The whole custom content is URL-decoded before parsing here, whereas
                // onTextMessage parses first and decodes only the two URI fields.
                customContent = PushUtils.urlDecode(customContent);
                PushUtils.logDebug(TAG, "onNotifactionClickedResult customContent:" + customContent);
                try {
                    // Any parse exception is logged and leaves messageInfo null, which selects the
                    // fallback below.
                    messageInfo = JSON.parseObject(customContent, MessageInfo.class);
                } catch (Exception e) {
                    PushUtils.logError(TAG, "XGMessageReceiver onNotifactionClickedResult parseObject error:");
                }
            }
            PushUtils.logDebug(TAG, "onNotifactionClickedResult " + text);

            if (messageInfo == null) {
                PushUtils.logDebug(TAG, "onNotifactionClickedResult customContent is null or format error");
                // Fallback example: an SDK msgId of 12345 is reported as the string "12345".
                Push.getInstance().onNotificationMessageClicked(String.valueOf(message.getMsgId()));
                Push.getInstance().onReportMessage(String.valueOf(message.getMsgId()), ArriveReportParameter.OperateType.CLICK, PushParameters.XG_TYPE, context);
            } else {
                Push.getInstance().onNotificationMessageClicked(messageInfo.msgid);
                Push.getInstance().onReportMessage(messageInfo.msgid, ArriveReportParameter.OperateType.CLICK, PushParameters.XG_TYPE, context);
            }
        }
    }


    /**
     * Treats a displayed notification as an arrival of type Notify. Custom content is URL-decoded
     * and parsed as in the click handler. On success msgid, customer, passthrough, web_uri and
     * intent_uri come from it. Otherwise the SDK id string, message.toString() and
     * PushUtils.sendReportEnabled fill those slots and both URIs are null.
     */
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        //get custom element
        String customContent = message.getCustomContent();
        MessageInfo messageInfo = null;
        String text;
        if (customContent != null && customContent.length() != 0) {
            customContent = PushUtils.urlDecode(customContent);
            PushUtils.logDebug(TAG, "onNotifactionShowedResult customContent:" + customContent);
            try {
                messageInfo = JSON.parseObject(customContent, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG, "XGMessageReceiver vonNotifactionShowedResult parseObject error:");
            }
        }
        if (messageInfo == null) {
            PushUtils.logDebug(TAG, "onNotifactionShowedResult customContent is null or format error");
            Push.getInstance().onMessageArrive(PushParameters.XG_TYPE, Push.MessageType.Notify, String.valueOf(message.getMsgId()), message.toString(),
                    PushUtils.sendReportEnabled, message.getTitle(), message.getContent(), true, context, null, null);
        } else {
            // Title and content always come from the SDK message, even when custom content parsed.
            Push.getInstance().onMessageArrive(PushParameters.XG_TYPE, Push.MessageType.Notify, messageInfo.msgid, messageInfo.customer,
                    messageInfo.passthrough, message.getTitle(), message.getContent(), true,
                    context, messageInfo.web_uri, messageInfo.intent_uri);
        }
        text = "onNotifactionShowedResult" + " the message:" + message.toString();
        PushUtils.logDebug(TAG, text);
    }

    /**
     * Only logs the registration outcome; no token is passed on from here.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text;
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        PushUtils.logDebug(TAG, "onRegisterResult" + text);
    }

    /**
     * Only logs whether setting the tag succeeded, with the error code on failure.
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }

        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"" + "设置成功";
        } else {
            text = "\"" + tagName + "\"" + "设置失败,错误码：" + errorCode;
        }
        PushUtils.logDebug(TAG, text);
    }

    /**
     * Handles pass-through messages, which arrive without a notification, as PassThrough arrivals.
     * The custom content is parsed as it comes, and only intent_uri and web_uri are URL-decoded
     * afterwards, each only when non-empty.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        MessageInfo messageInfo = null;
        //collect extend info
        String customContent = message.getCustomContent();
        PushUtils.logDebug(TAG, "onTextMessage before toURLEncoded customContent:" + customContent);
        if (customContent != null && customContent.length() != 0) {
            PushUtils.logDebug(TAG, "onTextMessage customContent:" + customContent);
            try {
                messageInfo = JSON.parseObject(customContent, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG, "XGMessageReceiver onTextMessage parseObject error:");
            }
            if (messageInfo != null && !TextUtils.isEmpty(messageInfo.intent_uri)) {
                messageInfo.intent_uri = PushUtils.urlDecode(messageInfo.intent_uri);
            }
            if (messageInfo != null && !TextUtils.isEmpty(messageInfo.web_uri)) {
                messageInfo.web_uri = PushUtils.urlDecode(messageInfo.web_uri);
            }

        }

        // Without parsable custom content, the message content is passed as the msgid,
        // message.toString() as customer and PushUtils.pushEnabled in the passthrough slot, with
        // no URIs.
        if (messageInfo == null) {
            PushUtils.logDebug(TAG, "onNotifactionClickedResult customContent is null or format error");
            Push.getInstance().onMessageArrive(PushParameters.XG_TYPE, Push.MessageType.PassThrough, message.getContent(),
                    message.toString(), PushUtils.pushEnabled, message.getTitle(), message.getContent(), true, context, null, null);

        } else {
            Push.getInstance().onMessageArrive(PushParameters.XG_TYPE, Push.MessageType.PassThrough, messageInfo.msgid, messageInfo.customer,
                    messageInfo.passthrough, message.getTitle(), message.getContent(), true,
                    context, messageInfo.web_uri, messageInfo.intent_uri);
        }
        PushUtils.logDebug(TAG, "onTextMessage tiltle:" + message.getTitle() + " text:" + text);

    }

    /**
     * Only logs the unregister outcome, appending the error code on failure.
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        PushUtils.logDebug(TAG, "onUnregisterResult text" + text);
    }

}
