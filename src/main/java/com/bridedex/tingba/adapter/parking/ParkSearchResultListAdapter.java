/*
 * Shows park search results as rows of name and address, or a single "no results" row when the
 * list is empty. The no-result view is built once in the constructor, tagged with a string, and
 * returned as the only row while the list is empty. getCount and getView both branch on emptiness,
 * so they agree on which kind of row is shown. updateResultAndUi swaps in a new result list and
 * redraws.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.ParkBean;

import java.util.ArrayList;

public class ParkSearchResultListAdapter extends BaseAdapter {
	private final String TAG_HEADER = "viewHeader";
	private Context context;
	private ArrayList<ParkBean> arrSearchResults;
	private View viewHeader;// 底部无搜索结果

	public ParkSearchResultListAdapter(Context context, ArrayList<ParkBean> arrSearchResults) {
		this.context = context;
		this.arrSearchResults = arrSearchResults;

		viewHeader = View.inflate(context, R.layout.layout_search_history_list_footer, null);
		((TextView) viewHeader.findViewById(R.id.text)).setText("搜索无结果");
		viewHeader.setTag(TAG_HEADER);
	}

	/**
	 * Stores the new list reference and asks the ListView to re-query count and rows.
	 */
	public void updateResultAndUi(ArrayList<ParkBean> arrSearchResults) {
		this.arrSearchResults = arrSearchResults;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still yields one row, so the no-result message appears.
		return arrSearchResults.isEmpty() ? 1 : arrSearchResults.size();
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
		if (arrSearchResults.isEmpty()) {
			convertView = viewHeader;
		} else {
			ViewHolder holder;
			// A recycled no-result view carries the string tag rather than a ViewHolder, so it is
			// not cast; a new result row is inflated in its place.
			if (convertView == null || TAG_HEADER.equals(convertView.getTag())) {
				convertView = View.inflate(context, R.layout.layout_park_search_result_list_item, null);

				holder = new ViewHolder();
				holder.tv_ParkName = (TextView) convertView.findViewById(R.id.text_ParkName);
				holder.tv_Address = (TextView) convertView.findViewById(R.id.text_Address);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_ParkName.setText(arrSearchResults.get(position).getParkName());
			holder.tv_Address.setText(arrSearchResults.get(position).getAddr());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_ParkName;
		TextView tv_Address;
	}

}
