/*
 * Public mutable fields and only the default constructor, so it is filled field by field.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 推送消息中的自定义内容(JSON)
 */
public class MessageInfo {
    public String msgid;
    public String customer;
    public boolean passthrough;
    public String web_uri;
    public String intent_uri;
}
