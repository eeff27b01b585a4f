/*
 * Covers the route screens. MapPointActivity places a point by a map tap. PathPlanningActivity
 * resolves its start and accepts a new one from ParkSearchActivity. StartNavigationActivity shows
 * its steps and hands off to BNavigatorActivity, and the no-route case is checked too.
 * EntranceMapActivity draws its entrance markers. manualLocation() turns automatic location off
 * before each test. The static helpers point(), routeIntent() and tap() are also used by
 * ParkSearchTest and ParkingMainTest: start and end beans travel as "start" and "end" extras, and
 * tap() sends a short touch at an offset from the map view's centre.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	@Before
	public void manualLocation() {
		RuntimeEnvironment.getApplication().getSharedPreferences("my_setting", 0).edit()
				.putBoolean("isAutoLocation", false).commit();
	}

	@Test
	public void mapTapPlacesThePointAndConfirmReturnsIt() throws Exception {
		final MapPointActivity activity = Robolectric.buildActivity(MapPointActivity.class).setup().get();
		MapView mapView = (MapView) activity.findViewById(R.id.bmapView);
		shadowOf(Looper.getMainLooper()).idle();
		// The tap lands 40 px right of and 60 px above the centre, since screen y grows downward.
		// The reverse-geocoded message must describe a point north-east of the district centre.
		tap(mapView, 40, -60);
		final TextView message = (TextView) activity.findViewById(R.id.text_Message);
		StandIn.await(() -> message.getText().length() > 0);
		assertTrue(message.getText().toString().startsWith("福建省福州市鼓楼区中心东北方向"));
		// The marker placed by the tap is overlay 0; its position is what confirming must return.
		Marker marker = (Marker) mapView.getMap().getOverlays().get(0);

		// Confirming returns 170012 with a bean holding the marker's latitude and the message text
		// as its description.
		activity.findViewById(R.id.btn_titlebar_right).performClick();
		assertEquals(170012, shadowOf(activity).getResultCode());
		CoordInfoBean bean = (CoordInfoBean) shadowOf(activity).getResultIntent().getSerializableExtra("bean");
		assertEquals(marker.getPosition().latitude, bean.getLatitude(), 1e-9);
		assertEquals(message.getText().toString(), bean.getDesc());
	}

	@Test
	public void planningStartsFromMyPositionAndTakesAChosenStart() throws Exception {
		final PathPlanningActivity activity = Robolectric.buildActivity(PathPlanningActivity.class,
				routeIntent(PathPlanningActivity.class, point(26.0851, 119.3035, "当前位置"), point(26.0583, 119.3125, "台江万达停车场")))
				.setup().get();
		final TextView origin = (TextView) activity.findViewById(R.id.text_Origin);
		assertEquals("台江万达停车场", ((TextView) activity.findViewById(R.id.text_Destination)).getText().toString());
		// The start passed in as "当前位置" must change to "我的位置" once a location is obtained, with
		// that latitude saved in the "my_location" preferences.
		StandIn.await(() -> "我的位置".equals(origin.getText().toString()));
		assertEquals("26.080254", activity.getSharedPreferences("my_location", 0).getString("latitude", null));

		activity.findViewById(R.id.layout_StartPoint).performClick();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertTrue(search.intent.getBooleanExtra("isChoiseStartPointState", false));
		shadowOf(activity).receiveResult(search.intent, 160033,
				new Intent().putExtra("bean", point(26.0927, 119.2907, "福建省福州市鼓楼区湖滨路70号")));
		// The chosen start is shown without its leading province and city part: "福建省福州市鼓楼区湖滨路70号"
		// becomes "鼓楼区湖滨路70号".
		assertEquals("鼓楼区湖滨路70号", origin.getText().toString());
	}

	@Test
	public void previewStepsAndNavigation() throws Exception {
		Intent route = routeIntent(StartNavigationActivity.class, point(26.080254, 119.303047, "我的位置"),
				point(26.0583, 119.3125, "台江万达停车场"));
		final StartNavigationActivity preview = Robolectric.buildActivity(StartNavigationActivity.class, route).setup().get();
		final TextView message = (TextView) preview.findViewById(R.id.text_Message);
		StandIn.await(() -> message.getText().toString().startsWith("开车"));
		// The summary must hold whole minutes and a distance with exactly one digit on each side
		// of the decimal point.
		assertTrue(message.getText().toString().matches("开车\\d+分钟,全程\\d\\.\\d公里"));

		preview.findViewById(R.id.layout_Content).performClick();
		ShadowActivity.IntentForResult content = shadowOf(preview).getNextStartedActivityForResult();
		PathPlanningContentActivity steps = Robolectric.buildActivity(PathPlanningContentActivity.class, content.intent)
				.setup().get();
		// substring(2, indexOf(',')) drops the "开车" prefix and the distance. For example,
		// "开车12分钟,全程3.4公里" gives "12分钟", which is checked as "开车12分钟" on the steps screen.
		assertEquals("开车" + message.getText().toString().substring(2, message.getText().toString().indexOf(',')),
				((TextView) steps.findViewById(R.id.text_DriveTime)).getText().toString());
		ListView list = (ListView) steps.findViewById(R.id.elist_PathPlanningContent);
		// Three steps are expected, and the second must mention a left turn.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_Content)).getText()
				.toString().contains("左转"));

		steps.findViewById(R.id.layout_Navigation).performClick();
		// Tapping navigate finishes the steps screen. Its result code is then passed back to the
		// preview by hand, and the preview starts the navigator.
		assertTrue(steps.isFinishing());
		shadowOf(preview).receiveResult(content.intent, shadowOf(steps).getResultCode(), null);
		// The navigator is started asynchronously, so the test peeks until it appears before
		// taking it.
		StandIn.await(() -> shadowOf(preview).peekNextStartedActivity() != null);
		Intent navigator = shadowOf(preview).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), navigator.getComponent().getClassName());
		assertEquals("台江万达停车场", navigator.getStringExtra("end_name"));

		BNavigatorActivity guidance = Robolectric.buildActivity(BNavigatorActivity.class, navigator).setup().get();
		// The guidance screen's content is a single TextView: the start and end names, then the
		// instructions ending with the arrival line.
		String shown = ((TextView) ((android.view.ViewGroup) guidance.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString();
		assertTrue(shown.startsWith("我的位置 → 台江万达停车场"));
		assertTrue(shown.endsWith("到达终点"));
		guidance.onBackPressed();
		assertTrue(guidance.isFinishing());
	}

	@Test
	public void noRouteMeansNoSteps() throws Exception {
		CoordInfoBean here = point(26.080254, 119.303047, "我的位置");
		final StartNavigationActivity preview = Robolectric.buildActivity(StartNavigationActivity.class,
				routeIntent(StartNavigationActivity.class, here, here)).setup().get();
		StandIn.await(() -> "未规划路线".equals(((TextView) preview.findViewById(R.id.text_Message)).getText().toString()));
		preview.findViewById(R.id.layout_Content).performClick();
		assertEquals("未规划路线", StandIn.lastToast());
		// Without a route, the steps button only shows a toast and starts nothing.
		assertEquals(null, shadowOf(preview).getNextStartedActivityForResult());
	}

	@Test
	public void entranceMapMarksEachEntranceWithItsDirection() {
		ParkBean park = new ParkBean();
		park.setLatitude(26.0851);
		park.setLongitude(119.3035);
		park.setDirection(2);
		park.setLatitude2("26.0859");
		park.setLongitude2("119.3041");
		park.setDirection2(3);
		// An empty third latitude means no third entrance, so two markers are drawn, with icons
		// chosen by directions 2 and 3.
		park.setLatitude3("");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntranceMapActivity.class).putExtra("park", park);
		EntranceMapActivity activity = Robolectric.buildActivity(EntranceMapActivity.class, intent).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		assertEquals(2, map.getOverlays().size());
		assertEquals(R.drawable.ic_map_park_entrance_2, ((Marker) map.getOverlays().get(0)).getIcon().getResourceId());
		assertEquals(R.drawable.ic_map_park_entrance_3, ((Marker) map.getOverlays().get(1)).getIcon().getResourceId());
		assertEquals(26.0859, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 1e-9);
	}

	/**
	 * Builds a CoordInfoBean from a position and description, used both as route ends and as
	 * replayed results.
	 */
	static CoordInfoBean point(double latitude, double longitude, String desc) {
		CoordInfoBean bean = new CoordInfoBean();
		bean.setLatitude(latitude);
		bean.setLongitude(longitude);
		bean.setDesc(desc);
		return bean;
	}

	/**
	 * Sets the given screen as the intent's component and passes both points as Serializable
	 * extras.
	 */
	static Intent routeIntent(Class<? extends Activity> screen, CoordInfoBean start, CoordInfoBean end) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("start", start).putExtra("end", end);
	}

	/** A tap on the map view, dx and dy pixels from its centre. */
	static void tap(MapView mapView, int dx, int dy) {
		// Both events share one down time and the up comes 50 ms later, giving a short tap rather
		// than a long press.
		long now = SystemClock.uptimeMillis();
		// Offsets are measured from the view's centre: on a 1000×800 view, tap(view, 40, -60)
		// lands at (540, 340).
		float x = mapView.getWidth() / 2f + dx;
		float y = mapView.getHeight() / 2f + dy;
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
