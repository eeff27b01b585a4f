/*
 * Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap.
 */
package com.baidu.mapapi.map;

public class Overlay {

	BaiduMap map;
	int zIndex;

	public void remove() {
		map.overlays.remove(this);
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}
}
