/*
 * A message that still has to reach a listener, kept with the user id, pass-through flag, title
 * and description. The first constructor copies id, content, type and the info map from a
 * Push.PushMessage, and the map is kept as the same reference. The fields match the
 * UnCallBackMessage table except messageInfos, which has no column there.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;

import java.util.Map;

/**
 * 没有监听器时收到的消息
 */
public class UnCallBackMessage {
    public String userid;
    public String messageid;
    public String messagecontent;
    public Push.MessageType messagetype;
    public Map<String, String> messageInfos;
    public boolean passThrough;
    public String messageTitle;
    public String messageDesc;

    public UnCallBackMessage(Push.PushMessage message, String userid, boolean passThrough, String messageTitle, String messageDesc) {
        this(userid, message.messageID, message.messageContent, message.messageType, message.messageInfos,
                passThrough, messageTitle, messageDesc);
    }

    public UnCallBackMessage(String userid, String messageid, String messagecontent, Push.MessageType messagetype,
                             Map<String, String> messageInfos, boolean passThrough, String messageTitle, String messageDesc) {
        this.userid = userid;
        this.messageid = messageid;
        this.messagecontent = messagecontent;
        this.messagetype = messagetype;
        this.messageInfos = messageInfos;
        this.passThrough = passThrough;
        this.messageTitle = messageTitle;
        this.messageDesc = messageDesc;
    }
}
