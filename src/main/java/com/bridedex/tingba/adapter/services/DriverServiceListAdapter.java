/*
 * Lists driving-service providers with image, name, address, a price split into number and unit,
 * and a count of past calls, or a placeholder row when the list is empty. The adapter is also the
 * click listener for every row's contact button. A tap records the call with a GET request through
 * FinalHttp and then dials the provider's mobile number through AppUtils.phoneTo. Row positions
 * reach onClick through the button's tag. The string-tagged placeholder is kept apart from the
 * ViewHolder rows.
 */
package com.bridedex.tingba.adapter.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DriverServiceListAdapter extends BaseAdapter implements View.OnClickListener {
	private final String TAG_HEADER = "viewHeader";
	private Context context;
	private ArrayList<DriverServiceBean> arrDriverServiceInfos;
	private FinalBitmap finalBitmap;
	private FinalHttp finalHttp;
	private View viewHeader;// 无消息

	public DriverServiceListAdapter(Context context, ArrayList<DriverServiceBean> arrDriverServiceInfos, FinalBitmap finalBitmap, FinalHttp finalHttp) {
		this.context = context;
		this.arrDriverServiceInfos = arrDriverServiceInfos;
		this.finalBitmap = finalBitmap;
		this.finalHttp = finalHttp;

		viewHeader = View.inflate(context, R.layout.layout_list_item_not_data, null);
		viewHeader.setTag(TAG_HEADER);
	}

	@Override
	public int getCount() {
		// An empty list yields one row, which holds the placeholder.
		return arrDriverServiceInfos.isEmpty() ? 1 : arrDriverServiceInfos.size();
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
		if (arrDriverServiceInfos.isEmpty()) {
			convertView = viewHeader;
		} else {
			ViewHolder holder;
			// A recycled placeholder carries a string tag instead of a ViewHolder, so a new item
			// row is inflated rather than casting it.
			if (convertView == null || TAG_HEADER.equals(convertView.getTag())) {
				convertView = View.inflate(context, R.layout.layout_driver_service_list_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv_OrgName = (TextView) convertView.findViewById(R.id.text_OrgName);
				holder.tv_Addr = (TextView) convertView.findViewById(R.id.text_Addr);
				holder.tv_PriceNum = (TextView) convertView.findViewById(R.id.text_PriceNum);
				holder.tv_PriceUnit = (TextView) convertView.findViewById(R.id.text_PriceUnit);
				holder.tv_BtnContact = (TextView) convertView.findViewById(R.id.text_BtnContactTa);
				holder.tv_CallNum = (TextView) convertView.findViewById(R.id.text_CallNum);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			finalBitmap.display(holder.img, "http://203.0.113.1:8081/51tingba/m/CallAction!downloadImg.action?path=" + Uri.encode(arrDriverServiceInfos.get(position).getImgUrl(), "/"));
			holder.tv_OrgName.setText(arrDriverServiceInfos.get(position).getOrgName());
			holder.tv_Addr.setText(arrDriverServiceInfos.get(position).getAddr());
			// The price string is split twice, once for each half: the number goes to one TextView
			// and the remaining text to the unit TextView.
			holder.tv_PriceNum.setText(getNumAndUnit(arrDriverServiceInfos.get(position).getPrice())[0]);
			holder.tv_PriceUnit.setText(getNumAndUnit(arrDriverServiceInfos.get(position).getPrice())[1]);
			// The position is set again on every bind, because the shared listener reads it from
			// the tapped view and recycled buttons move between positions.
			holder.tv_BtnContact.setTag(position);
			holder.tv_BtnContact.setOnClickListener(this);
			// The call count is wrapped in a sentence meaning that N people have already called
			// them.
			holder.tv_CallNum.setText("已有" + arrDriverServiceInfos.get(position).getCallNum() + "人呼唤过TA");
		}
		return convertView;
	}

	// 把价格拆成数字部分和单位部分：第一个数（可带小数点）为数字，其余为单位
	private String[] getNumAndUnit(String price) {
		// Matches the first run of digits with an optional decimal part. In "30.5/h" it finds
		// "30.5", and in "1.2.3" it finds "1.2", leaving ".3" in the unit.
		Matcher m = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(price);
		if (!m.find()) {
			// With no digits at all, the number is empty and the whole trimmed string is the unit;
			// for example, "negotiable" gives "" and "negotiable".
			return new String[] { "", price.trim() };
		}
		String num = m.group();
		// The unit is the text before and after the number, joined and trimmed at the ends only.
		// So "from 30 yuan" gives "30" and "from  yuan", keeping the inner double space.
		String unit = (price.substring(0, m.start()) + price.substring(m.end())).trim();
		return new String[] { num, unit };
	}

	@Override
	public void onClick(View view) {
		// 点击联系Ta,记录 呼唤信息
		int position = (Integer) view.getTag();
		String drivingId_p = arrDriverServiceInfos.get(position).getDrivingId();
		// The request is only queued here. The callback overrides just onSuccess, which logs the
		// response text.
		finalHttp.get(UrlUtils.buildGetUrl("callDriving", drivingId_p), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("DriverServiceListAdapter", t);
			}
		});

		// Dialing starts right after the request is queued, without waiting for its result.
		AppUtils.phoneTo(context, arrDriverServiceInfos.get(position).getMob());
	}

	class ViewHolder {
		ImageView img;
		TextView tv_OrgName;
		TextView tv_Addr;
		TextView tv_PriceNum;
		TextView tv_PriceUnit;
		TextView tv_BtnContact;
		TextView tv_CallNum;
	}
}
