/*
 * Supplies the two square image tiles of the main menu. Each tile's background and icon come from
 * parallel arrays indexed by position. Clicking a tile opens the parking or the services screen,
 * chosen by the position stored in its tag.
 */
package com.bridedex.tingba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.function.parking.ParkingMainActivity;
import com.bridedex.tingba.function.services.ServicesMainActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.widget.SquareImageView;

public class MainSectionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The tile count follows this array, so mImgSrc must be at least as long, and each new entry
	 * needs a matching case in ViewOnClick.
	 */
	private int[] mImgBackgrounds = new int[] {R.drawable.selector_main_parking_button,
											   R.drawable.selector_main_services_button
											  };
	private int[] mImgSrc = new int[] {R.drawable.ic_main_search_parking, 
									   R.drawable.ic_main_carer_services
									  };

	public MainSectionAdapter(Context context) {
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
		// convertView is ignored, so each call builds and returns a new tile.
		ImageView img = new SquareImageView(context);
		img.setBackgroundResource(mImgBackgrounds[position]);
		int dp = AppUtils.Dp2Px(context, 20);
		img.setPadding(dp, dp, dp, dp);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(mImgSrc[position]);
		// The position tag is what ViewOnClick switches on: 0 opens parking, 1 opens services, and
		// any other value does nothing.
		img.setTag(position);
		img.setOnClickListener(new ViewOnClick());
		return img;
	}

	class ViewOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			switch (position) {
			case 0:
				context.startActivity(new Intent(context, ParkingMainActivity.class));
				break;
			case 1:
				context.startActivity(new Intent(context, ServicesMainActivity.class));
				break;
			default:
				break;
			}
		}
	}
}
