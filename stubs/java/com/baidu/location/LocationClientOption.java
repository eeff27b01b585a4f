/*
 * Stand-in for the Baidu location SDK's LocationClientOption: how LocationClient reports.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
