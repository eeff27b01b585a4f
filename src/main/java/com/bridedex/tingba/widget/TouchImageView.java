/*
 * Feeds every touch to a scale detector and a gesture detector, which call zoomBy or pan mMatrix,
 * while mScale tracks the zoom relative to the fitted image. At scale 1 the view uses FIT_CENTER
 * and ignores the matrix. The first zoom copies the fitted matrix and switches to MATRIX, and
 * returning to 1 switches back. While zoomed, the view asks the parent not to intercept touches,
 * so pans stay here.
 */
package com.bridedex.tingba.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch or a double tap (up to 4x) and pans while zoomed. A single
 * tap still arrives as a click, and while not zoomed the parent pager may take a swipe.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Zoom relative to the fitted image, kept within 1..MAX_SCALE by zoomBy.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles the zoom. At 1 it doubles, and when zoomed the factor
				// 1/mScale makes the target 1, which restores the fit.
				zoomBy(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					// Scroll distances are the old position minus the new one, so they are negated
					// to move the image with the finger.
					mMatrix.postTranslate(-dx, -dy);
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	/** Zooms around (x, y), keeping the scale between 1 and MAX_SCALE; at 1 the image fits again. */
	void zoomBy(float factor, float x, float y) {
		// At 3x, a pinch factor of 2 asks for 6, which clamps to 4, and the matrix then scales by
		// 4/3 around the focus point.
		float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		if (target == 1f) {
			mScale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// Starts from the matrix FIT_CENTER computed, so zooming begins from the image as
			// shown rather than from the raw bitmap size.
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		mMatrix.postScale(target / mScale, target / mScale, x, y);
		mScale = target;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (mScale > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Always consuming the event keeps the rest of the gesture coming here, so both detectors
		// see every event.
		return true;
	}
}
