/*
 * Second step of a password reset: reads the phone number and verification code passed in by the
 * previous screen and checks that the new password is entered twice, valid and identical. It then
 * sends the number, the code and the encoded password in a GET request. A loading dialog covers
 * the request and is dismissed in both callbacks. On a server status of 0 it sets the
 * UPDATE_SUCCESS result and finishes, which the previous screen uses to close itself as well;
 * otherwise it stays open for another try.
 */
package com.bridedex.tingba.user.login.forget;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.PasswordEncoder;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 忘记密码-2，输入新密码页面
 */
public class ForgetPswToUpdateActivity extends BaseActivity {
	
	/** Tag 标识 */
	public static final String TAG = "UpdatePasswordActivity";
	/** 更新密码成功的返回码 */
	public static final int UPDATE_SUCCESS = 14502;
	
	/** 控件初始化 */
	/** titlebar */
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	/** 内容控件 */
	@ViewInject(id = R.id.edit_NewPassword)
	EditText mEditNewPassword;
	@ViewInject(id = R.id.edit_AgainPassword)
	EditText mEditAgainPassword;
	
	@ViewInject(click = "btnCommitOnClick", id = R.id.btn_Commit)
	Button mBtnCommit;
	
	/** 上一个界面传递过来的数据 */
	private String phone;
	private String verCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw_to_update);
		/*获取意图传过来的参数*/
		Intent intent = getIntent();
		// The keys must match those the first screen puts in the intent; a missing extra leaves
		// the field null.
		phone = intent.getStringExtra("phone");
		verCode = intent.getStringExtra("verCode");
		initUi();
	}
	/**
	 * 初始化 UI
	 */
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_forget_psw_to_update_titlebar));	
	}
	/**
	 * 返回按钮
	 * @param v
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}
	/**
	 * 提交按钮
	 * @param v
	 */
	public void btnCommitOnClick(View v) {
		/** 第一次输入的密码 */
		final String newPassword = mEditNewPassword.getText().toString();
		
		/** 第一次密码的格式检查 */
		if (!AppUtils.passwordIsTrue(newPassword)) {
			// Checks run in a fixed order: format, then spaces for the first entry, then the same
			// for the second entry, then equality. The first that fails shows its toast, and no
			// request is sent.
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
		} else if (AppUtils.hasKongGe(newPassword) ) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
		} else {
			final String againPassword = mEditAgainPassword.getText().toString();
			/** 第二次密码的格式检查 */
			if (!AppUtils.passwordIsTrue(againPassword)) {
				ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
			} else if (AppUtils.hasKongGe(againPassword) ) {
				ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
			}else if (!newPassword.equals(againPassword)){ 
				ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_psw_different));
			} else {
				// The dialog stays up until one of the callbacks below dismisses it.
				showLoadingDialog();
				/** 隐藏虚拟键盘 */
				AppUtils.hideInputMethod(this);
				/* 发送更新密码的请求 */
				String url = UrlUtils.buildGetUrl("reSetForgotPwd", phone, verCode, PasswordEncoder.encode(newPassword) );
				// Only the password is encoded before it goes into the URL; the phone and code are
				// sent as they came in the intent.
				mBaseFinalHttp.get(url, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						
						dismissLoadingDialog();
						
						JSONObject obj = JsonUtils.getJsonObj(t);
						if (obj == null) {
							// 服务器问题，连接不上服务器
							ToastUtils.showToast(ForgetPswToUpdateActivity.this, getString(R.string.toast_services_connect_fail));
						} else {
							// The server's message is shown for any status; the success check
							// reads the raw response text instead of obj.
							ToastUtils.showToast(ForgetPswToUpdateActivity.this, JsonUtils.getMsg(t) );
							if (JsonUtils.hasStatusAndIsZero(t)) {
								// 更新成功,结束activity
								setResult(UPDATE_SUCCESS);
								// The result is set before finishing so the first screen receives
								// UPDATE_SUCCESS in onActivityResult.
								finish();
							}
						}
						
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d(TAG, strMsg + "");
						
						dismissLoadingDialog();
						
						// The connection-failure toast appears only when this check returns true.
						if (AppUtils.isConnectedIfNotToToast(ForgetPswToUpdateActivity.this))
							ToastUtils.showToast(ForgetPswToUpdateActivity.this, getString(R.string.toast_services_connect_fail));
					}
				});
			}
		}
	}

	
	
}
