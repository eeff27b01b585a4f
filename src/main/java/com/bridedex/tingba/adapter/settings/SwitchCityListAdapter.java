/*
 * Lists the downloaded offline map cities and lets the user pick one as the default, with a single
 * placeholder row when none exist. The chosen cityId is read from SharedPreferences once in the
 * constructor and cached in mMyOfflineMapMorCityId. getView compares each row against that cache
 * to draw either a disabled "默认" label or an enabled "选择" button. onClick stores the picked city's
 * id and coordinates, updates the cache and redraws the list. It also posts the row position to
 * the handler as the message what.
 */
package com.bridedex.tingba.adapter.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.MyLocationBean;

import java.util.ArrayList;

public class SwitchCityListAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<MKOLUpdateElement> mAllUpdateInfo;
	private MyLocationBean myLocationInfo;
	private View headView;
	private final String TAG_HEAD = "headView";
	private Context context;
	private SharedPreferences mySettingPreferences;
	private Handler btnChoiseClickHandler;
	/**
	 * -1 means no city has been saved yet. That value triggers the fallback in getView that marks
	 * the city of the current location as the default.
	 */
	private int mMyOfflineMapMorCityId;

	public SwitchCityListAdapter(Context context,
			ArrayList<MKOLUpdateElement> mAllUpdateInfo,
			MyLocationBean myLocationInfo,
			SharedPreferences mySettingPreferences,
			Handler btnChoiseClickHandler) {
		this.context = context;
		this.mAllUpdateInfo = mAllUpdateInfo;
		this.myLocationInfo = myLocationInfo;
		this.mySettingPreferences = mySettingPreferences;
		this.btnChoiseClickHandler = btnChoiseClickHandler;

		//记录当前选 的离线地图城市id
		mMyOfflineMapMorCityId = mySettingPreferences.getInt("cityId", -1);

		headView = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		TextView text = (TextView) headView.findViewById(R.id.text);
		text.setText("您还没有下载离线城市地图哦!");
		// The tag lets getView spot a recycled placeholder, which holds no ViewHolder.
		headView.setTag(TAG_HEAD);
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the placeholder text appears.
		return mAllUpdateInfo.isEmpty() ? 1 : mAllUpdateInfo.size();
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

		if (mAllUpdateInfo.isEmpty()) {
			convertView = headView;
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_switch_city_list_item, null);
				holder = new ViewHolder();
				holder.tv_CityName = (TextView) convertView
						.findViewById(R.id.text_CityName);
				holder.tv_Btn = (TextView) convertView
						.findViewById(R.id.text_Btn);
				convertView.setTag(holder);
			} else if (TAG_HEAD.equals(convertView.getTag())){
				convertView = View.inflate(context,
						R.layout.layout_switch_city_list_item, null);
				holder = new ViewHolder();
				holder.tv_CityName = (TextView) convertView
						.findViewById(R.id.text_CityName);
				holder.tv_Btn = (TextView) convertView
						.findViewById(R.id.text_Btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_CityName.setText(mAllUpdateInfo.get(position).cityName);
			holder.tv_Btn.setTag(position);
			holder.tv_Btn.setOnClickListener(this);

			// The fallback matches String.valueOf(cityID) against the location's city code as
			// exact text. For example, cityID 131 matches only the code "131".
			if (mMyOfflineMapMorCityId == -1
					&& String.valueOf(mAllUpdateInfo.get(position).cityID).equals(myLocationInfo.getCityCode())) {
				//如果是未选状态   默认将当前城市设置为默认
				holder.tv_Btn.setText("默认");
				holder.tv_Btn.setTextColor(context.getResources().getColor(R.color.app_text_gray));
				holder.tv_Btn.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				// A disabled button does not fire onClick, so the current default cannot be picked
				// again.
				holder.tv_Btn.setEnabled(false);
			} else if (mMyOfflineMapMorCityId == mAllUpdateInfo.get(position).cityID) {
				// 当前记录的城市 将其设置为 默认
				holder.tv_Btn.setText("默认");
				holder.tv_Btn.setTextColor(context.getResources().getColor(R.color.app_text_gray));
				holder.tv_Btn.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				holder.tv_Btn.setEnabled(false);
			} else {
				// Every branch sets text, color, background and enabled state, because reused
				// holders must not keep a previous row's look.
				holder.tv_Btn.setText("选择");
				holder.tv_Btn.setTextColor(context.getResources().getColor(R.color.app_style_color));
				holder.tv_Btn.setBackgroundResource(R.drawable.selector_white_button_to_gray);
				holder.tv_Btn.setEnabled(true);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_CityName;
		TextView tv_Btn;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The position travels as the message what. The handler receives it through its queue, not
		// inline during this call.
		btnChoiseClickHandler.sendEmptyMessage(position);

		// 将当前选择的城市数据存储在sharePreferences中
		MKOLUpdateElement myOfflineMapCityInfo = mAllUpdateInfo.get(position);
		SharedPreferences.Editor mySettingEditor = mySettingPreferences.edit();
		mySettingEditor.putInt("cityId", myOfflineMapCityInfo.cityID);
		// Coordinates are stored as strings built by concatenation, so any reader must parse them
		// back using these exact keys.
		mySettingEditor.putString("geoPt_latitude", myOfflineMapCityInfo.geoPt.latitude + "");
		mySettingEditor.putString("geoPt_lontitude", myOfflineMapCityInfo.geoPt.longitude + "");
		// commit writes synchronously, so the values are stored before the list redraws.
		mySettingEditor.commit();
		// Updating the cache is what moves the "默认" label to this row on redraw, since the
		// constructor's preference read is not repeated.
		mMyOfflineMapMorCityId = myOfflineMapCityInfo.cityID;
		notifyDataSetChanged(); // repaint listview
	}
}
