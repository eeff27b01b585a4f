/*
 * Shows a paged list of driver services for one city and opens a detail screen when an item is
 * tapped. onCreate loads the first page with the cursor "0", and the bottom listener passes the
 * datetime of the last loaded item as the cursor for the next page. Each successful response is
 * appended to mArrDriverServiceInfos, which the adapter holds, and updateAdapter then refreshes
 * the list.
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

public class CallDriverActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	public static final String TAG = "CallDriverActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_driver);
		
		initUi();
		// Cursor "0" requests the first page; isBottom false makes this load show the loading
		// dialog.
		getCallDriver("0", false);
	}
	
	@ViewInject(id = R.id.titlebar) View mTitlebar;
	@ViewInject(id = R.id.title) TextView mTextTitle;
	@ViewInject(click="btnReturnOnClick",id = R.id.imgbtn_Return) ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.dropDownListView) DropDownListView mDDListView;
	@ViewInject(id = R.id.text_Shadow) TextView mTextShadow;
	
	private void initUi()
	{
		mTextTitle.setText(getString(R.string.activity_call_driver_titlebar));
		mDDListView.setOnBottomListener(new ListOnBottomListener());
		mDDListView.setOnItemClickListener(this);
	}

	/**
	 * 上拉加载更多！
	 * 
	 *
	 */
	class ListOnBottomListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			// With nothing loaded yet it asks for the first page again; otherwise the last item's
			// datetime is the cursor for older entries.
			if(mArrDriverServiceInfos.isEmpty())
				getCallDriver("0", true);
			else{
				getCallDriver(mArrDriverServiceInfos.get(mArrDriverServiceInfos.size()-1).getDatetime(), true);
			}
		}
	}
	
	/**
	 * Only non-bottom loads show and dismiss the blocking loading dialog. The city falls back to
	 * Cons.FUZHOU_CITY_ID when getMyOfflineMapMorCityId returns -1, and "D" is the service type
	 * sent with the request.
	 */
	private void getCallDriver(String datetime, final boolean isBottom)
	{
		if(!isBottom)
			showLoadingDialog();
		String cityID;
		if( getMyOfflineMapMorCityId() == -1 )
			cityID =Cons.FUZHOU_CITY_ID+"";
		else 
			cityID = getMyOfflineMapMorCityId()+"";
		
		String url=UrlUtils.buildGetUrl("getDriving", cityID, "D", datetime);
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				Log.d(TAG, result);
				if(!isBottom)
					dismissLoadingDialog();
				// The footer is completed on every outcome, so it always leaves its loading state.
				mDDListView.onBottomComplete();
				// A body that does not parse as a JSON object is reported as a connection failure.
				if(JsonUtils.getJsonObj(result)==null){
					ToastUtils.showToast(CallDriverActivity.this, getString(R.string.toast_services_connect_fail));					
				}else{
					if(JsonUtils.hasStatusAndIsZero(result)){
						mArrDriverServiceInfos.addAll(JsonUtils.getDriverServiceInfo(result));
						
						// This compares the total list size after appending, not the page size;
						// for example, a first page of 10 items turns bottom loading off at once.
						if( mArrDriverServiceInfos.size()<15 ){
							mDDListView.setOnBottomStyle(false);
						}
						updateAdapter();
					}else if(JsonUtils.hasStatus(result)&&JsonUtils.getStatus(result)==2){
						mDDListView.setOnBottomStyle(false);
						ToastUtils.showToast(CallDriverActivity.this, getString(R.string.drop_down_list_footer_no_more_text));
					}else{
						ToastUtils.showToast(CallDriverActivity.this, JsonUtils.getMsg(result));
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				Log.d(TAG, strMsg+"");
				if(!isBottom)
					dismissLoadingDialog();
				mDDListView.onBottomComplete();
				// The connection-failure toast is shown only when isConnectedIfNotToToast returns
				// true.
				if(AppUtils.isConnectedIfNotToToast(CallDriverActivity.this)){
					ToastUtils.showToast(CallDriverActivity.this, getString(R.string.toast_services_connect_fail));
				}
				
			}
		});	
	}
	
	
	private DriverServiceListAdapter mAdapter;
	ArrayList<DriverServiceBean> mArrDriverServiceInfos =
			new ArrayList<DriverServiceBean>();

	private void updateAdapter()
	{
		// The adapter is created once over the same list object, so later additions only need
		// notifyDataSetChanged.
		if(mAdapter==null){
			mAdapter = new DriverServiceListAdapter(
					this, mArrDriverServiceInfos, mBaseFinalBitmap,mBaseFinalHttp);
			mDDListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		mDDListView.onBottomComplete();

		mTextShadow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3)
	{
		// Sends the tapped bean as "info" along with the same "D" type letter that the list
		// request used.
		Intent intent = new Intent(this, DriverServiceDetailActivity.class);
		intent.putExtra("tag", "D");
		intent.putExtra("info", mArrDriverServiceInfos.get(position));
		startActivity(intent);
	}

	public void btnReturnOnClick(View target)
	{
		finish();
	}




}
