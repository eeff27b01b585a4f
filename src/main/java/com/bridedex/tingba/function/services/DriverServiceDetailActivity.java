/*
 * Shows the details of one driving or rescue company, passed in the launching intent as a
 * serialized bean under "info", with the "tag" extra choosing the title. onCreate fills the fixed
 * views from the bean through initUi, then getPhoneImg requests that company's photo list by its
 * driving id. On success, each "url" entry is appended to mArrPhoneUrls and updateListAdapter
 * shows the list. Tapping the main image opens a full-screen viewer, and the contact button sends
 * a call-count request and dials the stored number. Every step reads mInfo, so the "info" extra
 * must be present.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.adapter.services.DriverServicePhotoListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverServiceDetailActivity extends BaseActivity {

	public static final String TAG = "DriverServiceDetailActivity";
	/**
	 * The "tag" extra is compared against these two values to pick the title.
	 */
	public static final String TAG_DRIVER = "D";
	public static final String TAG_ROAD = "R";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.img, click = "btnImgOnClick")
	ImageView mImg;
	@ViewInject(id = R.id.text_OrgName)
	TextView mTextOrgName;
	@ViewInject(id = R.id.text_Price)
	TextView mTextPrice;
	@ViewInject(id = R.id.text_Addr)
	TextView mTextAddr;
	@ViewInject(id = R.id.text_CallNum)
	TextView mTextCallNum;	
	@ViewInject(id = R.id.text_BtnContactTa, click = "btnContactOnClick")
	TextView mTextBtnContactTa;
	@ViewInject(id = R.id.text_Desc)
	TextView mTextDesc;
	@ViewInject(id = R.id.list)
	ListView mPhotoList;
	
	private DriverServicePhotoListAdapter mAdapter;
	
	/**
	 * getPhoneImg fills this list, and updateListAdapter hands it to the photo adapter.
	 */
	ArrayList<String> mArrPhoneUrls = new ArrayList<String>();

	private DriverServiceBean mInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_service_detail);
		Intent extra = this.getIntent();	
		String tag = extra.getStringExtra("tag");
		mInfo = (DriverServiceBean) extra.getSerializableExtra("info");
		
		// Any other tag, or none, leaves the title from the layout unchanged.
		if (TAG_DRIVER.equals(tag)) mTextTitle.setText("代驾公司详情");
		if (TAG_ROAD.equals(tag)) mTextTitle.setText("救援公司详情");
		initUi();
		getPhoneImg();
	}

	private void initUi() {
		// Uri.encode with "/" as an allowed character escapes the stored path but keeps its
		// separators, e.g. "a b/c.jpg" becomes "a%20b/c.jpg".
		String imgUrl="http://203.0.113.10:8081/portal/m/CallAction!downloadImg.action?path="
				+ Uri.encode(mInfo.getImgUrl(), "/");
		mBaseFinalBitmap.display(mImg, imgUrl);
		mTextOrgName.setText(mInfo.getOrgName());
		mTextPrice.setText(mInfo.getPrice());
		mTextAddr.setText("地址：" + mInfo.getAddr());
		mTextCallNum.setText("已有" + mInfo.getCallNum() + "人呼唤过TA");
		mTextDesc.setText(mInfo.getDesc());
	}
	
	private void getPhoneImg(){
		// The dialog is dismissed in both the success and the failure callback.
		showLoadingDialog();
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getDrivingImg", mInfo.getDrivingId()), 
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						Log.d(TAG, response);
						dismissLoadingDialog();
						// A response that is not a JSON object gets the generic connect-fail toast
						// and leaves the photo list empty.
						if (JsonUtils.getJsonObj(response) == null) {
							ToastUtils.showToast(
									DriverServiceDetailActivity.this, 
									getString(R.string.toast_services_connect_fail));
						} else {
							// Only a status of zero counts as success; any other status shows the
							// server's message instead.
							if (JsonUtils.hasStatusAndIsZero(response)) {
								JSONObject jsonBody = JsonUtils.getJsonObj(response);
								try {
									JSONArray jsonArrImg = jsonBody.getJSONArray("img");
									// Entries without "url" are skipped. A JSONException ends the
									// loop early, but the URLs gathered so far are still shown
									// because updateListAdapter runs after the catch.
									for (int i = 0; i < jsonArrImg.length(); i++) {
										JSONObject imgUrlObj = (JSONObject)jsonArrImg.get(i);
										if (imgUrlObj.has("url")) {
											mArrPhoneUrls.add(imgUrlObj.getString("url"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								DriverServiceDetailActivity.this.updateListAdapter();
								
							} else {
								ToastUtils.showToast(
										DriverServiceDetailActivity.this, 
										JsonUtils.getMsg(response));
							}
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						// The connect-fail toast appears only when the helper reports that a
						// connection exists.
						if (AppUtils.isConnectedIfNotToToast(DriverServiceDetailActivity.this)) {
							ToastUtils.showToast(
									DriverServiceDetailActivity.this, 
									getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}
	
	private void updateListAdapter() {
		// The first call creates the adapter and attaches it to the list; later calls only notify
		// it that the data changed.
		if (mAdapter == null) {
			mAdapter = new DriverServicePhotoListAdapter(
					DriverServiceDetailActivity.this, 
					mArrPhoneUrls, 
					mBaseFinalBitmap);
			mPhotoList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();					
		}
	}

	public void btnReturnOnClick(View v) {
		finish();
	}
	public void btnImgOnClick(View v) {		
		ArrayList<String> data = new ArrayList<String>();
		// The viewer gets a one-element list holding the raw, unencoded image path under the key
		// "URL".
		data.add(mInfo.getImgUrl());
		Intent gotoTouchImageIntent = new Intent(DriverServiceDetailActivity.this, TouchImageActivity.class);
		gotoTouchImageIntent.putExtra("URL", data);
		startActivity(gotoTouchImageIntent);
	}
	public void btnContactOnClick(View v) {		
		// No callback is given, so the response is ignored, and dialing starts at once without
		// waiting for the request.
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("callDriving", mInfo.getDrivingId()), null);
		AppUtils.phoneTo(this, mInfo.getMob());
	}
}
