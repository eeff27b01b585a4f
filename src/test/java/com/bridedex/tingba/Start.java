/*
 * Runs the app as it would start on a device and leaves its output for a person to inspect,
 * asserting nothing. Preferences are copied in before launch and back out at the end, and only
 * then, so a run that throws keeps nothing. The launch loop follows each activity the current one
 * starts. The last activity reached is the one that gets printed and drawn.
 */
package com.bridedex.tingba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Starts the app as its host would (mvn test -Dtest=Start [-Dactivity=class name]): the
 * stand-in server, the Application from the manifest, then the launcher activity (or the one
 * named), following the activities it starts for a few seconds. Prints the foreground screen's
 * visible texts and writes target/screen.png. Like a device, it keeps the app's preferences
 * between runs (in target/start-device), so the first run shows the first-launch guide and later
 * runs go from the splash to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The server is not reset here, unlike StandIn.server, so it keeps whatever data it
		// already holds in this JVM.
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		File kept = new File("target/start-device");
		File prefs = new File(app.getDataDir(), "shared_prefs");
		// On the first run target/start-device does not exist yet. listFiles then returns null and
		// nothing is copied, which makes the app see a first launch.
		copy(kept, prefs);
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			// The launcher activity is resolved from the manifest and set explicitly, because
			// launch reads the class name from the component.
			intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(app, launcher.activityInfo.name);
		} else {
			intent = new Intent().setClassName(app, name);
		}
		Activity activity = launch(intent);
		// Fifty rounds of 100 ms looper time plus 100 ms real sleep come to about five seconds.
		// Each round follows at most one started activity.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = launch(next);
			}
		}
		System.out.println("Foreground activity: " + activity.getClass().getName());
		View decor = activity.getWindow().getDecorView();
		print(decor);
		// Native graphics mode makes the decor view draw real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + file.getAbsolutePath());
		// Copying back lets the next run see, for example, that the guide was already shown.
		copy(prefs, kept);
	}

	/**
	 * Copies only the files directly inside the folder and overwrites same-named ones. Files that
	 * exist only in the target are left in place.
	 */
	private static void copy(File from, File to) throws java.io.IOException {
		to.mkdirs();
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			java.nio.file.Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent has to be explicit. An intent without a component fails here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// An invisible or gone view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Prints the text. If the text is empty, it prints the hint in parentheses. A view
			// with neither is left out.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (!shown.isEmpty()) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
