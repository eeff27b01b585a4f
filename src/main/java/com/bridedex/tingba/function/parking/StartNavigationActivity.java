/*
 * Plans a driving route between the "start" and "end" beans and draws the first returned route on
 * a Baidu map. It also keeps that route's duration, distance and step instructions in a
 * PathPlanningContentBean. onCreate registers a receiver for the location-finish broadcast, builds
 * the map and route search in initUi, then issues the search. The answer arrives asynchronously in
 * onGetDrivingRouteResult, which sets isPathPlanningSuccess. The details button opens
 * PathPlanningContentActivity only after a successful plan, and a RESULT_OK from it, like the
 * begin button, launches Baidu turn-by-turn navigation.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseMapActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.PathPlanningContentBean;
import com.bridedex.tingba.function.parking.navigator.BNavigatorActivity;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class StartNavigationActivity extends BaseMapActivity implements OnGetRoutePlanResultListener {

	public static final String TAG ="StartNavigationActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.text_Message)
	TextView mTextMessage;
	@ViewInject(id = R.id.bmapView)
	MapView mMapView;
	@ViewInject(id = R.id.layout_Content, click = "btnContentOnClick")
	LinearLayout mLayoutContent;
	@ViewInject(id = R.id.layout_Begin, click = "btnBeginOnClick")
	LinearLayout mLayoutBegin;
	@ViewInject(id = R.id.imgbtn_Locback, click = "btnLocBackOnClick")
	ImageButton mImgbtnLocBack;
	@ViewInject(id = R.id.progressBarLoc)
	ProgressBar mProgressBarLoc;
	
	private CoordInfoBean mOriginBean;
	private CoordInfoBean mDestinationBean;

	private BaiduMap mBaiduMap;
	
	// 地图覆盖物
	private DrivingRouteOverlay mOverlay;
	// 是否规划成功
	private boolean isPathPlanningSuccess = false;
	// 路线规划相关
	private RoutePlanSearch mSearch = null;
	private DrivingRouteLine mRouteLine = null;
	
	// 路径内容Bean
	private PathPlanningContentBean mBean = new PathPlanningContentBean();
	
	// 接收定位完成的广播
	private LocationFinishReceiver mLocFinishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_navigation);
		// Registered here and unregistered in onDestroy, so the broadcast can reach it for the
		// whole life of the activity, including while paused.
		mLocFinishReceiver = new LocationFinishReceiver();
		IntentFilter filter = new IntentFilter(Cons.ACTION.LOCATION_FINISH);
		registerReceiver(mLocFinishReceiver, filter);

		Intent intent = getIntent();
		mOriginBean = (CoordInfoBean) intent.getSerializableExtra("start");// 出发点
		mDestinationBean = (CoordInfoBean) intent.getSerializableExtra("end");// 终点

		// initUi must run first: it creates mSearch and attaches this activity as the listener
		// that receives startRoutePlan's result.
		initUi();
		startRoutePlan();
	}

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_start_navigation_titlebar));

		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setBuildingsEnabled(true);
		// 设置指南针显示否
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// Created once and reused; each successful result sets its data and adds it to the map.
		mOverlay = new MyDrivingRouteOverlay(mBaiduMap);

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}
	
	/*
	 * 开始规划路线
	 */
	private void startRoutePlan() {
		// Clears earlier overlays so a route from a previous plan is not left under the new one.
		// The LatLng nodes take latitude first.
		mBaiduMap.clear();
		// 出发点
		PlanNode mStartNode = PlanNode.
				withLocation(new LatLng(mOriginBean.getLatitude(), mOriginBean.getLongitude()));
		// 终点
		PlanNode mDestinationNode = PlanNode.
				withLocation(new LatLng(mDestinationBean.getLatitude(), mDestinationBean.getLongitude()));
		// 设置起终点信息，进行开车路线规划
		mSearch.drivingSearch(new DrivingRoutePlanOption()
									.from(mStartNode)
									.to(mDestinationNode));
	}

	@Override
	protected void onPause() {
		// The map view and the navigation map controller are paused before the activity itself;
		// onResume resumes them in the same order.
		mMapView.onPause();
		BNMapController.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		BNMapController.getInstance().onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the map view is destroyed before super.
		unregisterReceiver(mLocFinishReceiver);
		mMapView.onDestroy();
		super.onDestroy();
	}

	public void btnReturnOnClick(View view) {
		finish();
	}

	public void btnContentOnClick(View view) {
		// Before any result, or after a failed one, there is no route for the details screen, so a
		// toast is shown instead.
		if (!isPathPlanningSuccess) {
			ToastUtils.showToast(this, "未规划路线");
			return;
		}
		Intent intent = new Intent(this, PathPlanningContentActivity.class);
		intent.putExtra("content", mBean);
		// The request code is not checked when the result returns; any RESULT_OK starts
		// navigation.
		startActivityForResult(intent, 0);
	}

	/**
	 * The view argument is never read, which lets onActivityResult call this with null. Points are
	 * built longitude first, with each bean's description as the point name.
	 */
	public void btnBeginOnClick(View view) {
		// 将出发点、目的地转换为百度导航的地图点对象
		BNaviPoint startPoint = new BNaviPoint(
				mOriginBean.getLongitude(), 
				mOriginBean.getLatitude(), 
				mOriginBean.getDesc(),
				BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(
				mDestinationBean.getLongitude(), 
				mDestinationBean.getLatitude(), 
				mDestinationBean.getDesc(),
				BNaviPoint.CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(this,
                startPoint,                 // 起点
                endPoint,                   // 终点
                2,                          // 算路方式
                true,                       // 真实导航
                1,                          // 在离线策略
                new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // The SDK's setup bundle is copied unchanged into the intent for
                        // BNavigatorActivity.
                        Intent intent = new Intent(StartNavigationActivity.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);
                    }
                    // Left empty, so nothing happens when the SDK asks to open its downloader.
                    @Override
                    public void onJumpToDownloader() {
                    }
                });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在路线详情界面点击了导航
		if (resultCode == RESULT_OK) {
			// PathPlanningContentActivity returns RESULT_OK only from its navigation button, so
			// this replays a press of the begin button.
			btnBeginOnClick(null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void btnLocBackOnClick(View view) {
		// The visible progress bar doubles as a busy flag: taps are ignored while it shows, until
		// LocationFinishReceiver hides it. Which branch runs depends on the auto-location setting.
		if (mProgressBarLoc.getVisibility() != View.VISIBLE) {
			mProgressBarLoc.setVisibility(View.VISIBLE);
			if (isAutoLocationFromSetting()) {
				setLocSuccessToMoveMap(true);
			} else {
				noAutoLocationToBack();
			}
		}
	}
	
	@Override
	protected void setMapViewAndBaiduMapPointToBase() {
		// Hands this screen's map view and map to the base class fields; mBaiduMap is non-null
		// only after initUi.
		mBaseMapView = mMapView;
		mBaseBaiduMap = mBaiduMap;
	}
	
	/*
	 * 获取开车路径规划结果
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result and any error code are handled alike: toast, message text and the flag
		// cleared. Nothing is drawn, and the map stays cleared from startRoutePlan.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtils.showToast(this, "未找到结果");
			mTextMessage.setText("未规划路线");
			isPathPlanningSuccess = false;
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first route line is used, both for drawing and for the bean, even when
			// several come back.
			mRouteLine = result.getRouteLines().get(0);
			// The overlay handles marker clicks on the map; zoomToSpan then fits the camera to the
			// drawn route.
			mBaiduMap.setOnMarkerClickListener(mOverlay);
			mOverlay.setData(result.getRouteLines().get(0));
			mOverlay.addToMap();
			mOverlay.zoomToSpan();
			// 规划成功
			isPathPlanningSuccess = true;
			// 路径bean
			// 全程驾车时间
			mBean.setDriveTime(mRouteLine.getDuration());
			// 全程距离
			mBean.setDistance(mRouteLine.getDistance());
			// 一整套路段方案
			ArrayList<String> allStep = new ArrayList<String>();
			// 获取具体路段方案，以String形式加入List
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
				allStep.add(step.getInstructions());
			}
			// 加入bean
			mBean.setAllStep(allStep);
			
			// Shows the raw duration and distance values, which the log lines below label as
			// seconds and metres.
			mTextMessage.setText("开车" + mBean.getDriveTime() + 
								",全程" + mBean.getDistance());
		}

		// 以下为运行日志，方便调试查看
		Log.d(TAG, "DrivingRouteLine - 路线长度: " + mRouteLine.getDistance() + "米");
		// Logging runs only on success, since the error branch returns first, so mRouteLine is set
		// here.
		Log.d(TAG, "DrivingRouteLine - 路线耗时: " + mRouteLine.getDuration() + "秒");
		Log.d(TAG, "DrivingRouteLine - 路线名称: " + mRouteLine.getDistance());
		Log.d(TAG, "DrivingRouteLine - 所有路段:");
		List<DrivingRouteLine.DrivingStep> allStep = mRouteLine.getAllStep();
		for (int i = 0; i < allStep.size(); i++) {
			Log.d(TAG, "线路 " + i + " : " + allStep.get(i).getInstructions());
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// 不处理公交路线
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// 不处理步行路线
	}
	
	/*
	 * 自定义我们可用的覆盖物
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		
		/**
		 * Passes the map to the SDK overlay; the overrides below only swap the start and end
		 * marker icons.
		 */
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
		
        /*
         * 定制自己的起点覆盖物图标
         */
        @Override
        public BitmapDescriptor getStartMarker() {
        	return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_navigation_start);
        }

        /*
         * 定制自己的终点覆盖物图标
         */
        @Override
        public BitmapDescriptor getTerminalMarker() {
        	return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_navigation_end);
        }
    }
	
	/*
	 * 广播接收器 接收定位完成，停止progressbar
	 */
	class LocationFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the filter's action check; any other action leaves the bar as it is.
			if (Cons.ACTION.LOCATION_FINISH.equals(intent.getAction())) {
				mProgressBarLoc.setVisibility(View.GONE);
			}
		}
	}
}
