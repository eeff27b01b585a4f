/*
 * Holds one park review as JsonUtils.getReplys builds it; the same class serves both review
 * requests.
 */
package com.bridedex.tingba.bean;

/**
 * One review of a park.
 */
public class ReplyBean {
	/**
	 * A string even if the server sends a number, because jsonGetString converts it; null when
	 * absent.
	 */
	private String id; // "replyId"
	private String replierName; // "nickName"
	private String headUrl; // "headUrl"
	private String replyDatetime; // "datetime"
	private String replyContent; // "content"
	/**
	 * Read with optInt, so 0 stands both for no likes and for a missing key.
	 */
	private int good; // "good", the likes

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReplierName() {
		return replierName;
	}

	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getReplyDatetime() {
		return replyDatetime;
	}

	public void setReplyDatetime(String replyDatetime) {
		this.replyDatetime = replyDatetime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}
}
