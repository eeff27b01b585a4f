/*
 * Robolectric tests for the collections list and the footprint list of a logged-in user, backed by
 * arrays in the Backend's data. Collections refresh when a change broadcast is sent and show a
 * no-data view when empty. Footprints load in pages through StandIn.loadMore, and the week, month
 * and all buttons switch the range. Viewing a park records a footprint, which is the only entry
 * that falls in the current week and month.
 */
package com.bridedex.tingba.user.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.function.parking.ParkContentActivity;
import com.bridedex.tingba.user.footprint.MyFootprintActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectAndFootprintTest {

	@Test
	public void collectionsListOpenDetailsAndShowNoDataWhenEmpty() throws Exception {
		Backend server = StandIn.server();
		StandIn.loginAs("13800000001", "123456");
		final MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		// With no collections stored for user 1, the no-data view is shown instead of rows.
		StandIn.await(() -> empty.findViewById(R.id.text_NoData).getVisibility() == View.VISIBLE);

		synchronized (server) {
			server.data().getJSONArray("collects").put(new JSONObject().put("userId", "1").put("parkId", "P003"));
		}
		// The list reloads only on this broadcast, so the new collection appears without
		// rebuilding the activity.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.bridedex.tingba.park.collect.change"));
		final ListView list = (ListView) empty.findViewById(R.id.list);
		StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("三坊七巷停车场",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_ParkName)).getText().toString());
		// A null view is enough because only the position selects the collection to open.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(empty).getNextStartedActivity();
		assertEquals(ParkContentActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("P003", details.getStringExtra("parkId"));
	}

	@Test
	public void footprintsByWeekMonthAndAllWithLoadMore() throws Exception {
		Backend server = StandIn.server();
		synchronized (server) {
			// Adds 15 footprints for user 1, dated 10 to 24 October 2014, well outside the current
			// week and month.
			for (int i = 10; i < 25; i++) {
				server.data().getJSONArray("footprints")
						.put(new JSONObject().put("userId", "1").put("parkId", "P001").put("datetime", "2014-10-" + i + " 09:00:00"));
			}
		}
		StandIn.loginAs("13800000001", "123456");
		final ParkContentActivity viewed = Robolectric.buildActivity(ParkContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ParkContentActivity.class).putExtra("parkId", "P005"))
				.setup().get();
		// A filled park name means the park details have loaded, and viewing them has recorded a
		// footprint.
		StandIn.await(() -> ((TextView) viewed.findViewById(R.id.text_ParkName)).getText().length() > 0);

		final MyFootprintActivity activity = Robolectric.buildActivity(MyFootprintActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.dropDownListView);
		StandIn.await(() -> StandIn.items(list) == 15);
		assertEquals("西湖公园停车场",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_ParkName)).getText().toString());
		StandIn.loadMore(list);
		StandIn.await(() -> StandIn.items(list) == 30);
		StandIn.loadMore(list);
		// Pages of 15 give 15, 30, then 32, so user 1 has 32 footprints in all: 16 were stored
		// before plus the 15 added and the one just recorded.
		StandIn.await(() -> StandIn.items(list) == 32);

		activity.findViewById(R.id.text_BtnWeek).performClick();
		// Only the footprint recorded by viewing the park falls in the current week and month, so
		// each range shows one row.
		StandIn.await(() -> StandIn.items(list) == 1);
		activity.findViewById(R.id.text_BtnMonth).performClick();
		StandIn.await(() -> StandIn.items(list) == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("P005", shadowOf(activity).getNextStartedActivity().getStringExtra("parkId"));
	}

	@Test
	public void anEmptyWeekLeavesAllLoadingMore() throws Exception {
		Backend server = StandIn.server();
		synchronized (server) {
			for (int i = 10; i < 30; i++) {
				server.data().getJSONArray("footprints")
						.put(new JSONObject().put("userId", "2").put("parkId", "P001").put("datetime", "2014-10-" + i + " 09:00:00"));
			}
		}
		StandIn.loginAs("13800000002", "654321");
		final MyFootprintActivity activity = Robolectric.buildActivity(MyFootprintActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.dropDownListView);
		// User 2 gets 20 footprints, all dated in 2014, so the first page holds 15 and the week
		// range holds none.
		StandIn.await(() -> StandIn.items(list) == 15);
		activity.findViewById(R.id.text_BtnWeek).performClick();
		// An empty week shows the no-more toast rather than clearing the list.
		StandIn.await(() -> "没有更多内容".equals(StandIn.lastToast()));
		activity.findViewById(R.id.text_BtnAll).performClick();
		// Back on all, the earlier 15 rows remain at once and the footer count stays 1, so loading
		// more is still offered.
		assertEquals(15, StandIn.items(list));
		assertEquals(1, list.getFooterViewsCount());
	}
}
