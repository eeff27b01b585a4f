/*
 * Runs the forgotten-password flow end to end. The first screen sends an SMS code for the phone,
 * checks it and starts ForgetPswToUpdateActivity for a result. That second screen takes the new
 * password twice. The outcome is then checked by logging in through StandIn.get directly.
 */
package com.bridedex.tingba.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.user.login.forget.ForgetPasswordActivity;
import com.bridedex.tingba.user.login.forget.ForgetPswToUpdateActivity;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.PasswordEncoder;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Test
	public void codeThenNewPasswordReplacesTheOldOne() throws Exception {
		Backend server = StandIn.server();
		final ForgetPasswordActivity first = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		StandIn.type(first, R.id.edit_UserName, "13800000002");
		first.findViewById(R.id.btn_GetVerificationCode).performClick();
		// Wait until the server has recorded a code for this phone, then type that exact code
		// back.
		StandIn.await(() -> server.lastSmsCode("13800000002") != null);
		StandIn.type(first, R.id.edit_VerificationCode, server.lastSmsCode("13800000002"));
		first.findViewById(R.id.btn_Next).performClick();
		StandIn.await(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals(ForgetPswToUpdateActivity.class.getName(), next.getComponent().getClassName());

		// Built from the very intent the first screen started, so whatever extras it carries reach
		// the second screen.
		final ForgetPswToUpdateActivity second = Robolectric.buildActivity(ForgetPswToUpdateActivity.class, next)
				.setup().get();
		StandIn.type(second, R.id.edit_NewPassword, "newpass1");
		StandIn.type(second, R.id.edit_AgainPassword, "newpass1");
		second.findViewById(R.id.btn_Commit).performClick();
		StandIn.await(() -> second.isFinishing());
		assertEquals(14502, shadowOf(second).getResultCode());

		// The new password, encoded as the app sends it, now logs in, while 654321, the password
		// this account logs in with in LoginActivityTest, gives status -1.
		assertTrue(JsonUtils.hasStatusAndIsZero(StandIn.get("login", "13800000002", PasswordEncoder.encode("newpass1"))));
		assertEquals(-1, JsonUtils.getStatus(StandIn.get("login", "13800000002", PasswordEncoder.encode("654321"))));
	}
}
