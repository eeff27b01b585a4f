/*
 * Shows route-guidance step texts, one per row, with an icon picked from words in each step. A
 * step that mentions a U-turn gets the return icon, and one that mentions a left or right turn
 * gets the matching arrow. Any other step gets the forward icon.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;

import java.util.ArrayList;

public class PathPlanningContentListApdater extends BaseAdapter {
	private Context context;
	private ArrayList<String> mContents;

	public PathPlanningContentListApdater(Context context, ArrayList<String> mContents) {
		this.context = context;
		this.mContents = mContents;
	}

	@Override
	public int getCount() {
		return mContents.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_path_planning_content_list_item, null);
			holder = new ViewHolder();
			holder.tv_Content = (TextView) convertView.findViewById(R.id.text_Content);
			holder.img_Icon = (ImageView) convertView.findViewById(R.id.img_Icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String s = mContents.get(position);
		holder.tv_Content.setText(s);

		// The checks run in order and the first match wins. So a step containing both "调头"
		// (U-turn) and "左转" (left turn) shows the U-turn icon, and reordering the checks changes
		// which icon such steps get.
		if (s.contains("调头")) {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_return);
		} else if (s.contains("左转")) {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_left);
		} else if (s.contains("右转")) {
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_right);
		} else {
			// Every branch sets an image, which matters for recycled rows: without this else, a
			// row would keep the previous step's icon.
			holder.img_Icon.setImageResource(R.drawable.ic_path_planning_guide_forward);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_Content;
		ImageView img_Icon;
	}
}
