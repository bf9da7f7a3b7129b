/*
 * A bind-alias request: the device fields copied from an existing DeviceIDInfo, plus the alias.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 绑定alias请求bean
 */
public class AliasParamter extends DeviceIDInfo {
    public String alias;

    public AliasParamter(DeviceIDInfo di, String alias) {
        super(di.version, di.appid, di.devid);
        this.alias = alias;
    }
}
