/*
 * Stand-in for the Tencent XG push SDK (a push service): a notification that was clicked or
 * cleared, read from the broadcast's extras (see XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Reads a clicked or cleared notification from a broadcast's extras once; a missing msg_id gives
 * 0, and a missing action_type counts as clicked.
 */
public class XGPushClickedResult {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final long msgId;
    private final long actionType;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        msgId = intent.getLongExtra("msg_id", 0L);
        actionType = intent.getIntExtra("action_type", NOTIFACTION_CLICKED_TYPE);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        customContent = intent.getStringExtra("custom_content");
    }

    public long getMsgId() {
        return msgId;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", actionType=" + actionType + "]";
    }
}
