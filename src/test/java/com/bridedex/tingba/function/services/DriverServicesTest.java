/*
 * Checks the designated-driver and road-rescue lists, the detail screen, and the call button on
 * both. Both list screens use DropDownListView and pass a "tag" extra to the detail screen: "D"
 * for drivers and "R" for rescue. The driver list also sends "D" as the second "getDriving"
 * parameter. openDetail() builds a D03 detail intent by hand, and callNum() reads the server's
 * stored count so a call can be shown to be recorded. clickRow() taps a row and asserts that
 * exactly one detail screen was started.
 */
package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.widget.DropDownListView;

@RunWith(RobolectricTestRunner.class)
public class DriverServicesTest {

	@Test
	public void designatedDriversPageToTheEndAndOpenDetails() throws Exception {
		Backend server = StandIn.server();
		final CallDriverActivity activity = Robolectric.buildActivity(CallDriverActivity.class).setup().get();
		final DropDownListView list = (DropDownListView) activity.findViewById(R.id.dropDownListView);
		StandIn.await(() -> StandIn.items(list) == 15);
		assertEquals("于山代驾", name(list, 0));

		StandIn.loadMore(list);
		// The second page brings only three more rows, and the next load-more removes the footer
		// and toasts that there is no more.
		StandIn.await(() -> StandIn.items(list) == 18);
		StandIn.loadMore(list);
		StandIn.await(() -> list.getFooterViewsCount() == 0);
		assertEquals(activity.getString(R.string.drop_down_list_footer_no_more_text), StandIn.lastToast());
		// Every "getDriving" request sent so far must have carried "D" as its second parameter, so
		// paging never changed kind.
		assertTrue(server.calls().stream().allMatch(c -> !c.method.equals("getDriving") || c.param.optString(1).equals("D")));

		Intent detail = clickRow(activity, list, 2);
		assertEquals("D", detail.getStringExtra("tag"));
		assertEquals("D16", ((DriverServiceBean) detail.getSerializableExtra("info")).getDrivingId());
	}

	@Test
	public void roadRescueListsTheRescueCompanies() throws Exception {
		Backend server = StandIn.server();
		synchronized (server) {
			// The drivings record at index 20 is given a price before the rescue screen opens, and
			// the test expects it as that screen's first row.
			server.data().getJSONArray("drivings").getJSONObject(20).put("price", "19.5元/10公里");
		}
		final RoadRescueActivity activity = Robolectric.buildActivity(RoadRescueActivity.class).setup().get();
		final DropDownListView list = (DropDownListView) activity.findViewById(R.id.dropDownListView);
		StandIn.await(() -> StandIn.items(list) == 3);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("榕城急救救援", name(list, 0));
		// The price is shown split into a number, "19.5", and a unit, "元/10公里".
		assertEquals("19.5", StandIn.rowText(list, 0, R.id.text_PriceNum));
		assertEquals("元/10公里", StandIn.rowText(list, 0, R.id.text_PriceUnit));
		assertEquals("R", clickRow(activity, list, 0).getStringExtra("tag"));
	}

	@Test
	public void detailsShowTheCompanyAndItsPhotos() throws Exception {
		StandIn.server();
		final DriverServiceDetailActivity activity = openDetail();
		assertEquals("代驾公司详情", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("平安代驾", ((TextView) activity.findViewById(R.id.text_OrgName)).getText().toString());
		final ListView photos = (ListView) activity.findViewById(R.id.list);
		StandIn.await(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);

		// The photos sit in two rows for three URLs, so the left image of row 1 is index 2 of the
		// list passed to the viewer.
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.img_PhotoLeft).performClick();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(3, viewer.getStringArrayListExtra("URL").size());
		assertEquals(2, viewer.getIntExtra("currentPosition", -1));
	}

	@Test
	public void callingACompanyCountsTheCallAndDials() throws Exception {
		final Backend server = StandIn.server();
		final CallDriverActivity list = Robolectric.buildActivity(CallDriverActivity.class).setup().get();
		final DropDownListView rows = (DropDownListView) list.findViewById(R.id.dropDownListView);
		StandIn.await(() -> StandIn.items(rows) == 15);
		// Tapping contact on row 0 must dial that company's number and raise D18's stored call
		// count to 18.
		rows.getChildAt(0).findViewById(R.id.text_BtnContactTa).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13805910018", dial.getDataString());
		// The count is updated by a server request after the dial intent, hence the wait.
		StandIn.await(() -> callNum(server, "D18") == 18);

		DriverServiceDetailActivity detail = openDetail();
		detail.findViewById(R.id.text_BtnContactTa).performClick();
		assertEquals("tel:13805910003", shadowOf(detail).getNextStartedActivity().getDataString());
		StandIn.await(() -> callNum(server, "D03") == 3);
	}

	private static DriverServiceDetailActivity openDetail() throws Exception {
		DriverServiceBean info = new DriverServiceBean();
		info.setDrivingId("D03");
		info.setOrgName("平安代驾");
		info.setPrice("42元/次");
		info.setMob("13805910003");
		info.setImgUrl("img/d/company.jpg");
		Intent intent = new Intent().putExtra("tag", "D").putExtra("info", info);
		// The explicit class name gives the intent its component, since it was created without a
		// context.
		intent.setClassName("com.bridedex.tingba", DriverServiceDetailActivity.class.getName());
		return Robolectric.buildActivity(DriverServiceDetailActivity.class, intent).setup().get();
	}

	private static int callNum(Backend server, String drivingId) throws Exception {
		// Looks up the drivings record with this drivingId and returns its callNum field.
		return server.record("drivings", "drivingId", drivingId).getInt("callNum");
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.text_OrgName)).getText().toString();
	}

	/** Taps a row and returns the detail screen's Intent. */
	static Intent clickRow(Activity activity, ListView list, int row) {
		// One item click must start exactly one activity; the second getNextStartedActivity must
		// find nothing.
		list.performItemClick(list.getChildAt(row), row, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DriverServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
		return next;
	}
}
