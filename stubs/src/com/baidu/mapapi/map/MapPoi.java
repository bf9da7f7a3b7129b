/*
 * Stand-in for the Baidu map SDK (not served by any registry): a point of interest on the base
 * map. The stand-in draws no base map, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
}
