/*
 * Robolectric tests for the offline map list and the city switcher, driven through MKOfflineMap.
 * The @Before step clears earlier downloads so each test starts with none. Rows are reached
 * through their adapter and their button is tapped, and the main looper is advanced by fixed spans
 * so download progress can be observed. The switcher test then checks the stored preferences and
 * the park database filled for the chosen city.
 */
package com.bridedex.tingba.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.database.ParkDbHelper;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapsTest {

	@Before
	public void noMapsYet() {
		// Removes every city id the tests touch, so no downloaded map is carried over between
		// tests.
		for (int city : new int[] { 300, 194, 134, 257, 340 }) {
			new MKOfflineMap().remove(city);
		}
	}

	@Test
	public void provinceCitiesDownloadPauseContinueAndDelete() throws Exception {
		OfflineMapActivity activity = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The province lists three cities, with the first row not yet downloaded.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("福州市", StandIn.rowText(list, 0, R.id.text_CityName));
		assertEquals("下载", StandIn.rowText(list, 0, R.id.text_Btn));

		// One button cycles through the states: download, pause, continue, then a finished map is
		// deleted and shows download again.
		tap(list, 0);
		assertEquals("暂停", awaitButton(list, 0, 600));
		tap(list, 0);
		assertEquals("继续下载", StandIn.rowText(list, 0, R.id.text_Btn));
		tap(list, 0);
		// Three seconds of looper time are enough for the resumed download to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("(已完成)", StandIn.rowText(list, 0, R.id.text_MapSize));
		tap(list, 0);
		assertEquals("下载", StandIn.rowText(list, 0, R.id.text_Btn));
		// After the delete, MKOfflineMap has no record left for id 300.
		assertEquals(null, new MKOfflineMap().getUpdateInfo(300));
	}

	@Test
	public void choosingADownloadedCityStoresItAndLoadsItsParks() throws Exception {
		StandIn.server();
		// Downloading id 194 before the switcher opens makes it the one listed row, ready to be
		// chosen.
		new MKOfflineMap().start(194);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		SwitchCityActivity activity = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals("厦门市", StandIn.rowText(list, 0, R.id.text_CityName));
		assertEquals("选择", StandIn.rowText(list, 0, R.id.text_Btn));

		tap(list, 0);
		// Choosing a city stores its id and its latitude as a string in my_setting; the row then
		// shows the default-city label.
		assertEquals(194, activity.getSharedPreferences("my_setting", 0).getInt("cityId", -1));
		assertEquals("24.485407", activity.getSharedPreferences("my_setting", 0).getString("geoPt_latitude", null));
		assertEquals("默认", StandIn.rowText(list, 0, R.id.text_Btn));
		SQLiteDatabase db = new ParkDbHelper(activity, "park_194.db").getReadableDatabase();
		// Park data for the chosen city is loaded into park_194.db after the tap, so the row count
		// is polled until the one park appears.
		StandIn.await(() -> count(db) == 1);
		Cursor cursor = db.query("park", null, null, null, null, null, null);
		cursor.moveToFirst();
		assertEquals("厦门中山路停车场", cursor.getString(cursor.getColumnIndex("park_name")));
		cursor.close();
		db.close();
	}

	/**
	 * Counts the rows in the park table; it throws if the table has not been created yet.
	 */
	private static int count(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM park", null);
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}

	/**
	 * Advances the looper by the given time before reading the button, so progress updates posted
	 * in that span have run.
	 */
	private static String awaitButton(ListView list, int row, long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return StandIn.rowText(list, row, R.id.text_Btn);
	}

	/**
	 * getView with no convertView builds a new row bound to the same data, so clicking it runs the
	 * adapter's own listener; idling afterwards runs the posted UI updates.
	 */
	private static void tap(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.text_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
