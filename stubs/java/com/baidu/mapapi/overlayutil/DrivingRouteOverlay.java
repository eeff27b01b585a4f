/*
 * Stand-in for the driving-route overlay helper that Baidu ships as sample source beside its map
 * SDK (no served package holds it): it puts a route's start and end markers on the map and fits
 * the map to them. Subclasses choose the two icons.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private DrivingRouteLine line;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		this.line = line;
	}

	public void addToMap() {
		baiduMap.addOverlay(new MarkerOptions().position(line.getStarting().getLocation()).icon(getStartMarker()));
		baiduMap.addOverlay(new MarkerOptions().position(line.getTerminal().getLocation()).icon(getTerminalMarker()));
	}

	/** Centres the map between the two ends, at the largest zoom level that shows both. */
	public void zoomToSpan() {
		LatLng a = line.getStarting().getLocation();
		LatLng b = line.getTerminal().getLocation();
		double metres = Math.max(RoutePlanSearch.distance(a, b), 100);
		float zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(40000000 / metres) / Math.log(2)) - 1));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)).zoom(zoom).build()));
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
