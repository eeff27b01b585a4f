/*
 * Opens ParkingMainActivity with automatic location turned off, then checks the markers drawn from
 * the "getPark" reply and the popup a marker tap opens. It also checks the screens started from
 * that popup and from the search and collect buttons. openTheMap() runs before each test, so every
 * test starts with a fresh activity and server. openPopup() recentres on a marker and taps the
 * centre of the map view to show the marker's info window. Results from ParkSearchActivity and
 * MyCollectActivity are replayed with receiveResult. The map must then recentre on that park and
 * show its popup.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.user.collect.MyCollectActivity;
import com.bridedex.tingba.user.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class ParkingMainTest {

	/**
	 * Kept so tests can add rows to the server data, such as a collect for the logged-in user.
	 */
	private Backend server;
	private ParkingMainActivity activity;
	private BaiduMap map;

	@Before
	public void openTheMap() throws Exception {
		server = StandIn.server();
		// The setting is committed before buildActivity, so the activity sees it from its first
		// lifecycle call.
		RuntimeEnvironment.getApplication().getSharedPreferences("my_setting", 0).edit()
				.putBoolean("isAutoLocation", false).commit();
		activity = Robolectric.buildActivity(ParkingMainActivity.class).setup().get();
		map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	@Test
	public void parksNearTheCentreThenOfANewAreaAndAPopupOnTap() throws Exception {
		// The expected marker count is taken from the server's own answer for that point, so the
		// test does not fix how many parks are near.
		int near = new JSONObject(StandIn.get("getPark", "119.303047", "26.080254")).getJSONArray("list").length();
		StandIn.await(() -> map.getOverlays().size() == near);
		assertTrue(near >= 5);
		Marker first = (Marker) map.getOverlays().get(0);
		// The first marker must use the _5 location icon; the activity chooses the icon for each
		// park.
		assertEquals(R.drawable.ic_map_park_location_5, first.getIcon().getResourceId());

		// Moving the centre far away at zoom 18 must bring a new set of markers. The wait expects
		// exactly one, placed at the new centre's latitude.
		map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng(24.4563, 118.0806)).zoom(18).build()));
		StandIn.await(() -> map.getOverlays().size() == 1);
		assertEquals(24.4563, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);

		View popup = openPopup((Marker) map.getOverlays().get(0));
		assertEquals("厦门中山路停车场", ((TextView) popup.findViewById(R.id.text_ParkName)).getText().toString());
		assertEquals("价格: 5元", ((TextView) popup.findViewById(R.id.text_Price)).getText().toString());
	}

	@Test
	public void popupOpensDetailsRouteAndEntrances() throws Exception {
		// Waits for at least five markers so that overlay 0 exists; the test expects it to be park
		// P001.
		StandIn.await(() -> map.getOverlays().size() >= 5);
		Marker marker = (Marker) map.getOverlays().get(0);
		View popup = openPopup(marker);
		// Tapping the popup body starts the park's detail screen with its parkId.
		popup.performClick();
		assertEquals("P001", shadowOf(activity).getNextStartedActivity().getStringExtra("parkId"));

		// The navigation icon starts PathPlanningActivity from the current position to this park,
		// both passed as CoordInfoBean extras.
		popup.findViewById(R.id.img_Navigation).performClick();
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(PathPlanningActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("当前位置", ((CoordInfoBean) route.getSerializableExtra("start")).getDesc());
		assertEquals("鼓楼五四路停车场", ((CoordInfoBean) route.getSerializableExtra("end")).getDesc());

		// The entrance icon passes the whole ParkBean, not only its id.
		popup.findViewById(R.id.img_Entrance).performClick();
		Intent entrance = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntranceMapActivity.class.getName(), entrance.getComponent().getClassName());
		assertEquals("P001", ((ParkBean) entrance.getSerializableExtra("park")).getParkId());
	}

	@Test
	public void searchPickRecentresOnThatParkWithItsPopup() throws Exception {
		activity.findViewById(R.id.edit_Search).performClick();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ParkSearchActivity.class.getName(), search.intent.getComponent().getClassName());
		// The search result carries only coordinates. The popup must still name the park at them,
		// so the activity has to match the park by position.
		shadowOf(activity).receiveResult(search.intent, 160023,
				new Intent().putExtra("latitude", 26.0812).putExtra("longitude", 119.2955));
		StandIn.await(() -> map.getInfoWindow() != null);
		assertEquals(26.0812, map.getMapStatus().target.latitude, 1e-9);
		assertEquals("三坊七巷停车场",
				((TextView) map.getInfoWindow().getView().findViewById(R.id.text_ParkName)).getText().toString());
	}

	@Test
	public void collectionsNeedALoginAndJumpToThePickedPark() throws Exception {
		// With nobody logged in, the collect button goes to LoginActivity.
		activity.findViewById(R.id.imgbtn_Collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		StandIn.loginAs("13800000001", "123456");
		synchronized (server) {
			server.data().getJSONArray("collects").put(new JSONObject().put("userId", "1").put("parkId", "P004"));
		}
		activity.findViewById(R.id.imgbtn_Collect).performClick();
		ShadowActivity.IntentForResult collect = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MyCollectActivity.class.getName(), collect.intent.getComponent().getClassName());
		// MyCollectActivity is built from the captured intent so its pick can be replayed into the
		// main screen below.
		MyCollectActivity picker = Robolectric.buildActivity(MyCollectActivity.class, collect.intent).setup().get();
		final android.widget.ListView list = (android.widget.ListView) picker.findViewById(R.id.list);
		// Exactly one row is expected: the P004 collect added above for user 1.
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The picker's result intent is passed back unchanged, so the main screen gets what
		// MyCollectActivity really returned.
		assertEquals(190001, shadowOf(picker).getResultCode());

		shadowOf(activity).receiveResult(collect.intent, 190001, shadowOf(picker).getResultIntent());
		StandIn.await(() -> map.getInfoWindow() != null);
		assertEquals("台江万达停车场",
				((TextView) map.getInfoWindow().getView().findViewById(R.id.text_ParkName)).getText().toString());
	}

	/** Taps the marker where it is on the screen and waits for its popup. */
	private View openPopup(Marker marker) throws Exception {
		// Centring on the marker puts it under the middle of the map view, so the tap at offset
		// 0,0 lands on it.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
		shadowOf(Looper.getMainLooper()).idle();
		RouteTest.tap((MapView) activity.findViewById(R.id.bmapView), 0, 0);
		// Advancing the looper 600 ms runs work posted after the tap before the info window is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNotNull(map.getInfoWindow());
		return map.getInfoWindow().getView();
	}
}
