/*
 * A device-id request: version and appid with the DeviceInfo that describes the device.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 获取设备id请求bean
 */
public class DeviceIDParameter extends VersionInfo {
    public DeviceInfo info;

    public DeviceIDParameter(int version, String appid, DeviceInfo info) {
        super(version, appid);
        this.info = info;
    }
}
