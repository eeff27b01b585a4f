/*
 * Binds a list of saved parks to list rows that show each park's name and address. getView
 * inflates a row only when the list supplies no recycled view. It keeps that row's two text views
 * in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. The adapter holds
 * the list it was given by reference, so changes to that list appear once notifyDataSetChanged is
 * called.
 */
package com.bridedex.tingba.adapter.user.collect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.ParkCollectBean;

import java.util.ArrayList;

public class MyCollectListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ParkCollectBean> arrParkCollects;

	public MyCollectListAdapter(Context context,
			ArrayList<ParkCollectBean> arrParkCollects) {
		this.context = context;
		this.arrParkCollects = arrParkCollects;
	}

	@Override
	public int getCount() {
		return arrParkCollects.size();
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
		ViewHolder vh;
		// With a single view type, a non-null convertView is a row built below, so its tag is
		// always a ViewHolder.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_mycollect_list_item, null);
			vh= new ViewHolder();
			vh.tv_ParkName = (TextView) convertView
					.findViewById(R.id.text_ParkName);
			vh.tv_Address= (TextView) convertView
					.findViewById(R.id.text_Address);
			convertView.setTag(vh);
		} else {
			vh=(ViewHolder) convertView.getTag();
		}

		vh.tv_ParkName.setText(arrParkCollects.get(position).getParkName());
		vh.tv_Address.setText(arrParkCollects.get(position).getAddress());

		return convertView;
	}
	
	class ViewHolder {
		TextView tv_ParkName;
		TextView tv_Address;
	}
}
