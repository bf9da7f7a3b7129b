package com.dortefen.wbpush.parameter.bean;

import java.util.ArrayList;

/**
 * Token上报bean
 */
public class TokenParameter extends DeviceIDInfo {
    public DeviceInfo info;
    public ArrayList<TokenInfo> token_list;
    public boolean enablepush;

    public TokenParameter(DeviceIDInfo di, DeviceInfo info, String token, String pushTokenType, boolean enablepush) {
        super(di.version, di.appid, di.devid);
        this.info = info;
        this.token_list = new ArrayList<TokenInfo>();

        if (token != null) {
            token_list.add(new TokenInfo("mi", token));
        }
        if(pushTokenType != null){
            token_list.add(new TokenInfo("xg", pushTokenType));
        }
        this.enablepush = enablepush;
    }


    boolean equals(TokenParameter param) {
        if (param != null) {
            if (this.appid != null && this.version != 0 && this.devid != null
                    && this.appid.equalsIgnoreCase(param.appid) &&
                    this.version == param.version &&
                    this.devid.equalsIgnoreCase(param.devid) &&
                    this.info != null && param.info != null) {
                return this.info.equals(param.info);
            }
        }
        return false;
    }

    public static class TokenInfo {

        public String type;
        public String token;

        public TokenInfo(String type, String token) {
            this.type = type;
            this.token = token;
        }
    }

    public TokenParameter(String appId, int version, String uuid, String token, String tokenType, String deviceBrand, String imei, String mac, String appName, String deviceModel, String osVersion, String pnName) {
        super(version, appId, uuid);
        info = new DeviceInfo();
        info.brand = deviceBrand;
        info.imei = imei;
        info.mac = mac;
        info.appid = appId;
        info.appver = appName;
        info.devtmodel = deviceModel;
        info.osver = osVersion;
        info.pn = pnName;

        enablepush = true;

        token_list = new ArrayList<TokenInfo>();
        if (token != null) {
            token_list.add(new TokenInfo("mi", token));
        }else{
            token_list.add(new TokenInfo("mi", ""));
        }
        if(tokenType != null){
            token_list.add(new TokenInfo("xg", tokenType));
        }else{
            token_list.add(new TokenInfo("xg", ""));
        }
    }
}
