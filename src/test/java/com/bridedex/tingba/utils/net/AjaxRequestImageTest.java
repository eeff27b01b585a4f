package com.bridedex.tingba.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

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
		assertEquals(1, downloads(server));
		load(app);
		assertEquals("second load comes from the disk cache", 1, downloads(server));
		AjaxRequestImage.removeCache(app, URL);
		load(app);
		assertEquals(2, downloads(server));
	}

	private void load(Application app) throws Exception {
		result[0] = null;
		new AjaxRequestImage().ajaxRequestImage(app, "tag", URL, null, new AjaxRequestImage.AjaxCallBack2() {
			@Override
			public void onSuccess(Bitmap bitmap, Object tag) {
				result[0] = bitmap;
			}

			@Override
			public void onFail(Object tag) {
			}
		});
		StandIn.await(() -> result[0] != null);
		assertNotNull(result[0]);
	}

	private static long downloads(Backend server) {
		return server.calls().stream().filter(c -> c.method.equals("downloadImg")).count();
	}
}
