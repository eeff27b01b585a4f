/*
 * Stand-in for the Baidu navigation SDK's BNaviPoint: a start or end of a trip (longitude first).
 */
package com.baidu.navisdk;

public class BNaviPoint {

	public enum CoordinateType {
		BD09_MC
	}

	final double longitude;
	final double latitude;
	final String name;
	final CoordinateType type;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.type = type;
	}
}
