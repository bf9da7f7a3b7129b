/*
 * A bind-user request: the device fields plus the user id, built from a DeviceIDInfo or from
 * separate values. The second constructor takes appid before version.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 绑定userid请求bean
 */
public class UserIDParameter extends DeviceIDInfo {
    public String userid;

    public UserIDParameter(DeviceIDInfo di, String userid) {
        super(di.version, di.appid, di.devid);
        this.userid = userid;
    }

    public UserIDParameter(String appid, int version, String devid, String userid) {
        super(version, appid, devid);
        this.userid = userid;
    }
}
