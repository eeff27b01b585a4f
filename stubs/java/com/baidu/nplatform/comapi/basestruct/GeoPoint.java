/*
 * Stand-in for the Baidu navigation SDK's GeoPoint: a point as longitude and latitude in
 * millionths of a degree.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {

	private final int longitudeE6;
	private final int latitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + longitudeE6 / 1e6 + ", " + latitudeE6 / 1e6 + ")";
	}
}
