/*
 * Runs as a Robolectric JUnit test but asserts nothing. It builds the window in a plain container,
 * sends one tap through the map controller, clicks confirm, and prints the via points so the
 * outcome can be read from the console.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part around the pick-point window (mvn test -Dtest=PickPointExample): show it in an
 * Activity's container, deliver a map tap to the map controller's observers, confirm, and print
 * the via point handed to the route-guide controller.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointExample {

	@Test
	public void pickAViaPoint() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		// The static type is set before the window is constructed. Value 1 is the type
		// PickPointTest uses for its via-point case.
		RGCacheStatus.sPickPointType = 1;
		u window = new u(activity, container, null);
		window.d();
		long now = SystemClock.uptimeMillis();
		// Sends a single ACTION_UP at screen point (120, 200), with the same down time and event
		// time. The notify arguments are the same ones PickPointTest uses for a tap.
		BNMapController.getInstance().notify(2, 514, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 200, 0));
		// The lookup works only if the confirm button is inside the container by this point.
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		System.out.println("Via point handed to the route guide: "
				+ com.baidu.navisdk.ui.routeguide.a.b.a().getViaPoints());
		window.c();
	}
}
