/*
 * Holds one company from a getDriving reply, built by JsonUtils.getDriverServiceInfo. It is
 * Serializable so it can be written into an Intent extra.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * One designated-driver or road-rescue company.
 */
public class DriverServiceBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String drivingId; // "drivingId"
	private String orgName; // "orgName"
	private String addr; // "addr"
	/**
	 * Display text rather than a number. It is read with optString, so a missing price gives an
	 * empty string, while the other string fields here become null.
	 */
	private String price; // "price":"50元/次"
	private String imgUrl; // "imgUrl"
	/**
	 * Read with optInt, so it is 0 when absent.
	 */
	private int callNum; // "callNum"
	private String mob; // "mob"
	private String desc; // "desc"
	/**
	 * Text as sent, not parsed.
	 */
	private String datetime; // "datetime":"2014-05-01 10:00:00"

	public String getDrivingId() {
		return drivingId;
	}

	public void setDrivingId(String drivingId) {
		this.drivingId = drivingId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getCallNum() {
		return callNum;
	}

	public void setCallNum(int callNum) {
		this.callNum = callNum;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
