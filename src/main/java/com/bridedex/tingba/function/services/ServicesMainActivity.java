/*
 * Builds the services home screen: a grid of service sections above an auto-scrolling ad carousel.
 * getAd fetches the ad list and then downloads every image asynchronously. Results are collected
 * by 1-based index until each download has reported, whether it succeeded or failed. Then the
 * bitmaps are stored in ad order and mShowAdPagerHandler builds and starts the pager. The
 * isAdImagesFinishDown flag gates auto-scroll in onPause and onResume, and onDestroy recycles the
 * bitmaps.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.services.ServicesMainSectionAdapter;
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

public class ServicesMainActivity extends BaseActivity {
	public static final String TAG = "ServicesMainActivity";
	/**
	 * 广告信息集合
	 */
	ArrayList<AdBean> mAdBeans;

	@ViewInject(id = R.id.layout_indicator)
	LinearLayout mLayoutPagerIndicator;
	@ViewInject(id = R.id.gridView)
	GridView mGridView;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.layout_Ad)
	View mLayoutAd;
		@ViewInject(id = R.id.autoviewpager_ad)
		AutoScrollViewPager mAutoViewPager;
		@ViewInject(id = R.id.progressBar)
		ProgressBar mViewPagerProgressBar;
	/**
	 * Holds the bitmaps in ad order; a failed download leaves a null entry here.
	 */
	List<Bitmap> adBitmaps = new ArrayList<Bitmap>();
	/**
	 * Becomes true only when the pager has its adapter, so onPause and onResume leave auto-scroll
	 * alone before that.
	 */
	boolean isAdImagesFinishDown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_main);
		initUi();
		getAd();
	}
	
	@Override
	protected void onDestroy() {
		// Skips null entries left by failed downloads.
		for (Bitmap bitmap : adBitmaps) {
			if(bitmap!=null)
				bitmap.recycle();
		}
		super.onDestroy();
	}

	private void initUi() {
		int height = AppUtils.getAutoScrollViewPagerHeight(this);
		// The ad container and the pager are both given the same computed height, so the pager
		// fills its frame.
		mLayoutAd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
		mAutoViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height));
		
		mGridView.setAdapter(new ServicesMainSectionAdapter(this));
	}
	/**
	 * 此handler在图片下载完后执行
	 */
	@SuppressLint("HandlerLeak")
	Handler mShowAdPagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage");
			isAdImagesFinishDown = true;
			mViewPagerProgressBar.setVisibility(View.GONE);
			mAutoViewPager
					.setAdapter(new ImagePagerAdapter(ServicesMainActivity.this,adBitmaps,null,mAdItemClickHandler)
							.setInfiniteLoop(true));
			mAutoViewPager.setOnPageChangeListener(new BaseAdPagerChangeListener(ServicesMainActivity.this,mLayoutPagerIndicator, adBitmaps));
			// The start item is a large multiple of the ad count, far from 0; for example, 3 ads
			// give item 60000.
			mAutoViewPager.setCurrentItem(adBitmaps.size() * 20000);
			/**
			 * 设置viewPager切换的时间间隔
			 */
			mAutoViewPager.setInterval(5500);
			mAutoViewPager.setAutoScrollDurationFactor(1.5);
			mAutoViewPager.startAutoScroll();
			super.handleMessage(msg);
		}
	};
	/**
	 * 广告点击事件Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mAdItemClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message code is used as an index into mAdBeans to pick the link to open.
			int tag = msg.what;
			// Still null if the ad request has not succeeded, in which case the click does
			// nothing.
			if (mAdBeans!=null) {
				AppUtils.intentToWebView(ServicesMainActivity.this, mAdBeans.get(tag).getWebUrl());
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onPause() {
		if (isAdImagesFinishDown) {
			// Stops scrolling while the screen is paused; onResume restarts it under the same
			// flag.
			mAutoViewPager.stopAutoScroll();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if (isAdImagesFinishDown) {
			mAutoViewPager.startAutoScroll();
		}
		super.onResume();
	}

	public void btnReturnOnClick(View view) {
		finish();
	}

	/**
	 * 获取广告图片地址请求
	 */
	private void getAd(){
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getAdv", "D"),new AjaxCallBack<String>() {
			// Keyed by the 1-based download index, so values() returns bitmaps in ad order
			// whatever order the downloads finish in.
			TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();
			@Override
			public void onSuccess(String jsonResult) {
				Log.d(TAG, jsonResult);
				if (JsonUtils.getJsonObj(jsonResult) == null) {
					ToastUtils.showToast(ServicesMainActivity.this,
							getString(R.string.toast_services_connect_fail));
				} else {
					mAdBeans = JsonUtils.getAdImgUrlFromJson(jsonResult);
					// With zero ads no download runs, so the handler is sent at once to hide the
					// progress bar.
					final int size = mAdBeans.size();
					if (size == 0) {
						mShowAdPagerHandler.sendEmptyMessage(0);
					}
					Log.d(TAG, "size:"+size);
					for (int i = 0; i < mAdBeans.size(); i++) {
						// i+1 is passed through as the callback's extra object and becomes the map
						// key. The image path is URL-encoded with "/" left intact.
						new AjaxRequestImage().ajaxRequestImage(ServicesMainActivity.this, i+1, "http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path=" + Uri.encode(mAdBeans.get(i).getUrl(), "/"), mBaseFinalBitmap, new AjaxRequestImage.ImageCallBack() {
							@Override
							public void onSuccess(Bitmap bitmap, Object addiObj) {
								Log.d(TAG, "onSuccess:"+addiObj);
								map.put((Integer)addiObj, bitmap);
								judgeShowViewPager();
							}
							
							@Override
							public void onFail(Object addiObj) {
								Log.d(TAG, "onFail:"+addiObj);
								// A failure still stores an entry, so the count can reach size and
								// the carousel appears without that image.
								map.put((Integer)addiObj, null);
								judgeShowViewPager();
							}
							
							// 所有图片都有结果后显示广告轮播
							public void judgeShowViewPager(){
								// With 3 ads, the carousel is built once keys 1, 2 and 3 have all
								// reported.
								if (map.size()==size) {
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
