/*
 * Lays out a list of photo paths two per row and opens a full-screen viewer when a photo is
 * tapped. getCount turns n paths into ceil(n/2) rows, and getView loads the photos at indices 2p
 * and 2p+1 into the left and right slots. Each image's tag holds its index in the whole list. The
 * adapter is the click listener for every image and starts TouchImageActivity with the full path
 * list and the tapped index.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.TouchImageActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DriverServicePhotoListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<String> arrPhotoUrls;
	private FinalBitmap finalBitmap;

	public DriverServicePhotoListAdapter(Context context, ArrayList<String> arrPhotoUrls, FinalBitmap finalBitmap) {
		this.context = context;
		this.arrPhotoUrls = arrPhotoUrls;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		// Rounds up, so 4 paths give 2 rows and 5 paths give 3.
		return arrPhotoUrls.size() % 2 == 0 ? arrPhotoUrls.size() / 2 : (arrPhotoUrls.size() / 2) + 1;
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
			convertView = View.inflate(context, R.layout.layout_driver_service_photo_list_item, null);
			holder = new ViewHolder();
			holder.img_PhotoLeft = (ImageView) convertView.findViewById(R.id.img_PhotoLeft);
			holder.img_PhotoRight = (ImageView) convertView.findViewById(R.id.img_PhotoRight);
			holder.layout_PhotoRight = convertView.findViewById(R.id.layout_PhotoRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 每行显示两张图片
		finalBitmap.display(holder.img_PhotoLeft, "http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=" + Uri.encode(arrPhotoUrls.get(position * 2), "/"));
		// The tag is the index in arrPhotoUrls, not the row number; for example, row 1's left
		// image carries 2.
		holder.img_PhotoLeft.setTag(position * 2);
		holder.img_PhotoLeft.setOnClickListener(this);

		// Only the last row of an odd-sized list lacks a right photo. With 5 paths, row 2 has left
		// index 4 and right index 5, which fails 5 < 5.
		if ((position * 2) + 1 < arrPhotoUrls.size()) {
			holder.layout_PhotoRight.setVisibility(View.VISIBLE);
			finalBitmap.display(holder.img_PhotoRight, "http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=" + Uri.encode(arrPhotoUrls.get((position * 2) + 1), "/"));
			holder.img_PhotoRight.setTag((position * 2) + 1);
			holder.img_PhotoRight.setOnClickListener(this);
		} else {
			// INVISIBLE rather than GONE keeps the right slot's space, so the lone left photo
			// keeps the size and position it has in full rows. A recycled row that later shows two
			// photos is set back to VISIBLE above.
			holder.layout_PhotoRight.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img_PhotoLeft;
		ImageView img_PhotoRight;
		View layout_PhotoRight;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		Intent intent = new Intent(context, TouchImageActivity.class);
		// The whole list is sent with the tapped index, so the viewer gets every photo plus where
		// to start. The extras are keyed "URL" and "currentPosition".
		intent.putExtra("URL", arrPhotoUrls);
		intent.putExtra("currentPosition", position);
		context.startActivity(intent);
	}

}
