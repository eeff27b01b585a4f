/*
 * Plain stand-in for the Baidu map SDK's SDKInitializer (a map renderer, not rebuilt here). The
 * stand-in map classes need no set-up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
