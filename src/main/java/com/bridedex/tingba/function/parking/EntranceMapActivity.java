/*
 * Shows a parking lot's entrances on a Baidu map, reading up to three positions from the ParkBean
 * passed as the "park" extra. Each position becomes a marker whose icon depends on that entrance's
 * direction code. onCreate registers a location-finished receiver, reads the bean, centers the map
 * in initUi and then adds the markers. The locate button asks the base class for a fix or takes
 * its no-auto-location path, and the receiver then hides the spinner and animates to the stored
 * position. onDestroy releases the receiver, the map view and the shared icons.
 */
package com.bridedex.tingba.function.parking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.ParkBean;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 停车场入口地图
 */
public class EntranceMapActivity extends BaseMapActivity{

	public static final String TAG="EntranceMapActivity";
	
    @ViewInject(id=R.id.titlebar)
    View mTitlebar;
    @ViewInject(id=R.id.title)
    TextView mTextTitle;
    @ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;
    @ViewInject(click="btnLocBackOnClick",id=R.id.imgbtn_Locback)
    ImageButton mImgbtnLocBack;
    @ViewInject(id=R.id.bmapView)
    MapView mMapView;
    @ViewInject(id=R.id.progressBarLoc)
    ProgressBar mProgressBarLoc;
    
    private ParkBean mParkContent;
    
    private BaiduMap mBaiduMap;
    
    private LocationFinishReceiver mLocFinishReceiver;
    
    /**
     * The four direction icons are loaded once per activity and reused for every marker; onDestroy
     * recycles them after the map view is destroyed.
     */
    private BitmapDescriptor mNorthBitDes=BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_entrance_1);
    private BitmapDescriptor mEastBitDes=BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_entrance_2);
    private BitmapDescriptor mSouthBitDes=BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_entrance_3);
    private BitmapDescriptor mWestBitDes=BitmapDescriptorFactory.fromResource(R.drawable.ic_map_park_entrance_4);
    
    /**
     * Maps direction codes 1 to 4 to the north, east, south and west icons; any other code, for
     * example 0 or 5, also gets the west icon.
     */
    private BitmapDescriptor getEntranceBitDes(int direction){
    	BitmapDescriptor bitDes;
    	switch(direction){
    	   case 1:
    		   bitDes = mNorthBitDes;
    		   break;
    	   case 2:
    		   bitDes = mEastBitDes;
    		   break;
    	   case 3:
    		   bitDes = mSouthBitDes;
    		   break;
    	   case 4:
    		   bitDes = mWestBitDes;
    		   break;
    	   default:
    		   bitDes = mWestBitDes;
    		   break;
    	}
    	return bitDes;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrance_map);
		
		mLocFinishReceiver = new LocationFinishReceiver();
		IntentFilter filter = new IntentFilter(Cons.ACTION.LOCATION_FINISH);
		registerReceiver(mLocFinishReceiver, filter);
		
		// Must be read before initUi and findParkEntranceLocations, since both dereference it
		// without a null check.
		mParkContent = (ParkBean)getIntent().getSerializableExtra("park");
		initUi();		
		findParkEntranceLocations();
	}
	
	private void initUi(){
		mTextTitle.setText(getString(R.string.activity_entrance_map_titlebar));
		mMapView.showZoomControls(false);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		
		// Centers on the first entrance at zoom 19 with a -20 overlook, applied at once rather
		// than animated.
		MapStatus ms = new MapStatus.Builder().target(new LatLng(mParkContent.getLatitude(),mParkContent.getLongitude())).overlook(-20).zoom(19).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		mBaiduMap.getUiSettings().setCompassEnabled(false); 
	}
	
	private void findParkEntranceLocations(){
		LatLng loc = new LatLng(mParkContent.getLatitude(),mParkContent.getLongitude());
		// The first entrance has numeric coordinates and is always drawn; the 0.5,0.5 anchor
		// centers the icon on the point.
		OverlayOptions ooA = new MarkerOptions().anchor(0.5f, 0.5f).position(loc).icon(getEntranceBitDes(mParkContent.getDirection()));
		mBaiduMap.addOverlay(ooA);
		// The second and third entrances are stored as strings, and each is parsed in its own try
		// block. A malformed value such as "26.0x" therefore skips only that marker and logs a
		// warning, while the other markers stay drawn.
		try{
			// A null or empty latitude string means that entrance is absent and no marker is
			// added.
			if(mParkContent.getLatitude2()!=null && !"".equals(mParkContent.getLatitude2())){
				LatLng loc2 = new LatLng(Double.valueOf(mParkContent.getLatitude2().trim()),Double.valueOf(mParkContent.getLongitude2().trim()));
				OverlayOptions ooA2 = new MarkerOptions().anchor(0.5f, 0.5f).position(loc2).icon(getEntranceBitDes(mParkContent.getDirection2()));
				mBaiduMap.addOverlay(ooA2);
			}
		}catch(NumberFormatException e){
			Log.w(TAG, e.getMessage());
		}
		
		try{
			if(mParkContent.getLatitude3()!=null && !"".equals(mParkContent.getLatitude3())){
				LatLng loc3 = new LatLng(Double.valueOf(mParkContent.getLatitude3().trim()),Double.valueOf(mParkContent.getLongitude3().trim()));
				OverlayOptions ooA3 = new MarkerOptions().anchor(0.5f, 0.5f).position(loc3).icon(getEntranceBitDes(mParkContent.getDirection3()));
				mBaiduMap.addOverlay(ooA3);
			}
		}catch(NumberFormatException e){
			Log.w(TAG, e.getMessage());
		}
	}
	
	@Override
	protected void setMapViewAndBaiduMapPointToBase() {
		// Points the base class's map fields at this activity's map so the inherited location
		// methods act on it.
		mBaseMapView = mMapView;
		mBaseBaiduMap = mBaiduMap;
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
		// Pairs with the registration in onCreate; a receiver left registered would keep a
		// reference to the destroyed activity.
		unregisterReceiver(mLocFinishReceiver);
		mMapView.onDestroy();
		mNorthBitDes.recycle(); 
		mEastBitDes.recycle();
		mSouthBitDes.recycle();
		mWestBitDes.recycle();
		super.onDestroy();
	}
    
    public void btnReturnOnClick(View view){
    	finish();
    }
    
    public void btnLocBackOnClick(View view){
    	// While the spinner is visible, further taps are ignored so requests do not stack.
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
     * 定位完成后将地图移到当前位置
     */
    class LocationFinishReceiver extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		if (intent.getAction() == Cons.ACTION.LOCATION_FINISH) {
    			mProgressBarLoc.setVisibility(View.GONE);
    			// The target comes from the base class's getMyLocation, not from the broadcast's
    			// extras.
    			MapStatus ms = new MapStatus.Builder().target(new LatLng(getMyLocation().getLatitude(),getMyLocation().getLontitude())).overlook(-20).zoom(19).build();
    			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    		}
    	}
    }

	
	
}
