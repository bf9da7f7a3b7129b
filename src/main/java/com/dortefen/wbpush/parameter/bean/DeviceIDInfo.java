/*
 * Adds devid to the version and appid from VersionInfo; the alias and user-id requests extend it.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 设备id基础bean，各上报bean在此之上扩展
 */
public class DeviceIDInfo extends VersionInfo {
    public String devid;

    public DeviceIDInfo(int version, String appid, String devid) {
        super(version, appid);
        this.devid = devid;
    }

    /**
     * Same appid (ignoring case) and version.
     */
    public boolean equals(VersionInfo info) {
        // devid is not compared, and a null appid on this side always gives false.
        return info != null && appid != null && appid.equalsIgnoreCase(info.appid) && version == info.version;
    }
}
