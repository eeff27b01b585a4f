/*
 * Shows a paged list of group offers for the stored offline-map city, or a fixed default city, and
 * opens GroupDetailActivity for a tapped item. getGroup fetches one page keyed by a start
 * datetime. The first load uses "0" behind a loading dialog, and each tap on the list's bottom
 * footer requests from the last item's datetime. Results are appended to mArrGroupInfos, the list
 * the adapter wraps, and updateAdapter creates the adapter on the first data and only notifies it
 * afterwards.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.services.MyGrouponListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class MyGroupActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "MyGrouponActivity";

	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(click = "btnSearchOnClick", id = R.id.edit_Search)
	EditText mEditSearch;
	@ViewInject(id = R.id.text_Shadow)
	TextView mTextShadow;

	@ViewInject(id = R.id.ddlist)
	DropDownListView mDDListView;
	private MyGrouponListAdapter mAdapter;
	ArrayList<GroupInfoBean> mArrGroupInfos = new ArrayList<GroupInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_groupon);
		initUi();
		getGroup("0", false);
	}

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_my_groupon_titlebar));
		// With no key listener the search box takes no typed input; its click only shows a toast.
		mEditSearch.setKeyListener(null);
		mDDListView.setOnItemClickListener(this);
		mDDListView.setOnBottomListener(new ListOnBottomListener());
	}

	public void btnReturnOnClick(View view) {
		finish();
	}

	public void btnSearchOnClick(View view) {
		ToastUtils.showToast(this, "search");
	}

	private void updateAdapter() {
		// The adapter wraps mArrGroupInfos itself, so later appends show after
		// notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new MyGrouponListAdapter(this, mArrGroupInfos,
					mBaseFinalBitmap);
			mDDListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		mDDListView.onBottomComplete();
		mTextShadow.setVisibility(View.VISIBLE);
	}

	private void getGroup(String startDatetime, final boolean isBottom) {
		// Bottom loads skip the dialog, so both callbacks dismiss it only when isBottom is false.
		if (!isBottom) {
			showLoadingDialog();
		}
		// A stored city id of -1 selects Cons.FUZHOU_CITY_ID instead.
		String cityId = getMyOfflineMapMorCityId() == -1 ? Cons.FUZHOU_CITY_ID + ""
				: getMyOfflineMapMorCityId() + "";
		mBaseFinalHttp.get(
				UrlUtils.buildGetUrl("getGroup", cityId, startDatetime),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String json) {
						Log.d(TAG, json);
						if (!isBottom) {
							dismissLoadingDialog();
						}
						// The footer is reset on every response, before the response is checked.
						mDDListView.onBottomComplete();

						if (JsonUtils.getJsonObj(json) == null) {
							ToastUtils.showToast(MyGroupActivity.this,
									getString(R.string.toast_services_connect_fail));
						} else if (JsonUtils.hasStatusAndIsZero(json)) {
							mArrGroupInfos.addAll(JsonUtils.getGroup(json));
							// Compares the accumulated total, not the page size, with 15; e.g. a
							// first load of 9 items turns the footer off.
							if (mArrGroupInfos.size() < 15) {
								mDDListView.setOnBottomStyle(false);
							}
							updateAdapter();
						} else if (JsonUtils.getStatus(json) == -2 && isBottom) {
							ToastUtils
									.showToast(
											MyGroupActivity.this,
											getString(R.string.drop_down_list_footer_no_more_text));
							mDDListView.setOnBottomStyle(false);
						} else {
							ToastUtils.showToast(MyGroupActivity.this,
									JsonUtils.getMsg(json));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, strMsg + "");
						if (!isBottom) {
							dismissLoadingDialog();
						}
						mDDListView.onBottomComplete();
						if (AppUtils.isConnectedIfNotToToast(MyGroupActivity.this)) {
							ToastUtils
									.showToast(
											MyGroupActivity.this,
											getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}

	class ListOnBottomListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Falls back to "0", the same start value as the first load, when nothing has been
			// loaded yet.
			if (mArrGroupInfos.isEmpty()) {
				getGroup("0", true);
			} else {
				// The last item's datetime becomes the start value of the next request.
				getGroup(mArrGroupInfos.get(mArrGroupInfos.size() - 1)
						.getDatetime(), true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used directly as the list index, and the empty check avoids indexing
		// into an empty list.
		if (!mArrGroupInfos.isEmpty()) {
			Intent intent = new Intent(this, GroupDetailActivity.class);
			intent.putExtra("groupId", mArrGroupInfos.get(position).getGroupId());
			startActivity(intent);
		}
	}
}
