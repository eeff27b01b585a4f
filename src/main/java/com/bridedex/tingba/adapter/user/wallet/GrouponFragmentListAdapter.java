/*
 * Binds wallet groupon entries to list rows that show a title, a combined price and quantity line,
 * and an expiry date. The text views are looked up only when a row is first inflated. They are
 * kept in a ViewHolder in the view's tag, so recycled rows reuse them. The list passed to the
 * constructor is held by reference.
 */
package com.bridedex.tingba.adapter.user.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.WalletGrouponBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GrouponFragmentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WalletGrouponBean> arrWalletGroupons;

	public GrouponFragmentListAdapter(Context context,
			ArrayList<WalletGrouponBean> arrWalletGroupons,
			FinalBitmap mWalletBaseFinalBitmap) {
		this.context = context;
		this.arrWalletGroupons = arrWalletGroupons;
	}

	@Override
	public int getCount() {
		return arrWalletGroupons.size();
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
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_fragment_groupon_list_item, null);
			vh = new ViewHolder();
			vh.img_Picture = (ImageView) convertView
					.findViewById(R.id.img_Picture);
			vh.tv_Title = (TextView) convertView.findViewById(R.id.text_Title);
			vh.tv_PriceAndAmount = (TextView) convertView
					.findViewById(R.id.text_PriceAndAmount);
			vh.tv_ExpiryDate = (TextView) convertView
					.findViewById(R.id.text_ExpiryDate);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Each bound value comes from the entry at this position, so the list must not shrink
		// between getCount and getView.
		vh.tv_Title.setText(arrWalletGroupons.get(position).getTitle());
		vh.tv_PriceAndAmount.setText(getPriceAndAmountString(
				arrWalletGroupons.get(position).getPrice(),
				arrWalletGroupons.get(position).getAmount()));
		vh.tv_ExpiryDate.setText(arrWalletGroupons.get(position)
				.getExpiryDate());

		return convertView;
	}

	/**
	 * Joins a price label, the price, a space, a quantity label and the amount; both values are
	 * strings passed through unchanged, so a null appears as "null".
	 */
	private String getPriceAndAmountString(String price, String amount) {
		return "总价:" + price + " 数量:" + amount;
	}

	class ViewHolder {
		ImageView img_Picture;
		TextView tv_Title;
		TextView tv_PriceAndAmount;
		TextView tv_ExpiryDate;
	}

}
