/*
 * Stand-in for the Baidu search SDK's WalkingRouteResult (the app searches no walking route).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
