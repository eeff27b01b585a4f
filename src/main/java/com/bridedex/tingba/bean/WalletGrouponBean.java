/*
 * Holds one coupon's title, price, count and expiry, all as strings, so any arithmetic on price or
 * amount needs parsing first.
 */
package com.bridedex.tingba.bean;

/**
 * One group-buy coupon in the user's wallet.
 */
public class WalletGrouponBean {
	private String title;
	private String price; // yuan
	private String amount; // coupons held
	/**
	 * Free text; nothing here parses or compares the date.
	 */
	private String expiryDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
}
