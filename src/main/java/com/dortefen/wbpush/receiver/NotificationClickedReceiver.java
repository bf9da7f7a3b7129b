/*
 * Handles the broadcast sent when a push notification is tapped. It tells Push the message was
 * clicked and reports the click, using the intent's type field as the message id, and then opens a
 * destination. The intent_uri extra wins, then web_uri, then the app's launcher activity. Launch
 * failures in the first two branches are logged and dropped, and a broadcast with any other action
 * is ignored.
 */
package com.dortefen.wbpush.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.PushUtils;

import java.net.URISyntaxException;

/**
 * 消息被点击广播接收器
 */
public class NotificationClickedReceiver extends BroadcastReceiver {
    private static String TAG = NotificationClickedReceiver.class
            .getSimpleName();
    /**
     * Compared with the incoming action ignoring case, so senders must broadcast this exact
     * string.
     */
    public static String notificationClickedAction = "com.dortefen.wbpush.RECEIVE_NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushUtils.logDebug(TAG, "onReceive intent:" + intent.toString());
        if (notificationClickedAction.equalsIgnoreCase(intent.getAction())) {
            // The message id travels in the intent's type field rather than in an extra.
            Push.getInstance().onNotificationMessageClicked(intent.getType());
            // A tap is reported to the server as a click (op "2").
            Push.getInstance().reportPushMessageClicked(intent.getType());

            String url = intent.getStringExtra("intent_uri");
            String webUrl = intent.getStringExtra("web_uri");
            PushUtils.logDebug(TAG, "onReceive intentUrl:" + url + " webUrl:" + webUrl);
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Parsed as an intent: URI, so the extra can name a component, action and
                    // extras; a malformed value throws URISyntaxException, which is caught below.
                    Intent target = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // A receiver's context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PushUtils.logDebug(TAG, "onReceive it:" + target.toString() + "intent url:" + url);
                    context.startActivity(target);
                } catch (URISyntaxException e) {
                    PushUtils.logError(TAG, "onReceive error:" + e.toString());
                } catch (IllegalArgumentException e) {
                    PushUtils.logError(TAG, "onReceive error:" + e.toString());
                } catch (ActivityNotFoundException e) {
                    PushUtils.logError(TAG, "onReceive error ActivityNotFoundException:" + e.toString());
                }
            } else if (!TextUtils.isEmpty(webUrl)) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    // Most devices lack that stock browser; any app that views the address opens it.
                    if (context.getPackageManager().resolveActivity(viewIntent, 0) == null)
                        viewIntent.setComponent(null);
                    context.getApplicationContext().startActivity(viewIntent);
                } catch (IllegalArgumentException iae) {
                    PushUtils.logError(TAG, "onReceive IllegalArgumentException:" + iae.toString());
                } catch (ActivityNotFoundException e) {
                    PushUtils.logError(TAG, "onReceive error ActivityNotFoundException:" + e.toString());
                }
            } else if (!TextUtils.isEmpty(PushUtils.getPackageName(context)) && !TextUtils.isEmpty(PushUtils.launcherActivityName)) {
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setClassName(PushUtils.getPackageName(context), PushUtils.launcherActivityName);
                // Combined with NEW_TASK, RESET_TASK_IF_NEEDED brings a running app task to the
                // front and resets it if needed, as a launcher tap does.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                context.startActivity(launchIntent);
            }
        }
    }
}
