/*
 * Stand-in for the Baidu location SDK (not served): the options of a LocationClient.
 */
package com.baidu.location;

/**
 * Nothing here reads openGps or coorType, so unlike the SDK they change neither the source nor the
 * coordinate system of a fix.
 */
public class LocationClientOption {
    private boolean openGps;
    private boolean needAddress;
    private String coorType = "gcj02";
    private String addrType = "";
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** The older way to ask for the address: "all". */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Milliseconds between fixes; below 1000 means one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    boolean isNeedAddress() {
        return needAddress || "all".equals(addrType);
    }

    int getScanSpan() {
        return scanSpan;
    }
}
