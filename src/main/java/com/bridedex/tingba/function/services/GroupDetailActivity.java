/*
 * Loads one group offer named by the "groupId" intent extra, fills the offer and shop views, runs
 * a per-second countdown to the offer's end time, then downloads the offer's images into an
 * auto-scrolling pager. Control runs onCreate, then initData (an async GET), then on success
 * updateUi, which starts the timer and calls getGroupImg; once every image request has reported,
 * mShowAdPagerHandler builds the pager. isAdImagesFinishDown gates stopping and restarting
 * auto-scroll in onPause/onResume, isActivityDestroy ends the timer loop, and onDestroy recycles
 * the downloaded bitmaps.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.base.BaseAdPagerChangeListener;
import com.bridedex.tingba.bean.AdBean;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.utils.net.AjaxRequestImage;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;
import com.bridedex.tingba.widget.AutoViewPager.ImagePagerAdapter;
import com.bridedex.tingba.widget.ColoredRatingBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GroupDetailActivity extends BaseActivity {
	public static final String TAG = "GroupDetailActivity";
	@ViewInject(id = R.id.layout_Ad)
	View mLayoutAd;
	// Header Ad [AutoScrollViewPager]
	@ViewInject(id = R.id.autoviewpager_ad)
	AutoScrollViewPager mAutoViewPager;
	@ViewInject(id = R.id.layout_indicator)
	LinearLayout mLayoutPagerIndicator;
	@ViewInject(id = R.id.progressBar)
	ProgressBar mViewPagerProgressBar;
	/**
	 * Set only once the pager has its adapter, so onPause and onResume never start or stop
	 * auto-scroll on a pager that has none.
	 */
	boolean isAdImagesFinishDown = false;
	// Titlebar
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(click = "btnShareOnClick", id = R.id.imgbtn_Share)
	ImageButton mImgbtnShare;
	@ViewInject(click = "btnCollectOnClick", id = R.id.imgbtn_Collect)
	ImageButton mImgbtnCollect;
	// Layout Group Content
	@ViewInject(id = R.id.text_EndTime_Hour)
	TextView mTextEndTimeHour;
	@ViewInject(id = R.id.text_EndTime_Minute)
	TextView mTextEndTimeMinute;
	@ViewInject(id = R.id.text_EndTime_Second)
	TextView mTextEndTimeSecond;
	@ViewInject(id = R.id.text_GroupName)
	TextView mTextGroupName;
	@ViewInject(id = R.id.text_GroupDesc)
	TextView mTextGroupDesc;
	@ViewInject(id = R.id.text_Cost4Group)
	TextView mTextCost4Group;
	@ViewInject(id = R.id.text_Cost)
	TextView mTextCost;
	@ViewInject(id = R.id.text_PeopleNum)
	TextView mTextPeopleNum;
	// Layout Shop Content
	@ViewInject(id = R.id.text_ShopName)
	TextView mTextShopName;
	@ViewInject(id = R.id.text_CallCount)
	TextView mTextCallCount;
	@ViewInject(id = R.id.ratingBar)
	ColoredRatingBar mRatingbar;
	@ViewInject(id = R.id.text_Addr)
	TextView mTextAddr;
	@ViewInject(id = R.id.text_Datetime)
	TextView mTextDatetime;
	// Group Order
	@ViewInject(click = "btnGoToBuyOnClick", id = R.id.text_BtnGoToBuy)
	TextView mTextBtnGoToBuy;
	@ViewInject(click = "btnContactTaOnClick", id = R.id.text_BtnContactTa)
	TextView mTextBtnContactTa;

	private String mGroupId;
	GroupInfoBean mGroupInfo;
	/**
	 * Filled in image order by getGroupImg after every download has reported; a failed download
	 * leaves a null entry, which onDestroy skips.
	 */
	List<Bitmap> mGroupBitmaps = new ArrayList<Bitmap>();

	@SuppressLint("HandlerLeak")
	Handler mShowAdPagerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.d(TAG, "handleMessage");
			isAdImagesFinishDown = true;
			mViewPagerProgressBar.setVisibility(View.GONE);
			mAutoViewPager.setAdapter(new ImagePagerAdapter(
					GroupDetailActivity.this, mGroupBitmaps, null,
					mAdItemClickHandler).setInfiniteLoop(true));
			mAutoViewPager
					.setOnPageChangeListener(new BaseAdPagerChangeListener(
							GroupDetailActivity.this, mLayoutPagerIndicator,
							mGroupBitmaps));
			// Starts at a large multiple of the image count, e.g. item 60000 for 3 images, which
			// leaves room to scroll both ways on the looping adapter.
			mAutoViewPager.setCurrentItem(mGroupBitmaps.size() * 20000);
			mAutoViewPager.setInterval(5500L);
			mAutoViewPager.setAutoScrollDurationFactor(1.5);
			mAutoViewPager.startAutoScroll();
			super.handleMessage(msg);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler mAdItemClickHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		// initData builds its request URL from this value, so it must be read before initData
		// runs.
		mGroupId = getIntent().getStringExtra("groupId");
		initData();
		initUi();
	}

	@Override
	protected void onDestroy() {
		// The countdown runnable reposts itself only while this flag is false, so setting it ends
		// the loop at its next tick.
		isActivityDestroy = true;
		for (Bitmap bitmap : mGroupBitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		super.onDestroy();
	}

	private void initUi() {
		// The ad container and the pager get the same computed height; the pager takes FrameLayout
		// params, so these must match its parent's layout type.
		int height = AppUtils.getAutoScrollViewPagerHeight(this);
		mLayoutAd.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height));
		mAutoViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height));
	}

	private void initData() {
		// Both callbacks dismiss this dialog.
		showLoadingDialog();
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getGroupInfo", mGroupId),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						Log.d(TAG, json);
						dismissLoadingDialog();
						// There are three outcomes: JSON that does not parse shows the generic
						// connection-failure toast, a zero status stores the group and fills the
						// views, and any other status shows the server's message.
						if (JsonUtils.getJsonObj(json) == null) {
							ToastUtils
									.showToast(
											GroupDetailActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else if (JsonUtils.hasStatusAndIsZero(json)) {
							mGroupInfo = JsonUtils.getGroupInfo(json);
							updateUi();
						} else {
							ToastUtils.showToast(GroupDetailActivity.this,
									JsonUtils.getMsg(json));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						// The generic failure toast appears only when isConnectedIfNotToToast
						// returns true.
						if (AppUtils.isConnectedIfNotToToast(GroupDetailActivity.this)) {
							ToastUtils
									.showToast(
											GroupDetailActivity.this,
											getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}

	protected void updateUi() {
		mTextCost4Group.setText(mGroupInfo.getCost4Group() + "元");
		mTextCost.setText(mGroupInfo.getCost() + "元");
		mTextGroupName.setText(mGroupInfo.getGroupName());
		mTextGroupDesc.setText(mGroupInfo.getGroupDesc());
		// Shows the people still needed, minimum minus current, e.g. a minimum of 10 with 4 joined
		// shows 6; the value is not clamped at zero.
		mTextPeopleNum.setText((mGroupInfo.getMinPeople() - mGroupInfo
				.getCurrPeople()) + "");
		try {
			// Remaining time is the end time minus now, in whole seconds, e.g. an end two hours
			// away gives 7200. If parsing fails, mSeconds keeps its previous value and the timer
			// still starts.
			mSeconds = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mGroupInfo.getEndDatetime()).getTime()
					- System.currentTimeMillis()) / 1000L;
		} catch (ParseException e) {
			Log.w(TAG, "endDatetime: " + mGroupInfo.getEndDatetime());
		}
		// updateUi is called only from the success callback of the single request in initData, so
		// one countdown runnable is posted.
		startGroupTimer();

		mTextShopName.setText(mGroupInfo.getShopName());
		mRatingbar.setRating((float) mGroupInfo.getStarNum());
		mTextAddr.setText("地址：" + mGroupInfo.getAddr());
		mTextCallCount.setText("已有" + mGroupInfo.getCallCount() + "人呼叫过TA");
		// Keeps the text before the first space of each datetime, the yyyy-MM-dd part when the
		// value follows the format parsed above.
		mTextDatetime.setText(mGroupInfo.getDatetime().split(" ")[0] + " 至 "
				+ mGroupInfo.getEndDatetime().split(" ")[0]);

		getGroupImg();
	}

	private void getGroupImg() {
		// Keys are 1-based positions, so the TreeMap yields images in list order whatever order
		// the downloads finish in. The map reaching the list's size means every request has
		// reported, whether it succeeded or failed.
		final TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();
		ArrayList<AdBean> list = mGroupInfo.getImgList();
		// With an empty list no request is made, so the pager handler never runs: the progress bar
		// stays visible and auto-scroll stays off.
		final int size = list.size();
		Log.d(TAG, "size:" + size);
		for (int i = 0; i < list.size(); i++) {
			// The position i + 1 is passed as the tag that comes back as arrayPos in both
			// callbacks. The image path is URL-encoded with slashes left intact and appended to a
			// fixed download endpoint.
			new AjaxRequestImage().ajaxRequestImage(this, i + 1,
					"http://203.0.113.10:8081/service/m/CallAction!downloadImg.action?path="+Uri.encode(list.get(i).getUrl(), "/"), mBaseFinalBitmap,
					new AjaxRequestImage.ImageCallBack() {
						@Override
						public void onSuccess(Bitmap bitmap, Object arrayPos) {
							Log.d(TAG, "onSuccess:" + arrayPos);
							map.put((Integer) arrayPos, bitmap);
							judgeShowViewPager();
						}

						@Override
						public void onFail(Object arrayPos) {
							Log.d(TAG, "onFail:" + arrayPos);
							map.put((Integer) arrayPos, null);
							judgeShowViewPager();
						};

						public void judgeShowViewPager() {
							if (map.size() == size) {
								mGroupBitmaps.addAll(map.values());
								mShowAdPagerHandler.sendEmptyMessage(0);
							}
						};
					});
		}
	}

	/**
	 * Remaining seconds shown by the countdown. updateUi overwrites it from the end time, and this
	 * initial value stays only when that parse fails.
	 */
	long mSeconds = 117152L;
	Handler mTimerHandler = new Handler();
	boolean isActivityDestroy = false;

	private void startGroupTimer() {
		mTimerHandler.post(new Runnable() {
			public void run() {
				if (!isActivityDestroy) {
					// Decrements before display, so the first tick shows one second less than
					// computed; there is no lower bound.
					mSeconds -= 1L;
					String[] nums = getEndTimeNum(mSeconds);
					mTextEndTimeHour.setText(nums[0]);
					mTextEndTimeMinute.setText(nums[1]);
					mTextEndTimeSecond.setText(nums[2]);
					mTimerHandler.postDelayed(this, 1000);
				}
			}
		});
	}

	private String[] getEndTimeNum(long seconds) {
		String hour, minute, second;
		// The hour count is not capped at 24. Example: 3725 gives hour 1, minute (3725 % 3600) /
		// 60 = 2 and second 3725 - 3600 - 120 = 5, shown as "01", "02", "05"; 90000 gives hour
		// "25".
		int hourNum = (int) (seconds / 60l / 60l), minuteNum = (int) ((seconds % (60 * 60)) / 60l), secondNum = (int) (seconds
				- (hourNum * 60 * 60) - (minuteNum * 60));
		hour = hourNum < 10 ? "0" + hourNum : "" + hourNum;
		minute = minuteNum < 10 ? "0" + minuteNum : "" + minuteNum;
		second = secondNum < 10 ? "0" + secondNum : "" + secondNum;
		return new String[] { hour, minute, second };
	}

	@Override
	protected void onPause() {
		if (isAdImagesFinishDown) {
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

	public void btnShareOnClick(View view) {
		ToastUtils.showToast(this, "分享");
	}

	public void btnCollectOnClick(View view) {
		ToastUtils.showToast(this, "收藏");
	}

	/**
	 * 立即抢购
	 */
	public void btnGoToBuyOnClick(View view) {
		ToastUtils.showToast(this, "立即抢购");
	}

	/**
	 * 联系TA
	 */
	public void btnContactTaOnClick(View view) {
		// mGroupInfo is set only after a successful load; until then there is no number to call.
		if (mGroupInfo != null) {
			AppUtils.phoneTo(this, mGroupInfo.getTel());
		}
	}

}
