/*
 * Holds the logged-in user's profile as plain fields. userId and identity have setters only, while
 * the other fields can also be read back.
 */
package com.bridedex.tingba.bean;

/**
 * The logged-in user, as BaseActivity.getUserInfo() reads it from the "user" preferences.
 */
public class UserBean {
	private String userId;
	private String headUrl; // server path of the head image
	private String phone; // bound phone
	private String nickname;
	private int identity;
	/**
	 * identity and integral stay 0 until set.
	 */
	private int integral;
	/**
	 * A single string; nothing here splits it into its two parts.
	 */
	private String plate; // "<head>-<number>"

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}
}
