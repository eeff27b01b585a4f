/*
 * Robolectric tests for the group-buy screens, run against the Backend that StandIn.server()
 * starts: the group list with paging and a row click, the group detail countdown and dial button,
 * the detail screen when its data call fails, and the merchant form with its date pickers and the
 * shop photo screen it starts for a result. Each test builds its activity with setup(), gates
 * every assertion on data that arrives later behind StandIn.await, and checks navigation through
 * the intents queued on the activity's shadow.
 */
package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.widget.DropDownListView;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	@Test
	public void groupListLoadsMoreAndOpensAGroup() throws Exception {
		StandIn.server();
		final MyGroupActivity activity = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
		final DropDownListView list = (DropDownListView) activity.findViewById(R.id.ddlist);
		// The first page holds 15 groups; the later wait for 16 shows the second page adds exactly
		// one row, so the next page is appended rather than replacing the first.
		StandIn.await(() -> StandIn.items(list) == 15);
		TextView progress = (TextView) list.getChildAt(0).findViewById(R.id.text_MaxProgress);
		// The progress text is read from the first visible child, so this checks the row bound at
		// position 0 of the first page.
		assertEquals("仅差7人成团", progress.getText().toString());

		StandIn.loadMore(list);
		StandIn.await(() -> StandIn.items(list) == 16);
		// After the second page arrives, position 0 must open the group with id G16; the assertion
		// reads only the groupId extra, not the target class.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("G16", shadowOf(activity).getNextStartedActivity().getStringExtra("groupId"));
	}

	@Test
	public void groupDetailsCountDownToTheEndTimeAndCallTheShop() throws Exception {
		StandIn.server();
		// The detail screen takes its group from the groupId extra, so the intent carries G02 and
		// an explicit component.
		Intent intent = new Intent().putExtra("groupId", "G02");
		intent.setClassName("com.bridedex.tingba", GroupDetailActivity.class.getName());
		final GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		// The seconds field is filled only once the countdown has run, so an empty field means the
		// group data has not been applied yet.
		StandIn.await(() -> StandIn.text(activity, R.id.text_EndTime_Second).length() > 0);
		assertEquals("台江汽车美容精洗套餐", StandIn.text(activity, R.id.text_GroupName));
		assertEquals("21元", StandIn.text(activity, R.id.text_Cost4Group));
		assertEquals("9", StandIn.text(activity, R.id.text_PeopleNum));
		// Seconds left until the end time, parsed in the default time zone. Because shown adds
		// hours times 3600 with no day field, the hour field must hold every remaining hour: 2 h 3
		// min 4 s gives 7200 + 180 + 4 = 7384.
		long left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-12-31 23:59:59").getTime()
				- System.currentTimeMillis()) / 1000L;
		long shown = Long.parseLong(StandIn.text(activity, R.id.text_EndTime_Hour)) * 3600
				+ Long.parseLong(StandIn.text(activity, R.id.text_EndTime_Minute)) * 60
				+ Long.parseLong(StandIn.text(activity, R.id.text_EndTime_Second));
		// The 60 s margin covers the time between the countdown render and this clock read.
		assertTrue(Math.abs(left - shown) < 60);

		activity.findViewById(R.id.text_BtnContactTa).performClick();
		assertEquals("tel:059187000002", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void contactBeforeTheGroupLoadsDialsNothing() throws Exception {
		// With the getGroupInfo reply garbled, the screen ends on the connection-failure toast and
		// has no phone number to dial.
		StandIn.server().garble("getGroupInfo");
		Intent intent = new Intent().putExtra("groupId", "G02");
		intent.setClassName("com.bridedex.tingba", GroupDetailActivity.class.getName());
		final GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		StandIn.await(() -> activity.getString(R.string.toast_services_connect_fail).equals(StandIn.lastToast()));
		activity.findViewById(R.id.text_BtnContactTa).performClick();
		// A null next intent means the contact click started nothing, not even a dial with an
		// empty number.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void merchantFormCountsShopPhotosFillsDatesAndChecksFields() throws Exception {
		BusinessBeginGroupActivity form = Robolectric.buildActivity(BusinessBeginGroupActivity.class).setup().get();
		// An empty form fails on the first field, the shop name; once that is filled, the next
		// failure is the province. This fixes the order in which fields are checked.
		form.findViewById(R.id.btn_Commit).performClick();
		assertEquals("请输入门店名称", StandIn.lastToast());
		((EditText) form.findViewById(R.id.cedit_ShopName)).setText("鼓楼洗车行");
		form.findViewById(R.id.btn_Commit).performClick();
		assertEquals("请选择省份", StandIn.lastToast());

		form.findViewById(R.id.layout_BeginDate).performClick();
		// Idling the main looper lets the DialogFragment transaction commit, so findFragmentByTag
		// can see the picker.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("begin_date");
		((DatePicker) picker.getDialog().findViewById(R.id.date_picker_day)).updateDate(2026, 11, 20);
		shadowOf(Looper.getMainLooper()).idle();
		// DatePicker months count from zero, so updateDate(2026, 11, 20) shows as month 12.
		assertEquals("2026年12月20日", StandIn.text(form, R.id.text_BeginDate));
		form.findViewById(R.id.layout_Deadline).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("deadline_date");
		// Pressing done without moving the picker must still write a date; only the suffix is
		// checked because the default date is not fixed.
		picker.getDialog().findViewById(R.id.done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandIn.text(form, R.id.text_Deadline).endsWith("日"));

		form.findViewById(R.id.layout_ShopPhoto).performClick();
		// The shop photo row starts ShopPhotoActivity for a result; the test runs that screen
		// itself from the same intent.
		ShadowActivity.IntentForResult photos = shadowOf(form).getNextStartedActivityForResult();
		ActivityController<ShopPhotoActivity> screen = Robolectric.buildActivity(ShopPhotoActivity.class, photos.intent).setup();
		ShopPhotoActivity shop = screen.get();
		for (int slot : new int[] { R.id.img_1, R.id.img_2 }) {
			shop.findViewById(slot).performClick();
			shadowOf(shop.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.popup_BtnPhotoGraph).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult camera = shadowOf(shop).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
			// The camera intent names its output file in EXTRA_OUTPUT; writing a 16×16 JPEG there
			// stands for the captured photo.
			File out = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			FileOutputStream stream = new FileOutputStream(out);
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			// The second slot gets its result only after the activity is recreated, so the screen
			// must keep which slot is pending across recreation. callOnActivityResult is used
			// because the new instance's shadow has no record of the camera intent that
			// receiveResult would match.
			if (slot == R.id.img_2) {
				// the system reclaims the page while the camera is open
				shop = screen.recreate().get();
				shadowOf(shop).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
			} else {
				shadowOf(shop).receiveResult(camera.intent, Activity.RESULT_OK, null);
			}
		}
		shop.findViewById(R.id.btn_Commit).performClick();
		// 12401 is the result code the commit button returns to the form.
		assertEquals(12401, shadowOf(shop).getResultCode());
		// photoNumber 2 counts both slots, including the one whose result arrived after
		// recreation.
		assertEquals(2, shadowOf(shop).getResultIntent().getIntExtra("photoNumber", 0));

		// The business licence row opens the same ShopPhotoActivity class.
		form.findViewById(R.id.layout_BusinessLicense).performClick();
		assertEquals(ShopPhotoActivity.class.getName(),
				shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
