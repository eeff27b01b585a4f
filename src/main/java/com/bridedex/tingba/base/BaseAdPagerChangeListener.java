/*
 * Draws one indicator dot per banner bitmap into the given layout. As pages are selected, it marks
 * only the dot for the current banner, and the first dot starts as current.
 */
package com.bridedex.tingba.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridedex.tingba.R;

import java.util.List;

public class BaseAdPagerChangeListener implements ViewPager.OnPageChangeListener {

	private ImageView[] mImgIndicator;

	public BaseAdPagerChangeListener(Context context,
			LinearLayout linearLayout, List<Bitmap> mAdBitmaps) {
		mImgIndicator = new ImageView[mAdBitmaps.size()];
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each dot gets a 10 px left margin, spacing them horizontally.
		mLayoutParams.setMargins(10, 0, 0, 0);
		for (int i = 0; i < mAdBitmaps.size(); i++) {
			mImgIndicator[i] = new ImageView(context);
			if (i == 0) {
				mImgIndicator[i]
						.setImageResource(R.drawable.ic_indicator_curr);
			} else {
				mImgIndicator[i]
						.setImageResource(R.drawable.ic_indicator_mor);
			}
			linearLayout.addView(mImgIndicator[i], mLayoutParams);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mImgIndicator.length; i++) {
			// The modulo lets pager positions run past the bitmap count: with 3 bitmaps, position
			// 7 highlights dot 7 % 3 = 1. With no bitmaps the loop never runs, so no division by
			// zero occurs.
			if (i == position % mImgIndicator.length) {
				mImgIndicator[i]
						.setImageResource(R.drawable.ic_indicator_curr);
			} else {
				mImgIndicator[i]
						.setImageResource(R.drawable.ic_indicator_mor);
			}
		}
	}
}
