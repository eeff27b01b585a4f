/*
 * Checks AjaxRequestImage against the Backend from StandIn.server(), counting the downloadImg
 * calls it records to tell a download from a disk-cache hit. load() requests the image and waits
 * until onSuccess has handed back a bitmap. The callbacks write into arrays because anonymous
 * classes can only capture final locals.
 */
package com.bridedex.tingba.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.bridedex.tingba.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AjaxRequestImageTest {

	private static final String URL = "http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path=img/ad/ad1.jpg";

	private final Bitmap[] result = new Bitmap[1];

	@Test
	public void cachesOnDiskUntilRemoved() throws Exception {
		Backend server = StandIn.server();
		Application app = RuntimeEnvironment.getApplication();

		load(app);
		// The counts run 1, then still 1 after the second load, then 2 once removeCache has
		// dropped the cached copy and the image is fetched again.
		assertEquals(1, downloads(server));
		load(app);
		assertEquals("second load comes from the disk cache", 1, downloads(server));
		AjaxRequestImage.removeCache(app, URL);
		load(app);
		assertEquals(2, downloads(server));
	}

	@Test
	public void eachRequestKeepsItsTag() throws Exception {
		StandIn.server();
		final List<Object> tags = new ArrayList<Object>();
		AjaxRequestImage loader = new AjaxRequestImage();
		AjaxRequestImage.ImageCallBack callBack = new AjaxRequestImage.ImageCallBack() {
			@Override
			public void onSuccess(Bitmap bitmap, Object tag) {
				tags.add(tag);
			}

			@Override
			public void onFail(Object tag) {
			}
		};
		// Two requests on one loader, tagged 1 and 2, for different images; each tag must come
		// back. The int tags are boxed to Integer, so contains(1) matches them.
		loader.ajaxRequestImage(RuntimeEnvironment.getApplication(), 1, URL, null, callBack);
		loader.ajaxRequestImage(RuntimeEnvironment.getApplication(), 2, URL.replace("ad1", "ad2"), null, callBack);
		StandIn.await(() -> tags.size() == 2);
		assertTrue(tags.contains(1) && tags.contains(2));
	}

	@Test
	public void anEmptyImageFailsAndIsNotCached() throws Exception {
		StandIn.server().garble("downloadImg");
		Application app = RuntimeEnvironment.getApplication();
		// Clear any cached copy first so the request reaches the garbled server and fails.
		AjaxRequestImage.removeCache(app, URL);
		final boolean[] failed = new boolean[1];
		new AjaxRequestImage().ajaxRequestImage(app, "tag", URL, null, new AjaxRequestImage.ImageCallBack() {
			@Override
			public void onSuccess(Bitmap bitmap, Object tag) {
			}

			@Override
			public void onFail(Object tag) {
				failed[0] = true;
			}
		});
		StandIn.await(() -> failed[0]);
		// A reload must then succeed with a bitmap, which would not happen if the failed reply had
		// been cached.
		StandIn.server();
		load(app);
	}

	private void load(Application app) throws Exception {
		// Cleared first so a bitmap from an earlier load cannot satisfy the check.
		result[0] = null;
		final boolean[] done = new boolean[1];
		new AjaxRequestImage().ajaxRequestImage(app, "tag", URL, null, new AjaxRequestImage.ImageCallBack() {
			@Override
			public void onSuccess(Bitmap bitmap, Object tag) {
				result[0] = bitmap;
				done[0] = true;
			}

			@Override
			public void onFail(Object tag) {
			}
		});
		// onFail sets nothing, so a failed load leaves done false and this wait is never
		// satisfied.
		StandIn.await(() -> done[0]);
		assertNotNull(result[0]);
	}

	private static long downloads(Backend server) {
		return server.calls().stream().filter(c -> c.method.equals("downloadImg")).count();
	}
}
