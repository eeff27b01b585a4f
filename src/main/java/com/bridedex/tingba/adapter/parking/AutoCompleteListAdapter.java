/*
 * Supplies park suggestions for a search box, filtered by a search key. AutoCompleteFilter scans
 * allParkInfo off the UI thread and ranks matches, then copies the ranked list into arrResultStr
 * on the UI thread, and getView renders from that list. Clicking a row sends that park's name to
 * the handler passed in by the caller.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.bean.SearchParkBean;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * AutoCompleteTextView适配器
 */
public class AutoCompleteListAdapter extends BaseAdapter implements OnClickListener, Filterable {
	/**
	 * Full source list, held by reference; the filter reads it but never changes it.
	 */
	private ArrayList<SearchParkBean> allParkInfo;
	/**
	 * The currently displayed matches; getCount and getView index into this list, and it is empty
	 * until the first filter run.
	 */
	private ArrayList<SearchParkBean> arrResultStr = new ArrayList<SearchParkBean>();
	private Context context;
    private AutoCompleteFilter mFilter;
	private Handler itemClickHandler;

	public AutoCompleteListAdapter(Context context, ArrayList<SearchParkBean> allParkInfo, Handler itemClickHandler) {
		this.context = context;
		this.allParkInfo = allParkInfo;
		this.itemClickHandler = itemClickHandler;
	}

	@Override
	public int getCount() {
		return arrResultStr.size();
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
			convertView = View.inflate(context, R.layout.layout_auto_complete_list_item, null);
			holder = new ViewHolder();
			holder.tv_ParkName = (TextView) convertView.findViewById(R.id.text_ParkName);
			holder.tv_ParkAddr = (TextView) convertView.findViewById(R.id.text_ParkAddr);
			holder.view = convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_ParkName.setText(arrResultStr.get(position).getParkName());
		holder.tv_ParkAddr.setText(arrResultStr.get(position).getAddr());
		
		// Rows are recycled, so the position tag is reset on every bind to keep clicks pointing at
		// the row now shown.
		holder.view.setTag(position);
		holder.view.setOnClickListener(this);
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_ParkName;
		TextView tv_ParkAddr;
		View view;
	}
	
	@Override
	public Filter getFilter() {
		// Created lazily, so every call returns the same filter instance.
		if (mFilter == null) {
			mFilter = new AutoCompleteFilter();
		}
		return mFilter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The message carries the park name in obj and leaves what at its default of 0, so the
		// handler must read obj.
		Message message = new Message();
		message.obj = arrResultStr.get(position).getParkName();
		itemClickHandler.sendMessage(message);
	}

	private class AutoCompleteFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			//在工作线程中执行
            FilterResults results = new FilterResults();
            // A null key leaves results.values null, so publishResults empties the list.
            if (charSequence != null) {
            	String key = charSequence.toString();
            	//过滤，将匹配的保存至新的集合
            	ArrayList<SearchParkBean> contain = new ArrayList<SearchParkBean>();
            	ArrayList<SearchParkBean> eqParkName = new ArrayList<SearchParkBean>();
            	ArrayList<SearchParkBean> eqAddr = new ArrayList<SearchParkBean>();
            	for (SearchParkBean info : allParkInfo) {
            		// A park whose name matches goes only into the name group, even if its address
            		// also matches; parks matching neither are dropped, and an empty key matches
            		// every park by name.
            		if (info.getParkName().contains(key)) {
            			eqParkName.add(info);
            		} else if(info.getAddr().contains(key)) {
            			eqAddr.add(info);
            		}
				}
            	// Keys are the index of the first match, so iterating a TreeMap's values runs from
            	// the earliest match to the latest; parks with the same index keep their source
            	// order.
            	TreeMap<Integer, ArrayList<SearchParkBean>> tmap1 = new TreeMap<Integer, ArrayList<SearchParkBean>>();
            	TreeMap<Integer, ArrayList<SearchParkBean>> tmap2 = new TreeMap<Integer, ArrayList<SearchParkBean>>();
            	for (SearchParkBean info : eqParkName) {
            		int firstIndex = info.getParkName().indexOf(key);
            		if (tmap1.containsKey(firstIndex)) {
						tmap1.get(firstIndex).add(info);
					} else {
						ArrayList<SearchParkBean> newEq = new ArrayList<SearchParkBean>();
						newEq.add(info);
						tmap1.put(firstIndex, newEq);
					}
				}
            	for (SearchParkBean info : eqAddr) {
            		int firstIndex = info.getAddr().indexOf(key);
            		if (tmap2.containsKey(firstIndex)) {
						tmap2.get(firstIndex).add(info);
					} else {
						ArrayList<SearchParkBean> newEq = new ArrayList<SearchParkBean>();
						newEq.add(info);
						tmap2.put(firstIndex, newEq);
					}
				}
            	// Name matches come first and address-only matches after them; for key "ab", names
            	// "abX", "Xab" and address "ab Rd" come out in the order "abX", "Xab", then the
            	// park at "ab Rd".
            	for (ArrayList<SearchParkBean> value : tmap1.values()) {
            		contain.addAll(value);
            	}
            	for (ArrayList<SearchParkBean> value : tmap2.values()) {
            		contain.addAll(value);
            	}
            	
            	results.values = contain;//将过滤后的结果赋值至FilterResults
                results.count = contain.size();//保存新的数据个数
                return results;
            }
            return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults results) {
			//在UI线程中 执行
			ArrayList<SearchParkBean> listResult = (ArrayList<SearchParkBean>) results.values;//获得过滤后的集合
			// The results are copied into the adapter's own list rather than keeping the filter's
			// list.
			arrResultStr.clear();
			if (listResult != null && !listResult.isEmpty()) {
				for (SearchParkBean info : listResult) {
					arrResultStr.add(info);
				}
			}
			notifyDataSetChanged();
		}
    }
}
