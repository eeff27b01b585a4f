/*
 * Lists the shops near a park, or a single placeholder row when the list is empty. Rows are
 * recycled through ViewHolder. Clicks on a row's image or its contact button are passed to the
 * caller's handler as a message whose what is CLICK_IMG or CLICK_CONTACT and whose arg1 is the row
 * position. resetListData swaps in a new list and redraws.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.AroundShopBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 停车场周边商家适配器
 */
public class ParkAroundShopAdapter extends BaseAdapter {
	/**
	 * Values of Message.what sent to btnContactClickHandler; arg1 holds the clicked row's
	 * position.
	 */
	public static final int CLICK_IMG = 11;
	public static final int CLICK_CONTACT = 12;
	
	private Context context;
	private View viewHeader;
	/**
	 * Marks the placeholder view so getView can tell it from a row that holds a ViewHolder.
	 */
	private final String TAG_HEADER = "viewHeader";
	private ArrayList<AroundShopBean> mAroundShops;
	private FinalBitmap mFinalBitmap;
	Handler btnContactClickHandler;

	public ParkAroundShopAdapter(Context context, ArrayList<AroundShopBean> mAroundShops, FinalBitmap mFinalBitmap, 
			Handler btnContactClickHandler) {
		this.context = context;
		this.mAroundShops = mAroundShops;
		this.mFinalBitmap = mFinalBitmap;
		this.btnContactClickHandler = btnContactClickHandler;
		
		// Inflated once and returned for the placeholder row every time it is shown.
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		viewHeader.setTag(TAG_HEADER);
	}
	
	/**
	 * 重新设置list数据
	 */
	public void resetListData(ArrayList<AroundShopBean> mAroundShops) {
		// Keeps the caller's list by reference, not as a copy; a null list would fail in getCount.
		this.mAroundShops = mAroundShops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that the placeholder appears.
		return mAroundShops.isEmpty() ? 1 : mAroundShops.size();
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
		if (mAroundShops.isEmpty()) {
			convertView = viewHeader;
			return convertView;
		} else {
			// A recycled placeholder carries the TAG_HEADER string, not a ViewHolder, so it is
			// replaced by a freshly inflated row instead of being cast.
			if (convertView != null && !TAG_HEADER.equals(convertView.getTag())) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.layout_park_around_shop_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img_Pic);
				holder.tv_Name = (TextView) convertView.findViewById(R.id.text_Name);
				holder.tv_Addr = (TextView) convertView.findViewById(R.id.text_Addr);
				holder.tv_Distance = (TextView) convertView.findViewById(R.id.text_Distance);
				holder.tv_Desc = (TextView) convertView.findViewById(R.id.text_Desc);
				holder.tv_Cost = (TextView) convertView.findViewById(R.id.text_Cost);
				holder.tv_BtnContact = (TextView) convertView.findViewById(R.id.text_BtnContact);
				convertView.setTag(holder);
			}
		}
		// The image is requested at 120×120 with the stored path appended, escaped as a query value.
		mFinalBitmap.display(holder.img, "http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path=" + Uri.encode(mAroundShops.get(position).getImgUrl(), "/"), 120, 120);
		holder.tv_Name.setText(mAroundShops.get(position).getShopName());
		holder.tv_Addr.setText(mAroundShops.get(position).getAddr());
		// The distance gets an "m" suffix, so 350 is shown as "350m".
		holder.tv_Distance.setText(new StringBuilder().append(mAroundShops.get(position).getDistance()).append("m").toString());
		holder.tv_Desc.setText(mAroundShops.get(position).getDesc());
		// The cost gets a 元 suffix, so 15 is shown as "15元".
		holder.tv_Cost.setText(new StringBuilder().append(mAroundShops.get(position).getCost()).append("元").toString());
		
		// Tags and listeners are set again on every bind, so a recycled row reports its current
		// position, not the one it was first created for.
		holder.img.setTag(position);
		holder.img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Message message = new Message();
				message.what = CLICK_IMG;
				message.arg1 = position;
				btnContactClickHandler.sendMessage(message);
			}
		});
		holder.tv_BtnContact.setTag(position);
		holder.tv_BtnContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Message message = new Message();
				message.what = CLICK_CONTACT;
				message.arg1 = position;
				btnContactClickHandler.sendMessage(message);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv_Name;
		TextView tv_Addr;
		TextView tv_Distance;
		TextView tv_Desc;
		TextView tv_Cost;
		TextView tv_BtnContact;
	}
}
