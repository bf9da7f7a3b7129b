/*
 * The common server answer, parsed with fastjson; DeviceResponseInfo extends it with more fields.
 */
package com.dortefen.wbpush.parameter.bean;

import com.alibaba.fastjson.JSON;
import com.dortefen.wbpush.receiver.PushErrorCodes;

/**
 * 服务器通用应答，msgCode为0表示成功
 */
public class MessageReponseInfo {
    public int msgCode;
    public String msgdesc;

    public MessageReponseInfo() {
    }

    public MessageReponseInfo(int msgCode, String msgdesc) {
        this.msgCode = msgCode;
        this.msgdesc = msgdesc;
    }

    /**
     * A body that is empty or not this JSON, such as an error page, comes back as jsonParseError,
     * so the callers report it and clear their flags like any other refused answer.
     */
    public static MessageReponseInfo parse(String body) {
        try {
            // fastjson returns null for a null or empty body, which falls through to the error
            // answer below with that body as msgdesc.
            MessageReponseInfo info = JSON.parseObject(body, MessageReponseInfo.class);
            if (info != null)
                return info;
        } catch (Exception e) {
            // The exception text replaces the body as the description.
            body = e.toString();
        }
        return new MessageReponseInfo(PushErrorCodes.jsonParseError, body);
    }
}
