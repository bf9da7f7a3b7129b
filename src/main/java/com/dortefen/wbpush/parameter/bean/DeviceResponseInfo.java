/*
 * A device-id answer that extends the common msgCode and msgdesc with the device id, whether a
 * user id may be bound, and one access entry per push channel.
 */
package com.dortefen.wbpush.parameter.bean;

import java.util.ArrayList;

/**
 * 获取设备id应答：设备id、是否允许绑定userid、各通道的接入信息
 */
public class DeviceResponseInfo extends MessageReponseInfo {
    public String devid;
    public boolean binduser;
    public ArrayList<AccessInfo> push;

    public DeviceResponseInfo() {
    }

    public DeviceResponseInfo(int msgCode, String msgdesc, String devid, boolean binduser, ArrayList<AccessInfo> push) {
        super(msgCode, msgdesc);
        this.devid = devid;
        this.binduser = binduser;
        this.push = push;
    }

    /**
     * type is "mi" or "xg".
     */
    public static class AccessInfo {
        public String type;
        public String accessid;
        public String accesskey;

        public AccessInfo() {
        }

        /**
         * Mind the argument order: accesskey comes before accessid.
         */
        public AccessInfo(String type, String accesskey, String accessid) {
            this.type = type;
            this.accesskey = accesskey;
            this.accessid = accessid;
        }
    }
}
