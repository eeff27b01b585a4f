/*
 * Shows a Baidu map of nearby parking lots and keeps their price markers in step with where the
 * map is centred. Start-up, a location-finished broadcast, a search or favourite result, and draw
 * frames whose centre has drifted past a zoom-scaled distance all lead to getNearbyPark.
 * getNearbyPark fetches lots around a point and merges them into two parallel lists, park beans
 * and map markers. Each marker's z-index is the negative of its list position, which is how marker
 * clicks and the popup find the matching ParkBean. Popup actions open detail, route or entrance
 * screens for that lot.
 */
package com.bridedex.tingba.function.parking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapDrawFrameCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.user.collect.MyCollectActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import net.tsz.afinal.http.AjaxCallBack;

public class ParkingMainActivity  extends BaseMapActivity
implements OnClickListener,OnMapClickListener,OnMapDrawFrameCallback, OnMarkerClickListener
{
	/**
	 * Request codes that onActivityResult uses to tell a collection result from a search result.
	 */
	public static final int REQUEST_CODE_COLLECT = 18001;
	public static final int REQUEST_CODE_SEARCH = 18002;

	private EditText mEditSearch;
	private MapView mMapView;
	// 获取到MapView
	BaiduMap mBaiduMap;
	// 获取到BaiduMap
	private ImageButton mImgbtnLocBack;
	private ProgressBar mProgressBarLoc;
	private SDKReceiver mReceiver;
	private LocationFinishReceiver mLocFinishReceiver;
	InfoWindow mInfoWindow;
	ProgressBar mProgressBar;
	
	/**
	 * One marker icon per supported price, picked by getBitmapDescriptorOfPrice and recycled in
	 * onDestroy.
	 */
	private BitmapDescriptor mLocBitDes0 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_0);//免费
	private BitmapDescriptor mLocBitDes2 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_2);
	private BitmapDescriptor mLocBitDes3 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_3);
	private BitmapDescriptor mLocBitDes5 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_5);
	private BitmapDescriptor mLocBitDes6 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_6);
	private BitmapDescriptor mLocBitDes10 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_10);
	private BitmapDescriptor mLocBitDes15 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_15);
	private BitmapDescriptor mLocBitDes20 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_20);
	private BitmapDescriptor mLocBitDes30 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_30);
	private BitmapDescriptor mLocBitDes50 = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_location_50);

	/**
	 * Parallel lists: the marker at index i shows the bean at index i and has z-index -i, so 0 -
	 * zIndex recovers the bean index.
	 */
	ArrayList<Marker> mArrMapMarkers = new ArrayList<Marker>();
	ArrayList<ParkBean> mArrNearbyParkBeans = new ArrayList<ParkBean>();
	/**
	 * Centre of the last nearby-park request, starting at the Cons default until the first request
	 * replaces it.
	 */
	private double mCenterOfMap_Latitude = Cons.FUZHOU_LATITUDE;
	private double mCenterOfMap_Lontitude = Cons.FUZHOU_LONTITUDE;
	/**
	 * Flipped by the location button when auto location is on, and passed to setParkMainFollowed.
	 */
	private boolean isLocationFollowed = false;
	/**
	 * Set in onDestroy so a late onSuccess response skips all view and marker work.
	 */
	boolean isActivityDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_main);
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Both receivers are registered here and unregistered in onDestroy.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		// 定位完成后通知activity
		mLocFinishReceiver = new LocationFinishReceiver();
		IntentFilter filter = new IntentFilter(Cons.ACTION.LOCATION_FINISH);
	    registerReceiver(mLocFinishReceiver, filter);
	    
		initUi();
	}

	private void initUi() {
		findViewById(R.id.imgbtn_Return).setOnClickListener(this);
		findViewById(R.id.imgbtn_Collect).setOnClickListener(this);
		mEditSearch = (EditText) findViewById(R.id.edit_Search);
		//图标
		mImgbtnLocBack = (ImageButton) findViewById(R.id.imgbtn_Locback);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressBarLoc = (ProgressBar) findViewById(R.id.progressBarLoc);
		// Removing the key listener stops typing in the field, so a tap only opens
		// ParkSearchActivity through onClick.
		mEditSearch.setKeyListener(null);
		mEditSearch.setOnClickListener(this);
		mImgbtnLocBack.setOnClickListener(this);
		// mapview
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 定位初始化
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL,
				true, null));
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.getUiSettings().setCompassEnabled(false);

		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		// With auto location, the spinner shows and the first fetch waits for
		// LocationFinishReceiver. Otherwise the map centres on the offline or city point, or on
		// the default, at zoom 18 with overlook -20, and fetches at once.
		if (isAutoLocationFromSetting())
		{
			mProgressBarLoc.setVisibility(View.VISIBLE);
			setLocSuccessToMoveMap(true);
		} else {
			LatLng latLng = getMyOfflineMapMorCityLatLng();
			if (latLng != null) 
			{
				mCenterOfMap_Latitude = latLng.latitude;
				mCenterOfMap_Lontitude = latLng.longitude;
			}
			MapStatus status = new MapStatus.Builder()
					.target(new LatLng(mCenterOfMap_Latitude, mCenterOfMap_Lontitude)).overlook(-20)
					.zoom(18).build();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
			getNearbyPark(false, mCenterOfMap_Lontitude, mCenterOfMap_Latitude);
		}
		
		// 地图绘制帧回调，地图中心移动较远时重新获取附近停车场
		mBaiduMap.setOnMapDrawFrameCallback(this);
	}

	/**
	 * Stores the request point as the new map centre before the call, so wantToGetNearbyPark
	 * measures later drift from this point.
	 */
	private void getNearbyPark(final boolean isSearchState,
			final double longitude, final double latitude) {
		Log.e("BaseMapActivity", "getNearbyPark!!!");
		mProgressBar.setVisibility(View.VISIBLE);
		mCenterOfMap_Latitude = latitude;
		mCenterOfMap_Lontitude = longitude;
		// Search and favourite results jump the camera straight to the target with no animation,
		// so the popup lookup below works on a settled map.
		if (isSearchState) 
		{
			LatLng latLng = new LatLng(latitude, longitude);
			MapStatus status = new MapStatus.Builder().target(latLng)
					.overlook(-20).zoom(18).build();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
		}
		String longt = longitude + "";
		String lat = latitude + "";
		// Coordinates go to UrlUtils as plain decimal strings, longitude first.
		String url = UrlUtils.buildGetUrl("getPark", longt, lat);
		mBaseFinalHttp.get(url, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String response) {

				if (!isActivityDestroy) {
					mProgressBar.setVisibility(View.INVISIBLE);
					// Unparseable JSON gives the connect-fail toast; parseable JSON whose status
					// is not zero gives the server's own message.
					if (JsonUtils.getJsonObj(response) == null) {
						ToastUtils.showToast(ParkingMainActivity.this,
								getString(R.string.toast_services_connect_fail));
					} else {
						if (JsonUtils.hasStatusAndIsZero(response)) {
							ArrayList<ParkBean> arrNewBeans = JsonUtils
									.getNearbyParkBeansFromJson(response);
							// Merge example: old [A,B,C], new [B,C,D]. A has no match, so its
							// marker and bean are removed. B and C match and their new beans go
							// into temp, leaving old [B,C].
							if (!mArrNearbyParkBeans.isEmpty()) {
								ArrayList<ParkBean> temp = new ArrayList<ParkBean>();
								//与原beans重复的新park放temp，否则删除overlay park
								for (int oldBeanIndex = 0; oldBeanIndex < mArrNearbyParkBeans
										.size();) {
									boolean isAlready = false;
									ParkBean newBean = null;
									for (ParkBean bean : arrNewBeans) {
										newBean = bean;
										if (bean.getParkId().equals(
												mArrNearbyParkBeans.get(
														oldBeanIndex)
														.getParkId())) {
											isAlready = true;
											break;
										}
									}
									if (!isAlready) {
										mArrMapMarkers.get(oldBeanIndex)
												.remove();
										mArrMapMarkers.remove(oldBeanIndex);
										mArrNearbyParkBeans
												.remove(oldBeanIndex);
									} else {
										temp.add(newBean);
										oldBeanIndex++;
									}
								}

								// Removals leave gaps in the z-indices, so the survivors are
								// renumbered to -0, -1, … to match their list positions again.
								for (int i = 0; i < mArrNearbyParkBeans.size(); i++) {
									mArrMapMarkers.get(i).setZIndex(0 - i);
								}
								// Only new-only beans remain (D in the example); they are appended
								// and then drawn, so findParkLocations sees them at the list's
								// tail.
								arrNewBeans.removeAll(temp);
								mArrNearbyParkBeans.addAll(arrNewBeans);
								findParkLocations(arrNewBeans);
							} else {
								mArrNearbyParkBeans.addAll(arrNewBeans);
								findParkLocations(mArrNearbyParkBeans);
							}
							// The popup opens only for a marker whose coordinates exactly equal
							// the requested point.
							if (isSearchState)
							{
								for (Marker marker : mArrMapMarkers)
								{
									if (marker.getPosition().latitude ==
											latitude &&
											marker.getPosition().longitude
											== longitude)
									{
										showMarkerPopup(marker);
										break;
									}
								}
							}
						} else {	
							ToastUtils.showToast(ParkingMainActivity.this,JsonUtils.getMsg(response));
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				Log.d("BaseMapActivity", strMsg + "");
				mProgressBar.setVisibility(View.INVISIBLE);
				// The connect-fail toast appears only when AppUtils reports a connection.
				if (AppUtils.isConnectedIfNotToToast(ParkingMainActivity.this)) {
					ToastUtils.showToast(
							ParkingMainActivity.this,
							getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	/**
	 * Precondition: addNewBeans has already been appended to the end of mArrNearbyParkBeans.
	 * Example: 3 beans after adding 1 new gives zIndex -(3 - 1 + 0) = -2, its list index.
	 */
	private void findParkLocations(final ArrayList<ParkBean> addNewBeans) 
	{
		for (int i = 0; i < addNewBeans.size(); i++) 
		{
			LatLng latLng = new LatLng(addNewBeans.get(i).getLatitude(),
					addNewBeans.get(i).getLongitude());
			String cost4Map = addNewBeans.get(i).getCost4Map();

			MarkerOptions option = new MarkerOptions().perspective(false)
					.anchor(0.4f, 1.0f).position(latLng)
					.icon(getBitmapDescriptorOfPrice(cost4Map))
					.zIndex((0 - (mArrNearbyParkBeans.size() - addNewBeans.size() + i)));
			mArrMapMarkers.add((Marker) mBaiduMap.addOverlay(option));
		}
	}

	/**
	 * Maps a price string to its icon. For example, "15" gives mLocBitDes15, while "8", "abc" or
	 * null fall through to mLocBitDes0.
	 */
	private BitmapDescriptor getBitmapDescriptorOfPrice(String priceString) {

		try {
			int price = Integer.valueOf(priceString);
			switch (price) 
			{
			case 10:
				return mLocBitDes10;
			case 50:
				return mLocBitDes50;
			case 5:
				return mLocBitDes5;
			case 30:
				return mLocBitDes30;
			case 15:
				return mLocBitDes15;
			case 20:
				return mLocBitDes20;
			case 6:
				return mLocBitDes6;
			case 3:
				return mLocBitDes3;
			case 2:
				return mLocBitDes2;
			case 0:
				return mLocBitDes0;

			default:
				break;
			}
		} catch (NumberFormatException e) {
		}

		return mLocBitDes0;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(mReceiver);
		unregisterReceiver(mLocFinishReceiver);
		
		// Set before the map is destroyed, so an in-flight response arriving afterwards does
		// nothing in onSuccess.
		isActivityDestroy = true;
		setParkMainFollowed(false);
		mMapView.onDestroy();

		mLocBitDes0.recycle();
		mLocBitDes2.recycle();
		mLocBitDes3.recycle();
		mLocBitDes5.recycle();
		mLocBitDes6.recycle();
		mLocBitDes10.recycle();
		mLocBitDes15.recycle();
		mLocBitDes20.recycle();
		mLocBitDes30.recycle();
		mLocBitDes50.recycle();

		super.onDestroy();
	}

	/**
	 * Gives the base class this screen's map view and map.
	 */
	@Override
	protected void setMapViewAndBaiduMapPointToBase()
	{
		mBaseMapView = mMapView;
		mBaseBaiduMap = mBaiduMap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.imgbtn_Locback:
			// With auto location, the button toggles following and swaps its icon. Without it, the
			// button asks for a single location unless one is already pending, shown by a visible
			// spinner.
			if (isAutoLocationFromSetting()) {
				if (isLocationFollowed) {
					isLocationFollowed = false;
					mImgbtnLocBack.setBackgroundResource(R.drawable.ic_location_back);
				} else {
					isLocationFollowed = true;
					mImgbtnLocBack.setBackgroundResource(R.drawable.ic_location_follow);
				}
				setParkMainFollowed(isLocationFollowed);
			} else {
				if (mProgressBarLoc.getVisibility() != View.VISIBLE) 
				{
					mProgressBarLoc.setVisibility(View.VISIBLE);
					setLocSuccessToMoveMap(true);
					noAutoLocationToBack();
				}
			}
			break;
		case R.id.imgbtn_Return:
			finish();
			break;
		case R.id.imgbtn_Collect:
            // Favourites need a login; otherwise a toast shows and the login screen opens without
            // waiting for a result.
            if (isStateLogined()) {
                Intent intent = new Intent(this, MyCollectActivity.class);
                intent.putExtra("isFromParkingMain", true);
                startActivityForResult(intent, REQUEST_CODE_COLLECT);
            } else {
                ToastUtils.showToast(this, getString(R.string.toast_please_login));
                startActivity(new Intent(this, LoginActivity.class));
            }
			break;
		case R.id.edit_Search:
			startActivityForResult(new Intent(this,ParkSearchActivity.class), REQUEST_CODE_SEARCH);
			// Slides the search screen in while this screen stays still.
			overridePendingTransition(R.anim.anim_popup_in, R.anim.no_anim);
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode)
		{
		// 搜索界面
			case REQUEST_CODE_SEARCH:
				// The coordinates fall back to 0 if the extras are missing.
				if (resultCode == ParkSearchActivity.RESULT_SEARCH) 
				{
					double latitude = data.getDoubleExtra(
							"latitude", 0);
					double longitude = data.getDoubleExtra(
							"longitude", 0);
					getNearbyPark(true, longitude, latitude);
				}
				break;
			case REQUEST_CODE_COLLECT:
				// 收藏界面
				if (resultCode == MyCollectActivity.HAS_RESULT) 
				{
					ParkCollectBean parkBean = (ParkCollectBean) data
							.getSerializableExtra("park");
					double latitude = parkBean.getLatitude();
					double longitude = parkBean.getLongitude();
					// A zero coordinate counts as bad data; the return skips
					// super.onActivityResult.
					if (latitude == 0 || longitude == 0) 
					{
						ToastUtils.showToast(this, "数据异常");
						return;
					}
					// 回调至停车首页 翻阅收藏点
					getNearbyPark(true, longitude, latitude);
				}
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onMarkerClick(final Marker marker)
	{
		showMarkerPopup(marker);
		// Returning true consumes the click, so the map does no default marker handling.
		return true;
	}

	private void showMarkerPopup(final Marker marker) 
	{
		//地图居中
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()),500);
		
		View popupView = getLayoutInflater().inflate(R.layout.layout_map_popup,null);
		popupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Relies on the z-index invariant: a marker with zIndex -2 maps to bean index 2.
				ParkBean nearbyBean = mArrNearbyParkBeans.get(0 - marker.getZIndex());
				Intent intent = new Intent(ParkingMainActivity.this,ParkContentActivity.class);
				intent.putExtra("parkId", mArrNearbyParkBeans.get(0 - marker.getZIndex()).getParkId());
				intent.putExtra("nearbyPark", nearbyBean);
				startActivity(intent);
			}
		});
		
		popupView.findViewById(R.id.img_Navigation).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) 
			{
				CoordInfoBean startBean = new CoordInfoBean();
				CoordInfoBean endBean = new CoordInfoBean();
				// Route start is the current location from the base class; the end is the clicked
				// lot, with its name and id.
				startBean.setLatitude(getMyLocation().getLatitude());
				startBean.setLongitude(getMyLocation().getLontitude());
				startBean.setDesc("当前位置");
				endBean.setLatitude(mArrNearbyParkBeans.get(0 - marker.getZIndex()).getLatitude());
				endBean.setLongitude(mArrNearbyParkBeans.get(0 - marker.getZIndex()).getLongitude());
				endBean.setDesc(mArrNearbyParkBeans.get(0 - marker.getZIndex()).getParkName());
				endBean.setParkId(mArrNearbyParkBeans.get(0 - marker.getZIndex()).getParkId());
				Intent intent = new Intent(ParkingMainActivity.this, PathPlanningActivity.class);
				intent.putExtra("start", startBean);
				intent.putExtra("end", endBean);
				startActivity(intent);
			}
		});
		popupView.findViewById(R.id.img_Entrance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				ParkBean nearbyBean = mArrNearbyParkBeans.get(0 - marker.getZIndex());
				Intent intent = new Intent(ParkingMainActivity.this,EntranceMapActivity.class);
				intent.putExtra("park", nearbyBean);
				startActivity(intent);	
			}
		});

		((TextView) popupView.findViewById(R.id.text_ParkName)).setText(mArrNearbyParkBeans.get(0 - marker.getZIndex()).getParkName());		
		((TextView) popupView.findViewById(R.id.text_Price)).setText("价格: "+ mArrNearbyParkBeans.get(0 - marker.getZIndex()).getCost4App());

		// The negative offset of 35 dp lifts the popup above the marker's anchor point.
		mInfoWindow = new InfoWindow(popupView, marker.getPosition(), 0-AppUtils.Dp2Px(this, 35));
		new Handler().postDelayed(new Runnable() 
		{

			@Override
			public void run() {
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}, 500);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on empty map closes the open popup.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI clicks unconsumed.
		return false;
	}

	/**
	 * Only logs the Baidu SDK's key-check and network error broadcasts.
	 */
	public class SDKReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				Log.d("BaseMapActivity", "key 验证出错! ");
			} else if (s.equals("network error")) {
				Log.d("BaseMapActivity", "网络出错 ");
			}
		}
	}

	
	@Override
	public void onMapDrawFrame(GL10 gl, MapStatus status)
	{
		// Runs on every drawn frame; wantToGetNearbyPark filters frames so that only a large
		// enough move fetches.
		wantToGetNearbyPark(status.target.latitude,status.target.longitude);
	}
	
	private void wantToGetNearbyPark(double mapCenterLatitude , double mapCenterLontitude)
	{
		final double latitude = mapCenterLatitude;
		final double longitude = mapCenterLontitude;
		
		double deltaLa =  mapCenterLatitude - mCenterOfMap_Latitude;
		double deltaLo = mapCenterLontitude - mCenterOfMap_Lontitude;
		// The threshold shrinks as the zoom grows: 0.0032 degrees at zoom 18, 0.0064 at zoom 9. A
		// fetch fires when either axis drifts at least that far from the last request centre.
		double refetchThreshold = 0.0032 * 18 / mBaiduMap.getMapStatus().zoom;
		// 地图中心偏离上次请求中心超出范围时重新请求
		if (!(deltaLa < refetchThreshold 
				&& deltaLa > 0-refetchThreshold &&
				deltaLo < refetchThreshold 
				&& deltaLo > 0- refetchThreshold))
		{
			// getNearbyPark touches views, so it is posted to the UI thread. Because it resets the
			// stored centre, later frames near the same point do not fetch again.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					getNearbyPark(false, longitude, latitude);
				}
			});
		}
	}

	class LocationFinishReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// When following, the new position goes through the drift check. If the extras are
			// missing, the stored centre is used, the delta is zero and nothing is fetched.
			if (intent.getAction()==Cons.ACTION.LOCATION_FINISH)
			{
				if (isLocationFollowed)
				{
					double latitude = intent.getDoubleExtra("latitude",mCenterOfMap_Latitude);
					double longitude = intent.getDoubleExtra("longitude", mCenterOfMap_Lontitude);
					wantToGetNearbyPark(latitude, longitude);
				}
				else
				{
					// When not following, each location result hides the spinner and fetches
					// around the current location.
					mProgressBarLoc.setVisibility(View.GONE);
					getNearbyPark(false, getMyLocation().getLontitude(), 
							getMyLocation().getLatitude());
				}
			}
		}
	}



}
