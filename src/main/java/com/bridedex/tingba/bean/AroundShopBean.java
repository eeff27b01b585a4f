/*
 * Holds one shop from a getAroundShop reply, filled field by field in JsonUtils.getParkAroundShop.
 */
package com.bridedex.tingba.bean;

/**
 * One shop near a park (getAroundShop).
 */
public class AroundShopBean {
	private String shopName; // "shopName"
	private String addr; // "addr"
	/**
	 * Read with optInt, so a missing or non-numeric distance becomes 0 and a fractional one is
	 * truncated: 350.8 becomes 350.
	 */
	private int distance; // "distance", metres from the park
	private String desc; // "desc"
	/**
	 * Same rule as distance: whole yuan only, 0 when absent.
	 */
	private int cost; // "cost", yuan
	private String tel; // "tel"
	private String imgUrl; // "imgUrl"

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
