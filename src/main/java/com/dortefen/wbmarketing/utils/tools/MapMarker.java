/*
 * Holds the map position and the business and user identity of one marker.
 */
package com.dortefen.wbmarketing.utils.tools;

import com.baidu.mapapi.model.LatLng;

/**
 * A business placed on the map by MarkerManager.
 */
public class MapMarker {

    /**
     * Set only in the constructor; only position and userName can be read back.
     */
    private LatLng position;
    private long enterpriseId;
    private long userId;
    private int userType;
    private String userName;

    public MapMarker(LatLng position, long enterpriseId, long userId, int userType, String userName) {
        this.position = position;
        this.enterpriseId = enterpriseId;
        this.userId = userId;
        this.userType = userType;
        this.userName = userName;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getUserName() {
        return userName;
    }
}
