/*
 * Robolectric tests for the system settings screen and the about and agreement screens it leads
 * to. A fresh SystemSettingsActivity is built for each test. The tests check that rows open their
 * screens, that the auto-location switch and range slider are stored and shown, and that the share
 * popup reports and dismisses. They also check that the version check offers an update only when
 * the server's version name is newer, and that the agreement text is indented.
 */
package com.bridedex.tingba.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.dialog.NotNewVersionDialog;
import com.bridedex.tingba.dialog.UpdateVersionDialog;
import com.bridedex.tingba.widget.switchbutton.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsActivityTest {

	/**
	 * JUnit creates a new instance per test method, so every test gets its own activity.
	 */
	private final SystemSettingsActivity activity = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();

	@Test
	public void rowsOpenTheirScreens() {
		int[] rows = { R.id.layout_OfflineMap, R.id.layout_SwitchCity, R.id.layout_AboutUs, R.id.layout_Feedback };
		Class<?>[] screens = { OfflineMapActivity.class, SwitchCityActivity.class, AboutUsActivity.class,
				FeedbackActivity.class };
		// Rows and screens are matched by index; each click is read straight after it, so the
		// intent queue stays in step.
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void autoLocationSwitchIsStoredAndRangeLabelFollowsTheSlider() {
		SwitchButton autoLoc = (SwitchButton) activity.findViewById(R.id.switch_AutoLoc);
		// Auto location starts on; each click writes the new state to my_setting at once.
		assertTrue(autoLoc.isChecked());
		autoLoc.performClick();
		// The default passed to getBoolean is the opposite of the expected value, so a missing key
		// fails the check.
		assertFalse(activity.getSharedPreferences("my_setting", 0).getBoolean("isAutoLocation", true));
		autoLoc.performClick();
		assertTrue(activity.getSharedPreferences("my_setting", 0).getBoolean("isAutoLocation", false));

		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(800);
		// The label shows the slider's progress in metres, so 800 becomes the number followed by
		// the metre unit.
		assertEquals("800米", ((TextView) activity.findViewById(R.id.text_ParkRangeValue)).getText().toString());
	}

	@Test
	public void shareEntriesReportTheirResultAndCancelCloses() {
		int[] entries = { R.id.popup_SinaWeibo, R.id.popup_WechatFriend, R.id.popup_WechatMoments };
		// Each share entry closes the popup and reports success, and the popup opens again on the
		// next click.
		for (int entry : entries) {
			activity.findViewById(R.id.layout_Share).performClick();
			PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(entry).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(popup.isShowing());
			assertEquals("分享成功", StandIn.lastToast());
		}
		activity.findViewById(R.id.layout_Share).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_Cancel).performClick();
		assertFalse(popup.isShowing());

		activity.findViewById(R.id.layout_Share).performClick();
		// While the popup is up, a shadow view covers the screen; dismissing the popup in any way
		// must hide it again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_Shadow).getVisibility());
		popup.dismiss(); // as Back does
		assertEquals(View.GONE, activity.findViewById(R.id.text_Shadow).getVisibility());
	}

	@Test
	public void versionCheckOffersANewerVersionOnly() throws Exception {
		Backend server = StandIn.server();
		activity.findViewById(R.id.layout_UpdateVersion).performClick();
		// Two seconds of looper time let the check run; the dialog type then shows which branch
		// was taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof NotNewVersionDialog);
		Dialog notNew = ShadowDialog.getLatestDialog();
		notNew.findViewById(R.id.text_BtnSure).performClick();
		assertFalse(notNew.isShowing());

		// Holds the server's monitor while raising its version name, so the second check sees a
		// newer version.
		synchronized (server) {
			server.data().getJSONObject("version").put("versionName", "1.0.1");
		}
		activity.findViewById(R.id.layout_UpdateVersion).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_commit).performClick();
		Intent apk = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		// The update button opens a view intent on the server's apk path.
		assertTrue(apk.getDataString().endsWith("apk/tingba.apk"));
	}

	@Test
	public void aboutUsOpensTheServiceAgreement() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.btn_Agreement).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		ServiceAgreementActivity agreement = Robolectric.buildActivity(ServiceAgreementActivity.class, next).setup().get();
		// The agreement paragraph is shown with two full-width spaces in front of the string
		// resource.
		assertEquals("　　" + agreement.getString(R.string.agreement_part_2_content_2),
				((TextView) agreement.findViewById(R.id.text_Part2Content2)).getText().toString());
	}
}
