/*
 * Plain stand-in for the Baidu navigation SDK's BaiduNaviManager (a navigation engine, not
 * rebuilt here). launchNavigator works the trip out as the search stand-in's driving route and
 * hands the navigator page a bundle describing it: "start_name", "end_name", the four
 * coordinates, "coordinate_type", "route_mode", "real_navi", "net_mode", "distance" (metres),
 * "duration" (seconds) and "guidance" (the spoken instructions, in order).
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The activity is ignored, the coordinates are read as degrees whatever their type, and
	 * onJumpToDownloader is never called.
	 */
	public void launchNavigator(Activity activity, final BNaviPoint start, final BNaviPoint end, final int routeMode,
			final boolean realNavi, final int netMode, final OnStartNavigationListener listener) {
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				Bundle bundle = new Bundle();
				bundle.putString("start_name", start.name);
				bundle.putString("end_name", end.name);
				bundle.putDouble("start_longitude", start.longitude);
				bundle.putDouble("start_latitude", start.latitude);
				bundle.putDouble("end_longitude", end.longitude);
				bundle.putDouble("end_latitude", end.latitude);
				bundle.putString("coordinate_type", start.type.name());
				bundle.putInt("route_mode", routeMode);
				bundle.putBoolean("real_navi", realNavi);
				bundle.putInt("net_mode", netMode);
				ArrayList<String> guidance = new ArrayList<String>();
				if (!result.getRouteLines().isEmpty()) {
					DrivingRouteLine line = result.getRouteLines().get(0);
					bundle.putInt("distance", line.getDistance());
					bundle.putInt("duration", line.getDuration());
					for (DrivingRouteLine.DrivingStep step : line.getAllStep()) {
						guidance.add(step.getInstructions());
					}
				}
				bundle.putStringArrayList("guidance", guidance);
				listener.onJumpToNavigator(bundle);
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}
		});
		search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(new LatLng(start.latitude,
				start.longitude))).to(PlanNode.withLocation(new LatLng(end.latitude, end.longitude))));
	}
}
