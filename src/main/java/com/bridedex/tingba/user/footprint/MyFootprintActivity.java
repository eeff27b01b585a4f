/*
 * Shows the user's visited parking spots under three tabs (week, month and all). Each tab is
 * cached in its own list, fetched from the getFootprint endpoint the first time that tab is
 * opened. mArrFootprints points at whichever cache is shown, and both the adapter refresh and the
 * item-click handler read it. Only the all tab offers load-more: its bottom listener passes the
 * datetime of the last cached entry as a cursor and appends the next page. isAllFootprintHasMore
 * switches load-more off for good once a page comes back short or empty, or the server reports no
 * more content.
 */
package com.bridedex.tingba.user.footprint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.user.footprint.MyFootprintListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.FootprintBean;
import com.bridedex.tingba.function.parking.ParkContentActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的足迹界面.<br>
 * 把“本周”“本月”和“全部”的数据分别单独装起来，然后根据需要把哪一块数据作为要显示的列表，
 * 切换本周/本月/全部的时候不用每次都调用接口.<br>
 * 在List的最底部添加了“点击获取更多”的那一块，点击之后会拿到足迹中数据的最后一个条目的时间作为参数传到getFootprint接口，
 * 以此来获取更多。点击“全部”首次获取的条目不到15个，或者获取到的数据为空时，说明没有更多了，不再显示获取更多.
 */
public class MyFootprintActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public final static String TAG = "MyFootprintActivity";
	/**
	 * Tab ids, used only by the switch in changeFootprintContent.
	 */
	private final int BUTTON_STATE_WEEK = 1;
	private final int BUTTON_STATE_MONTH = 2;
	private final int BUTTON_STATE_ALL = 3;
	/**
	 * Type codes sent to getFootprint and matched in the callback to pick which cache receives the
	 * rows.
	 */
	private final String TYPE_WEEK = "W";
	private final String TYPE_MONTH = "M";
	private final String TYPE_ALL = "A";
	/**
	 * A null cache means the tab has never been fetched; once created it is reused, so returning
	 * to the tab makes no new request.
	 */
	ArrayList<FootprintBean> mArrWeekFootprints;	//装载本周的数据
	ArrayList<FootprintBean> mArrMonthFootprints;	//装载本月的数据
	ArrayList<FootprintBean> mArrAllFootprints;		//装载全部的数据
	ArrayList<FootprintBean> mArrFootprints;		//将要显示的数据列表
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(click="btnReturnOnClick", id=R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id=R.id.title)
	TextView mTextTitle;
	@ViewInject(click="btnWeekOnClick", id=R.id.text_BtnWeek)
	TextView mBtnWeek;
	@ViewInject(click="btnMonthOnClick", id=R.id.text_BtnMonth)
	TextView mBtnMonth;
	@ViewInject(click="btnAllOnClick", id=R.id.text_BtnAll)
	TextView mBtnAll;
	@ViewInject(id=R.id.dropDownListView)
	DropDownListView mListContent;
	
	/**
	 * Starts true and only ever goes false; once false, btnAllOnClick no longer turns the bottom
	 * load-more on.
	 */
	boolean isAllFootprintHasMore = true;
	private MyFootprintListAdapter mAdaperFootprintList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_footprint);
		initUi();
		
	}
	
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_myfootprint_titlebar));
		mListContent.setOnItemClickListener(this);
		// Opens on the All tab, with its load-more, which triggers its first fetch.
		btnAllOnClick(null);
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
	 * 本周按钮点击事件
	 * @param v
	 */
	public void btnWeekOnClick(View v){
		// Week and month have no load-more, so the bottom view is turned off before switching.
		mListContent.setOnBottomStyle(false);
		changeFootprintContent(BUTTON_STATE_WEEK);
	}
	
	/**
	 * 本月按钮点击事件
	 * @param v
	 */
	public void btnMonthOnClick(View v){
		mListContent.setOnBottomStyle(false);
		changeFootprintContent(BUTTON_STATE_MONTH);
	}
	
	/**
	 * 全部按钮点击事件
	 * @param v
	 */
	public void btnAllOnClick(View v){
		// The shared bottom listener is reattached each time the all tab is chosen while more data
		// may exist.
		if(isAllFootprintHasMore){
			mListContent.setOnBottomStyle(true);
			mListContent.setOnBottomListener(mListBottomlistener);
		}
		changeFootprintContent(BUTTON_STATE_ALL);
	}
	
	/**
	 * 刷新界面上显示的数据列表
	 */
	private void updateFootprintList(){
		// The adapter is built on the first list shown, and later calls hand it whichever cache is
		// now current.
		if(mAdaperFootprintList == null){
			mAdaperFootprintList = new MyFootprintListAdapter(this, mArrFootprints);
			mListContent.setAdapter(mAdaperFootprintList);
		}else{
			mAdaperFootprintList.updateFootprintsAndUi(mArrFootprints);
		}
	}
	
	/**
	 * 改变足迹列表的内容
	 * 点击：本周、本月、全部
	 * @param buttonState 按钮状态
	 */
	private void changeFootprintContent(int buttonState) {
		switch(buttonState){
		case BUTTON_STATE_WEEK:
			mBtnWeek.setTextColor(getResources().getColor(R.color.app_style_color));
			mBtnMonth.setTextColor(getResources().getColor(R.color.app_text_gray));
			mBtnAll.setTextColor(getResources().getColor(R.color.app_text_gray));
			if(mArrWeekFootprints != null){
				mArrFootprints = mArrWeekFootprints;
				updateFootprintList();
			}else{
				// The empty cache is created before the request so the callback can append to it.
				// A second tap while the request is pending therefore finds a non-null cache and
				// shows it empty instead of fetching again.
				mArrWeekFootprints = new ArrayList<FootprintBean>();
				// "0" is the starting cursor for a first page, and isBottom false makes the
				// request show the loading dialog.
				getFootprint(TYPE_WEEK, "0", false);
			}
			break;
		case BUTTON_STATE_MONTH:
			mBtnWeek.setTextColor(getResources().getColor(R.color.app_text_gray));
			mBtnMonth.setTextColor(getResources().getColor(R.color.app_style_color));
			mBtnAll.setTextColor(getResources().getColor(R.color.app_text_gray));
			if(mArrMonthFootprints != null){
				mArrFootprints = mArrMonthFootprints;
				updateFootprintList();
			}else{
				mArrMonthFootprints = new ArrayList<FootprintBean>();
				getFootprint(TYPE_MONTH, "0", false);
			}
			break;
		case BUTTON_STATE_ALL:
			mBtnWeek.setTextColor(getResources().getColor(R.color.app_text_gray));
			mBtnMonth.setTextColor(getResources().getColor(R.color.app_text_gray));
			mBtnAll.setTextColor(getResources().getColor(R.color.app_style_color));
			if(mArrAllFootprints != null){
				mArrFootprints = mArrAllFootprints;
				updateFootprintList();
			}else{
				mArrAllFootprints = new ArrayList<FootprintBean>();
				getFootprint(TYPE_ALL, "0", false);
			}
			break;
		}
	}
	
	/**
	 * 访问接口获取我的足迹数据，因为可能是点击获取更多，所以有了第三个参数来判断
	 * @param type 本周/月/全部
	 * @param datetime 该参数是用作添加更多时，从携带更多数据对应条目中取时间数据
	 * @param isBottom 是否点击了获取更多
	 */
	private void getFootprint(final String type,String datetime ,final boolean isBottom) {
		// Only first-page requests use the loading dialog; load-more relies on the bottom view,
		// which onBottomComplete resets in both callbacks.
		if(!isBottom){
			showLoadingDialog();
		}
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getFootprint", getLoginUserId(), type ,datetime),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						mListContent.onBottomComplete();
						if(!isBottom){
							dismissLoadingDialog();
						}
						if (JsonUtils.getJsonObj(t) == null) {
		            		ToastUtils.showToast(MyFootprintActivity.this, 
		            				getString(R.string.toast_services_connect_fail));
		            	} else if (JsonUtils.hasStatusAndIsZero(t)) {
		            		// Rows are appended to the cache named by type, and the shown list is
		            		// switched to that cache even if another tab was chosen meanwhile.
		            		ArrayList<FootprintBean>temp = JsonUtils.getMyFootprint(t);
		            		if(TYPE_WEEK.equals(type)){
		            			mArrWeekFootprints.addAll(temp);
		            			mArrFootprints = mArrWeekFootprints;
		            		}
		            		if(TYPE_MONTH.equals(type)){
		            			mArrMonthFootprints.addAll(temp);
		            			mArrFootprints = mArrMonthFootprints;
		            		}
		            		if(TYPE_ALL.equals(type)){
		            			mArrAllFootprints.addAll(temp);
		            			mArrFootprints = mArrAllFootprints;
		            			//不是底部，则点击“全部”按钮，根据条目如果不到15条则判断是没有添加更多
		            			if(temp.isEmpty() || !isBottom && temp.size() < 15){
		            				mListContent.setOnBottomStyle(false);
		            				isAllFootprintHasMore = false;
		            			}
		            		}
		            		updateFootprintList();
						} else if(JsonUtils.hasStatus(t) && JsonUtils.getStatus(t) == -2){	//-2代表未有更多内容
							//加载更多没有数据，只有“全部”有获取更多
							if(TYPE_ALL.equals(type)){
								mListContent.setOnBottomStyle(false);
								isAllFootprintHasMore = false;
							}
							ToastUtils.showToast(MyFootprintActivity.this, "没有更多内容");
							if(TYPE_WEEK.equals(type)){
		            			mArrFootprints = mArrWeekFootprints;
		            		}
		            		if(TYPE_MONTH.equals(type)){
		            			mArrFootprints = mArrMonthFootprints;
		            		}
		            		if(TYPE_ALL.equals(type)){
		            			mArrFootprints = mArrAllFootprints;
		            		}
		            		updateFootprintList();
						}else {
							ToastUtils.showToast(MyFootprintActivity.this, JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d(TAG, String.valueOf(strMsg));
						mListContent.onBottomComplete();
						if(!isBottom){
							dismissLoadingDialog();
						}
						// The failure toast shows only when the connectivity check returns true.
						if(AppUtils.isConnectedIfNotToToast(MyFootprintActivity.this)) {
							ToastUtils.showToast(MyFootprintActivity.this, 
		            				getString(R.string.toast_services_connect_fail));
						}
					}
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Ignores clicks before any rows exist; otherwise the position indexes the shown cache
		// directly.
		if(mArrFootprints != null && !mArrFootprints.isEmpty()){
			Intent intent = new Intent(this, ParkContentActivity.class);
			intent.putExtra("parkId", mArrFootprints.get(position).getParkId());
			startActivity(intent);
		}
	}
	
	/**
	 * One listener instance, attached by btnAllOnClick whenever the all tab may still have more.
	 */
	private ListBottomlistener mListBottomlistener= new ListBottomlistener();
	class ListBottomlistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Identity comparison picks the tab whose cache is currently shown. An empty cache
			// restarts from cursor "0"; otherwise the last entry's datetime is the cursor. For
			// example, if the all cache ends with an entry whose datetime is D, the next call is
			// getFootprint(TYPE_ALL, D, true).
			if(mArrFootprints == mArrWeekFootprints){
				if(mArrWeekFootprints.isEmpty()){
					getFootprint(TYPE_WEEK, "0", true);
				}else{
					getFootprint(TYPE_WEEK, 
							mArrWeekFootprints.get(mArrWeekFootprints.size()-1).getDatetime(),
							true);
				}
				
			}
			if( mArrFootprints == mArrMonthFootprints){
				if(mArrMonthFootprints.isEmpty()){
					getFootprint(TYPE_MONTH, "0", true);
				}else{
					getFootprint(TYPE_MONTH, 
							mArrMonthFootprints.get(mArrMonthFootprints.size()-1).getDatetime(),
							true);
				}
			}
			if(mArrFootprints == mArrAllFootprints){
				if(mArrAllFootprints.isEmpty()){
					getFootprint(TYPE_ALL, "0", true);
				}else{
					getFootprint(TYPE_ALL, 
							mArrAllFootprints.get(mArrAllFootprints.size()-1).getDatetime(),
							true);
				}
			}
		}
		
	}
}
