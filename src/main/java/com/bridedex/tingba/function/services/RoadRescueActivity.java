/*
 * Shows a paged list of driver services for the user's offline-map city, falling back to a default
 * city, and appends further pages when the list footer is clicked. onCreate sets up the list and
 * requests the first page with "0". Each footer click requests the next page using the timestamp
 * of the last loaded item. Each successful response is appended to one shared list, which backs
 * the adapter, and an item click opens the detail screen for the bean at that position.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.services.DriverServiceListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class RoadRescueActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	public static final String TAG = "RoadRescueActivity";
	/**
	 * Grows only by appending pages in arrival order, so a list position is also an index here;
	 * the adapter, footer listener and item click all read this same list.
	 */
	ArrayList<DriverServiceBean> mArrDriverServiceInfos = new ArrayList<DriverServiceBean>();
	private DriverServiceListAdapter mAdapter;
	
	@ViewInject (id = R.id.titlebar)View mTitlebar;
		@ViewInject (id = R.id.title)TextView mTextTitle;
		@ViewInject (click = "btnReturnOnClick",id = R.id.imgbtn_Return)ImageButton mImgbtnReturn;
	@ViewInject (id = R.id.text_Shadow)TextView mTextShadow;
	@ViewInject (id = R.id.dropDownListView)DropDownListView mDDListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_rescue);
		initUi();
		// "0" asks for a fresh first page, and false makes this call show the blocking loading
		// dialog.
		getCallDriver("0", false);
	}
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_road_rescue_titlebar));
		
		mDDListView.setOnBottomListener(new ListOnBottomListener());
		mDDListView.setOnItemClickListener(this);
	}
	/**
	 * 显示代叫司机
	 * @param bottomDatetime 列表数据中用于判断获取的数据起始位置时间戳 <br>如果为0，说明全新获取<br>如果为数据列表最后一个item的时间戳，说明加载更多
	 * @param isBottom 如果网络连接不是用于执行底部加载操作，则为false
	 */
	private void getCallDriver(String bottomDatetime,final boolean isBottom){
		// Only non-footer loads show the dialog; both callbacks dismiss it under the same isBottom
		// test, so every show is paired with one dismiss.
		if (!isBottom) 
			showLoadingDialog();
		// A city id of -1 selects Cons.FUZHOU_CITY_ID; any other id, say 7, is sent as "7".
		String offlineMapCityId = getMyOfflineMapMorCityId()==-1?Cons.FUZHOU_CITY_ID+"":getMyOfflineMapMorCityId()+"";
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getDriving", offlineMapCityId,"S",bottomDatetime),new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String jsonResult) {
				Log.d(TAG, jsonResult);
				if (!isBottom) dismissLoadingDialog();
				// Completed on every outcome, including parse failures, so the footer can be
				// clicked again.
				mDDListView.onBottomComplete();
					if (JsonUtils.getJsonObj(jsonResult)==null) {
						ToastUtils.showToast(RoadRescueActivity.this, getString(R.string.toast_services_connect_fail));
					}else {
						if(JsonUtils.hasStatusAndIsZero(jsonResult)){
							mArrDriverServiceInfos.addAll(JsonUtils.getDriverServiceInfo(jsonResult));
							// This compares the whole accumulated list, not the new page: a first
							// page of 10 items turns the footer off, while 20 items in total leave
							// it on.
							if (mArrDriverServiceInfos.size() < 15) 
								mDDListView.setOnBottomStyle(false);
							updateAdapter();
						}else if(JsonUtils.hasStatus(jsonResult)&&(JsonUtils.getStatus(jsonResult)==2)){
							mDDListView.setOnBottomStyle(false);
							ToastUtils.showToast(RoadRescueActivity.this, getString(R.string.drop_down_list_footer_no_more_text));
						}else{
							ToastUtils.showToast(RoadRescueActivity.this, JsonUtils.getMsg(jsonResult));
						}
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, strMsg+"");
				if (!isBottom) dismissLoadingDialog();
				mDDListView.onBottomComplete();
				// The fail toast is shown only when this check returns true.
				if (AppUtils.isConnectedIfNotToToast(RoadRescueActivity.this)) {
					ToastUtils.showToast(RoadRescueActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	/**
	 * 创建或刷新列表的adapter
	 */
	private void updateAdapter(){
		// Created on the first successful page and bound to the shared list, so later pages need
		// only a notify to appear.
		if (mAdapter==null) {
			mAdapter = new DriverServiceListAdapter(this, mArrDriverServiceInfos,mBaseFinalBitmap,mBaseFinalHttp);
			mDDListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		mDDListView.onBottomComplete();
		mTextShadow.setVisibility(View.VISIBLE);
	}
	/**
	 * 点击列表底部执行的操作
	 * 以列表最后一个item的时间戳获取更多数据，加载到列表数据后面
	 */
	class ListOnBottomListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An empty list restarts from "0", the same as a fresh load.
			if (mArrDriverServiceInfos.isEmpty()) {
				getCallDriver("0",true);
			}else{
				getCallDriver(mArrDriverServiceInfos.get(mArrDriverServiceInfos.size()-1).getDatetime(),true);
			}
		}
	}
	/**
	 * 响应列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Intent intent = new Intent(this,DriverServiceDetailActivity.class);
		intent.putExtra("tag", "R");
		// The position indexes the shared list directly, because the adapter was built on that
		// same list.
		intent.putExtra("info", mArrDriverServiceInfos.get(position));
		startActivity(intent);
	}
	/**
	 * 顶部标题栏返回
	 * @param view
	 */
	public void btnReturnOnClick(View view)
	{finish();}
}
