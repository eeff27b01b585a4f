/*
 * Holds one park's name, address and change time as text. JsonUtils.getSearchParkBeans sets all
 * three with jsonGetString and leaves missing ones null.
 */
package com.bridedex.tingba.bean;

/**
 * A park as the park search keeps it: name and address (loadParkData, park_<cityId>.db).
 */
public class SearchParkBean {
	private String parkName; // "name"
	private String addr; // "addr"
	/**
	 * Text as sent; nothing here compares or parses it.
	 */
	private String datetime; // "datetime", when the park last changed

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
