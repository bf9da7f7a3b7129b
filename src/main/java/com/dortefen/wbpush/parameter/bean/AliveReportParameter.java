/*
 * Carries a user activity report. The DeviceIDInfo constructor adds brand, OS version and device
 * model read from PushUtils to the caller's package name, app version and time. The
 * appid/version/devid constructor sets only time, so brand, osver, pn, appver and devtmodel stay
 * null.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.PushUtils;

/**
 * 用户活跃状态上报bean
 */
public class AliveReportParameter extends UserIDParameter {

    public String brand;
    public String osver;
    public String pn;
    public String appver;
    public String devtmodel;
    public String time;
    public AliveReportParameter(DeviceIDInfo di, String uid,  String time,
                                String pn, String appver) {
        super(di, uid);
        this.time = time;
        this.brand = PushUtils.getBrand();
        this.osver = PushUtils.getOsVersion();
        this.pn = pn;
        this.appver = appver;
        this.devtmodel = PushUtils.getDeviceModel();
    }

    public AliveReportParameter(String appid, int version, String devid, String uid, String time) {
        super(appid, version, devid,uid);
        this.time = time;
    }
}
