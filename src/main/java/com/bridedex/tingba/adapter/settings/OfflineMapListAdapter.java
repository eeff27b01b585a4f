/*
 * Lists offline map cities from the Baidu map SDK; each row's size label and button text are
 * chosen from the element's status code. onClick reads that same status and calls start, pause or
 * remove on the MKOfflineMap for that city. It then posts a Message whose what is one of the
 * CLICK_ constants and whose arg1 is the row position. getView can also promote a paused, fully
 * downloaded element to status 4, which changes what the next tap on that row does.
 */
package com.bridedex.tingba.adapter.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bridedex.tingba.R;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class OfflineMapListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private MKOfflineMap mMKOfflineMap;
	private ArrayList<MKOLUpdateElement> mMKOLUpdateElements;
	/**
	 * Receives one Message per button tap; its owner reads what for the action and arg1 for the
	 * row.
	 */
	private Handler btnClickHandler;

	public OfflineMapListAdapter(Context context, ArrayList<MKOLUpdateElement> mMKOLUpdateElements, 
			MKOfflineMap mMKOfflineMap, Handler btnClickHandler) {
		this.context = context;
		this.mMKOLUpdateElements = mMKOLUpdateElements;
		this.mMKOfflineMap = mMKOfflineMap;
		this.btnClickHandler = btnClickHandler;
	}

	@Override
	public int getCount() {
		return mMKOLUpdateElements.size();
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
			convertView = View.inflate(context, R.layout.layout_offline_map_list_item, null);
			holder = new ViewHolder();
			holder.tv_CityName = (TextView) convertView.findViewById(R.id.text_CityName);
			holder.tv_MapSize = (TextView) convertView.findViewById(R.id.text_MapSize);
			holder.tv_Btn = (TextView) convertView.findViewById(R.id.text_Btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_CityName.setText(mMKOLUpdateElements.get(position).cityName);
		// The tag carries the position for onClick. This adapter is itself the listener, so the
		// element's status is read again at tap time rather than captured here.
		holder.tv_Btn.setTag(position);
		holder.tv_Btn.setOnClickListener(this);

		switch (mMKOLUpdateElements.get(position).status) { // status enum  
		case 0: // not downloaded
			holder.tv_MapSize.setText("(" + formatDataSize(mMKOLUpdateElements.get(position).serversize) + ")");
			holder.tv_Btn.setText("下载");
			break;
		case 1: // downloading
			holder.tv_MapSize.setText("(" + formatDataSize(mMKOLUpdateElements.get(position).size) 
					+ "/" + formatDataSize(mMKOLUpdateElements.get(position).serversize) + ")");
			holder.tv_Btn.setText("暂停");
			break;
		case 2: // waiting
			holder.tv_MapSize.setText("(等待中)");
			holder.tv_Btn.setText("取消");
			break;
		case 3: // paused; treated as finished when fully downloaded
			// Mutates the shared element, so a later tap on this row removes the map instead of
			// resuming the download.
			if (mMKOLUpdateElements.get(position).size == mMKOLUpdateElements.get(position).serversize) {
				mMKOLUpdateElements.get(position).status = 4;
				holder.tv_MapSize.setText("(已完成)");
				holder.tv_Btn.setText("删除");
			} else {
				holder.tv_MapSize.setText("(" + formatDataSize(mMKOLUpdateElements.get(position).size) 
						+ "/" + formatDataSize(mMKOLUpdateElements.get(position).serversize) + ")");
				holder.tv_Btn.setText("继续下载");
			}
			break;
		case 4: // finished
			holder.tv_MapSize.setText("(已完成)");
			holder.tv_Btn.setText("删除");
			break;
		default: // abnormal state
			holder.tv_MapSize.setText("(异常状态)");
			holder.tv_Btn.setText("删除");
			break;
		}

		return convertView;
	}

	/**
	 * Sizes below 1 MiB are shown as whole kilobytes by integer division, larger ones as megabytes
	 * with one decimal. For example, 512000 gives "500K", 1048575 gives "1023K" and 3145728 gives
	 * "3.0M". String.format uses the default locale, so the decimal separator may differ between
	 * devices.
	 */
	private String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 *1024.0));
		}
		return ret;
	}

	class ViewHolder {
		TextView tv_CityName;
		TextView tv_MapSize;
		TextView tv_Btn;
	}

	/**
	 * Values placed in Message.what so the handler can tell which action was requested.
	 */
	public static final int CLICK_DELETE = 150011;
	public static final int CLICK_PAUSE = 150012;
	public static final int CLICK_DOWNLOAD = 150013;
	@Override
	public void onClick(View v) {

		int position = (Integer) v.getTag();
		Message message = new Message();
		message.arg1 = position;
		switch (mMKOLUpdateElements.get(position).status) {
		case 0: // click to start download
			mMKOfflineMap.start(mMKOLUpdateElements.get(position).cityID);
			message.what = CLICK_DOWNLOAD;
			break;
		case 1: // pause downloading
			mMKOfflineMap.pause(mMKOLUpdateElements.get(position).cityID);
			message.what = CLICK_PAUSE;
			break;
		case 2: // waiting
			// A waiting city is paused rather than removed, and it is reported with the same
			// CLICK_PAUSE code as a downloading one.
			mMKOfflineMap.pause(mMKOLUpdateElements.get(position).cityID);
			message.what = CLICK_PAUSE;
			break;
		case 3: // continue download
			mMKOfflineMap.start(mMKOLUpdateElements.get(position).cityID);
			message.what = CLICK_DOWNLOAD;
			break;
		case 4: // delete finished map
			mMKOfflineMap.remove(mMKOLUpdateElements.get(position).cityID);
			message.what = CLICK_DELETE;
			break;
		// Any status outside 0..4 is handled like a finished map: the city is removed and
		// CLICK_DELETE is sent.
		default: 
			mMKOfflineMap.remove(mMKOLUpdateElements.get(position).cityID);
			message.what = CLICK_DELETE;
			break;
		}
		// Sent only after the SDK call, so the handler runs once the action has already been
		// requested.
		btnClickHandler.sendMessage(message);
	}
}
