/*
 * Replaces the vertical over-scroll limit passed to ListView on every overScrollBy call, and
 * ListView itself springs the content back.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that can be pulled past its ends by up to 100 dp and springs back.
 */
public class ElasticListView extends ListView {

	private final int maxOverScroll;

	public ElasticListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 100 dp in pixels, for example 300 px at density 3. The horizontal limit below is passed
		// on unchanged.
		maxOverScroll = (int) (100 * context.getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScroll, isTouchEvent);
	}
}
