/*
 * Base of the request and device beans: protocol version and appid as public mutable fields.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 协议版本与appid
 */
public class VersionInfo {
    public int version;
    public String appid;

    public VersionInfo() {
    }

    public VersionInfo(int version, String appid) {
        this.version = version;
        this.appid = appid;
    }
}
