/*
 * Shows the logged-in user's saved parking spots. onCreate registers a receiver for the
 * collect-change action, sets up the list, and fetches the saved spots from the getCollectsPark
 * endpoint. Each successful fetch refills one shared list, which both the adapter and the
 * item-click handler read, and switches between the list and an empty-state view. The receiver
 * refetches on every change broadcast until onDestroy unregisters it. A tapped item is either
 * returned to the caller as a result or opened in the park detail screen, depending on the launch
 * extra.
 */
package com.bridedex.tingba.user.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.user.collect.MyCollectListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.function.parking.ParkContentActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的收藏界面,显示收藏的停车点.<br>
 * 使用了基类BaseActivity.<br>
 * 设置按钮暂时没有功能.<br>
 * 显示用户所有收藏的停车点,具体是调用getCollectsPark接口来获取停车点信息,用了
 * 自己定义的bean类ParkCollectBean来装载解析json获取到的收藏信息.<br>
 * 适配器用的MyCollectListAdapter.<br>
 * 注册了广播接收者接收收藏改变的广播,收到后重新获取收藏列表.<br>
 * 若是从停车点主界面启动的该Activity,点击条目会把选中的停车点作为结果返回并结束该Activity;
 * 否则启动停车点内容界面.
 */
public class MyCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public final static String TAG = "MyCollectActivity";
	/**
	 * Result code passed to setResult when a chosen spot is returned to the caller, in place of
	 * RESULT_OK.
	 */
	public final static int HAS_RESULT = 190001;
	private boolean isFromParkingMain;	//true代表是从主界面启动的该Activity
	private ParkCollectChangeReceiver mCollectChangeReceiver;	//广播接收者
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(click="btnReturnOnClick", id=R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id=R.id.title)
	TextView mTextTitle;
	@ViewInject(click="btnEditOnClick", id=R.id.btn_titlebar_right)
	Button mBtnEdit;
	@ViewInject(id=R.id.list)
	ListView mListContent;
	@ViewInject(id=R.id.text_NoData)
	TextView mViewNoData;
	
	/**
	 * Single backing list shared by the adapter and onItemClick, so a row position in the list
	 * view indexes straight into it.
	 */
	ArrayList<ParkCollectBean> mArrParkCollects = new ArrayList<ParkCollectBean>();
	MyCollectListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		isFromParkingMain = getIntent().getBooleanExtra("isFromParkingMain", false);
		mCollectChangeReceiver = new ParkCollectChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Cons.ACTION.PARK_COLLECT_CHANGE);
		// Paired with unregisterReceiver in onDestroy, so broadcasts reach this screen only while
		// it exists.
		registerReceiver(mCollectChangeReceiver, intentFilter);
		initUi();
		getMyCollect(getLoginUserId());
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mCollectChangeReceiver);
		super.onDestroy();
	}

	/**
	 * 设置titlebar的标题
	 */
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_mycollect_titlebar));
		mListContent.setOnItemClickListener(this);
	}
	
	/**
	 * 获取用户所有的收藏,并显示在界面上
	 */
	private void getMyCollect(String userId) {
		showLoadingDialog("请稍候");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getCollectsPark", userId), 
				new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, t);
				dismissLoadingDialog();
				// Three outcomes: an unparseable body gives a connection-failure toast, status
				// zero means success, and any other status shows the server's message.
				if (JsonUtils.getJsonObj(t) == null) {
            		ToastUtils.showToast(MyCollectActivity.this, 
            				getString(R.string.toast_services_connect_fail));
            	} else if (JsonUtils.hasStatusAndIsZero(t)) {
            		// Cleared and refilled in place rather than replaced, so a refetch after a
            		// broadcast replaces the rows instead of appending to them, and the list
            		// object keeps its identity for the adapter.
            		mArrParkCollects.clear();
            		mArrParkCollects.addAll(JsonUtils.getMyCollects(t));
            		if (mArrParkCollects.isEmpty()) {
            			mViewNoData.setVisibility(View.VISIBLE);
            			mListContent.setVisibility(View.GONE);
            		}else{
            			mViewNoData.setVisibility(View.GONE);
            			mListContent.setVisibility(View.VISIBLE);
            			// The adapter is created on the first non-empty result only, and later
            			// results just notify it.
            			if(mAdapter == null){
            				mAdapter = new MyCollectListAdapter(MyCollectActivity.this,
            						mArrParkCollects);
            				mListContent.setAdapter(mAdapter);
            			}else{
            				mAdapter.notifyDataSetChanged();
            			}
            			
            		}
				} else {
					ToastUtils.showToast(MyCollectActivity.this, JsonUtils.getMsg(t));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, String.valueOf(strMsg));
				dismissLoadingDialog();
				// The retry toast shows only when the connectivity check returns true.
				if(AppUtils.isConnectedIfNotToToast(MyCollectActivity.this)) {
					ToastUtils.showToast(MyCollectActivity.this, "获取失败，请重试");
				}
			}
			
		});
	}

	/**
	 * 返回按钮点击事件,结束此Activity
	 * 
	 * @param v
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}

	/**
	 * 编辑按钮点击事件
	 * 
	 * @param v
	 */
	public void btnEditOnClick(View v) {
		//TODO 暂时没有编辑
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if(isFromParkingMain){ //是从停车点主界面启动的
			Intent intent = new Intent();
			// The whole ParkCollectBean goes back under the key park, and after finish the exit
			// animation is overridden.
			intent.putExtra("park", mArrParkCollects.get(position));
			setResult(HAS_RESULT, intent);
			finish();
			overridePendingTransition(R.anim.no_anim ,R.anim.anim_search_result); 
		}else{
			Intent intent = new Intent(this, ParkContentActivity.class);
			// Otherwise only the park id is passed on to the detail screen.
			intent.putExtra("parkId", mArrParkCollects.get(position).getParkId());
			startActivity(intent);
		}
		
		
	}
	class ParkCollectChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Only the collect-change action triggers a refetch for the current login user.
			if(Cons.ACTION.PARK_COLLECT_CHANGE.equals(action)){
				getMyCollect(getLoginUserId());
			}
		}
		
	}
}
