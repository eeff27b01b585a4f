/*
 * Plain stand-in for the Baidu navigation SDK's route-guide controller: a(point) adds a via point
 * to the trip, b(point) makes the point its new end; the trip's points are kept and handed back.
 */
package com.baidu.navisdk.ui.routeguide.a;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class b {

	private static final b INSTANCE = new b();
	private final List<GeoPoint> viaPoints = new ArrayList<GeoPoint>();
	private GeoPoint endPoint;

	public static b a() {
		return INSTANCE;
	}

	public void a(GeoPoint point) {
		viaPoints.add(point);
	}

	public void b(GeoPoint point) {
		endPoint = point;
	}

	public List<GeoPoint> getViaPoints() {
		return viaPoints;
	}

	public GeoPoint getEndPoint() {
		return endPoint;
	}
}
