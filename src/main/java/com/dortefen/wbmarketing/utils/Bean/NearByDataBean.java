package com.dortefen.wbmarketing.utils.Bean;

/**
 * One business of the nearby answer: where it is, whose it is and its user's name.
 */
public class NearByDataBean {

    private double latitude;
    private double longitude;
    private long enterpriseId;
    private long userId;
    private int userType;
    private String userName;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

}
