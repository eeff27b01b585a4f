/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how my position is drawn.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	/**
	 * All three arguments are ignored here.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
