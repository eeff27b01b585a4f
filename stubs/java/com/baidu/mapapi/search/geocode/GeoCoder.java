/*
 * Plain stand-in for the Baidu search SDK's GeoCoder (a geocoding service, not rebuilt here).
 * Reverse geocoding names the nearest of a few city centres it knows, within 50 km, and gives
 * the point's direction and distance from that centre; farther away nothing is found. The result
 * comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;

public class GeoCoder {

	/** Name, latitude, longitude of the city centres known here. */
	private static final Object[][] CENTRES = { { "福建省福州市鼓楼区", 26.080254, 119.303047 },
			{ "福建省福州市台江区", 26.052843, 119.314452 }, { "福建省福州市仓山区", 26.046743, 119.273545 },
			{ "福建省厦门市思明区", 24.485407, 118.096435 }, { "福建省泉州市鲤城区", 24.901652, 118.600362 } };

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The address comes from the nearest known centre, not from a street lookup as in the service.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng point = option.location;
		Object[] nearest = null;
		double best = Double.MAX_VALUE;
		for (Object[] centre : CENTRES) {
			double d = RoutePlanSearch.distance(point, new LatLng((Double) centre[1], (Double) centre[2]));
			if (d < best) {
				best = d;
				nearest = centre;
			}
		}
		if (best > 50000) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = point;
			LatLng centre = new LatLng((Double) nearest[1], (Double) nearest[2]);
			result.address = nearest[0] + "中心" + RoutePlanSearch.bearing(centre, point) + "方向约" + Math.round(best) + "米";
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: its listener hears nothing more. */
	public void destroy() {
		listener = null;
	}
}
