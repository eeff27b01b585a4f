/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	/** The status after this change, from the current one: unset parts stay as they are. */
	MapStatus applyTo(MapStatus current) {
		// Overlook is always replaced, so newLatLng resets tilt to 0, unlike the SDK.
		return new MapStatus(status.target != null ? status.target : current.target,
				status.zoom >= 0 ? status.zoom : current.zoom, status.overlook);
	}
}
