/*
 * Moves a ViewPager forward on a main-thread Handler loop and swaps in a scroller that stretches
 * slide durations. startAutoScroll posts scrollOnce, which advances one page and reposts itself
 * after interval, so the loop runs until stopAutoScroll removes it. At the last page it stops
 * advancing but keeps polling. The constructor uses reflection to install a DurationScroller,
 * which setAutoScrollDurationFactor then tunes.
 */
package com.bridedex.tingba.widget.AutoViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page by itself every interval while auto-scroll is started.
 * The duration factor slows each automatic slide.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Delay in milliseconds between automatic steps. A new value takes effect from the next
	 * repost.
	 */
	private long interval = 1500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DurationScroller scroller;

	private final Runnable scrollOnce = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getCurrentItem() + 1 < getAdapter().getCount()) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reposts even when no move happened, so pages added later are reached without another
			// start call.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			// Reuses the pager's own interpolator so only the duration changes, not the easing.
			scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
			field.set(this, scroller);
		} catch (Exception e) {
			// the pager keeps its own scroller and speed
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** Makes each slide take factor times its usual duration. */
	public void setAutoScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.factor = factor;
		}
	}

	public void startAutoScroll() {
		// Removing first keeps repeated start calls from running two loops at double speed.
		handler.removeCallbacks(scrollOnce);
		handler.postDelayed(scrollOnce, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollOnce);
	}

	private static class DurationScroller extends Scroller {
		double factor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Every slide passes through here, manual ones included. A 600 ms slide with factor 2
			// takes 1200 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
