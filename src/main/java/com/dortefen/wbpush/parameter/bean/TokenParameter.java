/*
 * Builds the token-report payload: the DeviceIDInfo identity, a DeviceInfo, a list of push tokens
 * labelled "mi" and "xg", and an enablepush flag. The first constructor reuses a DeviceInfo built
 * by the caller. The second builds one from separate values and always lists both tokens. equals
 * checks the identity fields and then defers to DeviceInfo.equals.
 */
package com.dortefen.wbpush.parameter.bean;

import java.util.ArrayList;

/**
 * Token上报bean
 */
public class TokenParameter extends DeviceIDInfo {
    public DeviceInfo info;
    public ArrayList<TokenInfo> token_list;
    public boolean enablepush;

    /**
     * Keeps info by reference and lists a token only when it is non-null, so with both tokens null
     * token_list is empty.
     */
    public TokenParameter(DeviceIDInfo di, DeviceInfo info, String miToken, String xgToken, boolean enablepush) {
        super(di.version, di.appid, di.devid);
        this.info = info;
        this.token_list = new ArrayList<TokenInfo>();

        if (miToken != null) {
            token_list.add(new TokenInfo("mi", miToken));
        }
        if(xgToken != null){
            token_list.add(new TokenInfo("xg", xgToken));
        }
        this.enablepush = enablepush;
    }


    /**
     * Package-private. It needs this appid and devid non-null and version non-zero, so a version
     * of 0 always gives false. Then appid and devid must match ignoring case, version exactly, and
     * both infos must be non-null before DeviceInfo.equals decides.
     */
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

    /**
     * Sets only the DeviceInfo fields passed in, so ip, location, sdkversion and the other
     * identifiers stay null, and push is always enabled.
     */
    public TokenParameter(String appId, int version, String devid, String miToken, String xgToken, String deviceBrand, String imei, String mac, String appVersion, String deviceModel, String osVersion, String pnName) {
        super(version, appId, devid);
        info = new DeviceInfo();
        info.brand = deviceBrand;
        info.imei = imei;
        info.mac = mac;
        info.appid = appId;
        info.appver = appVersion;
        info.devtmodel = deviceModel;
        info.osver = osVersion;
        info.pn = pnName;

        enablepush = true;

        // A null token is listed as an empty string, so token_list always holds two entries, mi
        // first and then xg.
        token_list = new ArrayList<TokenInfo>();
        if (miToken != null) {
            token_list.add(new TokenInfo("mi", miToken));
        }else{
            token_list.add(new TokenInfo("mi", ""));
        }
        if(xgToken != null){
            token_list.add(new TokenInfo("xg", xgToken));
        }else{
            token_list.add(new TokenInfo("xg", ""));
        }
    }
}
