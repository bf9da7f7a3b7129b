/*
 * Extends the activity report with msgid, an op string and pushtype to describe one message event;
 * the no-argument constructor sets every inherited string to empty text and uses a DeviceIDInfo of
 * zero and empty strings.
 */
package com.dortefen.wbpush.parameter.bean;

public class ArriveReportParameter extends AliveReportParameter {
    public String msgid;

    public String op;

    public enum OperateType {
        UNKNOWN,
        ARRIVE,
        CLICK
    }

    public ArriveReportParameter(DeviceIDInfo di, String uid, String time, String pn, String appver, String msgid, String op, String pt) {
        super(di, uid, time, pn, appver);
        this.msgid = msgid;
        this.op = op;
        this.pushtype = pt;
    }
    public ArriveReportParameter() {
        super(new DeviceIDInfo(0, "", ""), "", "", "", "");
    }

    public String pushtype;
}
