/*
 * Stand-in for the Baidu map SDK (not served by any registry): which gestures the map takes.
 * The stand-in's map only pans and is never rotated or tilted; the flags are kept.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean rotateGesturesEnabled = true;
    boolean overlookingGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
