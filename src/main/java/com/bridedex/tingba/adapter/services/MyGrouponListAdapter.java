/*
 * Renders the user's group-buy list with one row per GroupInfoBean, or a single placeholder row
 * when the list is empty. getCount and getView both branch on isEmpty. The placeholder is inflated
 * once in the constructor and tagged with TAG_HEADER, so getView can tell it apart from recycled
 * rows that hold a ViewHolder. Each real row loads its picture through the shared FinalBitmap and
 * shows prices, address, description and star rating. It also draws a bar of joined people against
 * the minimum needed. The list is kept as passed, not copied.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.widget.ColoredRatingBar;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyGrouponListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GroupInfoBean> arrGrouponInfos;
	private FinalBitmap finalBitmap;
	private View viewHeader;
	/**
	 * Marks the placeholder view. A recycled view carrying this tag has no ViewHolder and must be
	 * re-inflated.
	 */
	private final String TAG_HEADER = "viewHeader";

	public MyGrouponListAdapter(Context context,
			ArrayList<GroupInfoBean> arrGrouponInfos, FinalBitmap finalBitmap) {
		this.context = context;
		this.arrGrouponInfos = arrGrouponInfos;
		this.finalBitmap = finalBitmap;
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		viewHeader.setTag(TAG_HEADER);
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder shows: 0 items gives 1 row, 5
		// items give 5.
		return arrGrouponInfos.isEmpty() ? 1 : arrGrouponInfos.size();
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

		if (arrGrouponInfos.isEmpty()) {
			convertView = viewHeader;
		} else {

			ViewHolder holder;
			// Without the tag check, a recycled placeholder would reach the ViewHolder cast below
			// and fail with a ClassCastException.
			if (convertView == null || TAG_HEADER.equals(convertView.getTag())) {
				convertView = View.inflate(context,
						R.layout.layout_my_groupon_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv_Name = (TextView) convertView
						.findViewById(R.id.text_Name);
				holder.tv_CurrProgress = (TextView) convertView
						.findViewById(R.id.text_CurrProgress);
				holder.tv_MaxProgress = (TextView) convertView
						.findViewById(R.id.text_MaxProgress);
				holder.tv_Cost4Group = (TextView) convertView
						.findViewById(R.id.text_Cost4Group);
				holder.tv_Cost = (TextView) convertView
						.findViewById(R.id.text_Cost);
				holder.tv_Addr = (TextView) convertView
						.findViewById(R.id.text_Addr);
				holder.tv_GroupDesc = (TextView) convertView
						.findViewById(R.id.text_GroupDesc);
				holder.ratingBar = (ColoredRatingBar) convertView
						.findViewById(R.id.ratingBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// send request to get img from internet
			finalBitmap
					.display(
							holder.img,
							"http://203.0.113.10:8081/51tingba/m/CallAction!downloadImg.action?path="
									+ Uri.encode(arrGrouponInfos.get(position).getImgUrl(), "/"));

			holder.tv_Name.setText(arrGrouponInfos.get(position).getGroupName());
			// Worked example: a minimum of 10 with 7 joined gives needPeople 3 and the text "only
			// 3 more to form the group". If the current count reaches or passes the minimum, the
			// else branch shows the order as ended.
			int needPeople = arrGrouponInfos.get(position).getMinPeople()
					- arrGrouponInfos.get(position).getCurrPeople();
			if (needPeople > 0) {
				holder.tv_MaxProgress.setText("仅差" + needPeople + "人成团");
				holder.tv_MaxProgress.setTextColor(context.getResources()
						.getColor(R.color.app_text_light_black));
				holder.tv_MaxProgress
						.setBackgroundResource(R.drawable.shape_my_groupon_max_progress);
				
				// 进度条宽度按 100dp 比例计算
				int progressWidth = (int) ((float) arrGrouponInfos.get(position)
						.getCurrPeople()
						/ arrGrouponInfos.get(position).getMinPeople() * AppUtils
						.Dp2Px(context, 100.0f));
				// The float cast above keeps 7/10 from truncating to 0. With 7 of 10 joined, the
				// bar is 0.7 of the converted 100dp width, at a fixed 20dp height.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						progressWidth, AppUtils.Dp2Px(context, 20.0f));
				holder.tv_CurrProgress.setLayoutParams(params);
				// Set back to VISIBLE on each bind because a reused holder may come from an ended
				// row, where the else branch hid the bar.
				holder.tv_CurrProgress.setVisibility(View.VISIBLE);
			} else {
				holder.tv_MaxProgress.setText("本单已结束");
				holder.tv_MaxProgress.setTextColor(context.getResources()
						.getColor(android.R.color.white));
				holder.tv_MaxProgress
						.setBackgroundResource(R.drawable.shape_my_groupon_max_progress_end);
				// Holders are reused, so hiding the bar here stops an ended row from keeping a bar
				// width left by an earlier open row.
				holder.tv_CurrProgress.setVisibility(View.GONE);
			}
			// Prices are shown as the bean returns them with "元" appended; no number formatting is
			// applied.
			holder.tv_Cost4Group.setText(arrGrouponInfos.get(position)
					.getCost4Group() + "元");
			holder.tv_Cost.setText(arrGrouponInfos.get(position).getCost() + "元");
			holder.tv_Addr.setText("地址：" + arrGrouponInfos.get(position).getAddr());
			holder.tv_GroupDesc
					.setText(arrGrouponInfos.get(position).getMark());
			holder.ratingBar.setRating((float) arrGrouponInfos.get(position)
					.getStarNum());
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated, not on each
	 * rebind.
	 */
	class ViewHolder {
		ImageView img;
		TextView tv_Name;
		TextView tv_CurrProgress;
		TextView tv_MaxProgress;
		TextView tv_Cost4Group;
		TextView tv_Cost;
		TextView tv_Addr;
		TextView tv_GroupDesc;
		ColoredRatingBar ratingBar;
	}
}
