/*
 * A received message with its channel, pass-through flag and time received; its fields match the
 * columns of the HistoryMessage table.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 已收到的消息，用于去重；customer为推送通道
 */
public class HistoryMessage {
    public String msgid;
    public String customer;
    public boolean passthrough;
    public long receivertime;

    public HistoryMessage(String msgid, String customer, boolean passthrough, long receivertime) {
        this.msgid = msgid;
        this.customer = customer;
        this.passthrough = passthrough;
        this.receivertime = receivertime;
    }
}
