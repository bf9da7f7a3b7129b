/*
 * Stand-in for the Baidu map SDK (not served by any registry): a change of the map's status,
 * made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The centre and zoom after this update; unset parts keep the current ones. */
    LatLng targetFrom(MapStatus current) {
        return target != null ? target : current.target;
    }

    float zoomFrom(MapStatus current) {
        return Float.isNaN(zoom) ? current.zoom : zoom;
    }
}
