/*
 * Plain stand-in for JPush's JPushInterface (a push-notification cloud, not rebuilt here). It
 * keeps the calls the app makes and delivers no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
