/*
 * Holds one article from a getInfo reply. JsonUtils.getCoolCarInfo sets every field with
 * jsonGetString, so any missing or JSON-null key leaves the field null.
 */
package com.bridedex.tingba.bean;

/**
 * One car-news article.
 */
public class CoolCarInfoBean {
	private String id; // "id"
	private String title; // "title"
	private String imgUrl; // "imgUrl"
	/**
	 * Kept as the server's text; nothing here parses it.
	 */
	private String datetime; // "datetime":"2014-05-01 10:00:00"

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
