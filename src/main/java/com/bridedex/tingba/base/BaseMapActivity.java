/*
 * Base for map screens: onCreate builds a LocationClient whose listener writes each fix onto the
 * subclass's map, may move the camera, and broadcasts the coordinates. Subclasses hand over their
 * map references through setMapViewAndBaiduMapPointToBase, which onStart calls, and onStop clears
 * them again. When isAutoLocationFromSetting is true the client polls between onResume and
 * onPause; otherwise noAutoLocationToBack starts it and the listener stops it after one fix. Two
 * flags, set through setLocSuccessToMoveMap and setParkMainFollowed, decide which fixes move the
 * map.
 */
package com.bridedex.tingba.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bridedex.tingba.Cons;

public abstract class BaseMapActivity extends BaseActivity {

	public static final String TAG = "BaseMapActivity";
	
	// --------------定位相关--------------
	/** 	定位SDK的核心类 */
	protected LocationClient mBaseLocationClient ;
	// -----------------地图相关----------------------
	protected MapView mBaseMapView ;
	/**
	 * Both are assigned by the subclass hook in onStart and nulled in onStop; the listener checks
	 * only mBaseMapView before using mBaseBaiduMap, so the two must be set together.
	 */
	protected BaiduMap mBaseBaiduMap ;
	// ----------------状态相关
	/** 定位成功后是否移动地图 default false */
	protected boolean isLocSuccessToMoveMap = false ;
	/** ParkMainActivity界面 用户是否处于 跟随状态 default false */ 
	protected boolean isParkMainActivityLocFollow = false ;
	
	/**
	 * 移除地图
	 */
	protected void removeBaseMapViewAndBaiduMapPoint(){
		// A null view makes onReceiveLocation return at once, so fixes that arrive after onStop
		// leave the map untouched.
		mBaseMapView = null ;
		mBaseBaiduMap = null; 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is built once per activity, so the one-second interval depends on the setting
		// as read here, while onPause and onResume read it again each time.
		initLocationClient() ;
	}

	/**
	 * 设置 中间地图界面 的 mBaseMapView 与 mBaseBaiduMap 引用
	 */
	protected void onStart() {
		setMapViewAndBaiduMapPointToBase() ;
		super.onStart() ;
	};

	@Override
	protected void onStop() {
		removeBaseMapViewAndBaiduMapPoint() ;
		super.onStop() ; 
	}

	@Override
	protected void onPause() { 
		// Only polling mode follows the lifecycle; in single-fix mode the listener stops the
		// client itself after each fix.
		if( isAutoLocationFromSetting() ){
			mBaseLocationClient.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Restarting here resumes the one-second updates that onPause stopped.
		if( isAutoLocationFromSetting() ){
			mBaseLocationClient.start();
		}
		super.onResume();
	}
	
	/**
	 * 初始化定位的设置
	 */
	private void initLocationClient(){
		// 配置LocationClient类
		LocationClientOption option = new LocationClientOption() ;
		option.setOpenGps( true ); // 打开GPS
		option.setCoorType( "bd09ll" ) ; // 设置百度经纬度坐标系
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息

		// 自动定位时 定时请求
		if( isAutoLocationFromSetting() ){
			option.setScanSpan( 1000 );
		}
		mBaseLocationClient = new LocationClient( this , option ) ;
		mBaseLocationClient.registerLocationListener(new MapLocationListenner());
	}
	
	/**
	 * 地图定位监听器
	 */
	public class MapLocationListenner implements BDLocationListener{
		/**
		 * 接收到定位的回调监听
		 */
		@Override
		public void onReceiveLocation(BDLocation curReceivedLocation) {
			// map view 销毁后不在处理新接收的位置
			if ( curReceivedLocation == null || mBaseMapView == null ) {  return  ; }
			Log.d(TAG, "方向: " + curReceivedLocation.getDirection()) ;
			// 保存定位结果
			saveMyLocation( curReceivedLocation ) ;
			
			// 设置最新定位数据, 用户 精度、方向、位置
			MyLocationData locData = new MyLocationData.Builder()
				.accuracy( curReceivedLocation.getRadius() )
				.direction( curReceivedLocation.getDirection() )
				.latitude( curReceivedLocation.getLatitude() )
				.longitude( curReceivedLocation.getLongitude() ).build();
					// 此处设置开发者获取到的方向信息，顺时针0-360
				
			mBaseBaiduMap.setMyLocationData( locData ) ;
				
			// In polling mode, when isLocSuccessToMoveMap is false the fix only updates the
			// location marker. When it is true and following is off, the flag is cleared, so this
			// fix moves the map and the next one does not. When following is on, every fix moves
			// the map. Single-fix mode instead stops the client and always moves the map.
			if(  isAutoLocationFromSetting() ){
				// 不需要移动地图时 不再移动视图
				if( isLocSuccessToMoveMap == false ){ return ; }
				// 非跟随状态 只移动一次地图
				if( isParkMainActivityLocFollow == false ){ isLocSuccessToMoveMap = false ; } 
			}else{
				// 对于每次定位之后 就停止定位
				mBaseLocationClient.stop() ; 
			} 
			// ----------------------------------------
			LatLng ll = new LatLng(curReceivedLocation.getLatitude(),
					curReceivedLocation.getLongitude());
			// 倾角 -20, 缩放大小为18
			MapStatus ms = new MapStatus.Builder().target(ll).overlook( -20 ).zoom(18).build();
			
			// 以动画方式更新地图状态
			mBaseBaiduMap.animateMapStatus( MapStatusUpdateFactory.newMapStatus( ms )) ;
			
			// 广播定位完成
			Intent intent = new Intent( Cons.ACTION.LOCATION_FINISH ) ;
			// Receivers of Cons.ACTION.LOCATION_FINISH read the fix from the latitude and
			// longitude double extras. The broadcast goes out only for fixes that reach this
			// point, so fixes returned early above send nothing.
			intent.putExtra("latitude", curReceivedLocation.getLatitude() );
			intent.putExtra("longitude", curReceivedLocation.getLongitude());
			sendBroadcast(intent);
		};
		/**
		 * 接收到Poi的回调监听
		 */
		public void onReceivePoi(BDLocation curReceivedLocation) {

		};
	};
	
	/**
	 * 非自动定位时 启动LocationClient
	 */
	protected void noAutoLocationToBack(){
		// Has no effect in polling mode, where onResume has already started the client.
		if( isAutoLocationFromSetting() == false ){ 
			mBaseLocationClient.start(); 
		}
	}


	/**
	 * 设置 是否再定位时移动地图
	 * 
	 * @param status
	 */
	protected void setLocSuccessToMoveMap(boolean status) {
		// This flag is read only in polling mode, because single-fix mode moves the map on every
		// fix regardless.
		isLocSuccessToMoveMap = status;
	}
	
	/**
	 * 不断定位且 不断地移动地图
	 * @param parkMainFollowed
	 */
	protected void setParkMainFollowed( boolean parkMainFollowed ){
		isParkMainActivityLocFollow = parkMainFollowed ;
		// Turning following on forces every fix to move the map; turning it off also cancels a
		// pending one-time move requested through setLocSuccessToMoveMap.
		if( parkMainFollowed ){
			isLocSuccessToMoveMap = true ;
		}else{
			isLocSuccessToMoveMap = false ;
		}
	}
	
	/**
	 * 设置 中间地图界面 的 mBaseMapView 与 mBaseBaiduMap 引用
	 */
	protected abstract void setMapViewAndBaiduMapPointToBase() ;
}
