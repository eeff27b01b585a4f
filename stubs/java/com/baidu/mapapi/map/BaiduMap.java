/*
 * Plain stand-in for the Baidu map SDK's BaiduMap (a map renderer, not rebuilt here). It draws
 * nothing: it keeps the overlays, the info window, the map status, my location and the listeners
 * the app gives it, hands them back, and calls the listeners when its MapView is tapped (see
 * MapView) and after each change of the map status (as the renderer's next frame would).
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapDrawFrameCallback {
		void onMapDrawFrame(GL10 gl, MapStatus status);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Before any status is set the map shows Beijing at zoom 12, as the SDK's default view. */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12, 0);
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapDrawFrameCallback onMapDrawFrameCallback;

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	/**
	 * Does nothing here, unlike the SDK, which shows or hides the my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
		onMapDrawFrameCallback = callback;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onMapDrawFrameCallback != null) {
					// The GL10 passed is always null here, unlike the SDK, which passes the
					// renderer's GL context.
					onMapDrawFrameCallback.onMapDrawFrame(null, mapStatus);
				}
			}
		});
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		// The duration is ignored and the status changes at once, unlike the SDK, which animates
		// over durationMs.
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	/** The overlays on the map now, oldest first. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	/** A tap at that point: on a marker within the given distance in degrees, else on the map. */
	void tap(LatLng point, double markerReach) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof Marker && onMarkerClickListener != null) {
				LatLng at = ((Marker) overlay).position;
				if (Math.abs(at.latitude - point.latitude) <= markerReach
						&& Math.abs(at.longitude - point.longitude) <= markerReach
						&& onMarkerClickListener.onMarkerClick((Marker) overlay)) {
					return;
				}
			}
		}
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}
}
