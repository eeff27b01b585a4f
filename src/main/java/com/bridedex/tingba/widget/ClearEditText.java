/*
 * Keeps the right compound drawable in step with the text. A TextWatcher sets or clears the icon
 * on every change, and onTouchEvent empties the text when a touch lifts inside the right padding
 * while the icon is shown. The left, top and bottom drawables are passed back unchanged.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bridedex.tingba.R;

/**
 * An EditText that shows a clear icon at its right end while it holds text; a tap on the icon
 * empties it.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(R.drawable.clear_edittext_normal);
		// setCompoundDrawables draws a drawable with the bounds it already has, so they are set
		// here once.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs for every edit, including setText from code and the clear below, which
				// hides the icon again.
				showClearIcon(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showClearIcon(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the icon's width, so the hit area runs from the icon's
		// left edge to the view's right edge. The event still goes to super, so focus and cursor
		// handling continue.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
