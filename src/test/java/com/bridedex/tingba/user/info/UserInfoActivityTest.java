/*
 * Drives UserInfoActivity under Robolectric against the Backend from StandIn.server(), logged in
 * as one account before each test. Each edit test opens a child screen with open() and fills it.
 * finishWithResult() then commits it and feeds its result back, and the test checks both the shown
 * text and the server's users record. open() only peeks at the started intent and
 * finishWithResult() takes it, so each open must be followed by its finishWithResult before the
 * next open.
 */
package com.bridedex.tingba.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.utils.PasswordEncoder;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Kept so tests can read stored users records and the list of calls the server recorded.
	 */
	private Backend server;
	private UserInfoActivity info;

	@Before
	public void logIn() throws Exception {
		// The login must come before the activity is built, because the account fields are
		// asserted as soon as setup() returns, with no wait.
		server = StandIn.server();
		StandIn.loginAs("13800000001", "123456");
		info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
	}

	@Test
	public void showsTheStoredAccount() {
		assertEquals("老王", StandIn.text(info, R.id.text_Nickname));
		// The bound phone is masked by keeping its first three and last four digits: 13800000001
		// shows as 138****0001.
		assertEquals("138****0001", StandIn.text(info, R.id.text_BindPhone));
		// The stored plate, 闽A-B12345 as LoginActivityTest shows, is split at the hyphen into the
		// head 闽A and the number B12345.
		assertEquals("闽A", StandIn.text(info, R.id.text_PlateHead));
		assertEquals("B12345", StandIn.text(info, R.id.text_PlateNum));
	}

	@Test
	public void changesNicknameAndPlate() throws Exception {
		Activity nickname = open(R.id.btn_UpdateNickname);
		StandIn.type(nickname, R.id.edit_NickName, "老张");
		finishWithResult(nickname);
		assertEquals("老张", StandIn.text(info, R.id.text_Nickname));
		// The change must also reach the server, where the users record found by bindPhone now
		// holds the new nickName.
		assertEquals("老张", server.record("users", "bindPhone", "13800000001").getString("nickName"));

		Activity plate = open(R.id.btn_UpdatePlate);
		((Spinner) plate.findViewById(R.id.spinner_Plate)).setSelection(2);
		// Idle the main looper so anything the selection queued runs before the number is typed;
		// position 2 shows as 闽B.
		shadowOf(Looper.getMainLooper()).idle();
		StandIn.type(plate, R.id.edit_PlateNum, "D67890");
		finishWithResult(plate);
		assertEquals("闽B", StandIn.text(info, R.id.text_PlateHead));
		assertEquals("D67890", StandIn.text(info, R.id.text_PlateNum));
		// Head and number are stored joined by a hyphen, the same shape the plate had at login.
		assertEquals("闽B-D67890", server.record("users", "bindPhone", "13800000001").getString("plate"));
	}

	@Test
	public void changesPasswordOnlyWithTheRightOldOne() throws Exception {
		final Activity password = open(R.id.btn_UpdatePsw);
		StandIn.type(password, R.id.edit_OldPassword, "000000");
		StandIn.type(password, R.id.edit_NewPassword, "abcdef");
		StandIn.type(password, R.id.edit_AgainPassword, "abcdef");
		password.findViewById(R.id.btn_Commit).performClick();
		// Wait first for the reSetPwd call and then for its refusal toast; the stored password
		// must still be the encoded old one.
		StandIn.await(() -> server.calls().stream().anyMatch(c -> c.method.equals("reSetPwd")));
		StandIn.await(() -> "原密码错误".equals(StandIn.lastToast()));
		assertEquals(PasswordEncoder.encode("123456"), server.record("users", "bindPhone", "13800000001").getString("password"));

		// Only the old password is corrected, and the new ones typed above stay, so
		// finishWithResult clicks commit again on the same screen.
		StandIn.type(password, R.id.edit_OldPassword, "123456");
		finishWithResult(password);
		assertEquals(PasswordEncoder.encode("abcdef"), server.record("users", "bindPhone", "13800000001").getString("password"));
	}

	@Test
	public void changesThePhoneWithTheCodeSentToTheOldOne() throws Exception {
		final Activity phone = open(R.id.btn_UpdateBindPhone);
		phone.findViewById(R.id.btn_GetVerificationCode).performClick();
		// The code goes to the number bound now, so it is read from the server under 13800000001,
		// not under the new number.
		StandIn.await(() -> server.lastSmsCode("13800000001") != null);
		StandIn.type(phone, R.id.edit_NewPhone, "13900000001");
		StandIn.type(phone, R.id.edit_VerificationCode, server.lastSmsCode("13800000001"));
		finishWithResult(phone);
		assertEquals("139****0001", StandIn.text(info, R.id.text_BindPhone));
		// After the change, the record is found under the new number.
		assertTrue(server.record("users", "bindPhone", "13900000001") != null);
	}

	/** Taps the button and starts the screen it asks for, as Android would. */
	private Activity open(int button) {
		info.findViewById(button).performClick();
		// Peek rather than take: finishWithResult takes this same intent later and passes it back
		// as the request.
		Intent intent = shadowOf(info).peekNextStartedActivityForResult().intent;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Commits, waits for the screen to close and hands its result back to UserInfoActivity. */
	private void finishWithResult(final Activity child) throws Exception {
		child.findViewById(R.id.btn_Commit).performClick();
		StandIn.await(() -> child.isFinishing());
		// Taking the intent here uses up the one open() peeked at, so the next open() sees the
		// next request.
		Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
		// Delivers the child's result code and data to UserInfoActivity, as Android does when a
		// screen started for result finishes; the shown fields update from this.
		shadowOf(info).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Loads the class named by the intent's component and wraps a missing class in an
	 * IllegalStateException, so callers need not handle the checked exception.
	 */
	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
