/*
 * Describes the device and app for a token report: app id and version, OS version, hardware
 * identifiers, push name, brand, SDK version, IP and an optional location. All fields are public
 * and filled by callers such as TokenParameter. equals decides whether two descriptions count as
 * the same device, and toString renders one for logs.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

import com.dortefen.wbpush.PushUtils;

public class DeviceInfo {
    /**
     * app包名
     **/
    public String appid;
    /**
     * app版本
     **/
    public String appver;
    /**
     * android UUID
     */
    public String pseudo_unique_id;
    /**
     * 系统版本
     */
    public String osver;
    /**
     * imei
     */
    public String imei;
    /**
     * android id
     */
    public String android_id;
    /**
     * 手机型号
     */
    public String devtmodel;
    /**
     * bt mac
     */
    public String bt_mac;
    /**
     * mac
     */
    public String mac;
    /**
     * push名字
     */
    public String pn;
    /**
     * 厂商标志
     */
    public String brand;
    /**
     * 当前SDK的版本
     */
    public String sdkversion;

    public String ip;

    public static class Location {
        public String lat;
        public String lon;

    }

    public Location location;

    /*
     * some only the same should  meet one
     */
    public boolean equals(DeviceInfo info) {
        // Takes a DeviceInfo rather than Object, so it overloads Object.equals and Object-typed
        // calls still compare identity; it returns false whenever any of these six fields of this
        // object is null, whatever info holds.
        if (brand == null || appver == null || appid == null || devtmodel == null || osver == null || pn == null) {
            PushUtils.logDebug("DeviceInfo", "some is null ");
            return false;
        }
        // A non-null mac and imei must each match info's ignoring case, and then at least one pair
        // must match: brand with imei (empty imei passes), mac (empty passes) with appver, appid
        // with devtmodel, or osver with pn. Example: with null mac and imei, the same appid and
        // model but a different brand and OS still gives true.
        return (mac == null || mac.equalsIgnoreCase(info.mac)) &&
                (imei == null || imei.equalsIgnoreCase(info.imei)) && (

                (brand.equalsIgnoreCase(info.brand) && (TextUtils.isEmpty(imei) || imei.equalsIgnoreCase(info.imei))) ||
                        ((TextUtils.isEmpty(mac) || mac.equalsIgnoreCase(info.mac)) && appver.equalsIgnoreCase(info.appver)) ||
                        (appid.equalsIgnoreCase(info.appid) && devtmodel.equalsIgnoreCase(info.devtmodel)) ||
                        (osver.equalsIgnoreCase(info.osver) && pn.equalsIgnoreCase(info.pn))
        );

    }


    /**
     * Lists the fields used for matching plus ip, and appends lat and lon only when location is
     * set; null fields print as "null".
     */
    @Override
    public String toString() {
        String s = "";
        s += "brand:" + brand + " IMEI:" + imei + " MAC:" + mac + " appID:" + appid + " appVersion:" + appver + " devModel:" + devtmodel + " osVersion:" + osver + " pn:" + pn + " ip:" + ip;
        if (location != null) {
            s += " lat:" + location.lat + " lon:" + location.lon;
        }
        return s;
    }

}
