/*
 * Holds one collected park from a getCollectsPark reply. JsonUtils.getMyCollects fills it, moving
 * "name" and "addr" into parkName and address, and it is Serializable so it can be passed as an
 * extra.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * One park the user collected (getCollectsPark).
 */
public class ParkCollectBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String parkId; // "parkId"
	private String parkName; // "name"
	private String address; // "addr"
	/**
	 * Read with optDouble, so a missing coordinate becomes NaN rather than 0.
	 */
	private double latitude; // "latitude"
	private double longitude; // "longitude"

	public String getParkId() {
		return parkId;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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
}
