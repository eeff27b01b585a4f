/*
 * Lets the signed-in user change their password by entering the old one, a new one and the new one
 * again. The commit handler runs passwordIsTrue and hasKongGe on each field in turn and stops at
 * the first failure. Its toast is prefixed to mark the old or the new field, and the two new
 * entries must then match. Both passwords pass through PasswordEncoder and are sent with the user
 * id as a GET request; on a passing status the screen returns a result and closes.
 */
package com.bridedex.tingba.user.info;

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

public class UpdatePasswordActivity extends BaseActivity {

	public static final String TAG = "UpdatePasswordActivity";
	public static final int HAS_RESULT = 11011;
	
	@ViewInject(id=R.id.titlebar)View mTitlebar;
	@ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)ImageButton mImgbtnReturn;
	@ViewInject(id=R.id.title)TextView mTextTitle;
	
	@ViewInject(id=R.id.edit_OldPassword)EditText mEditOldPassword;
	@ViewInject(id=R.id.edit_NewPassword)EditText mEditNewPassword;
	@ViewInject(id=R.id.edit_AgainPassword)EditText mEditAgainPassword;
	@ViewInject(click="btnCommitOnClick",id=R.id.btn_Commit)Button mBtnCommit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		
		initUi();
	}

	private void initUi() {
		
		mTextTitle.setText(getString(R.string.activity_update_password_titlebar));
	}
	
	/**
	 * 返回按钮处理点击事件
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}
	
	public void btnCommitOnClick(View v) {
		
		// The text is read untrimmed, so any spaces typed reach the hasKongGe check as entered.
		String oldPassword = mEditOldPassword.getText().toString();
		if(!AppUtils.passwordIsTrue(oldPassword)) {
			ToastUtils.showToast(this, "原" + getString(R.string.toast_activity_login_psw_error));
			return;
		}
		
		if(AppUtils.hasKongGe(oldPassword)) {
			ToastUtils.showToast(this, "原" + getString(R.string.toast_activity_login_psw_has_kongge));
			return ;
		}
		
		final String newPassword = mEditNewPassword.getText().toString();
		if(!AppUtils.passwordIsTrue(newPassword)) {
			ToastUtils.showToast(this, "新" + getString(R.string.toast_activity_login_psw_error));
			return ;
		}
		if(AppUtils.hasKongGe(newPassword)) {
			ToastUtils.showToast(this, "新" + getString(R.string.toast_activity_login_psw_has_kongge));
			return ;
		}
		
		String againPassword = mEditAgainPassword.getText().toString();
		// The repeat entry uses the same checks and the same "新" prefix as the new password, so a
		// toast does not say which of the two new fields failed.
		if(!AppUtils.passwordIsTrue(againPassword)) {
			ToastUtils.showToast(this, "新" + getString(R.string.toast_activity_login_psw_error));
			return ;
		}
		if(AppUtils.hasKongGe(againPassword)) {
			ToastUtils.showToast(this, "新" + getString(R.string.toast_activity_login_psw_has_kongge));
			return ;
		}
		
		// Reached only after all six checks pass; the comparison is exact and case-sensitive, so
		// "abc123" and "ABC123" count as different.
		if(!newPassword.equals(againPassword)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_psw_different));
			return ;
		}
		
		
		showLoadingDialog();
		AppUtils.hideInputMethod(UpdatePasswordActivity.this);
		
		// Neither password goes into the URL as typed; each is first passed through
		// PasswordEncoder.encode.
		String url = UrlUtils.buildGetUrl("reSetPwd",
				getLoginUserId(),PasswordEncoder.encode(oldPassword),PasswordEncoder.encode(newPassword));
		mBaseFinalHttp.get(url,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, t);
				dismissLoadingDialog();
				if(JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(UpdatePasswordActivity.this, 
							getString(R.string.toast_services_connect_fail));
					return ;
				}
				
				// The server message is toasted before the status is checked, so it appears on
				// success as well as on refusal; only a passing status closes the screen.
				ToastUtils.showToast(UpdatePasswordActivity.this, JsonUtils.getMsg(t));
				if(JsonUtils.hasStatusAndIsZero(t)){
					Intent intent = new Intent();
					// The caller receives the new password as typed, not the encoded form sent to
					// the server.
					intent.putExtra("data", newPassword);
					setResult(HAS_RESULT, intent);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, strMsg+"");
				dismissLoadingDialog();
				if(AppUtils.isConnectedIfNotToToast(UpdatePasswordActivity.this)) {
					ToastUtils.showToast(UpdatePasswordActivity.this,
							getString(R.string.toast_services_connect_fail));
				}
			}

		});
	}
	
}
