/*
 * Lets the user search for a parking lot and hands the chosen place back to the calling screen as
 * the activity result. On creation it reads every park name and address for the current city (or
 * the default city when the id is -1) from a local SQLite database to feed the autocomplete box. A
 * search, from the button or an autocomplete pick, posts the city id and keyword to the backend
 * and swaps the collect/map-point area for a result list. Search history lives in a second SQLite
 * database, is reloaded on every resume and is shown deduplicated by park name. The
 * "isChoiseStartPointState" extra selects what is returned: a CoordInfoBean with
 * RESULT_CHOISE_START, or bare latitude/longitude with RESULT_SEARCH.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.database.ParkDbHelper;
import com.bridedex.tingba.database.SearchHistoryDbHelper;
import com.bridedex.tingba.adapter.parking.AutoCompleteListAdapter;
import com.bridedex.tingba.adapter.parking.ParkSearchHidtoryListAdapter;
import com.bridedex.tingba.adapter.parking.ParkSearchResultListAdapter;
import com.bridedex.tingba.adapter.user.collect.MyCollectListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.bean.ParkSearchHidtoryBean;
import com.bridedex.tingba.bean.SearchParkBean;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.CornerListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Screen state is kept in fields shared between the UI callbacks, the HTTP callbacks and a
 * broadcast receiver; all of them run on the main thread.
 */
@SuppressWarnings("deprecation")
public class ParkSearchActivity extends BaseActivity {

	public static final String TAG = "ParkSearchActivity";
	// 传出
	public static final int RESULT_SEARCH = 160023;// 点击搜索结果或搜索历史需要
	public static final int RESULT_CHOISE_START = 160033;// 选择起终点时点击搜索结果、搜索历史、我的收藏或地图选点需要

	// 传入
	public static final int REQUEST_MAP_POINT = 160051;// 跳转到地图位置选点

	// 获取控件
	@ViewInject(id = R.id.corlist_SearchHistory, itemClick = "listSearchHistoryOnItemClick")
	CornerListView mCorlistSearchHistory;
	/**
	 * Made visible only by showSearchResult and hidden again by hideSearchResult.
	 */
	@ViewInject(id = R.id.corlist_SearchResult, itemClick = "listSearchResultOnItemClick")
	CornerListView mCorlistSearchResult;

	/**
	 * Both adapters are created once and then refreshed in place, because their backing lists are
	 * cleared and refilled rather than replaced.
	 */
	private ParkSearchHidtoryListAdapter mSearchHidtoryListAdapter;
	private ParkSearchResultListAdapter mSearchResultListAdapter;

	// 我的收藏弹出框
	private PopupWindow mPopupCollect = null;
	/**
	 * The popup views are built lazily on the first showCollectPopupWindow call and reused for the
	 * life of the activity.
	 */
	private View mPopupWindowView = null;
	private TextView mPopupTextNotCollect;
	private CornerListView mPopupCorlistCollect;
	private Button mPopupBtnCancel;

	/**
	 * Filled only by a successful getMyCollect; PopupCollectListItemListener uses the clicked
	 * position directly as an index into this list.
	 */
	ArrayList<ParkCollectBean> mArrParkCollects = new ArrayList<ParkCollectBean>();
	/**
	 * True means the next "my collect" click fetches from the server. A successful fetch sets it
	 * false, and a PARK_COLLECT_CHANGE broadcast sets it true again. Its value also picks the
	 * popup animation style.
	 */
	boolean isFirstClickMyCollect = true;

	/**
	 * Rebuilt by initSearchHistory from the database, newest first, with one entry per park name.
	 */
	private ArrayList<ParkSearchHidtoryBean> mArrSearchHistorys = new ArrayList<ParkSearchHidtoryBean>();
	private View SearchHistoryListFooter = null;

	/**
	 * Tells btnReturnOnClick whether to close the result list or finish the activity.
	 */
	private boolean isSearchResultShow = false;
	private boolean isChoiseStartPointState = false;

	/**
	 * Replaced wholesale on each successful search; list item positions index straight into it.
	 */
	ArrayList<ParkBean> mArrSearchResults = new ArrayList<ParkBean>();

	/**
	 * Filled once in onCreate before initUi hands the same list to the autocomplete adapter.
	 */
	private ArrayList<SearchParkBean> mArrParkInfoInCity = new ArrayList<SearchParkBean>();

	// 我的收藏刷新收藏列表接收器
	private ParkCollectChangeReceiver mCollectChangeReceiver;

	/**
	 * -1 means no city; every use swaps it for Cons.FUZHOU_CITY_ID.
	 */
	int myOfflineMapMorCityId;

	/**
	 * Order matters: the receiver is registered here and unregistered in onDestroy, and the city
	 * list is loaded before initUi binds it to the autocomplete box.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_search);
		// 获取是否是选择起终点状态，默认false
		isChoiseStartPointState = getIntent().getBooleanExtra(
				"isChoiseStartPointState", false);

		// 注册广播
		mCollectChangeReceiver = new ParkCollectChangeReceiver();
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction(Cons.ACTION.PARK_COLLECT_CHANGE);
		registerReceiver(mCollectChangeReceiver, msgFilter);

		// 获取当前位置城市的id
		myOfflineMapMorCityId = getMyOfflineMapMorCityId();
		// 根据id获取停车场信息
		initParkInfoInCity(myOfflineMapMorCityId);

		initUi();
	};

	@ViewInject(id = R.id.actv_Search)
	AutoCompleteTextView mAutoSearch;

	@ViewInject(click = "btnSearchOnClick", id = R.id.btn_Search)
	Button mBtnSearch;;

	@ViewInject(id = R.id.layout_tab)
	LinearLayout mLayoutTab;

	/**
	 * Reloading on every resume picks up history rows written while this screen was in the
	 * background.
	 */
	@Override
	protected void onResume() {
		initSearchHistory();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 销毁广播
		unregisterReceiver(mCollectChangeReceiver);
		super.onDestroy();
	}

	// 销毁此Activity
	@Override
	public void finishActivity(int requestCode) {
		// Overrides Activity.finishActivity so that it closes this activity itself, choosing the
		// exit animation by code. RESULT_SEARCH slides out with anim_search_result; any other code
		// (0 from Return, RESULT_CHOISE_START) uses anim_popup_out.
		if (requestCode == RESULT_SEARCH)// 点击搜索结果或搜索历史
		{
			finish();
			overridePendingTransition(R.anim.no_anim,
					R.anim.anim_search_result);
		} else // 返回或选择起终点
		{
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.anim_popup_out);
		}
	}

	/**
	 * Runs synchronously on the main thread and only appends, so it relies on being called once.
	 * Each city has its own database file, named by Cons.DB.getParkSearchDBName, and rows are read
	 * oldest first by "datetime".
	 */
	private void initParkInfoInCity(int cityId) {
		showLoadingDialog();
		SQLiteDatabase searchDB = null;
		ParkDbHelper searchDbHelper = null;
		// 没有城市id时使用默认城市300
		searchDbHelper = new ParkDbHelper(this,
				Cons.DB.getParkSearchDBName(cityId == -1 ? Cons.FUZHOU_CITY_ID
						: cityId));
		searchDB = searchDbHelper.getWritableDatabase();
		SearchParkBean infoupdate;
		// A null projection returns all columns; only park_name and addr are read below.
		Cursor cursor = searchDB.query(Cons.DB.TABLE_NAME_PARK_SEARCH_DB, null, null,
				null, null, null, "datetime ASC");
		// moveToFirst returns false on an empty table, so the loop body never runs and the list
		// stays empty.
		for (boolean cursorRtn = cursor.moveToFirst(); cursorRtn; cursorRtn = cursor
				.moveToNext()) {
			infoupdate = new SearchParkBean();
			infoupdate.setParkName(cursor.getString(cursor
					.getColumnIndex("park_name")));
			infoupdate.setAddr(cursor.getString(cursor
					.getColumnIndex("addr")));
			// 添加至list
			mArrParkInfoInCity.add(infoupdate);
		}
		cursor.close();
		searchDB.close();
		dismissLoadingDialog();
	}

	/**
	 * Receives the autocomplete pick from AutoCompleteListAdapter; msg.obj must be a String, or
	 * the cast fails.
	 */
	@SuppressLint("HandlerLeak")
	private Handler AutoCompleteItemClickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String searchText = (String) msg.obj;
			// 去除下拉
			mAutoSearch.setText("");

			// The city id is sent as a string. For example, with no city (-1) the default city id
			// is used instead.
			searchPark(
					myOfflineMapMorCityId == -1 ? Cons.FUZHOU_CITY_ID + ""
							: myOfflineMapMorCityId + "", searchText);

			super.handleMessage(msg);
		}

	};

	/**
	 * 初始ui
	 */
	private void initUi() {
		// 搜索历史底部空布局
		SearchHistoryListFooter = View.inflate(this,
				R.layout.layout_search_history_list_footer, null);

		// 搜索历史item点击空布局后删除所有记录
		SearchHistoryListFooter.setOnClickListener(new View.OnClickListener() {
			// Deletes the whole history database file, not just its rows; initSearchHistory then
			// recreates it empty through the helper and refreshes the footer and list.
			@Override
			public void onClick(View v) {
				// 删除数据库
				deleteDatabase(Cons.DB.DB_NAME_PARK_SEARCH_HISTORY);
				// 重新加载列表
				initSearchHistory();
			}
		});

		// 搜索历史底部空布局
		mCorlistSearchHistory.addFooterView(SearchHistoryListFooter);

		// Suggestions are drawn from the park names loaded in initParkInfoInCity; a pick arrives
		// through AutoCompleteItemClickHandler.
		mAutoSearch.setAdapter(new AutoCompleteListAdapter(this,
				mArrParkInfoInCity, AutoCompleteItemClickHandler));
		// Threshold 1 shows the dropdown after a single typed character.
		mAutoSearch.setThreshold(1);

		// The tab bar appears only when picking a start/end point.
		if (!isChoiseStartPointState)
			mLayoutTab.setVisibility(View.GONE);
	}

	/**
	 * 从数据库加载搜索历史记录
	 */
	private void initSearchHistory() {
		// 从数据库获取历史记录，倒序显示(new)
		mArrSearchHistorys.clear();
		// Rows are collected here first so that duplicates can be removed before filling the
		// adapter's list.
		ArrayList<ParkSearchHidtoryBean> tempList = new ArrayList<ParkSearchHidtoryBean>();
		SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(this);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		final String orderBy = "_id DESC";
		Cursor cursor = database.query(Cons.DB.TABLE_NAME_PARK_SEARCH_HISTORY,
				null, null, null, null, null, orderBy);
		// 遍历结果集，赋值给Bean，添加至ArrayList
		for (boolean cursorRtn = cursor.moveToFirst(); cursorRtn; cursorRtn = cursor
				.moveToNext()) {
			ParkSearchHidtoryBean bean = new ParkSearchHidtoryBean();
			bean.setParkName(cursor.getString(cursor
					.getColumnIndex("park_name")));
			// Coordinates are stored as text by saveSearchHidtoryToDb and parsed back here; a
			// non-numeric value would throw NumberFormatException.
			bean.setLatitude(Double.valueOf(cursor.getString(cursor
					.getColumnIndex("latitude"))));
			bean.setLongitude(Double.valueOf(cursor.getString(cursor
					.getColumnIndex("longitude"))));
			tempList.add(bean);
		}
		// Example: rows newest first A1, B, A2 (same name A) become A, B, and A carries A2's
		// coordinates (see removeRepetitionSearch).
		mArrSearchHistorys.addAll(removeRepetitionSearch(tempList));
		// 关闭游标和数据库
		cursor.close();
		database.close();

		// 刷新搜索历史底部
		if (mArrSearchHistorys.isEmpty()) {
			// With no history the footer is disabled, so tapping its "no records" text cannot
			// trigger the delete.
			SearchHistoryListFooter.setEnabled(false);
			TextView textView = (TextView) SearchHistoryListFooter
					.findViewById(R.id.text);
			textView.setText("无搜索记录");
		} else {
			SearchHistoryListFooter.setEnabled(true);
			TextView textView = (TextView) SearchHistoryListFooter
					.findViewById(R.id.text);
			textView.setText(getString(R.string.activity_path_planning_clear_history));
		}
		// The adapter keeps a reference to mArrSearchHistorys, so later calls only need
		// notifyDataSetChanged.
		if (mSearchHidtoryListAdapter == null) {
			mSearchHidtoryListAdapter = new ParkSearchHidtoryListAdapter(this,
					mArrSearchHistorys, isChoiseStartPointState);
			mCorlistSearchHistory.setAdapter(mSearchHidtoryListAdapter);
		} else
			mSearchHidtoryListAdapter.notifyDataSetChanged();
	}

	// 我的收藏和地图选点布局
	@ViewInject(id = R.id.layout_CollectAndMap)
	LinearLayout mLayoutCollectAndMap;

	@ViewInject(click = "btnMyCollectOnClick", id = R.id.layout_MyCollect)
	LinearLayout mLayoutMyCollect;

	// 获取我的收藏
	private void getMyCollect(String userId) {
		// On success the cached list is replaced and the popup opens. The flag is flipped only
		// after the popup is shown, so the first display uses the alpha animation.
		showLoadingDialog("请稍候");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl(
				"getCollectsPark", userId),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						// A body that does not parse as JSON is reported as a connection failure;
						// a parsed body with a non-zero status shows the server's message instead.
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkSearchActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								mArrParkCollects.clear();
								// 将收藏加入列表中
								mArrParkCollects
										.addAll(JsonUtils.getMyCollects(t));

								showCollectPopupWindow(isFirstClickMyCollect);
								isFirstClickMyCollect = false;
							} else
								ToastUtils.showToast(ParkSearchActivity.this,
										JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						// The retry toast appears only when isConnectedIfNotToToast returns true.
						if (AppUtils.isConnectedIfNotToToast(ParkSearchActivity.this))
							ToastUtils.showToast(ParkSearchActivity.this,
									"获取失败，请重试");
					}
				});
	}

	// 搜索按钮
	public void btnSearchOnClick(View view) {
		// Input is trimmed, so whitespace-only text counts as empty and gets the prompt toast.
		String searchText = mAutoSearch.getText().toString().trim();
		if (null != searchText && !"".equals(searchText))
			searchPark(
					myOfflineMapMorCityId == -1 ? Cons.FUZHOU_CITY_ID + ""
							: myOfflineMapMorCityId + "", searchText);
		else
			ToastUtils.showToast(this, "请输入停车场名称");
	}

	// 我的收藏按钮
	public void btnMyCollectOnClick(View view) {
		// Without a login the user is sent to LoginActivity. With a login the server is queried
		// only when the flag asks for it; otherwise the cached collections are shown again.
		if (!isStateLogined()) {
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// 第一次初始化popupwindow改变布局
			if (isFirstClickMyCollect == true) {
				getMyCollect(getLoginUserId());
			} else
				showCollectPopupWindow(isFirstClickMyCollect);
		}
	}

	// 地图点按钮
	@ViewInject(click = "btnMapPointOnClick", id = R.id.layout_MapPoint)
	LinearLayout mLayoutMapPoint;

	/**
	 * The chosen point comes back in onActivityResult under REQUEST_MAP_POINT.
	 */
	public void btnMapPointOnClick(View v) {
		Intent intent = new Intent(this, MapPointActivity.class);
		startActivityForResult(intent, REQUEST_MAP_POINT);
	}

	/**
	 * 我的收藏广播接收器
	 */
	class ParkCollectChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only marks the cache stale; the data is re-fetched on the next "my collect" click.
			if (Cons.ACTION.PARK_COLLECT_CHANGE.equals(intent
					.getAction())) {
				// 我的收藏状态改变
				isFirstClickMyCollect = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a map-point result with HAS_RESULT is handled. Its intent is passed on unchanged as
		// this activity's RESULT_CHOISE_START result, and plain finish() skips the custom exit
		// animation.
		if (requestCode == REQUEST_MAP_POINT
				&& resultCode == MapPointActivity.HAS_RESULT) {
			CoordInfoBean bean = (CoordInfoBean) data
					.getSerializableExtra("bean");
			data.putExtra("bean", bean);
			setResult(RESULT_CHOISE_START, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the clicked collection as a point with RESULT_CHOISE_START, in either mode.
	 */
	class PopupCollectListItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// pw隐藏
			closeCollectPopupWindow();
			// 创建bean
			CoordInfoBean bean = new CoordInfoBean();
			bean.setLatitude(mArrParkCollects.get(position).getLatitude());
			bean.setLongitude(mArrParkCollects.get(position).getLongitude());
			bean.setDesc(mArrParkCollects.get(position).getParkName());
			// 放入Intent中并返回
			Intent intent = new Intent();
			intent.putExtra("bean", bean);
			setResult(RESULT_CHOISE_START, intent);
			finishActivity(RESULT_CHOISE_START);
		}
	}

	class PopupBtnCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			closeCollectPopupWindow();
		}
	}

	// 从后台获取停车场搜索结果
	private void searchPark(String myCityId, String keyword) {
		// On a zero status the result list is replaced and shown, even when the server returned no
		// parks.
		showLoadingDialog();
		Log.d(TAG, "search cityId: " + myCityId);
		mBaseFinalHttp.post(
				UrlUtils.buildPostUrl("searchPark", myCityId,
						keyword), new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkSearchActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else {
							if (JsonUtils.hasStatusAndIsZero(t)) {
								// Cleared before adding so that results from an earlier search
								// never mix with new ones.
								mArrSearchResults.clear();
								mArrSearchResults.addAll(JsonUtils
										.getNearbyParkBeansFromJson(t));
								showSearchResult();
							} else
								ToastUtils.showToast(ParkSearchActivity.this,
										JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(ParkSearchActivity.this))
							ToastUtils.showToast(ParkSearchActivity.this,
									"搜索失败，请重试");
					}
				});
	}

	// 将搜索历史存储到数据库
	private void saveSearchHidtoryToDb(ParkBean bean) {
		// The keyboard is hidden first because the activity is about to close. Each selection
		// inserts a new row, so duplicates pile up in the database and are merged only on read.
		AppUtils.hideInputMethod(this);

		// 保存到数据库
		SearchHistoryDbHelper dbHelper = new SearchHistoryDbHelper(this);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// 存储内容 停车场名称，纬度，经度
		cv.put("park_name", bean.getParkName());
		cv.put("latitude", bean.getLatitude() + "");
		cv.put("longitude", bean.getLongitude() + "");
		database.insert(Cons.DB.TABLE_NAME_PARK_SEARCH_HISTORY, null, cv);
		database.close();
	}

	// 显示搜索结果
	private void showSearchResult() {
		// From here Return hides the results instead of leaving the screen.
		isSearchResultShow = true;
		mCorlistSearchResult.setVisibility(View.VISIBLE);
		mLayoutCollectAndMap.setVisibility(View.GONE);

		// After the first search the existing adapter is reused through updateResultAndUi.
		if (mSearchResultListAdapter == null) {
			mSearchResultListAdapter = new ParkSearchResultListAdapter(this,
					mArrSearchResults);
			mCorlistSearchResult.setAdapter(mSearchResultListAdapter);
		} else {
			mSearchResultListAdapter.updateResultAndUi(mArrSearchResults);
		}
	}

	/**
	 * History is reloaded because a result click may have added a row.
	 */
	private void hideSearchResult() {
		isSearchResultShow = false;
		mCorlistSearchResult.setVisibility(View.GONE);
		mLayoutCollectAndMap.setVisibility(View.VISIBLE);
		initSearchHistory();
	}

	// 返回按钮
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;

	/**
	 * Passing 0 to finishActivity selects the popup-out exit animation.
	 */
	public void btnReturnOnClick(View view) {
		// 当前为搜索结果显示则dismiss搜索，否则直接finish
		if (isSearchResultShow)
			hideSearchResult();
		else
			finishActivity(0);
	}

	// 搜索结果item点击
	public void listSearchResultOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The empty check guards the get(position) calls below.
		if (!mArrSearchResults.isEmpty()) {
			Intent intent = new Intent();

			// 保存搜索历史到数据库
			saveSearchHidtoryToDb(mArrSearchResults.get(position));
			// History is saved in both modes before the result is returned.
			if (isChoiseStartPointState) {
				// 如果是选择起终点则把对应点返回

				CoordInfoBean bean = new CoordInfoBean();
				bean.setLatitude(mArrSearchResults.get(position).getLatitude());
				bean.setLongitude(mArrSearchResults.get(position)
						.getLongitude());
				bean.setDesc(mArrSearchResults.get(position).getParkName());
				intent.putExtra("bean", bean);

				setResult(RESULT_CHOISE_START, intent);
				finishActivity(RESULT_CHOISE_START);
			} else {
				// 其他情况返回坐标
				intent.putExtra("latitude", mArrSearchResults.get(position)
						.getLatitude());
				intent.putExtra("longitude", mArrSearchResults.get(position)
						.getLongitude());
				setResult(RESULT_SEARCH, intent);
				finishActivity(RESULT_SEARCH);
			}
		}
	}

	// 搜索历史item点击
	public void listSearchHistoryOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// In start-point mode, position 0 stands for "my location" and returns only the myLoc
		// flag; later positions shift by one into mArrSearchHistorys. In the normal mode positions
		// index the list directly.
		Intent intent = new Intent();
		if (isChoiseStartPointState) {
			// 我的位置的情况
			if (position == 0) {
				intent.putExtra("myLoc", true);
				setResult(RESULT_CHOISE_START, intent);
				finishActivity(RESULT_CHOISE_START);
			} else {
				CoordInfoBean bean = new CoordInfoBean();
				bean.setLatitude(mArrSearchHistorys.get(position - 1)
						.getLatitude());
				bean.setLongitude(mArrSearchHistorys.get(position - 1)
						.getLongitude());
				bean.setDesc(mArrSearchHistorys.get(position - 1)
						.getParkName());
				intent.putExtra("bean", bean);
			}

			setResult(RESULT_CHOISE_START, intent);
			finishActivity(RESULT_CHOISE_START);
		} else {
			// 其他情况返回坐标
			intent.putExtra("latitude",
					mArrSearchHistorys.get(position).getLatitude());
			intent.putExtra("longitude",
					mArrSearchHistorys.get(position).getLongitude());
			setResult(RESULT_SEARCH, intent);
			finishActivity(RESULT_SEARCH);
		}
	}

	// 根据isFirst初始化我的收藏弹出框
	private void showCollectPopupWindow(boolean isFirst) {
		// The view and the PopupWindow are built once, focusable and full screen, and reused
		// afterwards; only the content switches between list and empty text.
		if (mPopupWindowView == null) {
			LayoutInflater popupWindowInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPopupWindowView = popupWindowInflater.inflate(
					R.layout.layout_popup_search_mycollect, null);
			mPopupTextNotCollect = (TextView) mPopupWindowView
					.findViewById(R.id.text_NotCollect);
			mPopupCorlistCollect = (CornerListView) mPopupWindowView
					.findViewById(R.id.corlist_Collect);
			mPopupBtnCancel = (Button) mPopupWindowView
					.findViewById(R.id.btn_Cancel);
			mPopupBtnCancel.setOnClickListener(new PopupBtnCancelListener());
			mPopupCollect = new PopupWindow(mPopupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		// 有数据和没数据时的布局不一样
		if (mArrParkCollects.size() > 0) {
			// A new MyCollectListAdapter and item listener are set on each display, so the list
			// always reflects the current mArrParkCollects.
			mPopupTextNotCollect.setVisibility(View.GONE);
			mPopupCorlistCollect.setVisibility(View.VISIBLE);

			mPopupCorlistCollect.setAdapter(new MyCollectListAdapter(this,
					mArrParkCollects));
			mPopupCorlistCollect
					.setOnItemClickListener(new PopupCollectListItemListener());
		} else {
			mPopupTextNotCollect.setVisibility(View.VISIBLE);
			mPopupCorlistCollect.setVisibility(View.GONE);
		}

		// The alpha style is used right after a fresh fetch; repeat openings from cache use
		// popupWindowStyle.
		if (isFirst)
			mPopupCollect.setAnimationStyle(R.style.popupWindowAlphaStyle);
		else
			mPopupCollect.setAnimationStyle(R.style.popupWindowStyle);
		mPopupCollect.setBackgroundDrawable(new BitmapDrawable());
		// Shown centred over the root view R.id.layout.
		mPopupCollect.showAtLocation((View) findViewById(R.id.layout),
				Gravity.CENTER, 0, 0);
	}

	private void closeCollectPopupWindow() {
		// The popup exists only after it has been shown once, hence the null check.
		if (mPopupCollect != null)
			mPopupCollect.dismiss();
	}

	/**
	 * 获取没有重复的集合 新的没有重复的搜索历史按照 反序排放好了
	 */
	private List<ParkSearchHidtoryBean> removeRepetitionSearch(
			List<ParkSearchHidtoryBean> list) {
		// LinkedHashMap keeps each name at the spot where it first appeared, but a repeated put
		// replaces the value. With newest-first input, order follows the newest entry while the
		// data comes from the oldest entry of that name.
		Map<String, ParkSearchHidtoryBean> maps = new LinkedHashMap<String, ParkSearchHidtoryBean>();
		for (ParkSearchHidtoryBean bean : list)
			maps.put(bean.getParkName(), bean);
		List<ParkSearchHidtoryBean> result = new ArrayList<ParkSearchHidtoryBean>();
		result.addAll(maps.values());
		return result;
	}

}
