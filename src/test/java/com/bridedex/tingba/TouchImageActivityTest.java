/*
 * Robolectric tests of TouchImageActivity. Server paths passed in the URL extra are downloaded
 * from the Backend and shown in a pager, starting at currentPosition. Local paths passed in the
 * URI extra are shown at once. A tap on an image closes the screen. The second test holds back
 * queued download results so they arrive after the user has moved to another page.
 */
package com.bridedex.tingba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TouchImageActivityTest {

	@Test
	public void showsServerImagesFromTheGivenPositionAndClosesOnTap() throws Exception {
		Backend server = StandIn.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class);
		// Paths are relative to the server. Position 1 asks for the second image first.
		intent.putStringArrayListExtra("URL", new ArrayList<String>(Arrays.asList("img/p/park1.jpg", "img/p/park2.jpg")));
		intent.putExtra("currentPosition", 1);
		final TouchImageActivity activity = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

		// Waits until both pages exist as children and both images have a drawable, so both
		// downloads are done.
		StandIn.await(() -> pager.getAdapter() != null && pager.getChildCount() == 2
				&& image(pager, 0).getDrawable() != null && image(pager, 1).getDrawable() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// One downloadImg call per URL, with no repeats.
		assertEquals(2, server.calls().stream().filter(c -> c.method.equals("downloadImg")).count());

		image(pager, 0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterDownloadsLeaveThePageTheUserSwipedTo() throws Exception {
		StandIn.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class);
		intent.putStringArrayListExtra("URL",
				new ArrayList<String>(Arrays.asList("img/p/park1.jpg", "img/p/park2.jpg", "img/ad/ad1.jpg")));
		TouchImageActivity activity = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The sleep does not run the looper, so the download results wait in its queue. Running
		// one task at a time until the adapter appears leaves the later results still queued when
		// the page is changed.
		Thread.sleep(1500); // the three downloads end and post their results to the main looper
		while (pager.getAdapter() == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		pager.setCurrentItem(2);
		// idle() delivers the remaining download results. The check is that they leave the user on
		// page 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void showsLocalFiles() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Writes a small JPEG to the cache folder. No server is started, because local files need
		// none.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class);
		intent.putStringArrayListExtra("URI", new ArrayList<String>(Arrays.asList(file.getPath())));
		TouchImageActivity activity = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

		// Checked straight after setup with no waiting, so local images load during setup.
		assertEquals(1, pager.getAdapter().getCount());
		assertNotNull(image(pager, 0).getDrawable());
	}

	private static ImageView image(ViewPager pager, int index) {
		// index is the pager's child position, not the page number.
		return (ImageView) pager.getChildAt(index).findViewById(R.id.img);
	}
}
