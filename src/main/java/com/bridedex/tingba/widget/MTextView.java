/*
 * setMText passes its text straight to setText, and setLineSpacingDP converts a dp spacing to
 * pixels added between lines.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for long paragraphs of mixed Chinese and Latin text, set through setMText, with its
 * line spacing given in dp.
 */
public class MTextView extends TextView {

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(CharSequence text) {
		setText(text);
	}

	public void setLineSpacingDP(int dp) {
		// Extra spacing in pixels with a multiplier of 1, so 4 dp at density 2.5 adds 10 px per
		// line.
		setLineSpacing(dp * getResources().getDisplayMetrics().density, 1f);
	}
}
