/*
 * Holds one visited park from a getFootprint reply. JsonUtils.getMyFootprint sets each field,
 * taking parkName from the "name" key and leaving any missing value null.
 */
package com.bridedex.tingba.bean;

/**
 * One visit of the user to a park's details (getFootprint).
 */
public class FootprintBean {
	private String parkId; // "parkId"
	private String parkName; // "name"
	private String datetime; // "datetime", yyyy-MM-dd HH:mm:ss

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

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
