/*
 * Stand-in for the Xiaomi MiPush SDK (a push service): a message, read from the broadcast's extras
 * (see PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Intent;

/**
 * Reads a message from a broadcast's extras; a missing pass_through gives 0, which
 * PushMessageReceiver sends to onNotificationMessageClicked.
 */
public class MiPushMessage {
    private final String messageId;
    private final String content;
    private final String title;
    private final String description;
    private final String topic;
    private final String alias;
    final int passThrough;

    MiPushMessage(Intent intent) {
        messageId = intent.getStringExtra("message_id");
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        topic = intent.getStringExtra("topic");
        alias = intent.getStringExtra("alias");
        passThrough = intent.getIntExtra("pass_through", 0);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "},passThrough={" + passThrough + "},alias={" + alias
                + "},topic={" + topic + "},content={" + content + "},description={" + description
                + "},title={" + title + "}";
    }
}
