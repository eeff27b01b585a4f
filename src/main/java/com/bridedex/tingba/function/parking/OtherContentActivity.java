/*
 * Shows the entry description and optional mark of a parking spot passed in by intent, then loads
 * three categories of nearby shops and lets the user switch between them with three tab buttons.
 * onCreate fills the header and starts a chained fetch in which the recreation, food and
 * car-service requests run one after another, each filling its own list. The recreation list is
 * shown first. setCurrentTag records the chosen tab in mCurrentType, highlights it and points the
 * single shared adapter at the matching list. Row clicks come back through a Handler carrying the
 * row position, which is read against the current tab's list to dial the shop or open its image.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.adapter.parking.ParkAroundShopAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.AroundShopBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 停靠点周边信息列表Activity
 */
public class OtherContentActivity extends BaseActivity {

	public static final String TAG = "OtherContentActivity";
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;

	@ViewInject(id = R.id.text_EnterDesc)
	TextView mTextEnterDesc;
	@ViewInject(id = R.id.text_Mark)
	TextView mTextMark;

	@ViewInject(click = "btnRecreationOnClick", id = R.id.text_BtnRecreation)
	TextView mTextBtnRecreation;
	@ViewInject(click = "btnCateOnClick", id = R.id.text_BtnCate)
	TextView mTextBtnCate;
	@ViewInject(click = "btnServiceOnClick", id = R.id.text_BtnService)
	TextView mTextBtnService;

	@ViewInject(id = R.id.list)
	ListView mListAroundShop;
	private ParkAroundShopAdapter mAdapter;

	private ParkBean mParkContent;

	/**
	 * Category codes are sent as the last query argument of getAroundShop and double as tab keys
	 * for setCurrentTag and the row-click handlers.
	 */
	private final String TYPE_FOOD = "F";
	private final String TYPE_RECREATION = "P";
	private final String TYPE_CAR_SERVICE = "C";
	/**
	 * One list per category, filled only by its request's success handler; the adapter and the
	 * click handlers index into whichever one mCurrentType selects.
	 */
	ArrayList<AroundShopBean> mArrFoodShops = new ArrayList<AroundShopBean>();
	ArrayList<AroundShopBean> mArrRecreationShops = new ArrayList<AroundShopBean>();
	ArrayList<AroundShopBean> mArrServiceShops = new ArrayList<AroundShopBean>();
	/**
	 * Recreation is the default tab, matching the first request in the chain.
	 */
	private String mCurrentType = TYPE_RECREATION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_content);
		// The "park" extra must be present: initUi and every request dereference mParkContent.
		mParkContent = (ParkBean) getIntent().getSerializableExtra("park");
		initUi();
		getAroundShopRecreation();
	}

	/**
	 * Loads the three nearby-shop categories one after another: recreation, then food, then car
	 * service. Each request starts only after the previous one succeeds with status zero. The
	 * loading dialog is shown once here and dismissed in the car-service success handler, or
	 * wherever the chain stops.
	 */
	private void getAroundShopRecreation() {
		showLoadingDialog();
		// The + "" turns each coordinate into a string for the URL builder.
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getAroundShop",
						mParkContent.getLongitude() + "",
						mParkContent.getLatitude() + "", TYPE_RECREATION),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						// A body that does not parse as JSON ends the chain here, so the dialog
						// must be dismissed on this path.
						if (null == JsonUtils.getJsonObj(t)) {
							dismissLoadingDialog();
							ToastUtils.showToast(
									OtherContentActivity.this,
									getString(R.string.toast_services_connect_fail));
							return;
						}
						if (JsonUtils.hasStatusAndIsZero(t)) {
							mArrRecreationShops.addAll(JsonUtils
									.getParkAroundShop(t));
							// Showing recreation here creates the adapter on first load, before
							// food and service data exist.
							setCurrentTag(TYPE_RECREATION);
							// The next request starts only from this branch, so a failed or
							// non-zero recreation response leaves the food and service lists
							// empty.
							getAroundShopFood();
						} else {
							dismissLoadingDialog();
							ToastUtils
									.showToast(OtherContentActivity.this, JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d(TAG, strMsg + "");
						// Any failure ends the chain, so the dialog is dismissed before the
						// optional toast, which appears only when the connectivity check returns
						// true.
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(OtherContentActivity.this))
							ToastUtils.showToast(OtherContentActivity.this,
									getString(R.string.toast_services_connect_fail));
					}
				});
	}

	private void getAroundShopFood() {
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getAroundShop",
						mParkContent.getLongitude() + "",
						mParkContent.getLatitude() + "", TYPE_FOOD),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						if (null == JsonUtils.getJsonObj(t)) {
							dismissLoadingDialog();
							ToastUtils.showToast(
									OtherContentActivity.this,
									getString(R.string.toast_services_connect_fail));
							return;
						}
						if (JsonUtils.hasStatusAndIsZero(t)) {
							// Food results are not shown here; they appear when the food tab is
							// selected and setCurrentTag hands this list to the adapter.
							mArrFoodShops.addAll(JsonUtils.getParkAroundShop(t));
							getAroundShopService();
						} else {
							dismissLoadingDialog();
							ToastUtils
									.showToast(OtherContentActivity.this, JsonUtils.getMsg(t));
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(OtherContentActivity.this))
							ToastUtils.showToast(OtherContentActivity.this,
									getString(R.string.toast_services_connect_fail));
					}
				});
	}

	private void getAroundShopService() {
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getAroundShop",
						mParkContent.getLongitude() + "",
						mParkContent.getLatitude() + "", TYPE_CAR_SERVICE),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						// This is the last request, so the dialog is dismissed first, covering the
						// parse-failure, status-zero and error-message branches alike.
						dismissLoadingDialog();
						if (null == JsonUtils.getJsonObj(t)) {
							ToastUtils.showToast(
									OtherContentActivity.this,
									getString(R.string.toast_services_connect_fail));
							return;
						}
						if (JsonUtils.hasStatusAndIsZero(t)) 
							mArrServiceShops.addAll(JsonUtils.getParkAroundShop(t));
						else 
							ToastUtils
									.showToast(OtherContentActivity.this, JsonUtils.getMsg(t));
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						if (AppUtils.isConnectedIfNotToToast(OtherContentActivity.this))
							ToastUtils.showToast(OtherContentActivity.this,
									getString(R.string.toast_services_connect_fail));
					}
				});
	}

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_park_content_other));
		mTextEnterDesc.setText(mParkContent.getEnterDesc());
		// The mark rows are made visible only when the mark is non-null, non-empty and not the
		// literal 无; otherwise they keep their layout state.
		if (null != mParkContent.getMark() && !"".equals(mParkContent.getMark())
				&& !"无".equals(mParkContent.getMark())) {
			findViewById(R.id.text_MarkLine).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_Mark).setVisibility(View.VISIBLE);
			mTextMark.setText(mParkContent.getMark());
		}
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnRecreationOnClick(View v) {
		setCurrentTag(TYPE_RECREATION);
	}

	public void btnCateOnClick(View v) {
		setCurrentTag(TYPE_FOOD);
	}

	public void btnServiceOnClick(View v) {
		setCurrentTag(TYPE_CAR_SERVICE);
	}

	/**
	 * Each branch paints the chosen tab with the app colour and restores the stroke shape on the
	 * other two. The adapter is built once with the list of whichever tab is set first; later
	 * calls swap its data with resetListData instead of creating a new adapter.
	 */
	private void setCurrentTag(String tag) {
		mCurrentType = tag;
		if (TYPE_FOOD.equals(tag)) {
			mTextBtnCate.setBackgroundColor(getResources().getColor(
					R.color.app_style_color));
			mTextBtnRecreation.setBackgroundResource(R.drawable.shape_stroke);
			mTextBtnService.setBackgroundResource(R.drawable.shape_stroke);
			if (null == mAdapter) {
				mAdapter = new ParkAroundShopAdapter(OtherContentActivity.this,
						mArrFoodShops, mBaseFinalBitmap, btnContactClickHandler);
				mListAroundShop.setAdapter(mAdapter);
			} else {
				mAdapter.resetListData(mArrFoodShops);
			}
		}
		if (TYPE_RECREATION.equals(tag)) {
			mTextBtnRecreation.setBackgroundColor(getResources().getColor(
					R.color.app_style_color));
			mTextBtnCate.setBackgroundResource(R.drawable.shape_stroke);
			mTextBtnService.setBackgroundResource(R.drawable.shape_stroke);
			if (null == mAdapter) {
				mAdapter = new ParkAroundShopAdapter(OtherContentActivity.this,
						mArrRecreationShops, mBaseFinalBitmap,
						btnContactClickHandler);
				mListAroundShop.setAdapter(mAdapter);
			} else {
				mAdapter.resetListData(mArrRecreationShops);
			}
		}
		if (TYPE_CAR_SERVICE.equals(tag)) {
			mTextBtnService.setBackgroundColor(getResources().getColor(
					R.color.app_style_color));
			mTextBtnCate.setBackgroundResource(R.drawable.shape_stroke);
			mTextBtnRecreation.setBackgroundResource(R.drawable.shape_stroke);
			if (null == mAdapter) {
				mAdapter = new ParkAroundShopAdapter(OtherContentActivity.this,
						mArrServiceShops, mBaseFinalBitmap, btnContactClickHandler);
				mListAroundShop.setAdapter(mAdapter);
			} else {
				mAdapter.resetListData(mArrServiceShops);
			}
		}
	}

	/**
	 * These mirror the adapter's click codes. They must stay compile-time constants because they
	 * are used as switch case labels.
	 */
	private final static int MSG_BTN_IMG_ON_CLICK = ParkAroundShopAdapter.CLICK_IMG;
	private final static int MSG_BTN_CONTACT_ON_CLICK = ParkAroundShopAdapter.CLICK_CONTACT;
	@SuppressLint("HandlerLeak")
	private Handler btnContactClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what says which control in a row was tapped, and msg.arg1 carries that row's
			// position. Any other code falls through to the default handling.
			switch (msg.what) {
			case MSG_BTN_CONTACT_ON_CLICK:
				btnContactInListOnClick(msg.arg1);
				break;
			case MSG_BTN_IMG_ON_CLICK:
				btnImgInListOnClick(msg.arg1);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The position indexes the list that matches mCurrentType, so the tab must not change between
	 * the click and its handling.
	 */
	protected void btnContactInListOnClick(int position) {
		// Exactly one branch matches, since mCurrentType only ever holds one of the three category
		// codes.
		if (TYPE_FOOD.equals(mCurrentType)) {
			AppUtils.phoneTo(OtherContentActivity.this, mArrFoodShops.get(position)
					.getTel());
		}
		if (TYPE_RECREATION.equals(mCurrentType)) {
			AppUtils.phoneTo(OtherContentActivity.this,
					mArrRecreationShops.get(position).getTel());
		}
		if (TYPE_CAR_SERVICE.equals(mCurrentType)) {
			AppUtils.phoneTo(OtherContentActivity.this,
					mArrServiceShops.get(position).getTel());
		}
	}

	/**
	 * Sends a single-image URL list to TouchImageActivity under "URL".
	 */
	protected void btnImgInListOnClick(int position) {
		Intent intent = new Intent(this, TouchImageActivity.class);
		// The list holds exactly one URL, taken from the row at position in the current tab's
		// list.
		ArrayList<String> urls = new ArrayList<String>();
		if (mCurrentType.equals(TYPE_FOOD))
			urls.add(mArrFoodShops.get(position).getImgUrl());
		if (mCurrentType.equals(TYPE_RECREATION))
			urls.add(mArrRecreationShops.get(position).getImgUrl());
		if (mCurrentType.equals(TYPE_CAR_SERVICE))
			urls.add(mArrServiceShops.get(position).getImgUrl());
		intent.putExtra("URL", urls);
		startActivity(intent);
	}
}
