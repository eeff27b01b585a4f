/*
 * Stand-in for the Baidu map SDK's OverlayOptions: what addOverlay draws.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create(BaiduMap map);
}
