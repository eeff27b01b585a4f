/*
 * Lets the user pick a city from the offline map packages stored on the device, then fetches that
 * city's park data. onCreate loads every stored update element into mAllUpdateInfo, which feeds
 * the list. A click message carries the row position to loadParkData. loadParkData reads the
 * newest datetime in that city's park database and sends it with the city ID to the server. Any
 * rows returned go to SaveParkToDbTask, which inserts them off the UI thread into the same
 * per-city database.
 */
package com.bridedex.tingba.settings;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.settings.SwitchCityListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.SearchParkBean;
import com.bridedex.tingba.database.ParkDbHelper;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class SwitchCityActivity extends BaseActivity implements MKOfflineMapListener{

	public static final String TAG = "SwitchCityActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	@ViewInject(id = R.id.list)
	ListView mList;
	
	private MKOfflineMap mMKOfflineMap;
	//获取离线地图支持城市信息列表
	ArrayList<MKOLUpdateElement> mAllUpdateInfo = new ArrayList<MKOLUpdateElement>();
	
	/**
	 * Overwritten with the chosen city just before the save task is created. The task keeps the
	 * value it had then.
	 */
	int mCurrentCityId = Cons.FUZHOU_CITY_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);
		
		mMKOfflineMap = new MKOfflineMap();
		mMKOfflineMap.init(this);
		// A null result means no stored offline packages, which leaves the list with no rows.
		if(mMKOfflineMap.getAllUpdateInfo() != null){
			mAllUpdateInfo.addAll(mMKOfflineMap.getAllUpdateInfo());
		}
		
		initUi();
	}
	@SuppressWarnings("deprecation")
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_system_setting_switch_city));
		
		// The adapter receives the current location, the settings preference from BaseActivity and
		// the handler it uses to report a chosen row.
		mList.setAdapter(new SwitchCityListAdapter(this, mAllUpdateInfo, getMyLocation(), mMySettingPreference, btnChoiseClickHandler));
		
	}
	@SuppressLint("HandlerLeak")
	private Handler btnChoiseClickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Unlike OfflineMapActivity, the row position arrives in msg.what, not in arg1.
			int position = msg.what;
			final MKOLUpdateElement element = mAllUpdateInfo.get(position);
			int cityId = element.cityID;
			//加载停车场数据
			loadParkData(cityId);
			
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
		mMKOfflineMap.destroy();
		super.onDestroy();
	}
	
	public void btnReturnOnClick(View v){
		finish();
	}
	
	private void loadParkData(final int cityId){
		/**
		 * 查找数据库中记录的最新时间
		 */
		ParkDbHelper parkDbHelper = new ParkDbHelper(this, Cons.DB.getParkSearchDBName(cityId));
		SQLiteDatabase parkDatabase = parkDbHelper.getWritableDatabase();
		// Sorted by datetime descending, so the first row holds the newest value under the
		// column's ordering. An empty table leaves lateTime as "0".
		Cursor cursor = parkDatabase.query(Cons.DB.TABLE_NAME_PARK_SEARCH_DB, new String[]{"datetime"}, null, null, null, null, "datetime DESC");
		String lateTime = "0";
		if(cursor.getCount() > 0){
			cursor.moveToNext();
			lateTime = cursor.getString(cursor.getColumnIndex("datetime"));
		}
		cursor.close();
		// Closed before the request starts, so the database is not held open while waiting for the
		// server.
		parkDatabase.close();
		
		/**
		 * get park data from server
		 */
		mBaseFinalHttp
				.get(UrlUtils.buildGetUrl("loadParkData",
						cityId + "", lateTime),
						new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								// Only a body that parses as JSON and has status 0 is used; any
								// other reply changes nothing.
								if (JsonUtils.getJsonObj(t) != null) {
									if (JsonUtils.getStatus(t) == 0) {
										//得到的数据库条目
										ArrayList<SearchParkBean> parkBeans = JsonUtils.getSearchParkBeans(t);

										Log.d(TAG, "新增数据库条目：" + parkBeans.size()+"条");
										// An empty result creates no task, so no loading dialog
										// appears.
										if(!parkBeans.isEmpty()){
											// Must be set before the task is created, because the
											// task takes its city from this field when it is made.
											mCurrentCityId = cityId;
											new SaveParkToDbTask().execute(parkBeans);
										}
									}
								}
							}
						});
	}
	

	/**
	 *  无参数用Void
		onPreExecute()方法用于在执行后台任务前做一些UI操作
		doInBackground(Params...)方法用于执行一些耗时的后台操作
		onProgressUpdate(Progress...)方法用于更新进度信息
		onPostExecute(Result)方法用于在执行完后台任务后更新UI,显示结果
		
	 *
	 */
	public class SaveParkToDbTask extends AsyncTask<ArrayList<SearchParkBean>, Void, Void>{
		// 创建时记下城市，之后选择的城市不会改变本次写入的数据库
		private final int cityId = mCurrentCityId;
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the inserts start; the dialog is dismissed in
			// onPostExecute.
			showLoadingDialog("加载城市数据");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(ArrayList<SearchParkBean>... params) {
			/**
			 * 写入到数据库
			 */
			ParkDbHelper parkDbHelper = new ParkDbHelper(SwitchCityActivity.this, Cons.DB.getParkSearchDBName(cityId));
			// Uses the same per-city database name that loadParkData queried, chosen by the cityId
			// captured when the task was created.
			SQLiteDatabase writableDatabase = parkDbHelper.getWritableDatabase();
			
			// Only params[0] is read. Each bean becomes one row with park_name, addr and datetime.
			for (SearchParkBean bean : params[0]) {
				ContentValues values = new ContentValues();
				values.put("park_name", bean.getParkName());
				values.put("addr", bean.getAddr());
				values.put("datetime", bean.getDatetime());
				
				writableDatabase.insert(Cons.DB.TABLE_NAME_PARK_SEARCH_DB, null, values);
			}
			
			// Closed on the background thread once all rows are inserted, before onPostExecute
			// runs.
			writableDatabase.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground returns, so the dialog stays up for the
			// whole write.
			dismissLoadingDialog();
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * 已被上面"后台线程 + UI线程"的新模式取代 
	 *
	 */
	public class SaveParkToDbThread extends Thread{
		/**
		 * Both fields are set once in the constructor and read only in run().
		 */
		private ArrayList<SearchParkBean> parkBeans;
		private int cityId;
		
		/**
		 * Performs the same inserts as SaveParkToDbTask. It takes the city ID as an argument
		 * instead of from mCurrentCityId, and shows no dialog.
		 */
		public SaveParkToDbThread(ArrayList<SearchParkBean> parkBeans, int cityId) {
			this.parkBeans = parkBeans;
			this.cityId = cityId;
		}
		
		@Override
		public void run() {
			/*
			 * 写入到数据库
			 */
			ParkDbHelper parkDbHelper = new ParkDbHelper(SwitchCityActivity.this, Cons.DB.getParkSearchDBName(cityId));
			// The city comes from the constructor argument, not from mCurrentCityId.
			SQLiteDatabase writableDatabase = parkDbHelper.getWritableDatabase();
			
			for (SearchParkBean bean : parkBeans) {
				ContentValues values = new ContentValues();
				values.put("park_name", bean.getParkName());
				values.put("addr", bean.getAddr());
				values.put("datetime", bean.getDatetime());
				
				writableDatabase.insert(Cons.DB.TABLE_NAME_PARK_SEARCH_DB, null, values);
			}
			
			writableDatabase.close();
		}
		
	}
	
	/**
	 * Left empty because this screen only reads stored packages; the listener is still needed,
	 * since init(this) takes this activity as its MKOfflineMapListener.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {}

}
