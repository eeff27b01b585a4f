/*
 * Plain stand-in for the Baidu map SDK's offline-map manager (map data is not rebuilt here). It
 * holds a small table of provinces and cities with their ids and sizes. start() "downloads" a
 * city in four steps on the main thread, reporting each to the listeners; pause() and remove()
 * stop it. The download states are kept for the whole process, as the SDK keeps them on disk.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {

	/** Province, then its cities as id, name, size in bytes, latitude, longitude. */
	private static final Object[][] TABLE = {
			{ "福建省", 300, "福州市", 23456789, 26.080254, 119.303047, 194, "厦门市", 21345678, 24.485407, 118.096435,
					134, "泉州市", 18234567, 24.901652, 118.600362 },
			{ "广东省", 257, "广州市", 34567890, 23.125178, 113.280637, 340, "深圳市", 32456789, 22.546054, 114.025974 } };

	private static final long STEP_MILLIS = 500;
	private static final Map<Integer, MKOLUpdateElement> STATES = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static final List<MKOfflineMapListener> LISTENERS = new ArrayList<MKOfflineMapListener>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		LISTENERS.add(listener);
		return true;
	}

	public void destroy() {
		LISTENERS.remove(listener);
	}

	/** The province or city of that name, a province with its cities; null when unknown. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		for (Object[] province : TABLE) {
			ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
			MKOLSearchRecord found = null;
			for (int i = 1; i < province.length; i += 5) {
				MKOLSearchRecord city = record((Integer) province[i], (String) province[i + 1], (Integer) province[i + 2]);
				cities.add(city);
				if (city.cityName.equals(name)) {
					found = city;
				}
			}
			if (province[0].equals(name)) {
				found = record(-1, name, 0);
				found.childCities = cities;
			}
			if (found != null) {
				ArrayList<MKOLSearchRecord> result = new ArrayList<MKOLSearchRecord>();
				result.add(found);
				return result;
			}
		}
		return null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		MKOLUpdateElement state = STATES.get(cityID);
		return state == null ? null : copy(state);
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (STATES.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement state : STATES.values()) {
			all.add(copy(state));
		}
		return all;
	}

	public boolean start(final int cityID) {
		MKOLUpdateElement state = STATES.get(cityID);
		if (state == null) {
			state = newState(cityID);
			if (state == null) {
				return false;
			}
			STATES.put(cityID, state);
		}
		if (state.status == MKOLUpdateElement.FINISHED) {
			return false;
		}
		state.status = MKOLUpdateElement.DOWNLOADING;
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				MKOLUpdateElement current = STATES.get(cityID);
				if (current == null || current.status != MKOLUpdateElement.DOWNLOADING) {
					return;
				}
				current.size = Math.min(current.serversize, current.size + current.serversize / 4 + 1);
				if (current.size == current.serversize) {
					current.status = MKOLUpdateElement.FINISHED;
				} else {
					HANDLER.postDelayed(this, STEP_MILLIS);
				}
				report(cityID);
			}
		}, STEP_MILLIS);
		return true;
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement state = STATES.get(cityID);
		if (state == null || state.status == MKOLUpdateElement.FINISHED) {
			return false;
		}
		state.status = MKOLUpdateElement.SUSPENDED;
		report(cityID);
		return true;
	}

	public boolean remove(int cityID) {
		return STATES.remove(cityID) != null;
	}

	/**
	 * Listeners only ever get type 0, download progress; the SDK also reports other event types.
	 */
	private static void report(int cityID) {
		for (MKOfflineMapListener each : new ArrayList<MKOfflineMapListener>(LISTENERS)) {
			each.onGetOfflineMapState(0, cityID);
		}
	}

	private static MKOLSearchRecord record(int id, String name, int size) {
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = id;
		record.cityName = name;
		record.size = size;
		return record;
	}

	private static MKOLUpdateElement newState(int cityID) {
		for (Object[] province : TABLE) {
			for (int i = 1; i < province.length; i += 5) {
				if ((Integer) province[i] == cityID) {
					MKOLUpdateElement state = new MKOLUpdateElement();
					state.cityID = cityID;
					state.cityName = (String) province[i + 1];
					state.serversize = (Integer) province[i + 2];
					state.geoPt = new LatLng((Double) province[i + 3], (Double) province[i + 4]);
					return state;
				}
			}
		}
		return null;
	}

	private static MKOLUpdateElement copy(MKOLUpdateElement state) {
		MKOLUpdateElement copy = new MKOLUpdateElement();
		copy.cityID = state.cityID;
		copy.cityName = state.cityName;
		copy.size = state.size;
		copy.serversize = state.serversize;
		copy.status = state.status;
		copy.geoPt = state.geoPt;
		return copy;
	}
}
