/*
 * Runs the system settings screen: it mirrors the seek bar's position as a distance label, stores
 * the auto-location switch in mMySettingPreference, opens other screens from rows, and offers
 * sharing and a version check. Sharing goes through a popup built once and kept in mPopupShare.
 * mViewShadow is shown with that popup and hidden on every dismissal, and the chosen platform's
 * result comes back to the PlatformActionListener methods at the end. The version check waits two
 * seconds behind a loading dialog, fetches the server version over HTTP, and compares it part by
 * part with the installed one to pick which dialog to show.
 */
package com.bridedex.tingba.settings;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.VersionBean;
import com.bridedex.tingba.dialog.UpdateVersionDialog.UpdateClickListener;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.DialogUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ShareHelper;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.switchbutton.SwitchButton;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class SystemSettingsActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	public static final String TAG = "SystemSettingsActivity";

	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.text_ParkRangeValue)
	TextView mTextParkRangeValue;
	@ViewInject(id = R.id.seekbar)
	SeekBar mSeerParkRange;
	@ViewInject(id = R.id.switch_AutoLoc)
	SwitchButton mSwitchAutoLoc;
	@ViewInject(click = "btnOfflineMapOnClick", id = R.id.layout_OfflineMap)
	View mLayoutOfflineMap;
	@ViewInject(click = "btnSwitchCityOnClick", id = R.id.layout_SwitchCity)
	View mLayoutSwitchCity;
	@ViewInject(click = "btnFriendShareOnClick", id = R.id.layout_Share)
	View mLayoutShare;
	@ViewInject(click = "btnGoodEvaluateOnClick", id = R.id.layout_GoodEvaluate)
	View mLayoutGoodEvaluate;
	@ViewInject(click = "btnSuperSpecificationOnClick", id = R.id.layout_SuperSpecification)
	View mLayoutSuperSpecification;
	@ViewInject(click = "btnAboutUsOnClick", id = R.id.layout_AboutUs)
	View mLayoutAboutUs;
	@ViewInject(click = "btnUpdateVersionOnClick", id = R.id.layout_UpdateVersion)
	View mLayoutUpdateVersion;
	@ViewInject(click = "btnFeedbackOnClick", id = R.id.layout_Feedback)
	View mLayoutFeedback;
	// 分享弹框
	private PopupWindow mPopupShare;
	/**
	 * Dimming layer that showSharePopup makes visible and the popup's dismiss listener hides
	 * again.
	 */
	@ViewInject(id = R.id.text_Shadow)
	View mViewShadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);

		initUi();
	}

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_system_settings_titlebar));
		mSeerParkRange.setOnSeekBarChangeListener(new ParkRangeChangeListener());

		// The saved state is applied before the listener is registered on the next line, so this
		// initial setChecked cannot write back to preferences.
		mSwitchAutoLoc.setChecked(isAutoLocationFromSetting());
		mSwitchAutoLoc.setOnCheckedChangeListener(new SwitchCheckedChangeListener());// 为switch控件注册事件监听
	}

	/**
	 * 点击switch控件,switch控件对应状态
	 * 
	 */
	class SwitchCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Editor editor = mMySettingPreference.edit();
			editor.putBoolean("isAutoLocation", isChecked); // isAutoLocation 为保存的标识名
			// commit writes the change synchronously before returning, on the UI thread that
			// delivers the switch event.
			editor.commit();
		}

	}

	/**
	 * 
	 * ClassName：ParkRangeChangeListener <br/>
	 * Function: 点击，拖动seekbar 改变停车范围数值
	 * 
	 */
	class ParkRangeChangeListener implements OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean arg2) {
			// The label is the raw progress followed by the 米 unit, so progress 300 shows "300米".
			// The possible values depend on the seek bar's max set in the layout.
			mTextParkRangeValue.setText(progress + "米");
		}
	}

	public void btnReturnOnClick(View v) {
		finish();
	}
	
	public void btnOfflineMapOnClick(View v){
		startActivity(new Intent(this, OfflineMapActivity.class));
	}
	
	public void btnSwitchCityOnClick(View v){
		startActivity(new Intent(this, SwitchCityActivity.class));
	}

	/**
	 * 
	 * Function：好友分享
	 * 
	 * @param v
	 */
	public void btnFriendShareOnClick(View v) {
		showSharePopup();
	}

	/**
	 * The popup and its click wiring are built only on the first call. Later calls reuse the same
	 * instance, so its listeners are attached once.
	 */
	private void showSharePopup() {
		if (mPopupShare == null) {
			View content = View.inflate(this, R.layout.popup_share, null);
			content.findViewById(R.id.popup_SinaWeibo).setOnClickListener(this);
			content.findViewById(R.id.popup_WechatFriend).setOnClickListener(this);
			content.findViewById(R.id.popup_WechatMoments).setOnClickListener(this);
			content.findViewById(R.id.popup_Cancel).setOnClickListener(this);
			content.findViewById(R.id.popup_Hide).setOnClickListener(this);
			// The popup fills the screen and is focusable (last argument true), so it takes
			// touches and the back key until it is dismissed.
			mPopupShare = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			mPopupShare.setAnimationStyle(R.style.popupWindowStyle);
			// Back dismisses the popup directly, so the shadow goes with every dismissal.
			mPopupShare.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mViewShadow.setVisibility(View.GONE);
				}
			});
		}
		// The popup is shown centered over the view with id layout on every call, whether it was
		// just built or reused.
		mPopupShare.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
		mViewShadow.setVisibility(View.VISIBLE);
	}

	private void hideSharePopup() {
		if (mPopupShare != null) {
			// dismiss also fires the dismiss listener, which hides the shadow.
			mPopupShare.dismiss();
		}
		mViewShadow.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Each share option closes the popup first, then starts the share with this activity as
		// the PlatformActionListener, so the outcome arrives in onComplete or onError. Cancel and
		// Hide only close the popup.
		switch (v.getId()) {
		case R.id.popup_SinaWeibo:
			hideSharePopup();
			// 分享到新浪微博
			ShareHelper.shareToSinaWeibo(this, false, "http://app.example/share/m/index.html", this);
			break;
		case R.id.popup_WechatFriend:
			hideSharePopup();
			// 分享到微信好友
			ShareHelper.shareToWechat(this, false, null, null, "http://app.example/share/m/index.html", this);
			break;
		case R.id.popup_WechatMoments:
			hideSharePopup();
			// 分享到微信朋友圈
			ShareHelper.shareToWechatMoments(this, false, null, null, "http://app.example/share/m/index.html", this);
			break;
		case R.id.popup_Cancel:
			hideSharePopup();
			break;
		case R.id.popup_Hide:
			hideSharePopup();
			break;
		default:
			break;
		}
	}

	public void btnGoodEvaluateOnClick(View v) {
		ToastUtils.showToast(this, "近期将开放，敬请期待");
	}
	
	public void btnSuperSpecificationOnClick(View v) {
		
	}

	public void btnAboutUsOnClick(View v) {
		startActivity(new Intent(this, AboutUsActivity.class));
	}

	public void btnUpdateVersionOnClick(View v) {
		showLoadingDialog("检测新版本");
		// The Handler is created on the UI thread, so findVersion runs there 2000 ms after the
		// loading dialog appears. Each tap schedules its own delayed request.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				findVersion();
			}
		}, 2000);
	}

	private void findVersion() {
		// Every callback path dismisses the loading dialog before it shows anything else.
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getTerminalVersion", "A"), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d(TAG, result);
				dismissLoadingDialog();
				// A body that does not parse as a JSON object is reported as a connection failure
				// instead of being passed to getVersionUpdateBean.
				if (JsonUtils.getJsonObj(result) == null) {
					ToastUtils.showToast(SystemSettingsActivity.this, getString(R.string.toast_services_connect_fail));
					return;
				}
				showDialog(JsonUtils.getVersionUpdateBean(result));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissLoadingDialog();
				// The connection-fail toast is shown only when AppUtils.isConnectedIfNotToToast
				// returns true.
				if (AppUtils.isConnectedIfNotToToast(SystemSettingsActivity.this)) {
					ToastUtils.showToast(SystemSettingsActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}

	private void showDialog(final VersionBean bean) {
		// The version names are compared part by part as numbers. For example, a server "1.10"
		// against an installed "1.9" offers the update, as does "1.2.1" against "1.2", while an
		// equal or lower value shows the up-to-date dialog.
		if (compareVersion(bean.getVersionName(), AppUtils.getAppVersionName(this)) > 0) {
			// The update dialog appears only when the server version is strictly newer. onWait
			// just closes it, and onBegin passes the response's APK URL to
			// AppUtils.intentToWebView before closing it.
			DialogUtils.showUpdateVersionDialog(this, false, new UpdateClickListener() {
				@Override
				public void onWait() {
					DialogUtils.dismissUpdateVersionDialog();
				}

				@Override
				public void onBegin() {
					AppUtils.intentToWebView(SystemSettingsActivity.this, bean.getApkUrl());
					DialogUtils.dismissUpdateVersionDialog();
				}
			});
		} else {
			DialogUtils.showVersionIsNewDialog(this);
		}
	}

	/** Positive when version name a is newer than b, 0 when they are the same version. */
	private static int compareVersion(String a, String b) {
		// Names are split on a literal dot and each part goes through Integer.parseInt. A part
		// such as "0-beta", or an empty part, therefore throws NumberFormatException out of this
		// method.
		String[] partsA = a.trim().split("\\.");
		String[] partsB = b.trim().split("\\.");
		// Missing trailing parts count as 0, so "2.0" and "2" compare equal. The result is the
		// difference of the first unequal parts: for example, "3.5" against "3.2" returns 3.
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			int diff = (i < partsA.length ? Integer.parseInt(partsA[i]) : 0)
					- (i < partsB.length ? Integer.parseInt(partsB[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	public void btnFeedbackOnClick(View v) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	@Override
	public void onCancel(Platform plat, int action) {

	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		ToastUtils.showToast(this, "分享成功");
	}

	/**
	 * The error is matched by its class's simple name, so any class with one of these simple names
	 * matches. Each check returns after its toast, and any other error falls through to the
	 * generic failure toast.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// 判断是否未安装微信
		if ("WechatClientNotExistException".equals(t.getClass().getSimpleName())) {
			// 显示未安装微信，分享失败
			ToastUtils.showToast(this, "您还未安装微信，分享失败");
			return;
		}
		// 判断是否微信版本过低
		if ("WechatTimelineNotSupportedException".equals(t.getClass().getSimpleName())) {
			// 显示微信版本过低，分享失败
			ToastUtils.showToast(this, "微信版本过低，分享失败");
			return;
		}
		ToastUtils.showToast(this, "分享失败");
	}
}
