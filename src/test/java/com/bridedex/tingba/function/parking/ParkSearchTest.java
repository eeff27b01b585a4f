/*
 * Drives ParkSearchActivity in its two modes, which open() picks through the
 * "isChoiseStartPointState" extra. The first test seeds the local "park" table so the autocomplete
 * has a suggestion. It then walks through a blank search, a server search and a pick, the history
 * list that the pick fills, and the clear row. The second test opens start-choosing mode and tries
 * each way of picking a start. Every pick in that mode must return result code 160033 and a
 * CoordInfoBean, which chosen() unpacks. StandIn.server() is called first in both tests so that
 * searches and collects have data to answer from.
 */
package com.bridedex.tingba.function.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.database.ParkDbHelper;
import com.bridedex.tingba.user.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class ParkSearchTest {

	@Test
	public void suggestSearchPickAndHistory() throws Exception {
		StandIn.server();
		// The row goes straight into park_300.db through ParkDbHelper, so the one suggestion for
		// "五四" comes from the local table. The database is closed before the activity opens it.
		SQLiteDatabase db = new ParkDbHelper(RuntimeEnvironment.getApplication(), "park_300.db").getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("park_name", "鼓楼五四路停车场");
		row.put("addr", "福州市鼓楼区五四路128号");
		row.put("datetime", "2014-09-01 08:00:00");
		db.insert("park", null, row);
		db.close();

		final ParkSearchActivity activity = open(false);
		AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.actv_Search);
		search.setText("五四");
		// Idling the main looper lets the adapter's filtering run; without it the suggestion count
		// would be read before filtering finished.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, search.getAdapter().getCount());

		// Two spaces count as blank input, so the button shows the prompt toast instead of
		// starting a search.
		search.setText("  ");
		activity.findViewById(R.id.btn_Search).performClick();
		assertEquals("请输入停车场名称", StandIn.lastToast());

		search.setText("万达");
		activity.findViewById(R.id.btn_Search).performClick();
		final ListView results = (ListView) activity.findViewById(R.id.corlist_SearchResult);
		// The result list gets its adapter only once the search reply arrives, hence the wait
		// before counting.
		StandIn.await(() -> results.getAdapter() != null);
		assertEquals(2, results.getAdapter().getCount());
		// Picking row 1 of the two results must return 160023 with that park's coordinates in the
		// result intent.
		results.performItemClick(null, 1, 0);
		assertEquals(160023, shadowOf(activity).getResultCode());
		assertEquals(26.0394, shadowOf(activity).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);

		// A new activity reads the history written by the pick above, so its row 0 is the park
		// just chosen.
		ParkSearchActivity again = open(false);
		ListView history = (ListView) again.findViewById(R.id.corlist_SearchHistory);
		assertEquals("仓山万达停车场", StandIn.rowText(history, 0, R.id.text_ParkName));
		history.performItemClick(null, 0, 0);
		assertEquals(160023, shadowOf(again).getResultCode());
		assertEquals(119.2826, shadowOf(again).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);

		ParkSearchActivity third = open(false);
		ListView cleared = (ListView) third.findViewById(R.id.corlist_SearchHistory);
		// The last history row is the clear entry; clicking its view empties the history, leaving
		// one placeholder row.
		cleared.getAdapter().getView(cleared.getAdapter().getCount() - 1, null, cleared).performClick();
		assertEquals(1, cleared.getAdapter().getCount());
		assertEquals("无搜索记录", StandIn.rowText(cleared, 0, R.id.text));
	}

	@Test
	public void chooseModeReturnsEachKindOfStart() throws Exception {
		Backend server = StandIn.server();
		ParkSearchActivity myLoc = open(true);
		((ListView) myLoc.findViewById(R.id.corlist_SearchHistory)).performItemClick(null, 0, 0);
		assertEquals(160033, shadowOf(myLoc).getResultCode());
		assertTrue(shadowOf(myLoc).getResultIntent().getBooleanExtra("myLoc", false));

		final ParkSearchActivity byResult = open(true);
		((AutoCompleteTextView) byResult.findViewById(R.id.actv_Search)).setText("三坊七巷");
		byResult.findViewById(R.id.btn_Search).performClick();
		final ListView results = (ListView) byResult.findViewById(R.id.corlist_SearchResult);
		StandIn.await(() -> results.getAdapter() != null);
		results.performItemClick(null, 0, 0);
		assertEquals("三坊七巷停车场", chosen(byResult).getDesc());

		ParkSearchActivity byHistory = open(true);
		((ListView) byHistory.findViewById(R.id.corlist_SearchHistory)).performItemClick(null, 1, 0);
		assertEquals(26.0812, chosen(byHistory).getLatitude(), 1e-9);

		ParkSearchActivity loggedOut = open(true);
		// With no user logged in, the collect entry starts LoginActivity instead of listing
		// collects.
		loggedOut.findViewById(R.id.layout_MyCollect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		StandIn.loginAs("13800000001", "123456");
		// The collect for user 1 is added while holding the server's monitor, before the activity
		// that will ask for it is opened.
		synchronized (server) {
			server.data().getJSONArray("collects").put(new JSONObject().put("userId", "1").put("parkId", "P005"));
		}
		ParkSearchActivity byCollect = open(true);
		byCollect.findViewById(R.id.layout_MyCollect).performClick();
		// The collect list appears in a popup window built after the server reply, so the test
		// waits for that window.
		StandIn.await(() -> shadowOf(byCollect.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(byCollect.getApplication()).getLatestPopupWindow();
		ListView collects = (ListView) popup.getContentView().findViewById(R.id.corlist_Collect);
		collects.performItemClick(null, 0, 0);
		assertEquals("西湖公园停车场", chosen(byCollect).getDesc());

		ParkSearchActivity byMap = open(true);
		byMap.findViewById(R.id.layout_MapPoint).performClick();
		ShadowActivity.IntentForResult mapPoint = shadowOf(byMap).getNextStartedActivityForResult();
		assertEquals(MapPointActivity.class.getName(), mapPoint.intent.getComponent().getClassName());
		// The started map-point screen does not run here, so its result code 170012 and bean are
		// fed back by hand.
		shadowOf(byMap).receiveResult(mapPoint.intent, 170012,
				new Intent().putExtra("bean", RouteTest.point(26.07, 119.31, "福建省福州市台江区")));
		assertEquals("福建省福州市台江区", chosen(byMap).getDesc());
	}

	/**
	 * Builds and sets up a new activity each call, so each step starts from fresh state apart from
	 * what the database and server keep.
	 */
	private static ParkSearchActivity open(boolean chooseStart) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkSearchActivity.class)
				.putExtra("isChoiseStartPointState", chooseStart);
		return Robolectric.buildActivity(ParkSearchActivity.class, intent).setup().get();
	}

	/**
	 * The result code is asserted before unpacking, so a wrong result fails here rather than as a
	 * null bean later.
	 */
	private static CoordInfoBean chosen(ParkSearchActivity activity) {
		assertEquals(160033, shadowOf(activity).getResultCode());
		return (CoordInfoBean) shadowOf(activity).getResultIntent().getSerializableExtra("bean");
	}
}
