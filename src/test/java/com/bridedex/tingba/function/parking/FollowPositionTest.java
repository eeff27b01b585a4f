/*
 * Robolectric tests of how MapPointActivity follows the location fix. The fix latitude is taken
 * from the location.latitude system property. With auto location on, each new fix moves the map
 * and is saved to my_location. With isAutoLocation off, only a tap on the locate button takes a
 * single fix.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bridedex.tingba.R;

@RunWith(RobolectricTestRunner.class)
public class FollowPositionTest {

	/**
	 * The preferences where the activity saves each fix it takes, as strings.
	 */
	private final SharedPreferences myLocation = RuntimeEnvironment.getApplication().getSharedPreferences("my_location", 0);

	@After
	public void backToTheDefaultPosition() {
		// Clears the property so later tests get the default fix again.
		System.clearProperty("location.latitude");
	}

	@Test
	public void autoLocationFollowsEveryFix() {
		MapPointActivity activity = Robolectric.buildActivity(MapPointActivity.class).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		shadowOf(Looper.getMainLooper()).idle();
		// 26.080254 is the fix the tests get when the property is not set. Both the location layer
		// and the camera target take it.
		assertEquals(26.080254, map.getLocationData().latitude, 1e-9);
		assertEquals(26.080254, map.getMapStatus().target.latitude, 1e-9);

		System.setProperty("location.latitude", "26.09");
		// One second of looper time is enough for the next fix to pick up the new property value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(26.09, map.getLocationData().latitude, 1e-9);
		assertEquals("26.09", myLocation.getString("latitude", null));
	}

	@Test
	public void manualLocationTakesOneFixPerTap() {
		RuntimeEnvironment.getApplication().getSharedPreferences("my_setting", 0).edit().putBoolean("isAutoLocation", false)
				.commit();
		MapPointActivity activity = Robolectric.buildActivity(MapPointActivity.class).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		// Two seconds pass with no fix taken, so the map has no location data at all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(map.getLocationData());

		System.setProperty("location.latitude", "26.07");
		// The tap takes one fix with the property value set at that moment.
		activity.findViewById(R.id.imgbtn_Locback).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(26.07, map.getLocationData().latitude, 1e-9);
		System.setProperty("location.latitude", "26.06");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The property changed, but no further fix was taken, so both the map and the saved value
		// keep 26.07.
		assertEquals(26.07, map.getLocationData().latitude, 1e-9);
		assertEquals("26.07", myLocation.getString("latitude", null));
	}
}
