/*
 * Holds one located position: the coordinates as doubles, and the time and administrative address
 * parts as strings.
 */
package com.bridedex.tingba.bean;

/**
 * My last located position, as BaseActivity keeps it in the "my_location" preferences.
 */
public class MyLocationBean {
	/**
	 * Both coordinates stay 0.0 until set, which is also a valid position, so these fields alone
	 * cannot tell an unset bean from one at 0,0.
	 */
	private double latitude;
	/**
	 * Read and written through getLontitude and setLontitude.
	 */
	private double lontitude;
	private String time;
	private String province;
	private String city;
	private String cityCode;
	private String district;
	private String addr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
