/*
 * Lets the user pick a point on a Baidu map and returns it, with an address description, to the
 * calling activity. The selection lives in mPointBean. With auto location on, the LOCATION_FINISH
 * receiver fills it once a fix arrives; otherwise onCreate fills it from the offline-map city or
 * the Fuzhou constants. A map tap stores the point, redraws a single marker, shows a loading
 * dialog and starts a reverse geocode, and the callback overwrites the bean and closes the dialog.
 * The confirm button sends the bean back with the HAS_RESULT code and finishes.
 */
package com.bridedex.tingba.function.parking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;

import net.tsz.afinal.annotation.view.ViewInject;

public class MapPointActivity extends BaseMapActivity implements BaiduMap.OnMapClickListener,OnGetGeoCoderResultListener {

	/**
	 * Result code given to setResult on confirm, so callers must compare against this value rather
	 * than RESULT_OK.
	 */
	public static final int HAS_RESULT=170012;
	public static final String TAG="MapPointActivity";
	
    @ViewInject(id=R.id.titlebar)
    View mTitlebar;
    @ViewInject(id=R.id.title)
    TextView mTextTitle;
    @ViewInject(click="btnTitlebarRightOnClick",id=R.id.btn_titlebar_right)
    Button mBtnTitlebarRight;
    @ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;
    @ViewInject(click="btnLocBackOnClick",id=R.id.imgbtn_Locback)
    ImageButton mImgbtnLocBack;
    @ViewInject(id=R.id.progressBarLoc)
    ProgressBar mProgressBarLoc;
    @ViewInject(id=R.id.text_Message)
    TextView mTextMessage;
    
    /**
     * Created eagerly so the confirm button always has a bean to return, even before any location
     * fix or tap.
     */
    private CoordInfoBean mPointBean=new CoordInfoBean();
    
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    
    private LocationFinishReceiver mLocFinishReceiver;
    
    /**
     * 最近一次点击地图的位置
     */
    private LatLng mClickedPoint;
    /**
     * 地址反查
     */
    private GeoCoder mGeoSearch = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_point);
		mLocFinishReceiver = new LocationFinishReceiver();
		IntentFilter filter = new IntentFilter(Cons.ACTION.LOCATION_FINISH);
		registerReceiver(mLocFinishReceiver, filter);
		
		initUi();
		
		// With auto location the bean is filled later by LocationFinishReceiver and stays as
		// constructed until then.
		if(isAutoLocationFromSetting()){
			mProgressBarLoc.setVisibility(View.VISIBLE);
			setLocSuccessToMoveMap(true);
		}else{
			// Without auto location, the offline-map city position is used if there is one,
			// otherwise the Cons Fuzhou coordinates, and the bean records it as the current
			// position.
			LatLng myOfflineMapLatLng=getMyOfflineMapMorCityLatLng();
			double latitude=Cons.FUZHOU_LATITUDE;
			double longitude=Cons.FUZHOU_LONTITUDE;
			if(myOfflineMapLatLng!=null){
				latitude=myOfflineMapLatLng.latitude;
				longitude=myOfflineMapLatLng.longitude;
			}
			MapStatus ms = new MapStatus.Builder().target(new LatLng(latitude,longitude)).overlook(-20).zoom(18).build();
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
			mPointBean.setLatitude(latitude);
			mPointBean.setLongitude(longitude);
			mPointBean.setDesc("当前位置");
		}
		
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases what onCreate and initUi acquired, namely the receiver and the GeoCoder, before
		// tearing down the map view.
		unregisterReceiver(mLocFinishReceiver);
		if (mGeoSearch != null) {
			mGeoSearch.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	private void initUi(){
		mTextTitle.setText(getString(R.string.activity_search_map_point));
		mBtnTitlebarRight.setText(getString(R.string.app_sure));
		mBtnTitlebarRight.setVisibility(View.VISIBLE);
		
		// Looked up directly rather than injected, and it must be set before getMap below.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.getUiSettings().setCompassEnabled(false); 
		
		mBaiduMap.setOnMapClickListener(this);
		
		// One GeoCoder serves every tap; its results arrive in onGetReverseGeoCodeResult.
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(this);
		
	}
	
	@Override
	protected void setMapViewAndBaiduMapPointToBase() {
		mBaseMapView = mMapView;
		mBaseBaiduMap = mBaiduMap;
	}
	
    public void btnReturnOnClick(View view){
    	finish();
    }
    
    /**
     * Returns whatever mPointBean holds at this moment: the last geocoded tap, the location fix or
     * the onCreate fallback. A reverse geocode still in progress is not waited for.
     */
    public void btnTitlebarRightOnClick(View view){
    	Intent intent = new Intent();
    	intent.putExtra("bean", mPointBean);
    	setResult(HAS_RESULT,intent);
    	finish();
    }
    
    public void btnLocBackOnClick(View view){
    	if(mProgressBarLoc.getVisibility()!=View.VISIBLE){
    		mProgressBarLoc.setVisibility(View.VISIBLE);
    		if(isAutoLocationFromSetting()){
    			setLocSuccessToMoveMap(true);
    		}else{
    			noAutoLocationToBack();
    		}
    	}
    }
    
    /**
     * 定位完成后将当前位置记为选中点
     */
    class LocationFinishReceiver extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if (intent.getAction() == Cons.ACTION.LOCATION_FINISH) {
    			mProgressBarLoc.setVisibility(View.GONE);
    			// The broadcast's coordinates are preferred and getMyLocation fills in only a
    			// missing extra. Because the receiver overwrites the bean, pressing the locate
    			// button replaces a tapped selection.
    			mPointBean.setLatitude(intent.getDoubleExtra("latitude", getMyLocation().getLatitude()));
    			mPointBean.setLongitude(intent.getDoubleExtra("longitude", getMyLocation().getLontitude()));
    			mPointBean.setDesc("当前位置");
    		}
    	}
    }

	@Override
	public void onMapClick(LatLng point) {
		// Kept so the reverse-geocode callback can fall back to the tapped position.
		mClickedPoint = point;
		// clear() removes every overlay, so only the newest marker remains.
		mBaiduMap.clear();
		OverlayOptions ooA = new MarkerOptions().position(mClickedPoint).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_point));  
		mBaiduMap.addOverlay(ooA);
		// Pans to the tap over 500 ms and leaves the zoom unchanged.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mClickedPoint),500);
		// Closed again in onGetReverseGeoCodeResult.
		showLoadingDialog("请稍候");
		mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mClickedPoint));
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		dismissLoadingDialog();
		// 反查失败时没有位置，改用点击的位置
		LatLng location = (result != null && result.getLocation() != null) ? result.getLocation() : mClickedPoint;
		mPointBean.setLatitude(location.latitude);
		mPointBean.setLongitude(location.longitude);
		// An error or a null result keeps the coordinates chosen above but marks the description
		// unknown. For example, a failed lookup for a tap at (26.08, 119.30) stores those
		// coordinates with desc "未知".
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mTextMessage.setText("未能找到地址结果");
			mPointBean.setDesc("未知");
		}else{
			mTextMessage.setText(result.getAddress());
			mPointBean.setDesc(result.getAddress());
		}
	}
    
}
