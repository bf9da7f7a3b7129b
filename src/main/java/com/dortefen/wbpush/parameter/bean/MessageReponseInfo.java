package com.dortefen.wbpush.parameter.bean;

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
}
