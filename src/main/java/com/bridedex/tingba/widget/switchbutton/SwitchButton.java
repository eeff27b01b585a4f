/*
 * Draws an on/off switch whose size comes only from the thumb attributes. The colours and thumb
 * size are read once in the constructor, and onMeasure and onDraw use them. onDraw takes the track
 * colour and the thumb position from isChecked(). A tap toggles the state through CompoundButton's
 * own click handling.
 */
package com.bridedex.tingba.widget.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bridedex.tingba.R;

/**
 * An on/off switch: a rounded track in onColor or offColor with a round thumb at the matching
 * end. A tap toggles it and tells the OnCheckedChangeListener, as a CompoundButton does.
 */
public class SwitchButton extends CompoundButton {

	/**
	 * The paint and the rectangle are reused on every draw, so onDraw allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int onColor, offColor, thumbColor;
	private int thumbWidth, thumbHeight, thumbMargin;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the dp defaults to pixels. At density 2, the thumb defaults to 48 px and the
		// margin to 4 px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		onColor = a.getColor(R.styleable.SwitchButton_onColor, 0xFF1E88E5);
		offColor = a.getColor(R.styleable.SwitchButton_offColor, 0xFFBDBDBD);
		thumbColor = a.getColor(R.styleable.SwitchButton_thumbColor, 0xFFFFFFFF);
		thumbWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_width, (int) (24 * density));
		thumbHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_height, (int) (24 * density));
		thumbMargin = a.getDimensionPixelSize(R.styleable.SwitchButton_thumb_margin, (int) (2 * density));
		a.recycle();
		// Makes sure taps reach CompoundButton's click handling, which toggles the checked state,
		// even if the style does not make the view clickable.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores both measure specs, so layout sizes such as match_parent have no effect. With
		// the density-2 defaults the view is 2*48+2*4 = 104 px wide and 48+2*4 = 56 px high.
		setMeasuredDimension(thumbWidth * 2 + thumbMargin * 2, thumbHeight + thumbMargin * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height gives the track fully round ends.
		float radius = getHeight() / 2f;
		paint.setColor(isChecked() ? onColor : offColor);
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(thumbColor);
		// When checked, the thumb sits against the right edge: 104-4-48 = 52 with the defaults.
		// When unchecked, it sits at the left margin, 4.
		float left = isChecked() ? getWidth() - thumbMargin - thumbWidth : thumbMargin;
		rect.set(left, thumbMargin, left + thumbWidth, thumbMargin + thumbHeight);
		canvas.drawOval(rect, paint);
	}
}
