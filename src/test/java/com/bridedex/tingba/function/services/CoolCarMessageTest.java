/*
 * Loads the news list in CoolCarMessageActivity, pages it with a load-more, pulls it down to
 * refresh and opens an article. The first page must hold 15 items and the second two more, after
 * which the footer is gone. A pull-down then only reports that the list is already up to date, and
 * the count stays 17. Tapping row 1 starts CoolCarMessageDetailActivity with the article id, and
 * the article's WebView must load the page for that id.
 */
package com.bridedex.tingba.function.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bridedex.tingba.R;
import com.bridedex.tingba.StandIn;
import com.bridedex.tingba.widget.DropDownListView;

@RunWith(RobolectricTestRunner.class)
public class CoolCarMessageTest {

	@Test
	public void newsPagesOlderAndNewerAndOpensAnArticle() throws Exception {
		StandIn.server();
		final CoolCarMessageActivity activity = Robolectric.buildActivity(CoolCarMessageActivity.class).setup().get();
		final DropDownListView list = (DropDownListView) activity.findViewById(R.id.ddlist);
		StandIn.await(() -> StandIn.items(list) == 15);
		assertEquals("长途自驾：车主必读", ((TextView) list.getChildAt(0).findViewById(R.id.text_Title)).getText().toString());

		StandIn.loadMore(list);
		StandIn.await(() -> StandIn.items(list) == 17);
		assertEquals(0, list.getFooterViewsCount());

		long now = SystemClock.uptimeMillis();
		// A down near the list's top, a move and an up 395 px lower form the drag that the list
		// treats as pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 400, 0));
		StandIn.await(() -> activity.getString(R.string.drop_down_list_header_already_new).equals(StandIn.lastToast()));
		assertEquals(17, StandIn.items(list));

		// Row 1 carries id "1016", and the detail screen builds the URL it loads from that id.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("1016", detail.getStringExtra("id"));
		CoolCarMessageDetailActivity article = Robolectric.buildActivity(CoolCarMessageDetailActivity.class, detail).setup().get();
		assertEquals("http://carinfo.example/portal/WebInfoAction!toWapDetail?fdId=1016",
				shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
