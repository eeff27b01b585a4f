/*
 * Lists past park searches by name. When built with isChoiseStartPointState true, it prepends one
 * fixed "my location" row at position 0 and shifts the history down by one. The flag is fixed at
 * construction. The my-location view is inflated once and tagged with a string, so getView can
 * tell it apart from recycled history rows that carry a ViewHolder.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;

import java.util.ArrayList;

public class ParkSearchHidtoryListAdapter extends BaseAdapter {
	private final String TAG_MYLOC = "myLoc";
	private Context context;
	private ArrayList<ParkSearchHidtoryBean> arrHistorys;
	private boolean isChoiseStartPointState;

	/**
	 * A single shared instance, returned for position 0 on every call instead of being recycled
	 * like the history rows.
	 */
	private View viewMyLoc;// 头部我的位置调用

	public ParkSearchHidtoryListAdapter(Context context, ArrayList<ParkSearchHidtoryBean> arrHistorys, boolean isChoiseStartPointState) {
		this.context = context;
		this.arrHistorys = arrHistorys;
		this.isChoiseStartPointState = isChoiseStartPointState;

		viewMyLoc = View.inflate(context, R.layout.layout_search_history_my_loc, null);
		viewMyLoc.setTag(TAG_MYLOC);
	}

	@Override
	public int getCount() {
		// For example, 3 history entries with the flag set give 4 rows.
		return isChoiseStartPointState ? arrHistorys.size() + 1 : arrHistorys.size();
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
		if (isChoiseStartPointState && position == 0) {
			convertView = viewMyLoc;
		} else {
			ViewHolder holder;
			// A recycled view tagged "myLoc" holds no ViewHolder, so it is replaced by a fresh row
			// instead of being cast.
			if (convertView == null || TAG_MYLOC.equals(convertView.getTag())) {
				convertView = View.inflate(context, R.layout.layout_search_history_list_item, null);

				holder = new ViewHolder();
				holder.tv_ParkName = (TextView) convertView.findViewById(R.id.text_ParkName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (isChoiseStartPointState) {
				// Undoes the one-row shift: position 2 shows history entry 1.
				holder.tv_ParkName.setText(arrHistorys.get(position - 1).getParkName());
			} else {
				holder.tv_ParkName.setText(arrHistorys.get(position).getParkName());
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_ParkName;
	}

}
