/*
 * Plain stand-in for the Baidu navigation SDK's map controller (a renderer, not rebuilt here).
 * Its map shows Fuzhou with the screen's top-left corner at 119.303047 E, 26.080254 N and
 * 0.00001 degree to a pixel; observers are told of map events through notify (BNSubject).
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class BNMapController extends BNSubject {

	private static final int ORIGIN_LONGITUDE_E6 = 119303047;
	private static final int ORIGIN_LATITUDE_E6 = 26080254;
	private static final int E6_PER_PIXEL = 10;

	private static final BNMapController INSTANCE = new BNMapController();

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	/** The controller of the map, for widgets drawn on it. */
	public BNMapController getMapController() {
		return this;
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return new GeoPoint(ORIGIN_LONGITUDE_E6 + x * E6_PER_PIXEL, ORIGIN_LATITUDE_E6 - y * E6_PER_PIXEL);
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
