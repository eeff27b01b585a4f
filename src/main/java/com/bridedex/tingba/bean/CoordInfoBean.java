/*
 * Carries a coordinate pair, a description and an optional park id. It is Serializable so it can
 * travel in an Intent or a Bundle.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * A point handed between the route screens (start or end of a route).
 */
public class CoordInfoBean implements Serializable {
	/**
	 * Fixed, so adding or removing fields does not by itself make earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude; // BD09 degrees
	private double longitude; // BD09 degrees
	private String desc; // what the point is, shown to the user
	private String parkId; // the park at this point, if any

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
}
