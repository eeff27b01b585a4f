/*
 * Robolectric tests of the park screens against a freshly reset Backend. They cover
 * ParkContentActivity's details, photos, likes, replies, collect and share; ParkReplyActivity's
 * paging and pull-to-refresh; and OtherContentActivity's nearby shop tabs. Server replies arrive
 * on the main looper only while StandIn.await runs it. Rows are read by building them fresh from
 * the adapter. Login state is set through StandIn.loginAs before the screen that needs it is
 * opened.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;
import com.bridedex.tingba.widget.DropDownListView;

@RunWith(RobolectricTestRunner.class)
public class ParkContentTest {

	@Test
	public void detailsPhotosAndTopTwoReviews() throws Exception {
		StandIn.server();
		final ParkContentActivity activity = open("P001");
		assertEquals("鼓楼五四路停车场", StandIn.text(activity, R.id.text_ParkName));
		assertEquals("5元/时", StandIn.text(activity, R.id.text_Price));
		final ListView replies = (ListView) activity.findViewById(R.id.list_Reply);
		// The reviews arrive in a separate reply from the details, so the test waits for them too.
		StandIn.await(() -> replies.getAdapter() != null);
		// The details page shows only two reviews.
		assertEquals(2, replies.getAdapter().getCount());
		assertEquals("冯先生", StandIn.rowText(replies, 0, R.id.text_BtnNickName));

		final AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.autoviewpager_ad);
		StandIn.await(() -> pager.getAdapter() != null);
		ImageView photo = (ImageView) pager.getChildAt(0).findViewById(R.id.adImg);
		// The expected viewer position is the photo's tag modulo the two photos. For example, a
		// tag of 5 gives position 1.
		int shown = (Integer) photo.getTag() % 2;
		photo.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(shown, viewer.getIntExtra("currentPosition", -1));
		// The viewer gets both photo paths, not only the one tapped.
		assertEquals(2, viewer.getStringArrayListExtra("URL").size());
	}

	@Test
	public void likeAddressAndPostReviews() throws Exception {
		Backend server = StandIn.server();
		final ParkContentActivity activity = open("P001");
		final ListView replies = (ListView) activity.findViewById(R.id.list_Reply);
		StandIn.await(() -> replies.getAdapter() != null);
		// The like count is read from the server before the tap. The test treats reply R17 as row
		// 0.
		int good = server.record("replies", "replyId", "R17").getInt("good");
		replies.getAdapter().getView(0, null, replies).findViewById(R.id.text_Good).performClick();
		// Waits until the rebuilt row shows the new count, then checks that the server stored it
		// too.
		StandIn.await(() -> String.valueOf(good + 1).equals(StandIn.rowText(replies, 0, R.id.text_Good)));
		assertEquals(good + 1, server.record("replies", "replyId", "R17").getInt("good"));

		replies.getAdapter().getView(1, null, replies).findViewById(R.id.text_BtnNickName).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = (EditText) activity.findViewById(R.id.cedit_Reply);
		// Tapping a row's nickname prefills the reply box with a reply marker naming that row's
		// author.
		assertTrue(box.getText().toString().startsWith("回复 @谢大哥:"));

		activity.findViewById(R.id.btn_ReplyCommit).performClick();
		// The first commit happens while logged out. It sends nothing and only shows the login
		// prompt toast.
		assertEquals("请先登录", StandIn.lastToast());
		StandIn.loginAs("13800000002", "654321");
		box.setText("回复 @谢大哥: 同意，晚上也好停");
		activity.findViewById(R.id.btn_ReplyCommit).performClick();
		// The new review shows up first, under the logged-in user's nickname.
		StandIn.await(() -> "小李".equals(StandIn.rowText(replies, 0, R.id.text_BtnNickName)));
		assertEquals("回复 @谢大哥: 同意，晚上也好停", StandIn.rowText(replies, 0, R.id.text_Content));
	}

	@Test
	public void collectAndUncollectAndShare() throws Exception {
		Backend server = StandIn.server();
		// The test logs in before opening the screen, so the collect button acts.
		StandIn.loginAs("13800000001", "123456");
		final ParkContentActivity activity = open("P002");
		activity.findViewById(R.id.imgbtn_Collect).performClick();
		StandIn.await(() -> broadcast("com.bridedex.tingba.park.collect.change"));
		// After the collect broadcast, the server's first collect record names P002.
		assertEquals("P002", server.data().getJSONArray("collects").getJSONObject(0).getString("parkId"));

		// A new screen for P002 reads the collected state, so the same button now removes the
		// collect. The array becomes empty, so P002's was the only record.
		final ParkContentActivity again = open("P002");
		again.findViewById(R.id.imgbtn_Collect).performClick();
		StandIn.await(() -> server.data().getJSONArray("collects").length() == 0);

		again.findViewById(R.id.imgbtn_Share).performClick();
		PopupWindow popup = shadowOf(again.getApplication()).getLatestPopupWindow();
		// The share popup's item is clicked directly. The success toast is the only visible
		// result.
		popup.getContentView().findViewById(R.id.popup_WechatMoments).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", StandIn.lastToast());
	}

	@Test
	public void tapsBeforeTheParkLoadsDoNothing() throws Exception {
		// The details reply is garbled, so the details never load and the connect-fail toast
		// appears instead.
		StandIn.server().garble("getParkInfo");
		StandIn.loginAs("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkContentActivity.class).putExtra("parkId", "P001");
		final ParkContentActivity activity = Robolectric.buildActivity(ParkContentActivity.class, intent).setup().get();
		StandIn.await(() -> activity.getString(R.string.toast_services_connect_fail).equals(StandIn.lastToast()));
		activity.findViewById(R.id.imgbtn_Collect).performClick();
		activity.findViewById(R.id.img_Navigation).performClick();
		activity.findViewById(R.id.img_Entrance).performClick();
		activity.findViewById(R.id.btn_OtherContent).performClick();
		activity.findViewById(R.id.imgbtn_Share).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_WechatFriend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// None of these taps starts an activity. The share popup still opens, but its item does
		// nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void allReviewsPageBothWaysAndReportChanges() throws Exception {
		Backend server = StandIn.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkReplyActivity.class).putExtra("parkId", "P001");
		final ParkReplyActivity activity = Robolectric.buildActivity(ParkReplyActivity.class, intent).setup().get();
		final DropDownListView list = (DropDownListView) activity.findViewById(R.id.dropDownListView);
		// The first page shows 15 rows and the next shows 17. A load with nothing more removes the
		// footer and shows the no-more toast.
		StandIn.await(() -> StandIn.items(list) == 15);
		StandIn.loadMore(list);
		StandIn.await(() -> StandIn.items(list) == 17);
		StandIn.loadMore(list);
		StandIn.await(() -> list.getFooterViewsCount() == 0);
		assertEquals(activity.getString(R.string.drop_down_list_footer_no_more_text), StandIn.lastToast());

		synchronized (server) {
			// The new review has not been loaded by the client yet, so only a refresh can show it.
			server.data().getJSONArray("replies").put(new JSONObject().put("replyId", "R50").put("parkId", "P001")
					.put("nickName", "新车主").put("headUrl", "img/h/default.jpg").put("datetime", "2014-12-01 08:00:00")
					.put("content", "新开的入口很方便").put("good", 0));
		}
		long now = SystemClock.uptimeMillis();
		// A pull-down gesture with no move events: down at y 5 and up at y 400, 200 ms later. It
		// refreshes the list from the top.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 400, 0));
		StandIn.await(() -> StandIn.items(list) == 18);
		assertEquals("新车主", StandIn.rowText(list, 0, R.id.text_BtnNickName));
		// Result code 1 tells the caller that the reviews changed.
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	@Test
	public void otherInfoAndNearbyShops() throws Exception {
		final Backend server = StandIn.server();
		ParkContentActivity details = open("P001");
		details.findViewById(R.id.btn_OtherContent).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		// The screen is built from the intent the details screen sent, so it gets that park.
		final OtherContentActivity activity = Robolectric.buildActivity(OtherContentActivity.class, intent).setup().get();
		assertEquals("入口位于福州市鼓楼区五四路128号", StandIn.text(activity, R.id.text_EnterDesc));
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The test waits for three shop requests and for the first tab's two rows.
		StandIn.await(() -> server.calls().stream().filter(c -> c.method.equals("getAroundShop")).count() == 3
				&& list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("五四路KTV", StandIn.rowText(list, 0, R.id.text_Name));

		activity.findViewById(R.id.text_BtnCate).performClick();
		// The category tab shows its rows right after the tap, so its data was already fetched.
		assertEquals("鼓楼鱼丸店", StandIn.rowText(list, 0, R.id.text_Name));
		list.getAdapter().getView(0, null, list).findViewById(R.id.text_BtnContact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The contact button dials, as opposed to calling.
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_Pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent photo = shadowOf(activity).getNextStartedActivity();
		assertEquals("img/s/shop.jpg", photo.getStringArrayListExtra("URL").get(0));

		StandIn.await(() -> {
			// The service tab is clicked on every poll until row 0 has a text_Name view, which
			// means its shop rows have arrived.
			activity.findViewById(R.id.text_BtnService).performClick();
			return list.getAdapter().getView(0, null, list).findViewById(R.id.text_Name) != null;
		});
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("五四洗车行", StandIn.rowText(list, 0, R.id.text_Name));
		list.getAdapter().getView(0, null, list).findViewById(R.id.text_BtnContact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dial intent carries the shop's number as a tel: URI.
		assertEquals("tel:059187600005", shadowOf(activity).getNextStartedActivity().getDataString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.img_Pic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("img/s/shop.jpg", shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("URL").get(0));
	}

	@Test
	public void anUnreadableShopListClosesTheLoadingDialog() throws Exception {
		StandIn.server().garble("getAroundShop");
		// The park is built by hand with only coordinates. OtherContentActivity needs no details
		// request to ask for nearby shops.
		ParkBean park = new ParkBean();
		park.setLatitude(26.0846);
		park.setLongitude(119.303);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherContentActivity.class).putExtra("park", park);
		final OtherContentActivity activity = Robolectric.buildActivity(OtherContentActivity.class, intent).setup().get();
		// Waits until the latest dialog, the loading one, is no longer showing after the
		// unreadable reply.
		StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.toast_services_connect_fail), StandIn.lastToast());
	}

	private static ParkContentActivity open(String parkId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkContentActivity.class).putExtra("parkId", parkId);
		final ParkContentActivity activity = Robolectric.buildActivity(ParkContentActivity.class, intent).setup().get();
		// A non-empty park name means the details reply has been shown.
		StandIn.await(() -> StandIn.text(activity, R.id.text_ParkName).length() > 0);
		return activity;
	}

	private static boolean broadcast(String action) {
		// Scans every broadcast the app has sent so far, not only the latest one.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
