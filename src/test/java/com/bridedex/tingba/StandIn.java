/*
 * Helpers shared by the tests. They get a freshly reset Backend, wait on the Robolectric main
 * looper while background HTTP replies arrive, send requests the way the screens build them, log
 * in through the app's own broadcast, and read text from toasts, lists and views. Anything
 * asynchronous finishes only inside await, which both advances the looper and sleeps in real time.
 * Most other helpers call await, or idle the looper, before returning.
 */
package com.bridedex.tingba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bridedex.tingba.utils.PasswordEncoder;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/** The stand-in server for the tests, and a wait for the replies it sends to the main looper. */
public final class StandIn {

	/** The server, started once per JVM and reset to its seed data. */
	public static Backend server() {
		// reset() restores the seed records, so each test starts from the same data whatever
		// earlier tests changed.
		Backend backend = Backend.start();
		backend.reset();
		return backend;
	}

	/**
	 * Lets a condition run checks that throw, such as JSON reads.
	 */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most; its clock moves on
	 * about as fast as real time, so delayed work runs too.
	 */
	public static void await(Condition condition) throws Exception {
		// The deadline is measured on the wall clock, not the looper clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round advances the looper 10 ms and runs what is due, then sleeps 10 real ms so
			// the background threads can finish. The condition is checked before the timeout, so a
			// condition that becomes true in the last round still passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Sends a GET envelope as the app does and returns the reply. */
	public static String get(String method, String... params) throws Exception {
		return send(false, UrlUtils.buildGetUrl(method, params));
	}

	/** Sends a POST envelope as the app does and returns the reply. */
	public static String post(String method, String... params) throws Exception {
		return send(true, UrlUtils.buildPostUrl(method, params));
	}

	/** Sends the URL with FinalHttp, as the screens do, and returns the reply. */
	public static String send(boolean post, String url) throws Exception {
		// A one-element array gives the anonymous callback a slot it can write to from inside.
		final String[] reply = new String[1];
		// Only onSuccess is overridden. A failed request never fills the slot, so await fails
		// after ten seconds.
		AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				reply[0] = t;
			}
		};
		if (post) {
			new FinalHttp().post(url, callBack);
		} else {
			new FinalHttp().get(url, callBack);
		}
		// FinalHttp delivers the callback on the main looper, so that looper has to be run for the
		// reply to arrive.
		await(() -> reply[0] != null);
		return reply[0];
	}

	/** Logs in through the login request and the app's login.success broadcast, as LoginActivity does. */
	public static void loginAs(String phone, String password) throws Exception {
		String encoded = PasswordEncoder.encode(password);
		Context app = RuntimeEnvironment.getApplication();
		// The broadcast carries the raw login reply and the encoded password. setPackage limits it
		// to the app's own receivers, and idling on the next line delivers it.
		app.sendBroadcast(new Intent("com.bridedex.tingba.login.success").setPackage(app.getPackageName())
				.putExtra("json", get("login", phone, encoded)).putExtra("user", phone).putExtra("psw", encoded));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the app's last toast (ToastUtils), or null before any. */
	public static String lastToast() {
		// Returns null until some toast has been shown.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		// Reads text_Toast from the toast's custom view, so it works only for toasts built with
		// that layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_Toast)).getText().toString();
	}

	/** Taps the list's "load more" footer, wherever the list is scrolled. */
	public static void loadMore(ListView list) {
		// The footer occupies the adapter's last position. Building that position's view reaches
		// the footer button even when it is scrolled off screen.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.drop_down_list_footer_button).performClick();
	}

	/** The rows of the list, its footer left out. */
	public static int items(ListView list) {
		// A missing adapter counts as 0 rows. For example, 16 adapter entries with one footer give
		// 15.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The text the screen shows in that view. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into that field, replacing what was there. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text of that view in the list's row, built as the list builds it. */
	public static String rowText(ListView list, int row, int id) {
		// A null convertView makes the adapter build the row from its current data, so even
		// off-screen rows can be read.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
