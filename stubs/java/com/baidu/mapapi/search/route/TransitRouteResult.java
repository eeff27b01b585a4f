/*
 * Stand-in for the Baidu search SDK's TransitRouteResult (the app searches no transit route).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
