/*
 * Stand-in for the Xiaomi MiPush SDK (a push service, not served by any registry): the receiver
 * base class. A broadcast with one of the SDK's actions becomes the callback the app overrides:
 * - com.xiaomi.mipush.RECEIVE_MESSAGE with a "command" extra, or com.xiaomi.mipush.ERROR: a command
 *   result, to onCommandResult (and first to onReceiveRegisterResult for "register");
 * - com.xiaomi.mipush.RECEIVE_MESSAGE otherwise: a message; "pass_through" 1 goes to
 *   onReceivePassThroughMessage, anything else is a tapped notification (onNotificationMessageClicked);
 * - com.xiaomi.mipush.MESSAGE_ARRIVED: a notification shown (onNotificationMessageArrived).
 * Message extras: message_id, content, title, description, topic, alias, pass_through (int).
 * Command extras: command, command_arguments (String[]), result_code (long), reason.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ERROR.equals(action)
                || (ACTION_RECEIVE_MESSAGE.equals(action) && intent.hasExtra(MiPushCommandMessage.COMMAND))) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent);
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, new MiPushMessage(intent));
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushMessage message = new MiPushMessage(intent);
            if (message.passThrough == 1) {
                onReceivePassThroughMessage(context, message);
            } else {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
