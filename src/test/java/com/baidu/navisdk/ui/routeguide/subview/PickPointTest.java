/*
 * Robolectric tests that check what a tap and a confirm on the pick-point window hand to the
 * route-guide controller or to RouteGuideFSM. Each test builds a fresh window in the same
 * container and sends taps through BNMapController.notify. The controller is a singleton, so it
 * keeps its via points across tests. The static sPickPointType also persists: the first two tests
 * set it, and the back test leaves it as an earlier test set it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickPointTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final FrameLayout container = new FrameLayout(activity);

	@Test
	public void viaPointIsHandedOnOnlyAfterAMapTap() {
		RGCacheStatus.sPickPointType = 1;
		com.baidu.navisdk.ui.routeguide.a.b controller = com.baidu.navisdk.ui.routeguide.a.b.a();
		// The size is recorded first because the singleton may already hold via points, so the new
		// point is looked up at index before.
		int before = controller.getViaPoints().size();
		u window = show();
		window.h();
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		// A confirm with no tap yet must leave the via point count unchanged.
		assertEquals(before, controller.getViaPoints().size());

		tapMap(30, 40);
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		// The expected point comes from the same screen-to-geo conversion, so the test does not
		// depend on the map's projection.
		GeoPoint expected = BNMapController.getInstance().getGeoPosByScreenPos(30, 40);
		GeoPoint via = controller.getViaPoints().get(before);
		assertEquals(expected.getLongitudeE6(), via.getLongitudeE6());
		assertEquals(expected.getLatitudeE6(), via.getLatitudeE6());
		window.c();
	}

	@Test
	public void newDestinationIsHandedOnAsTheEnd() {
		RGCacheStatus.sPickPointType = 2;
		u window = show();
		tapMap(100, 5);
		// No confirm click happens in this test; this notification alone must hand on the tapped
		// point as the end point.
		BNMapController.getInstance().notify(1, 263, null);
		assertEquals(BNMapController.getInstance().getGeoPosByScreenPos(100, 5).getLongitudeE6(),
				com.baidu.navisdk.ui.routeguide.a.b.a().getEndPoint().getLongitudeE6());
		window.c();
		// After c(), the confirm button is no longer found in the container.
		assertNull(container.findViewById(R.id.btn_confirm_pickpoint));
	}

	@Test
	public void backRunsTheStateMachinesBackStep() {
		u window = show();
		container.findViewById(R.id.btn_pickpoint_back).performClick();
		// Compares the last event RouteGuideFSM recorded with the back-button label.
		assertTrue(RouteGuideFSM.getInstance().getEvents().get(RouteGuideFSM.getInstance().getEvents().size() - 1)
				.equals("[返回]按钮点击"));
		window.c();
	}

	private u show() {
		u window = new u(activity, container, null);
		window.d();
		return window;
	}

	private static void tapMap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// The tap is a lone ACTION_UP with no ACTION_DOWN before it.
		BNMapController.getInstance().notify(2, 514, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
