/*
 * Builds a two-tile grid of square image buttons, each drawn from the same position in two
 * parallel drawable arrays, and answers a tap on either tile with a toast saying the feature opens
 * soon. getView tags each tile with its position so that the one shared click listener can tell
 * the tiles apart.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.widget.SquareImageView;

public class GrouponSectionAdapter extends BaseAdapter {

	/**
	 * Index-aligned with mImgSrc. getCount reads only this array's length, so both arrays must
	 * grow together or getView will read past the shorter one.
	 */
	private int[] mImgBackgrounds = { R.drawable.selector_services_groupun_start_button,
			R.drawable.selector_services_groupon_merchant_button };
	private int[] mImgSrc = { R.drawable.ic_services_groupon_start,
			R.drawable.ic_services_groupon_merchant };

	private Context context;

	public GrouponSectionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mImgBackgrounds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is built on every call, so convertView is never reused.
		SquareImageView imageView = new SquareImageView(context);
		imageView.setBackgroundResource(mImgBackgrounds[position]);
		
		int padding = AppUtils.Dp2Px(context, 20);
		imageView.setPadding(padding, padding, padding, padding);
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mImgSrc[position]);
		imageView.setTag(position);
		imageView.setOnClickListener(new ViewOnClick());

		return imageView;
	}

	class ViewOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads back the Integer tag set in getView. Cases 0 and 1 show the same toast text,
			// and any other position does nothing.
			int position = (Integer) v.getTag();
			switch (position) {
			case 0:
				ToastUtils.showToast(context, "近期将开放，敬请期待");
				break;
			case 1:
				ToastUtils.showToast(context, "近期将开放，敬请期待");
				break;
			default:
				break;
			}
		}
	}
}
