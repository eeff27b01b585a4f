/*
 * Base for activities that share an image loader, an HTTP client, three preference stores and a
 * handler that drives the loading dialog. onCreate builds these before calling the superclass, so
 * subclasses can use them after their own call to super. The user store holds login flags and
 * profile fields; getUserInfo caches them in one UserBean, and the reset methods update both the
 * cache and the store. saveMyLocation writes the location store and getMyLocation reads it back.
 * The settings store supplies offline-map city and auto-location options. onPause and onResume
 * forward lifecycle events to the image loader and to the analytics and push SDKs.
 */
package com.bridedex.tingba.base;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.Cons;
import com.bridedex.tingba.bean.MyLocationBean;
import com.bridedex.tingba.bean.UserBean;
import com.bridedex.tingba.utils.DialogUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class BaseActivity extends FinalActivity {
	public static final String TAG = "BaseActivity";

	/**
	 * Message codes understood by mBaseLoadingDialogHandler; any other code is ignored.
	 */
	public static final int SHOW_LOADING_DIALOG = 140001;
	public static final int SHOW_LOADING_DIALOG_WITH_CONTENT = 140002;
	public static final int DISMISS_LOADING_DIALOG = 140003;

	public FinalBitmap mBaseFinalBitmap;// 图片管理--异步加载，缓存
	protected FinalHttp mBaseFinalHttp;// Http请求

	protected SharedPreferences mUserPreferences;
	protected SharedPreferences mMyLocPreferences;
	/**
	 * A single instance reused by getMyLocation, so every caller gets the same object and each
	 * call overwrites its fields.
	 */
	private MyLocationBean myLocationBean = new MyLocationBean();
	protected SharedPreferences mMySettingPreference;

	/** 用户信息 */
	protected UserBean mUserBean;

	// 显示，取消对话框
	@SuppressLint("HandlerLeak")
	protected Handler mBaseLoadingDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the thread that created the activity, so other threads can
			// post these codes to change the dialog there. SHOW_LOADING_DIALOG_WITH_CONTENT
			// expects msg.obj to be a String.
			switch (msg.what) {
			case SHOW_LOADING_DIALOG:
				showLoadingDialog();
				break;
			case SHOW_LOADING_DIALOG_WITH_CONTENT:
				showLoadingDialog((String) msg.obj);
				break;
			case DISMISS_LOADING_DIALOG:
				dismissLoadingDialog();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mBaseFinalBitmap = FinalBitmap.create(this);
		mBaseFinalBitmap.configBitmapLoadThreadSize(5);
		mBaseFinalBitmap.configDiskCacheSize(10 * 1024);
		mBaseFinalBitmap.configMemoryCachePercent(0.5f);

		// 初始化imageview，地址为空
		ImageView mBaseImageView = new ImageView(this);
		mBaseFinalBitmap.display(mBaseImageView, "");

		// Created only if no client exists yet, with a 20 * 1000 ms timeout and one retry.
		if (mBaseFinalHttp == null) {
			mBaseFinalHttp = new FinalHttp();
			mBaseFinalHttp.configTimeout(20 * 1000);
			mBaseFinalHttp.configRequestExecutionRetryCount(1);
		}

		mUserPreferences = getSharedPreferences(Cons.SP.USER_DATA, MODE_PRIVATE);
		mMyLocPreferences = getSharedPreferences(Cons.SP.MY_LOCATION, MODE_PRIVATE);
		mMySettingPreference = getSharedPreferences(Cons.SP.MY_SETTING, MODE_PRIVATE);
		// The superclass runs last, after every shared field is ready.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		mBaseFinalBitmap.onPause();

		// 友盟统计
		MobclickAgent.onPause(this);
		// 极光推送
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mBaseFinalBitmap.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);
		// 极光推送
		JPushInterface.onResume(this);
		super.onResume();
	}

	// 显示工具类中定义的LoadingDialog
	protected void showLoadingDialog() {
		try {
			// Any exception is logged as a warning and swallowed, so callers never see it.
			DialogUtils.showLoadingDialog(this);
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e));
		}
	}

	// 显示工具类中定义的LoadingDialog
	protected void showLoadingDialog(String content) {
		try {
			DialogUtils.showLoadingDialog(this, content);
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e));
		}
	}

	// 取消显示工具类中定义的LoadingDialog
	public void dismissLoadingDialog() {
		try {
			DialogUtils.dismissLoadingDialog();
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e));
		}
	}

	/**
	 * 设置是否已经登录
	 */
	protected void setStateLogined(boolean isStateLogined) {
		// commit writes synchronously, and its boolean result is ignored.
		Editor editor = mUserPreferences.edit();
		editor.putBoolean("isStateLogined", isStateLogined);
		editor.commit();
	}

	/**
	 * 是否登录
	 */
	public boolean isStateLogined() {
		return mUserPreferences.getBoolean("isStateLogined", false);
	}

	/**
	 * 设置是否自动登录
	 */
	public void setAutoLogin(boolean isAutoLogin) {
		Editor editor = mUserPreferences.edit();
		editor.putBoolean("isAutoLogin", isAutoLogin);
		editor.commit();
	}

	/**
	 * 是否自动登录
	 */
	protected boolean isAutoLogin() {
		// Defaults to true, so auto-login is on until it is set otherwise, while remember-password
		// defaults to false.
		return mUserPreferences.getBoolean("isAutoLogin", true);
	}

	/**
	 * 设置是否记住密码登录
	 */
	public void setRememberPsw(boolean isRememberPsw) {
		Editor editor = mUserPreferences.edit();
		editor.putBoolean("isRememberPsw", isRememberPsw);
		editor.commit();
	}

	/**
	 * 是否记住密码
	 */
	protected boolean isRememberPsw() {
		return mUserPreferences.getBoolean("isRememberPsw", false);
	}

	/**
	 * 获取用户的id
	 */
	protected String getLoginUserId() {
		return mUserPreferences.getString("userId", null);
	}

	/**
	 * 获取用户的信息
	 */
	public UserBean getUserInfo() {
		// Read from preferences only on the first call and then cached; afterwards only the reset
		// methods below keep the cache in step with the store. Missing values fall back to null, a
		// default head image path, or 0 for identity and integral.
		if (mUserBean == null) {
			mUserBean = new UserBean();
			mUserBean.setUserId(mUserPreferences.getString("userId", null));
			mUserBean.setHeadUrl(mUserPreferences.getString("headUrl",
					"img/h/default.jpg"));
			mUserBean
					.setPhone(mUserPreferences.getString("bindPhone", null));
			mUserBean.setNickname(mUserPreferences.getString("nickName", null));
			mUserBean.setIdentity(mUserPreferences.getInt("identity", 0));
			mUserBean.setIntegral(mUserPreferences.getInt("integral", 0));
			mUserBean.setPlate(mUserPreferences.getString("plate", null));
		}
		return mUserBean;
	}

	/**
	 * 重新设置用户的昵称
	 */
	protected void resetUserNickname(String nickName) {
		// The cached bean changes only if it was already loaded; otherwise the next getUserInfo
		// reads the new value from preferences.
		if (mUserBean != null) {
			mUserBean.setNickname(nickName);
		}
		Editor editor = mUserPreferences.edit();
		editor.putString("nickName", nickName);
		editor.commit();
	}

	/**
	 * 重新设置用户的车牌号码
	 */
	protected void resetUserPlate(String newPlate) {
		if (mUserBean != null) {
			mUserBean.setPlate(newPlate);
		}
		Editor editor = mUserPreferences.edit();
		editor.putString("plate", newPlate);
		editor.commit();
	}

	/**
	 * 重新设置用户绑定的手机号码
	 */
	protected void resetBindPhone(String newPhone) {
		if (mUserBean != null) {
			mUserBean.setPhone(newPhone);
		}
		Editor editor = mUserPreferences.edit();
		editor.putString("bindPhone", newPhone);
		editor.commit();
	}

	/**
	 * 保存我的定位信息
	 */
	public void saveMyLocation(BDLocation location) {
		Editor editor = mMyLocPreferences.edit();
		// Coordinates are stored as strings built by concatenation, and longitude uses the key
		// "lontitude", which getMyLocation must read back unchanged.
		editor.putString("time", location.getTime());
		editor.putString("latitude", location.getLatitude() + "");
		editor.putString("lontitude", location.getLongitude() + "");
		editor.putString("province", location.getProvince());
		editor.putString("city", location.getCity());
		editor.putString("district", location.getDistrict());
		editor.putString("cityCode", location.getCityCode());
		editor.putString("addr", location.getAddrStr());
		editor.commit();
	}

	/**
	 * 获取我的定位信息
	 */
	public MyLocationBean getMyLocation() {
		// Each coordinate stays 0 when its key is missing (default "0.0") or its text is not a
		// number.
		double latitude = 0;
		double lontitude = 0;
		try {
			latitude = Double.valueOf(mMyLocPreferences.getString("latitude",
					"0.0"));
		} catch (NumberFormatException e) {
		}
		try {
			lontitude = Double.valueOf(mMyLocPreferences.getString("lontitude",
					"0.0"));
		} catch (NumberFormatException e) {
		}

		myLocationBean.setLatitude(latitude);
		myLocationBean.setLontitude(lontitude);

		myLocationBean.setTime(mMyLocPreferences.getString("time", null));
		myLocationBean.setProvince(mMyLocPreferences.getString("province",
				null));
		myLocationBean.setCity(mMyLocPreferences.getString("city", null));
		myLocationBean.setCityCode(mMyLocPreferences.getString("cityCode", null));
		myLocationBean.setDistrict(mMyLocPreferences.getString("district",
				null));
		myLocationBean.setAddr(mMyLocPreferences.getString("addr", null));
		return myLocationBean;
	}

	/**
	 * 获取保存设置中的离线地图城市的经纬度，未设置或格式错误时返回null
	 */
	protected LatLng getMyOfflineMapMorCityLatLng() {
		String geoPt_latitude = mMySettingPreference.getString(
				"geoPt_latitude", null);
		String geoPt_lontitude = mMySettingPreference.getString(
				"geoPt_lontitude", null);
		// If either key is missing, parseDouble(null) throws, and the catch turns that, like a
		// malformed number, into null.
		LatLng geoPt = null;
		try {
			geoPt = new LatLng(Double.parseDouble(geoPt_latitude),
					Double.parseDouble(geoPt_lontitude));
		} catch (Exception e) {
			geoPt = null;
		}

		return geoPt;
	}

	/**
	 * 获取保存设置中的离线地图城市的id，未设置时返回-1
	 */
	protected int getMyOfflineMapMorCityId() {
		return mMySettingPreference.getInt("cityId", -1);
	}

	/**
	 * 获取保存设置中的是否自动定位选项
	 */
	protected boolean isAutoLocationFromSetting() {
		// Defaults to true when never set.
		return mMySettingPreference.getBoolean("isAutoLocation", true);
	}
}
