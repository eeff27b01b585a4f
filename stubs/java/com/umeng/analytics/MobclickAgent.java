/*
 * Plain stand-in for Umeng's MobclickAgent (an analytics cloud, not rebuilt here). It keeps the
 * calls the app makes and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void setSessionContinueMillis(long millis) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
