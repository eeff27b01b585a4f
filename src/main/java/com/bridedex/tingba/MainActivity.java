/*
 * Main screen: fills the section grid from MainSectionAdapter and opens the user center or system
 * settings from the two image buttons. On creation it checks the saved login state, then either
 * logs out or logs in again in the background and announces success by broadcast.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.bridedex.tingba.adapter.MainSectionAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.settings.SystemSettingsActivity;
import com.bridedex.tingba.user.UserCenterActivity;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 主界面：找车位、车主服务两个入口，以及个人中心、系统设置
 */
public class MainActivity extends BaseActivity {
	public static final String TAG = "MainActivity";

	@ViewInject(id = R.id.gridView)
	GridView mGridView;
	/**
	 * The click attribute names the handler by string, so the public methods below must keep these
	 * exact names and their View parameter.
	 */
	@ViewInject(click = "btnUserCenterOnClick", id = R.id.imgbtn_UserCenter)
	ImageButton mImgbtnUserCenter;
	@ViewInject(click = "btnSystemSettingsOnClick", id = R.id.imgbtn_SystemSettings)
	ImageButton mImgbtnSystemSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mGridView.setAdapter(new MainSectionAdapter(this));
		autoLogin();
	}

	/**
	 * 已登录时按保存的选择处理：自动登录则用保存的账号和密码重新登录，否则退出登录
	 */
	private void autoLogin() {
		if (!isStateLogined()) {
			return;
		}
		if (!isAutoLogin()) {
			setStateLogined(false);
			return;
		}
		// Values missing from the preferences become empty strings, which are still sent in the
		// login request.
		final String username = mUserPreferences.getString("username", "");
		final String password = mUserPreferences.getString("password", "");
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("login", username, password), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String strJson) {
				Log.d(TAG, strJson);
				if (JsonUtils.hasStatusAndIsZero(strJson)) {
					Intent intent = new Intent(Cons.ACTION.LOGIN_SUCCESS);
					// Limited to this app's package, so only its own receivers get these extras.
					intent.setPackage(getPackageName());
					intent.putExtra("json", strJson);
					intent.putExtra("user", username);
					intent.putExtra("psw", password);
					sendBroadcast(intent);
				}
			}
		});
	}

	public void btnUserCenterOnClick(View v) {
		startActivity(new Intent(this, UserCenterActivity.class));
	}

	public void btnSystemSettingsOnClick(View v) {
		startActivity(new Intent(this, SystemSettingsActivity.class));
	}
}
