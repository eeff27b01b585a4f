/*
 * Robolectric test of the feedback screen across its whole path. Submitting while logged out sends
 * the user to login, and the typed draft survives the activity being destroyed and built again.
 * Once logged in, a blank contact is rejected and a valid entry reaches the Backend's feedbacks
 * array, after which the screen finishes.
 */
package com.bridedex.tingba.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.user.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void feedbackNeedsALoginAndBothFieldsAndReachesTheServer() throws Exception {
		Backend server = StandIn.server();
		ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
		final FeedbackActivity activity = controller.get();
		type(activity, "停车场价格不准", "13800000001");
		activity.findViewById(R.id.btn_Commit).performClick();
		// Both fields are filled, yet commit still goes to login: the login check comes before the
		// field checks.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		controller.pause().stop().destroy();
		final FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// A fresh instance shows the earlier text, so the draft is saved when the first instance
		// stops.
		assertEquals("停车场价格不准", ((EditText) again.findViewById(R.id.edit_Feedback)).getText().toString());

		StandIn.loginAs("13800000001", "123456");
		// A single space counts as no contact, so the contact is trimmed before it is checked.
		type(again, "停车场价格不准", " ");
		again.findViewById(R.id.btn_Commit).performClick();
		assertEquals(again.getString(R.string.activity_feedback_edit_contact_hint), StandIn.lastToast());
		type(again, "价格10元太贵", "13800000001"); // its request's Base64 holds a "+"
		again.findViewById(R.id.btn_Commit).performClick();
		// finish() is called only after the server has answered, so waiting for isFinishing orders
		// the read of stored data after the request.
		StandIn.await(() -> again.isFinishing());
		JSONObject stored = server.data().getJSONArray("feedbacks").getJSONObject(0);
		// The user logged in as 13800000001 is stored with userId "1".
		assertEquals("1", stored.getString("userId"));
		assertEquals("价格10元太贵", stored.getString("text"));
		assertTrue(StandIn.lastToast().startsWith("提交成功"));
	}

	/**
	 * Sets both fields at once, replacing any text already in them.
	 */
	private static void type(FeedbackActivity activity, String feedback, String contact) {
		((EditText) activity.findViewById(R.id.edit_Feedback)).setText(feedback);
		((EditText) activity.findViewById(R.id.cedit_Contact)).setText(contact);
	}
}
