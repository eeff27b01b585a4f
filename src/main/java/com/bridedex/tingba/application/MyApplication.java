/*
 * Runs once at process start to initialise the push, analytics and map SDKs. It then stores a
 * banner pager height, derived from the screen width, for later screens to read.
 */
package com.bridedex.tingba.application;

import android.app.Application;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.utils.AppUtils;

public class MyApplication extends Application {

	public static final String TAG = "MyApplication";

	/** dm.widthPixels/dm.heightPixels:屏幕的宽/高，单位为像素 */
	private DisplayMetrics dm;

	@Override
	public void onCreate() {
		super.onCreate();

		// 关闭debug模式
		JPushInterface.setDebugMode(false);
		// 初始化推送
		JPushInterface.init(this);

		// 更新在线参数
		MobclickAgent.updateOnlineConfig(this);
		// 设置会话超时为30分钟
		MobclickAgent.setSessionContinueMillis(30 * 60 * 1000L);

		// 初始化百度地图sdk
		SDKInitializer.initialize(this);

		dm = getResources().getDisplayMetrics();
		// 保存AutoScrollViewPager的高度（宽:高 = 640:300）
		int heightOfAutoScrollViewPager = (dm.widthPixels * 300) / 640;
		AppUtils.saveAutoScrollViewPagerHeight(getApplicationContext(),
				heightOfAutoScrollViewPager);

	}

}
