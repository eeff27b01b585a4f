/*
 * Holds the server's latest version name and the download address of the package.
 * JsonUtils.getVersionUpdateBean sets versionName to "0" when the reply lacks it.
 */
package com.bridedex.tingba.bean;

/**
 * The current app version on the server (getTerminalVersion).
 */
public class VersionBean {
	private String versionName; // "versionName":"1.0", a plain decimal
	private String apkUrl; // "apkUrl"

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
