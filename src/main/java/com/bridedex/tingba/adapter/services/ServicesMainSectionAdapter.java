/*
 * Builds the four-tile grid of the services home page. Each tile is a square image button whose
 * background and icon come from the same position in two parallel drawable arrays. Every tile
 * carries its position as a tag. The one click listener class maps that position to the activity
 * to open: 0 group buy, 1 call driver, 2 road rescue, 3 car message. Tile order in the arrays must
 * match the case order in onClick.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.function.services.CallDriverActivity;
import com.bridedex.tingba.function.services.CoolCarMessageActivity;
import com.bridedex.tingba.function.services.GroupActivity;
import com.bridedex.tingba.function.services.RoadRescueActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.widget.SquareImageView;

public class ServicesMainSectionAdapter extends BaseAdapter {

	/**
	 * getCount reads only this array's length, so mImgSrc must have at least as many entries, in
	 * the same order.
	 */
	private int[] mImgBackgrounds = { R.drawable.selector_services_main_groupon_button,
			R.drawable.selector_services_main_designated_driver_button,
			R.drawable.selector_services_main_rescue_button,
			R.drawable.selector_services_main_instant_message_button };
	
	private int[] mImgSrc = { R.drawable.ic_services_groupon,
			R.drawable.ic_services_designated_driver,
			R.drawable.ic_services_rescue,
			R.drawable.ic_services_instant_message };

	private Context context;

	public ServicesMainSectionAdapter(Context context) {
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

		// A new view is created on every call and convertView is ignored, so each tile gets its
		// own listener instance.
		SquareImageView imageView = new SquareImageView(context);
		imageView.setBackgroundResource(mImgBackgrounds[position]);
		
		// 20dp of padding on each side insets the icon inside its button background. FIT_XY then
		// stretches the icon to fill the space that remains.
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
			// The tag is the Integer set in getView. Positions outside 0..3 fall to default and do
			// nothing.
			int position = (Integer) v.getTag();
			switch (position) {
			case 0:
				context.startActivity(new Intent(context, GroupActivity.class));
				break;
			case 1:
				context.startActivity(new Intent(context, CallDriverActivity.class));
				break;
			case 2:
				context.startActivity(new Intent(context, RoadRescueActivity.class));
				break;
			case 3:
				context.startActivity(new Intent(context, CoolCarMessageActivity.class));
				break;
			default:
				break;
			}
		}
	}
}
