/*
 * Checks that the manifest's Application is MyApplication and that start-up stores the ad banner
 * height, computed from the screen width, for AppUtils.
 */
package com.bridedex.tingba.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bridedex.tingba.utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startUpStoresTheAdBannerHeight() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		int width = app.getResources().getDisplayMetrics().widthPixels;
		assertTrue(width > 0);
		// Integer arithmetic: a width of 480 gives 480*300/640 = 225. Odd products truncate.
		assertEquals(width * 300 / 640, AppUtils.getAutoScrollViewPagerHeight(app));
	}
}
