/*
 * Stand-in for the Baidu location SDK's BDLocation (a device position, not rebuilt here): one
 * position fix with its address fields.
 */
package com.baidu.location;

public class BDLocation {

	private String time;
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String cityCode;
	private String addrStr;

	public BDLocation(String time, double latitude, double longitude, String province, String city,
			String district, String cityCode, String addrStr) {
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.cityCode = cityCode;
		this.addrStr = addrStr;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** Degrees clockwise from north; the stand-in's device does not move, so 0. */
	public float getDirection() {
		return 0f;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return 10f;
	}
}
