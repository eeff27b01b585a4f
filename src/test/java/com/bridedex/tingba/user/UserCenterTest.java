/*
 * Robolectric tests for the user centre and the screens it opens, using StandIn.loginAs against
 * the Backend that StandIn.server() starts. The tests cover the rows before and after login, the
 * head-image path from gallery through crop to upload, and a logout followed by a login as another
 * user. A last test opens the smaller screens: the integral rules, the wallet tabs (also after
 * recreation) and the message box. Navigation is read from the shadow's queue of started intents,
 * and profile data that arrives later is awaited.
 */
package com.bridedex.tingba.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.user.collect.MyCollectActivity;
import com.bridedex.tingba.user.footprint.MyFootprintActivity;
import com.bridedex.tingba.user.info.UserInfoActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.user.message.MessageBoxActivity;
import com.bridedex.tingba.user.wallet.MyWalletActivity;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Test
	public void loggedOutThenLoggedInRows() throws Exception {
		StandIn.server();
		final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// Logged out, the login row shows, and rows that need a user send the user to login.
		assertEquals(View.VISIBLE, center.findViewById(R.id.layout_StateUnlogined).getVisibility());
		center.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(center));
		center.findViewById(R.id.layout_MyCollect).performClick();
		assertEquals(LoginActivity.class.getName(), next(center));
		center.findViewById(R.id.layout_MyWallet).performClick();
		// The wallet row is not gated by login; it only shows the same coming-soon toast.
		assertEquals("近期将开放，敬请期待", StandIn.lastToast());

		StandIn.loginAs("13800000001", "123456");
		// Logging in while the centre is open refreshes it in place with the nickname and points
		// of user 13800000001.
		StandIn.await(() -> "老王".equals(StandIn.text(center, R.id.text_Nickname)));
		assertEquals("120", StandIn.text(center, R.id.text_IntegralNumber));
		final Bitmap served = BitmapFactory.decodeStream(Backend.class.getResourceAsStream("img/h/default.jpg"));
		// sameAs compares pixels, so the head image must equal the default image the Backend
		// serves.
		StandIn.await(() -> head(center).sameAs(served));
		center.findViewById(R.id.layout_MyCollect).performClick();
		assertEquals(MyCollectActivity.class.getName(), next(center));
		center.findViewById(R.id.layout_MyFootprint).performClick();
		assertEquals(MyFootprintActivity.class.getName(), next(center));
		center.findViewById(R.id.layout_IntegralInstruction).performClick();
		assertEquals(IntegralInstructionActivity.class.getName(), next(center));
		center.findViewById(R.id.layout_StateLogined).performClick();
		// The profile row starts UserInfoActivity for a result, not as a plain start.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(center).getNextStartedActivityForResult().intent
				.getComponent().getClassName());
	}

	@Test
	public void newHeadImageGoesThroughTheCropAndIsUploaded() throws Exception {
		StandIn.server();
		StandIn.loginAs("13800000001", "123456");
		final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.cirImg_HeadImg).performClick();
		shadowOf(center.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_BtnPhotoAlbum)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult gallery = shadowOf(center).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The gallery result carries a content URI, which the centre passes on to a crop request.
		shadowOf(center).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// A solid 120×120 bitmap makes the later pixel comparison exact.
		cropped.eraseColor(0xFF43A047);
		shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		StandIn.await(() -> "头像上传成功".equals(StandIn.lastToast()));
		// assertEquals compares identity here, so the centre shows the same Bitmap object the crop
		// returned.
		assertEquals(cropped, head(center));
		final UserCenterActivity again = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// A new instance gets the image back from the server, so only equal pixels can be checked,
		// not identity.
		StandIn.await(() -> head(again).sameAs(cropped));
	}

	@Test
	public void logoutThenAnotherUserShowsThatUser() throws Exception {
		StandIn.server();
		StandIn.loginAs("13800000001", "123456");
		final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("老王", StandIn.text(center, R.id.text_Nickname));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.btn_Logout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Logout happens on another screen, yet the already-built centre switches to its
		// logged-out rows after one looper pass.
		assertEquals(View.VISIBLE, center.findViewById(R.id.layout_StateUnlogined).getVisibility());
		// Both flags default to true here, so only a stored false passes.
		assertFalse(center.getSharedPreferences("user", 0).getBoolean("isStateLogined", true));
		assertFalse(center.getSharedPreferences("user", 0).getBoolean("isAutoLogin", true));

		StandIn.loginAs("13800000002", "654321");
		// The second login updates the open centre at once, with no wait needed.
		assertEquals("小李", StandIn.text(center, R.id.text_Nickname));
		assertEquals("30", StandIn.text(center, R.id.text_IntegralNumber));
	}

	@Test
	public void smallerScreensOpenAndWork() {
		IntegralInstructionActivity rules = Robolectric.buildActivity(IntegralInstructionActivity.class).setup().get();
		assertEquals(rules.getString(R.string.integral_part_3), StandIn.text(rules, R.id.text_Part3));

		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The wallet opens on the groupon tab; each button shows its own fragment and hides the
		// other.
		assertTrue(wallet.getSupportFragmentManager().findFragmentByTag("GrouponFragment").isVisible());
		wallet.findViewById(R.id.btn_Integral).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wallet.getSupportFragmentManager().findFragmentByTag("IntegralFragment").isVisible());
		assertFalse(wallet.getSupportFragmentManager().findFragmentByTag("GrouponFragment").isVisible());
		wallet.findViewById(R.id.btn_Groupon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wallet.getSupportFragmentManager().findFragmentByTag("GrouponFragment").isVisible());

		// After recreation, switching tabs must leave exactly one child of the fragment container
		// visible, so the restored fragments are not shown twice.
		wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().recreate().get();
		wallet.findViewById(R.id.btn_Integral).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) wallet.findViewById(R.id.layout_Fragment);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);

		MessageBoxActivity messages = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
		messages.findViewById(R.id.btn_titlebar_right).performClick();
		// The title bar's right button only shows a toast.
		assertEquals("Hello Kitty!", StandIn.lastToast());
	}

	/**
	 * The cast assumes the head view holds a BitmapDrawable; any other drawable throws
	 * ClassCastException.
	 */
	private static Bitmap head(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cirImg_HeadImg)).getDrawable()).getBitmap();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next started
	 * screen.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
}
