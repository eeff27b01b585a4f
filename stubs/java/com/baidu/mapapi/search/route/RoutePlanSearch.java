/*
 * Plain stand-in for the Baidu search SDK's RoutePlanSearch (a routing engine, not rebuilt
 * here). A driving route is worked out from its two points alone: first along the north-south
 * leg, then turning onto the east-west leg; its length is those two legs (so 1.0 to 1.4 times the
 * straight distance), at 30 km/h. Points less than 10 m apart have no route. The result comes on
 * the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private static final double EARTH_RADIUS = 6371000;
	private static final double METRES_PER_SECOND = 30000 / 3600.0;

	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Only driving is searched, so the walking and transit callbacks never fire here.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		LatLng corner = new LatLng(to.latitude, from.longitude);
		int northSouth = (int) Math.round(distance(from, corner));
		int eastWest = (int) Math.round(distance(corner, to));
		if (northSouth + eastWest < 10) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			DrivingRouteLine line = new DrivingRouteLine();
			line.starting = new RouteNode(from);
			line.terminal = new RouteNode(to);
			line.distance = northSouth + eastWest;
			line.duration = (int) Math.round(line.distance / METRES_PER_SECOND);
			boolean north = to.latitude >= from.latitude;
			boolean east = to.longitude >= from.longitude;
			String first = northSouth > 0 ? (north ? "北" : "南") : (east ? "东" : "西");
			line.steps.add(new DrivingRouteLine.DrivingStep("从起点向" + first + "出发"));
			if (northSouth > 0 && eastWest > 0) {
				line.steps.add(new DrivingRouteLine.DrivingStep("行驶" + northSouth + "米，"
						+ (north == east ? "右转" : "左转") + "向" + (east ? "东" : "西") + "行驶"));
			}
			line.steps.add(new DrivingRouteLine.DrivingStep("行驶" + (eastWest > 0 ? eastWest : northSouth)
					+ "米，到达终点"));
			result.lines.add(line);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/** One of the eight compass directions from a to b, as 东, 东北, … */
	public static String bearing(LatLng a, LatLng b) {
		double angle = Math.toDegrees(Math.atan2(b.longitude - a.longitude, b.latitude - a.latitude));
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[(int) Math.round(((angle + 360) % 360) / 45) % 8];
	}
}
