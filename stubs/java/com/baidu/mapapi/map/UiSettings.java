/*
 * Stand-in for the Baidu map SDK's UiSettings.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	boolean compassEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
