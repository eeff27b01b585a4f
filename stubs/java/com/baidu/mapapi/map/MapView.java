/*
 * Plain stand-in for the Baidu map SDK's MapView (a map renderer, not rebuilt here): a blank
 * view holding its BaiduMap. A tap on it is turned into the point under the finger (the map's
 * centre is the view's centre; the scale follows the zoom level as in web maps, 256 pixels for
 * the world at zoom 0) and handed to the BaiduMap, which tells the marker or map listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8EEE2);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * This does nothing here, and neither do the three lifecycle calls below, unlike the SDK's
	 * view.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** Degrees of longitude per pixel at the map's zoom level. */
	private double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2, map.getMapStatus().zoom));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lifted is handled as a tap; the SDK's map also pans and zooms by gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			double scale = degreesPerPixel();
			LatLng centre = map.getMapStatus().target;
			LatLng point = new LatLng(centre.latitude - (event.getY() - getHeight() / 2f) * scale,
					centre.longitude + (event.getX() - getWidth() / 2f) * scale);
			map.tap(point, 24 * getResources().getDisplayMetrics().density * scale);
		}
		return true;
	}
}
