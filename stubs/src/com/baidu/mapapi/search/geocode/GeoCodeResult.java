/*
 * Stand-in for the Baidu map SDK (not served by any registry): the answer to a forward geocode,
 * which the stand-in never makes.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
