/*
 * Draws five star bitmaps side by side, choosing the on or off image for each from the rounded
 * rating. Both bitmaps are decoded once in the constructor according to the type attribute, where
 * 1 means mini. setRating only stores the value and redraws.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.bridedex.tingba.R;

/**
 * Shows a rating as five stars, the first rating (rounded) of them yellow and the rest gray; the
 * "small" type uses the mini stars.
 */
public class ColoredRatingBar extends View {

	private static final int NUM_STARS = 5;

	private float rating;
	private Bitmap starOn;
	private Bitmap starOff;

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar);
		rating = a.getFloat(R.styleable.ColoredRatingBar_rating, 0);
		boolean small = a.getInt(R.styleable.ColoredRatingBar_type, 0) == 1;
		a.recycle();
		starOn = BitmapFactory.decodeResource(getResources(),
				small ? R.drawable.img_rating_star_yellow_mini : R.drawable.img_rating_star_yellow);
		starOff = BitmapFactory.decodeResource(getResources(),
				small ? R.drawable.img_rating_star_gray_mini : R.drawable.img_rating_star_gray);
	}

	public void setRating(float rating) {
		this.rating = rating;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed by the yellow star bitmap and ignores the parent's measure specs. The
		// gray star is placed on the same grid.
		setMeasuredDimension(starOn.getWidth() * NUM_STARS, starOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Math.round rounds halves up, so 3.5 lights four stars and 3.4 lights three. Values above
		// 5 light all five, and values at or below 0 light none (round of -0.5 is 0).
		int on = Math.round(rating);
		for (int i = 0; i < NUM_STARS; i++) {
			canvas.drawBitmap(i < on ? starOn : starOff, i * starOn.getWidth(), 0, null);
		}
	}
}
