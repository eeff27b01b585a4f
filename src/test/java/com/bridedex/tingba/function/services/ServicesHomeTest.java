/*
 * Robolectric tests for the services home screen and the group home screen, both built around an
 * AutoScrollViewPager of ads, an indicator row and a grid of tiles. Ads come from the Backend that
 * StandIn.server() starts, so each test waits for the pager's adapter before asserting. The main
 * looper is then advanced by fixed spans so the test can observe the auto-scroll, and clicks on
 * the visible ad and the tiles are checked through the started intents.
 */
package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;

@RunWith(RobolectricTestRunner.class)
public class ServicesHomeTest {

	@Test
	public void bannerScrollsAndOpensTheAdAndTilesOpenTheServices() throws Exception {
		StandIn.server();
		final ServicesMainActivity activity = Robolectric.buildActivity(ServicesMainActivity.class).setup().get();
		final AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.autoviewpager_ad);
		StandIn.await(() -> pager.getAdapter() != null);
		// One indicator dot per ad, so the server supplies two ads here and one on the group home.
		assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layout_indicator)).getChildCount());
		int first = pager.getCurrentItem();
		// The start page is a multiple of the ad count, so the first page shown maps to ad 0.
		assertEquals(0, first % 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		// After one second the pager has settled on its start page; computeScroll applies any
		// pending scroll so scrollX equals page times width.
		assertEquals(first * pager.getWidth(), pager.getScrollX());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		// At 5.6 s after setup the auto-scroll has advanced by exactly one page.
		assertEquals(first + 1, pager.getCurrentItem());

		// Another second lets the page change finish before the visible ad is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		visibleAd(pager).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://ad.example/rescue", web.getDataString());

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		Class<?>[] screens = { GroupActivity.class, CallDriverActivity.class, RoadRescueActivity.class,
				CoolCarMessageActivity.class };
		// Tiles map to screens in grid order: group buy, call driver, road rescue, cool car
		// message.
		for (int i = 0; i < screens.length; i++) {
			grid.getChildAt(i).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void groupHomeShowsItsAdsAndTilesSayComingSoon() throws Exception {
		StandIn.server();
		final GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
		final AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.autoviewpager_ad);
		StandIn.await(() -> pager.getAdapter() != null);
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.layout_indicator)).getChildCount());
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// The group home has two tiles; neither opens a screen yet, and each only shows the same
		// toast.
		assertEquals(2, grid.getChildCount());
		for (int i = 0; i < 2; i++) {
			grid.getChildAt(i).performClick();
			assertEquals("近期将开放，敬请期待", StandIn.lastToast());
			assertTrue(shadowOf(activity).getNextStartedActivity() == null);
		}
	}

	/** The ad image of the page the pager shows now. */
	static ImageView visibleAd(AutoScrollViewPager pager) {
		// The pager keeps several pages as children, so the page whose image tag equals the
		// current item has to be searched for.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.adImg);
			// Each ad image is tagged with its adapter position as an Integer; a missing tag would
			// throw here.
			if ((Integer) image.getTag() == pager.getCurrentItem()) {
				return image;
			}
		}
		throw new AssertionError("no page at " + pager.getCurrentItem());
	}
}
