/*
 * Plain stand-in for the Baidu location SDK's LocationClient (the device's position, not
 * rebuilt here). Started, it reports on the main thread the position of a setting: the system
 * properties location.latitude, location.longitude, location.province, location.city,
 * location.cityCode, location.district and location.addr, by default a point in Fuzhou (the
 * city of Cons.FUZHOU_CITY_ID). The address fields are reported only when the option asks for
 * them. With a scan span of 1000 ms or more it reports again every span until stopped,
 * otherwise once per start.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation(option != null && option.isNeedAddress);
			if (option != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context, LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	static BDLocation currentLocation(boolean withAddress) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		double latitude = Double.parseDouble(System.getProperty("location.latitude", "26.080254"));
		double longitude = Double.parseDouble(System.getProperty("location.longitude", "119.303047"));
		if (!withAddress) {
			return new BDLocation(time, latitude, longitude, null, null, null, null, null);
		}
		return new BDLocation(time, latitude, longitude, System.getProperty("location.province", "福建省"),
				System.getProperty("location.city", "福州市"), System.getProperty("location.district", "鼓楼区"),
				System.getProperty("location.cityCode", "300"),
				System.getProperty("location.addr", "福建省福州市鼓楼区五四路"));
	}
}
