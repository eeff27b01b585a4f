/*
 * Holds one remembered park search as a name and a coordinate pair, with plain getters and setters
 * and no other state.
 */
package com.bridedex.tingba.bean;

/**
 * One row of the park search history (park_search_history.db).
 */
public class ParkSearchHidtoryBean {
	private String parkName; // park_name
	private double latitude; // latitude
	private double longitude; // longitude

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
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
