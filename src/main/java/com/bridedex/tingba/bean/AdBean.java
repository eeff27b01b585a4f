/*
 * Holds one image address and the page a tap opens. JsonUtils.getAdBeans fills both for getAdv
 * replies and for group-buy image lists, leaving either null when it is missing.
 */
package com.bridedex.tingba.bean;

import java.io.Serializable;

/**
 * One ad, or one image of a group-buy.
 */
public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url; // server path of the image
	private String webUrl; // page opened on a tap

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
