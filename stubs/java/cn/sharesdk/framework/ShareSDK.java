/*
 * Plain stand-in for ShareSDK (a social-sharing cloud, not rebuilt here): it hands out the
 * platforms by name; their share() reports back to the caller's listener.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/**
	 * The name is ignored and each call gives a new Platform, unlike ShareSDK, which returns the
	 * platform registered under that name.
	 */
	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
