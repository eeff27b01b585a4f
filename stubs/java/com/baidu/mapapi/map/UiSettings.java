/*
 * Stand-in for the Baidu map SDK's UiSettings.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	/**
	 * Does nothing here.
	 */
	public void setCompassEnabled(boolean enabled) {
	}
}
