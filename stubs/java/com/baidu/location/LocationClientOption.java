/*
 * Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient reports.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;
	int scanSpan;

	/**
	 * Ignored here, unlike the SDK, which turns GPS positioning on or off.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Milliseconds between fixes; 0 (or under 1000) for a single fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
