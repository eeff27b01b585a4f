/*
 * Covers registration in two steps. RegisterActivity shows the member count, sends an SMS code and
 * checks it, then starts WriteInfoActivity with the phone and code as extras. WriteInfoActivity
 * checks nickname and password, creates the account through reg, shows the new count in a dialog,
 * logs in and closes. Two tests garble one server reply: one checks that the code button comes
 * back, the other that a destroyed screen leaves nothing queued on the main looper.
 */
package com.bridedex.tingba.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.PasswordEncoder;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void stepOneSendsAndChecksTheCode() throws Exception {
		Backend server = StandIn.server();
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final TextView slogan = (TextView) activity.findViewById(R.id.text_RegisterSlogan);
		// The slogan is filled in after start-up, so wait for any text before reading its count of
		// 2.
		StandIn.await(() -> slogan.getText().length() > 0);
		assertEquals("已有2位车主加入停吧", slogan.getText().toString());

		StandIn.type(activity, R.id.edit_UserName, "13900000009");
		final Button getCode = (Button) activity.findViewById(R.id.btn_GetVerificationCode);
		getCode.performClick();
		// Once the button shows its retry text, the send has been handled, and the code the server
		// recorded can be read.
		StandIn.await(() -> getCode.getText().toString().endsWith("秒后重试"));
		String code = server.lastSmsCode("13900000009");
		assertNotNull(code);

		// Picks a code sure to differ from the one sent: 0000, unless the sent code is 0000, in
		// which case 1111.
		StandIn.type(activity, R.id.edit_VerificationCode, code.equals("0000") ? "1111" : "0000");
		activity.findViewById(R.id.btn_Next).performClick();
		// Wait for Next to be enabled again before reading the refusal toast.
		StandIn.await(() -> activity.findViewById(R.id.btn_Next).isEnabled());
		assertEquals("验证码错误", StandIn.lastToast());

		StandIn.type(activity, R.id.edit_VerificationCode, code);
		activity.findViewById(R.id.btn_Next).performClick();
		StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// Step one must pass the phone and the checked code on to WriteInfoActivity as extras.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WriteInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", next.getStringExtra("phone"));
		assertEquals(code, next.getStringExtra("verificationCode"));
	}

	@Test
	public void unreadableCodeReplyLetsTheCodeBeAskedAgain() throws Exception {
		// With buildRand4Reg's reply garbled, the screen must show the connection-failure toast
		// and re-enable the code button.
		StandIn.server().garble("buildRand4Reg");
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		StandIn.type(activity, R.id.edit_UserName, "13900000009");
		activity.findViewById(R.id.btn_GetVerificationCode).performClick();
		StandIn.await(() -> activity.findViewById(R.id.btn_GetVerificationCode).isEnabled());
		assertEquals(app.getString(R.string.toast_services_connect_fail), StandIn.lastToast());
	}

	@Test
	public void stepTwoCreatesTheAccountAndLogsIn() throws Exception {
		Backend server = StandIn.server();
		// Asks the server for a code directly, skipping step one, then builds step two with the
		// extras step one would pass.
		StandIn.post("buildRand4Reg", "13900000009");
		String code = server.lastSmsCode("13900000009");
		Robolectric.buildActivity(LoginActivity.class).setup();
		Intent intent = new Intent(app, WriteInfoActivity.class).putExtra("phone", "13900000009")
				.putExtra("verificationCode", code);
		final WriteInfoActivity activity = Robolectric.buildActivity(WriteInfoActivity.class, intent).setup().get();

		// The space is dropped on saving: 新 司机 is stored as 新司机.
		StandIn.type(activity, R.id.edit_NickName, "新 司机");
		((Spinner) activity.findViewById(R.id.spinner_Plate)).setSelection(1);
		// Idle so the selection of position 1 takes effect; it gives the head 闽A, stored as
		// 闽A-C12345.
		shadowOf(Looper.getMainLooper()).idle();
		StandIn.type(activity, R.id.edit_PlateNum, "C12345");
		StandIn.type(activity, R.id.edit_Password, "abc 123");
		StandIn.type(activity, R.id.edit_PasswordAgain, "abc 123");
		activity.findViewById(R.id.btn_Register).performClick();
		// A password with a space is refused with a toast before any reg call is made.
		assertEquals(app.getString(R.string.toast_activity_login_psw_has_kongge), StandIn.lastToast());
		assertTrue(server.calls().stream().noneMatch(c -> c.method.equals("reg")));

		StandIn.type(activity, R.id.edit_Password, "abc123");
		StandIn.type(activity, R.id.edit_PasswordAgain, "abc123");
		activity.findViewById(R.id.btn_Register).performClick();
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text_RegisteredNumber) != null);
		// The dialog shows the count including the new account, one more than the 2 in the slogan.
		assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_RegisteredNumber))
				.getText().toString());
		JSONObject created = server.record("users", "bindPhone", "13900000009");
		assertEquals("新司机", created.getString("nickName"));
		assertEquals("闽A-C12345", created.getString("plate"));
		assertEquals(PasswordEncoder.encode("abc123"), created.getString("password"));

		// The login that follows registration saves the new record's userId to the user
		// preferences.
		StandIn.await(() -> app.getSharedPreferences("user", 0).getBoolean("isStateLogined", false));
		assertEquals(created.getString("userId"), app.getSharedPreferences("user", 0).getString("userId", null));
		// Advance three seconds of looper time; the screen must have begun finishing by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingBeforeTheLoginStopsWaitingForIt() throws Exception {
		Backend server = StandIn.server();
		// With login's reply garbled, the screen is still busy after registering when it is
		// destroyed.
		server.garble("login");
		StandIn.post("buildRand4Reg", "13900000009");
		Intent intent = new Intent(app, WriteInfoActivity.class).putExtra("phone", "13900000009")
				.putExtra("verificationCode", server.lastSmsCode("13900000009"));
		ActivityController<WriteInfoActivity> screen = Robolectric.buildActivity(WriteInfoActivity.class, intent).setup();
		StandIn.type(screen.get(), R.id.edit_NickName, "新司机");
		StandIn.type(screen.get(), R.id.edit_Password, "abc123");
		StandIn.type(screen.get(), R.id.edit_PasswordAgain, "abc123");
		screen.get().findViewById(R.id.btn_Register).performClick();
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Destroying the screen must drop what it had queued: after five more seconds of looper
		// time, Duration.ZERO means no task is left scheduled.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
