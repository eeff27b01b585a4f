/*
 * Measures with an effectively unbounded height, so ListView lays out every row and reports their
 * total height.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView: it takes the height of all its rows and lets the ScrollView
 * scroll.
 */
public class InScrollViewOfListView extends ListView {

	public InScrollViewOfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits within MeasureSpec's size bits, whose top two bits hold the mode.
		// AT_MOST lets the list stop at its content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
