/*
 * Lists the cities of the user's province for offline map download and tracks each city's download
 * state. The province comes from getMyLocation or, when that has none, from a one-shot Baidu
 * location request. The province is searched in MKOfflineMap, and each child city becomes an
 * MKOLUpdateElement: either its stored download info or a new entry with status 0. Clicks arrive
 * on btnClickHandler, which is handed to the adapter, and progress arrives in
 * onGetOfflineMapState; both change mMKOLUpdateElements and refresh through updateAdapter. The
 * offline map, and any location client, are released in onDestroy.
 */
package com.bridedex.tingba.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.settings.OfflineMapListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class OfflineMapActivity extends BaseActivity implements MKOfflineMapListener{

	public static final String TAG = "OfflineMapActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
    
	@ViewInject(id = R.id.list)
	ListView mList;
	
	//定义离线包下载管理类
	private MKOfflineMap mMKOfflineMap;
	//获取离线地图支持城市信息列表
	ArrayList<MKOLUpdateElement> mMKOLUpdateElements = new ArrayList<MKOLUpdateElement>();
	private OfflineMapListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		
		//离线地图下载管理类初始化
		mMKOfflineMap = new MKOfflineMap();
		// init(this) registers this activity as the MKOfflineMapListener, which is how
		// onGetOfflineMapState receives progress.
		mMKOfflineMap.init(this);
		
		initUi();
		
	}
	
	@Override
	protected void onDestroy() {
		// 定位未返回就离开时，停止定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mMKOfflineMap.destroy();
		super.onDestroy();
	}

	private LocationClient mLocationClient;

	@SuppressLint("HandlerLeak")
	private Handler btnClickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the row position and what carries the click type. Only the local
			// element's status changes here: 0 after delete, 3 after pause, 2 after start or
			// resume.
			int position = msg.arg1;
			MKOLUpdateElement mkolUpdateElement = mMKOLUpdateElements.get(position);
			
			if(msg.what == OfflineMapListAdapter.CLICK_DELETE){
				//已删除，回到未下载
				mkolUpdateElement.status = 0;
			}
			if(msg.what == OfflineMapListAdapter.CLICK_PAUSE){
				//暂停下载
				mkolUpdateElement.status = 3;
			}
			if(msg.what == OfflineMapListAdapter.CLICK_DOWNLOAD){
				//开始或继续下载，等待下载进度
				mkolUpdateElement.status = 2;
			}
			updateAdapter();
			super.handleMessage(msg);
		}
	};

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_system_setting_offline_map));
		
		// A null province triggers a fresh location request, and the list is filled from its
		// callback; otherwise the list is filled at once.
		final String province = getMyLocation().getProvince();
		Log.e(TAG, getMyLocation().toString());
		if(province == null){
			showLoadingDialog("请稍候");
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);              // 打开gps
			option.setCoorType("bd09ll");         // 设置坐标类型
			option.setIsNeedAddress(true);
            final LocationClient client = new LocationClient(this, option);
            // Kept in a field so that onDestroy can stop it if the screen closes before a result
            // arrives.
            mLocationClient = client;
            client.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation arg0) {
                	// Stopped on the first callback, whether or not that callback has a province,
                	// so the request runs only once.
                	client.stop();
                	dismissLoadingDialog();
                	// Without a province, a toast asks the user to retry and the list stays empty.
                	if(arg0 == null || arg0.getProvince() == null){
                		ToastUtils.showToast(OfflineMapActivity.this, "获取失败，稍后重试");
                		if(arg0 != null){
                			Log.d(TAG, "Province: " + arg0.getProvince());
                		}
                		return;
                	}
                	initListViewData(arg0.getProvince());
                }
            });
            client.start();
		}else{
			initListViewData(province);
		}
		
	}

	private void initListViewData(String province) {
		/**
		 * 根据城市名岁搜索所有支持离线下载的城市列表
		 * 	调用： ArrayList<MKOLSearchRecord> searchCity(String cityName)
		 * @param cityName  城市名称
		 * @return 可更新或下载的该城市列表
		 */
		//搜索热门城市或直辖市
		ArrayList<MKOLSearchRecord> hotCityList = mMKOfflineMap.searchCity(province);
		// Only a single search match is used, and its childCities become the rows. For example, a
		// province matching one record with three child cities gives three rows. A null result, no
		// match or several matches leave the list empty.
		if(hotCityList != null && hotCityList.size() == 1){
			for (MKOLSearchRecord mkolSearchRecord : hotCityList.get(0).childCities) {
				
				MKOLUpdateElement updateInfo = mMKOfflineMap.getUpdateInfo(mkolSearchRecord.cityID);
				// A null update info means the city has never been downloaded, so a row is built
				// from the search record with the server size and status 0.
				if(updateInfo == null){
					MKOLUpdateElement mkolUpdateElement = new MKOLUpdateElement();
					mkolUpdateElement.cityID = mkolSearchRecord.cityID;
					mkolUpdateElement.cityName = mkolSearchRecord.cityName;
					mkolUpdateElement.serversize = mkolSearchRecord.size;
					mkolUpdateElement.status = 0;
					mMKOLUpdateElements.add(mkolUpdateElement);
				}else{
					//如果已经下载过，获取最新的下载信息
					mMKOLUpdateElements.add(updateInfo);
				}
				
			}
			
			updateAdapter();
		}
		
	}
	
	private void updateAdapter(){
		// The first call creates the adapter and binds it to the list; later calls only notify it.
		if(mAdapter == null){
			mAdapter = new OfflineMapListAdapter(this, mMKOLUpdateElements, mMKOfflineMap, btnClickHandler);
			mList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void btnReturnOnClick(View v){
		finish();
	}

	/* (non-Javadoc)
	 * @see com.baidu.mapapi.map.offline.MKOfflineMapListener#onGetOfflineMapState(int, int)
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only type 0 is handled, and for it the state argument is used as a city ID, both for
		// getUpdateInfo and for finding the row.
		switch (type) {
		case 0:
			//相关版本的更新,此处只更新一个城市的离线图信息更新
			MKOLUpdateElement update = mMKOfflineMap.getUpdateInfo(state);
			
			if(update!=null){
				
				//更新当前下载item的ratio
				int position = -1;
				// Linear search for the row of that city; a city not in the list is ignored.
				for(int i=0;i<mMKOLUpdateElements.size();i++){
					if(state == mMKOLUpdateElements.get(i).cityID){
						position = i;
						break;
					}
				}
				if(position != -1){
					mMKOLUpdateElements.set(position, update);
					// Equal local and server sizes mark the download as finished with status 4;
					// for example, size 1000 and serversize 1000 give 4.
					if(update.size == update.serversize){
						// 下载完成
						update.status = 4;
					}
					updateAdapter();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
}
