/*
 * Shows car-news items as rows of title and image, or a single placeholder row from the no-data
 * layout when the list is empty. The placeholder is inflated once and tagged, so recycled views
 * can be told apart from rows that hold a ViewHolder. Images come from the server's image download
 * action through FinalBitmap, with the stored path encoded into the query.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.CoolCarInfoBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CoolCarMagListAdapter extends BaseAdapter {
	private final String TAG_HEADER = "viewHeader";
	private Context context;
	private ArrayList<CoolCarInfoBean> arrCoolCarInfos;
	private FinalBitmap finalBitmap;
	private View viewHeader;// 无消息

	public CoolCarMagListAdapter(Context context, ArrayList<CoolCarInfoBean> arrCoolCarInfos, FinalBitmap finalBitmap) {
		this.context = context;
		this.arrCoolCarInfos = arrCoolCarInfos;
		this.finalBitmap = finalBitmap;

		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		viewHeader.setTag(TAG_HEADER);
	}

	@Override
	public int getCount() {
		// An empty list yields one row, which holds the placeholder.
		return arrCoolCarInfos.isEmpty() ? 1 : arrCoolCarInfos.size();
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
		if (arrCoolCarInfos.isEmpty()) {
			convertView = viewHeader;
		} else {
			ViewHolder holder;
			// A recycled placeholder has a string tag, not a ViewHolder, so a new item row is
			// inflated instead of casting it.
			if (convertView == null || TAG_HEADER.equals(convertView.getTag())) {
				convertView = View.inflate(context, R.layout.layout_cool_car_msg_list_item, null);
				holder = new ViewHolder();
				holder.tv_Title = (TextView) convertView.findViewById(R.id.text_Title);
				holder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Uri.encode leaves "/" unescaped, so path separators pass through as they are. No
			// target size is given here, unlike the avatar loads.
			finalBitmap.display(holder.img, "http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=" + Uri.encode(arrCoolCarInfos.get(position).getImgUrl(), "/"));
			holder.tv_Title.setText(arrCoolCarInfos.get(position).getTitle());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_Title;
		ImageView img;
	}
}
