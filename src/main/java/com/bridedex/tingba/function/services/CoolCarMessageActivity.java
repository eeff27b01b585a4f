/*
 * Lists cool car messages with a pull-down for newer entries and a pull-up for older ones, both
 * driven by datetime cursors taken from the ends of mArrCoolCarInfos. A pull-down sends the first
 * item's datetime with type "N", and a pull-up sends the last item's datetime with type "O".
 * getCoolCarInfo appends "O" results at the end and inserts all other results at the front, which
 * keeps index 0 the newest entry. The isDropDown and isBottom flags decide whether the loading
 * dialog appears and which no-more message is shown.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.services.CoolCarMagListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoolCarInfoBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class CoolCarMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	public static final String TAG = "CoolCarMessageActivity";
	private CoolCarMagListAdapter mAdapter;
	ArrayList<CoolCarInfoBean> mArrCoolCarInfos = new ArrayList<CoolCarInfoBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cool_car_message);
		
		initUi();
	
		// The initial load uses cursor "0" with type "N"; with neither flag set, it shows the
		// loading dialog.
		getCoolCarInfo("0", "N",false,false);
	}

	@ViewInject(id = R.id.titlebar) View mTitlebar;
	@ViewInject(id = R.id.title) TextView mTextTitle;
	@ViewInject(click="btnReturnOnClick",id = R.id.imgbtn_Return) ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.ddlist) DropDownListView mDDListView;
	@ViewInject(id = R.id.text_Shadow) TextView mTextShadow;
	
	private void initUi()
	{
		mTextTitle.setText(getString(R.string.activity_cool_car_message_titlebar));
		mDDListView.setOnDropDownListener(new ListDropDownListener());
		mDDListView.setOnBottomListener(new ListBottomListener());
		mDDListView.setOnItemClickListener(this);
	}

	/**
	 * 下拉列表是最新信息！
	 * 
	 */
	class ListDropDownListener implements DropDownListView.OnDropDownListener{
		@Override
		public void onDropDown()
		{
			if(mArrCoolCarInfos.size()==0)
				getCoolCarInfo("0", "N",true,false);
			else{
				// Index 0 holds the newest entry because "N" results are inserted at the front.
				getCoolCarInfo(mArrCoolCarInfos.get(0).getDatetime(), "N",true,false);
			}
		}
		
	}
	
	/**
	 * 上拉加载更多！
	 * 
	 *
	 */
	class ListBottomListener implements View.OnClickListener{
		@Override
		public void onClick(View v)
		{
			// With an empty list, a pull-up behaves like the initial load: cursor "0" and type
			// "N", but flagged as a bottom load.
			if(mArrCoolCarInfos.size()==0)
				getCoolCarInfo("0", "N",false,true);
			else{
				getCoolCarInfo( mArrCoolCarInfos.get(mArrCoolCarInfos.size()-1).getDatetime(), "O",false,true );
			}
		}
	}

	public void btnReturnOnClick(View target)
	{
		finish();
	}

	/**
	 * type selects the direction and where results are placed; when both flags are false, the call
	 * is treated as a plain load with a blocking dialog.
	 */
	private void getCoolCarInfo( String datetime,final String type,final boolean isDropDown,
			final boolean isBottom)
	{
		if(!isDropDown&&!isBottom)
			showLoadingDialog();
		String url = UrlUtils.buildGetUrl("getInfo", datetime,type);
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				Log.d(TAG, result);
				// Both list indicators are reset as soon as any response arrives, whichever
				// gesture started the load.
				recoverDropDownListView();
				if(!isDropDown&&!isBottom)
					dismissLoadingDialog();
				if(JsonUtils.getJsonObj(result)==null)
					ToastUtils.showToast(CoolCarMessageActivity.this,
							getString(R.string.toast_services_connect_fail));
				else{
					if(JsonUtils.hasStatusAndIsZero(result)){
						ArrayList<CoolCarInfoBean> coolCarInfo = JsonUtils.getCoolCarInfo(result);
						// When the load is not a pull-down and this page holds fewer than 15
						// items, bottom loading is turned off.
						if(!isDropDown && !isDropDown&&coolCarInfo.size()<15){
							mDDListView.setOnBottomStyle(false);
						}
						// "O" pages are older entries and go to the end; every other type is
						// inserted at index 0.
						if("O".equals(type)){
							mArrCoolCarInfos.addAll(coolCarInfo);
						}else{
							mArrCoolCarInfos.addAll(0, coolCarInfo);	
						}
						updateListAdapter();
					}else if(JsonUtils.hasStatus(result)&&JsonUtils.getStatus(result)==-2){
						if(isDropDown){
							ToastUtils.showToast(CoolCarMessageActivity.this, getString(R.string.drop_down_list_header_already_new));
							recoverDropDownListView();
						}
						if(isBottom){
							ToastUtils.showToast(CoolCarMessageActivity.this,
									getString(R.string.drop_down_list_footer_no_more_text));
							mDDListView.setOnBottomStyle(false);
						}
					}else ToastUtils.showToast(CoolCarMessageActivity.this, JsonUtils.getMsg(result));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				Log.d(TAG, strMsg+"");
				recoverDropDownListView();
				if(!isDropDown&&!isBottom)
					dismissLoadingDialog();
				if(AppUtils.isConnectedIfNotToToast(CoolCarMessageActivity.this)){
					ToastUtils.showToast(CoolCarMessageActivity.this,
							getString(R.string.toast_services_connect_fail));
				}
				
			}
		});
	}

	private void updateListAdapter()
	{
		if(mAdapter==null){
			mAdapter = new CoolCarMagListAdapter(this, mArrCoolCarInfos, mBaseFinalBitmap);
			mDDListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		recoverDropDownListView();
		mTextShadow.setVisibility(View.VISIBLE);
	}

	/**
	 * Completes both the pull-down header and the bottom footer at once, so callers need not track
	 * which one was active.
	 */
	private void recoverDropDownListView()
	{
		mDDListView.onDropDownComplete();
		mDDListView.onBottomComplete();
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3)
	{
		// The empty check guards the list lookup; only the item's id is passed to the detail
		// screen.
		if(!mArrCoolCarInfos.isEmpty()){
			Intent intent = new Intent(this, CoolCarMessageDetailActivity.class);
			intent.putExtra("id", mArrCoolCarInfos.get(position).getId() );
			startActivity(intent);
		}
	}
	
	
	
	

}
