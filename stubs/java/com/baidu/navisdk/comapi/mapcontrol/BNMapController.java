/*
 * Plain stand-in for the Baidu navigation SDK's map controller (a renderer, not rebuilt here).
 */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

	private static final BNMapController INSTANCE = new BNMapController();

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
