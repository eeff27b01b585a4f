/*
 * Robolectric tests of the start-up path. The splash screen leads to the guide on first launch and
 * straight to the main screen afterwards. The main grid and buttons open their screens. An
 * auto-login at start-up either logs in again against the Backend or clears the logged-in flag.
 * The first test relies on preferences written during the test staying in place for the second
 * WelcomeActivity within the same test.
 */
package com.bridedex.tingba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.bridedex.tingba.function.parking.ParkingMainActivity;
import com.bridedex.tingba.function.services.ServicesMainActivity;
import com.bridedex.tingba.settings.SystemSettingsActivity;
import com.bridedex.tingba.user.UserCenterActivity;
import com.bridedex.tingba.utils.PasswordEncoder;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstLaunchShowsTheGuideThenLaterLaunchesGoStraightToMain() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing is started after 2900 ms of looper time, but something is by 3100 ms. So the
		// splash delay falls in that window. peek leaves the intent queued, while getNext takes
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		// The guide is built from the intent the splash sent, so it sees the same extras.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages.
		pager.setCurrentItem(3);
		// Idling lets the pager lay out the page it has moved to.
		shadowOf(Looper.getMainLooper()).idle();
		View start = findStart(pager);
		start.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide finishes itself, so it is not left behind the main screen.
		assertTrue(guide.isFinishing());

		// Runs in the same test, so it sees the first-launch preferences the guide path wrote and
		// goes straight to MainActivity.
		WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenOpensItsFourEntries() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Grid positions 0 and 1 open parking and services. The two image buttons open the user
		// centre and the settings.
		grid.getChildAt(0).performClick();
		assertEquals(ParkingMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		grid.getChildAt(1).performClick();
		assertEquals(ServicesMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.imgbtn_UserCenter).performClick();
		assertEquals(UserCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.imgbtn_SystemSettings).performClick();
		assertEquals(SystemSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoLoginAtStartLogsInAgainOrEndsTheSession() throws Exception {
		Backend server = StandIn.server();
		final SharedPreferences user = app.getSharedPreferences("user", 0);
		// The password is stored encoded, as the app stores it. The stale userId lets the test see
		// it replaced by the server's "2" once the login reply is handled.
		user.edit().putBoolean("isStateLogined", true).putBoolean("isAutoLogin", true).putString("username", "13800000002")
				.putString("password", PasswordEncoder.encode("654321")).putString("userId", "stale").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits, running the main looper, until the login reply has rewritten userId.
		StandIn.await(() -> "2".equals(user.getString("userId", null)));
		assertTrue(server.calls().stream().anyMatch(c -> c.method.equals("login")));
		assertTrue(user.getBoolean("isStateLogined", false));

		// With auto-login off, the next start must clear the logged-in flag. This is checked right
		// after setup with no waiting, so it happens during setup. The default of true makes a
		// missing key fail the check.
		user.edit().putBoolean("isAutoLogin", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(user.getBoolean("isStateLogined", true));
	}

	/**
	 * Scans the pages the pager currently holds as children, in child order rather than page
	 * order, and returns the first visible start button. It throws AssertionError if none is
	 * visible.
	 */
	private static View findStart(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.view_BtnStart);
			if (start.getVisibility() == View.VISIBLE) {
				return start;
			}
		}
		throw new AssertionError("no start button shown");
	}
}
