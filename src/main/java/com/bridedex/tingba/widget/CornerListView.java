/*
 * Adds no behaviour beyond ListView's two-argument constructor, so it can be inflated from layout
 * XML.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView drawn as a rounded card (its background gives the corners).
 */
public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
