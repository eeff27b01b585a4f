/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: an icon given by a drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	/**
	 * The SDK's recycle frees the icon bitmap; this one frees nothing.
	 */
	public void recycle() {
	}
}
