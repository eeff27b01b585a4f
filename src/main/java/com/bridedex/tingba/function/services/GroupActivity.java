/*
 * Shows the group-buy screen: a grid of sections from GrouponSectionAdapter under an
 * auto-scrolling ad banner. getAd fetches the ad list and then starts one image download per ad.
 * Each result, a bitmap or null on failure, goes into a TreeMap keyed by its 1-based index. When
 * the map holds one entry per ad, the values are added to adBitmaps in key order and
 * mShowAdPagerHandler builds the pager. isAdImagesFinishDown keeps onPause and onResume from
 * touching auto-scroll before the pager exists. A banner tap sends its position to
 * mAdItemClickHandler, which opens that ad's web URL.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.services.GrouponSectionAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.base.BaseAdPagerChangeListener;
import com.bridedex.tingba.bean.AdBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.utils.net.AjaxRequestImage;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;
import com.bridedex.tingba.widget.AutoViewPager.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GroupActivity extends BaseActivity {

	public static final String TAG = "GrouponActivity";
	
	@ViewInject(id = R.id.gridView)
	GridView mGridView;
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	
	@ViewInject(id = R.id.layout_Ad)
	View mLayoutAd;
	@ViewInject(id = R.id.autoviewpager_ad)
	AutoScrollViewPager mAutoViewPager;
	@ViewInject(id = R.id.layout_indicator)
	LinearLayout mLayoutPagerIndicator;
	@ViewInject(id = R.id.progressBar)
	ProgressBar mViewPagerProgressBar;	
	
	ArrayList<AdBean> mAdBeans;
	/**
	 * The TreeMap keeps these in ad order, and failed downloads are stored as null, so each
	 * position still matches the same index in mAdBeans.
	 */
	List<Bitmap> adBitmaps = new ArrayList<Bitmap>();
	boolean isAdImagesFinishDown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupon);
		initUi();
		getAd();
	}
	
	@Override
	protected void onDestroy() {
		// Null entries come from failed downloads and are skipped.
		for (Bitmap item : adBitmaps) {
			if (item != null) item.recycle();
		}
		super.onDestroy();
	}

	private void initUi() {		
		// The ad area and the pager both get the same computed height.
		int layoutAdHeight = AppUtils.getAutoScrollViewPagerHeight(this);
		mLayoutAd.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				layoutAdHeight));
		mAutoViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, layoutAdHeight));
		
		mTextTitle.setText(getString(R.string.activity_groupon_titlebar));
		mGridView.setAdapter(new GrouponSectionAdapter(this));
	}		

	@Override
	protected void onPause() {
		// The flag stays false until the banner is built, so pausing before that skips the
		// scroller.
		if (isAdImagesFinishDown) mAutoViewPager.stopAutoScroll();
		super.onPause();
	}
	@Override
	protected void onResume() {
		if (isAdImagesFinishDown) mAutoViewPager.startAutoScroll();
		super.onResume();
	}

	public void btnReturnOnClick(View v) {
		finish();
	}
	
	@SuppressLint("HandlerLeak")
	Handler mShowAdPagerHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage");
			// The flag is set first so that later onPause and onResume calls can stop and restart
			// scrolling.
			isAdImagesFinishDown = true;
			
			mViewPagerProgressBar.setVisibility(View.GONE);  
			//设置自动滚动的图片对象
			mAutoViewPager.setAdapter(new ImagePagerAdapter(
					GroupActivity.this, 
					adBitmaps, null, mAdItemClickHandler)
					.setInfiniteLoop(true));
			//设置自动滚动的小点点
			mAutoViewPager
					.setOnPageChangeListener(new BaseAdPagerChangeListener(
							GroupActivity.this, mLayoutPagerIndicator, adBitmaps));
			//设置开始默认选中的图片
			mAutoViewPager.setCurrentItem(adBitmaps.size()*20000);
			// 设置自动滚动的间隔
			mAutoViewPager.setInterval(5500);
			//乘的浮点类型整数系数控制滚动的速度
			mAutoViewPager.setAutoScrollDurationFactor(1.5);
			// 开始自动滚动
			mAutoViewPager.startAutoScroll();
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mAdItemClickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the tapped position, which indexes mAdBeans; taps are ignored while
			// the ad list has not arrived.
			int pos = msg.what;
			if (mAdBeans != null) {
				AppUtils.intentToWebView(
						GroupActivity.this, 
						mAdBeans.get(pos).getWebUrl());
			}
			super.handleMessage(msg);
		}
	};

	private void getAd() {
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getAdv", "G"), 
				new AjaxCallBack<String>() {
					// One map is shared by all image callbacks started from a single ad response.
					final TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();
					@Override
					public void onSuccess(String response) {
						Log.d(TAG, response);
						// An unparseable response only shows a toast, so the banner keeps its
						// progress bar.
						if (JsonUtils.getJsonObj(response) == null) {
							ToastUtils.showToast(
									GroupActivity.this,
									getString(R.string.toast_services_connect_fail));
						} else {
							mAdBeans = JsonUtils.getAdImgUrlFromJson(response);
							// The count is captured as final so the image callbacks can compare
							// the map size against it.
							final int size = mAdBeans.size();
							Log.d(TAG, "size:" + size);
							for (int i = 0; i < mAdBeans.size(); i++) {
								String url = "http://203.0.113.10:8081/portal/m/CallAction!downloadImg.action?path="
										+ Uri.encode(mAdBeans.get(i).getUrl(), "/");
								new AjaxRequestImage()
										.ajaxRequestImage(
												GroupActivity.this, 
												i + 1,
												url, 
												mBaseFinalBitmap, 
												new AjaxRequestImage.ImageCallBack() {
													@Override
													public void onSuccess(Bitmap bm, Object tag) {
														Log.d(TAG, "onSuccess:" + tag);
														// Each download reports exactly once, either here or
														// in onFail, so every ad adds one key.
														map.put((Integer) tag, bm);
														judgeShowViewPager();
													}
													@Override
													public void onFail(Object tag) {
														Log.d(TAG, "onFail:" + tag);
														map.put((Integer) tag, null);
														judgeShowViewPager();
													}
													public void judgeShowViewPager() {
														// This fires when the last download reports,
														// whatever order they finish in. An empty ad list
														// starts no downloads, so the pager is never built.
														if (map.size() == size) {
															adBitmaps.addAll(map.values());
															mShowAdPagerHandler.sendEmptyMessage(0);
														}
													}
												});
							}
						}
					}
				});
	}
}
