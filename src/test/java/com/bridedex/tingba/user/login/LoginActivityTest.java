/*
 * Checks LoginActivity against the Backend from StandIn.server(), reading the outcome from the
 * "user" SharedPreferences the activity writes. Success shows as the screen finishing, the account
 * and flags saved and a login-success broadcast. Refusal shows as a toast, a re-enabled login
 * button and no saved login state. Two tests pre-fill the remembered-password keys before building
 * the activity.
 */
package com.bridedex.tingba.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.utils.PasswordEncoder;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is MODE_PRIVATE; these are the preferences the activity itself writes and reads.
	 */
	private final SharedPreferences user = app.getSharedPreferences("user", 0);

	@Test
	public void registeredUserLogsIn() throws Exception {
		StandIn.server();
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, "13800000001", "123456");
		((CheckBox) activity.findViewById(R.id.cbox_RememberPsw)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.cbox_AutoLogin)).setChecked(false);
		activity.findViewById(R.id.btn_Login).performClick();

		StandIn.await(() -> activity.isFinishing());
		// The account fields match the server's record for this phone, and the password is kept in
		// its encoded form.
		assertTrue(user.getBoolean("isStateLogined", false));
		assertEquals("1", user.getString("userId", null));
		assertEquals("老王", user.getString("nickName", null));
		assertEquals("闽A-B12345", user.getString("plate", null));
		assertEquals(120, user.getInt("integral", 0));
		assertEquals("13800000001", user.getString("username", null));
		assertEquals(PasswordEncoder.encode("123456"), user.getString("password", null));
		assertTrue(user.getBoolean("isRememberPsw", false));
		// Each default passed to getBoolean is the opposite of the expected value, so a key that
		// was never written fails the check.
		assertFalse(user.getBoolean("isAutoLogin", true));
		boolean centerToldOf = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			centerToldOf |= "com.bridedex.tingba.center.login.success".equals(sent.getAction());
		}
		assertTrue(centerToldOf);
	}

	@Test
	public void wrongPasswordIsRefusedAndMalformedPhoneSendsNothing() throws Exception {
		Backend server = StandIn.server();
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, "1380000", "123456");
		activity.findViewById(R.id.btn_Login).performClick();
		// A seven-digit phone is refused before any request: the toast is already shown and the
		// server has recorded no call.
		assertEquals(app.getString(R.string.toast_activity_login_phone_error), StandIn.lastToast());
		assertTrue(server.calls().isEmpty());

		type(activity, "13800000001", "wrong-password");
		activity.findViewById(R.id.btn_Login).performClick();
		// Wait for the button to be enabled again before reading the toast left by the refused
		// login.
		StandIn.await(() -> activity.findViewById(R.id.btn_Login).isEnabled());
		assertEquals(app.getString(R.string.toast_activity_login_user_or_psw_error), StandIn.lastToast());
		// A refused login clears the password field and leaves the screen open with no login
		// saved.
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_Password)).getText().toString());
		assertFalse(user.getBoolean("isStateLogined", false));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rememberedPasswordLogsInAgain() throws Exception {
		StandIn.server();
		user.edit().putBoolean("isRememberPsw", true).putString("username", "13800000002")
				.putString("password", PasswordEncoder.encode("654321")).commit();
		// Built after the commit so the activity finds the remembered name and encoded password
		// when it starts.
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000002", ((EditText) activity.findViewById(R.id.edit_UserName)).getText().toString());
		// No password is typed, so the remembered encoded one is what gets sent; logging in as
		// userId 2 shows it was accepted.
		activity.findViewById(R.id.btn_Login).performClick();
		StandIn.await(() -> activity.isFinishing());
		assertEquals("2", user.getString("userId", null));
	}

	@Test
	public void rememberedPasswordThatIsEditedIsTheOneSent() throws Exception {
		StandIn.server();
		user.edit().putBoolean("isRememberPsw", true).putString("username", "13800000002")
				.putString("password", PasswordEncoder.encode("old-password")).commit();
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The remembered password is wrong here, so the retyped one must be encoded, sent and
		// saved in its place.
		type(activity, "13800000002", "654321");
		activity.findViewById(R.id.btn_Login).performClick();
		StandIn.await(() -> activity.isFinishing());
		assertEquals(PasswordEncoder.encode("654321"), user.getString("password", null));
	}

	private static void type(LoginActivity activity, String phone, String password) {
		((EditText) activity.findViewById(R.id.edit_UserName)).setText(phone);
		((EditText) activity.findViewById(R.id.edit_Password)).setText(password);
	}
}
