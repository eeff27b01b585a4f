/*
 * Shows visited-park footprints as rows of date with weekday, time and park name, or one
 * placeholder row when the list is empty. For an empty list, getCount reports one row and getView
 * returns the prebuilt placeholder view. That view is tagged with a marker string so it can be
 * told apart from item rows when the list recycles it. updateFootprintsAndUi swaps in a new list
 * and triggers a redraw. formatDatetime splits each stored timestamp into the two display strings
 * and uses getDayOfWeekName for the weekday.
 */
package com.bridedex.tingba.adapter.user.footprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.FootprintBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyFootprintListAdapter extends BaseAdapter {

	private final String TAG_HEADER = "viewHeader";

	private Context context;
	private ArrayList<FootprintBean> arrFootprints;
	private View viewHeader;// 当数据为空的时候显示

	public MyFootprintListAdapter(Context context,
			ArrayList<FootprintBean> arrFootprints) {
		this.context = context;
		this.arrFootprints = arrFootprints;
		// Inflated once and reused for every empty state; the string tag keeps getView from
		// treating it as a ViewHold.
		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data,
				null);
		viewHeader.setTag(TAG_HEADER);
	}

	public void updateFootprintsAndUi(ArrayList<FootprintBean> arrFootprints) {
		this.arrFootprints = arrFootprints;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so the placeholder appears: 0 footprints gives 1 row,
		// and 5 gives 5.
		return (arrFootprints.isEmpty() ? 1 : arrFootprints.size());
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
		ViewHold vh = null;
		if (arrFootprints.isEmpty()) {
			convertView = viewHeader;
		} else {
			// A recycled placeholder carries a String tag rather than a ViewHold, so a fresh item
			// row is inflated instead of casting it.
			if (convertView == null || TAG_HEADER.equals(convertView.getTag())) {
				convertView = View.inflate(context,
						R.layout.layout_myfootprint_list_item, null);
				vh = new ViewHold();
				vh.tv_date = (TextView) convertView
						.findViewById(R.id.text_Date);
				vh.tv_parkName = (TextView) convertView
						.findViewById(R.id.text_ParkName);
				vh.tv_time = (TextView) convertView
						.findViewById(R.id.text_Time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}

			String[] strDateTime = formatDatetime(arrFootprints.get(position)
					.getDatetime());
			vh.tv_date.setText(strDateTime[0]);
			vh.tv_time.setText(strDateTime[1]);
			vh.tv_parkName.setText(arrFootprints.get(position).getParkName());
		}

		return convertView;
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss". An input "<date> 08:05:30" yields "<date> <weekday>" and
	 * "08:05", with seconds dropped. Any failure, such as null input, no space, or text the
	 * pattern cannot parse, is caught and both parts become empty strings.
	 */
	@SuppressLint("SimpleDateFormat")
	private String[] formatDatetime(String fulltime) {
		String[] timeArr = new String[2];
		try {
			String[] strDatetime = fulltime.split(" ");
			String[] strMonthAndDate = strDatetime[1].split(":");
			String formatDate = strDatetime[0];
			String formatTime = strMonthAndDate[0] + ":" + strMonthAndDate[1];

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(fulltime));

			String strWeek = getDayOfWeekName(cal);
			formatDate += " " + strWeek;

			timeArr[0] = formatDate;
			timeArr[1] = formatTime;
		} catch (Exception e) {
			e.printStackTrace();

			timeArr[0] = "";
			timeArr[1] = "";
		}

		return timeArr;
	}

	private String getDayOfWeekName(Calendar cal) {
		String strWeek = "";
		// Calendar numbers the days from Sunday as 1 to Saturday as 7; any other value leaves the
		// name empty.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == 1) {
			strWeek = "星期天";// 1 周日（星期天）
		} else if (dayOfWeek == 2) {
			strWeek = "星期一";// 2 周一
		} else if (dayOfWeek == 3) {
			strWeek = "星期二";// 3 周二
		} else if (dayOfWeek == 4) {
			strWeek = "星期三";// 4 周三
		} else if (dayOfWeek == 5) {
			strWeek = "星期四";// 5 周四
		} else if (dayOfWeek == 6) {
			strWeek = "星期五";// 6 周五
		} else if (dayOfWeek == 7) {
			strWeek = "星期六";// 7 周六
		}
		return strWeek;
	}

	class ViewHold {
		TextView tv_date;
		TextView tv_parkName;
		TextView tv_time;
	}

}
